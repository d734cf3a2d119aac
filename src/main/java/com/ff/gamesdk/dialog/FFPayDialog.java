/*
 * Shows an in-app payment dialog that hosts a web page. onCreate inflates the pay layout and
 * passes it to goContentView, which records it on a back stack and calls init; init configures the
 * WebView and loads the configured pay_way address with the order values in the query. While the
 * dialog is attached, an asynchronous request fetches the coin balance, decrypts it and posts
 * MESSAGE_UPDATE_COIN, and onHandleMessage then writes the balance text. Pages call back through
 * @JavascriptInterface methods that report payment results, close the dialog or hand off to other
 * apps and SDK flows. Back navigation walks the WebView history first, then the view stack, and
 * closes the dialog when the stack is empty.
 */
package com.ff.gamesdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFPayWebActivity;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFCallback;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.HTMLUtil;
import com.ff.gamesdk.util.JsonConvertor;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.MetricsUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.TopBarView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FFPayDialog extends FFBaseDialog implements View.OnClickListener {
	private static final String TAG = "FFPayDialog ";
	/**
	 * Static, so it is shared by all instances. show sets it and doClose clears it; a show call
	 * while it is set dismisses instead, and onHandleMessage drops every message while it is
	 * false.
	 */
	public static boolean hasShowDialog = false;
	/**
	 * Tag of the view currently set as content; init and onKeyDown do WebView work only when it
	 * equals VIEW_TAG_PAY_WEB.
	 */
	private String currentViewTag;
	private LinearLayout ff_plate_pay;
	private RelativeLayout ff_plate_pay_1, ff_plate_pay_2, ff_plate_pay_3;
	private TextView ff_txt_balance, ff_txt_order_name, ff_txt_order_money;
	private String orderId = "";
	private String pName = "";
	private String money = "";
	private String extInfo = "";
	private SdkConfigModel mSdkConfigModel;
	TopBarView ff_top_bar_view;
	private ScrollView ff_scroll_plate;
	/**
	 * Parallel stacks: index i of backLayouts and backViewTags hold one content view and its tag;
	 * goContentView pushes onto both and goBackView pops from both, so they stay the same length.
	 */
	private ArrayList<View> backLayouts = new ArrayList<>();
	private ArrayList<String> backViewTags = new ArrayList<>();
	/**
	 * Written by the coin request callback and read when MESSAGE_UPDATE_COIN is handled.
	 */
	String balance = "";
	FFPayCallback mFFPayCallback;
	/**
	 * Only stores the order values, which later feed both the web query string and the intents in
	 * onClick; nothing is inflated or loaded until onCreate.
	 */
	public FFPayDialog(Activity act, int theme, String orderId,
			String pName, String money, String extInfo, FFPayCallback payCallback) {
		super(act, theme);
		this.act = act;
		this.orderId = orderId;
		this.pName = pName;
		this.money = money;
		this.extInfo = extInfo;
		setOwnerActivity(act);
		mFFPayCallback = payCallback;
	}

	/**
	 * Hides the soft keyboard bound to v's window; does nothing when v or act is null or the input
	 * method is not active.
	 */
	private void hideKeyboard(final View v) {
		if (v != null && act != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) act
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null && inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						v.getWindowToken(), 0);
			}
		}
	}
	/**
	 * Sets up the top bar for any view, but configures and loads the WebView only for
	 * VIEW_TAG_PAY_WEB. mSdkConfigModel must already be set (onCreate does this first), or
	 * pay_config stays empty. Any exception is logged and leaves the view partly set up.
	 */
	private void init(View view) {
		try {
			ff_top_bar_view = (TopBarView) view.findViewById(getRId("ff_top_bar_view"));
			ff_txt_balance = (TextView) view.findViewById(getRId("ff_txt_balance"));

			String pay_config = "";
			if (mSdkConfigModel != null) {
				pay_config = mSdkConfigModel.getPay_config();
			}

			if (ff_top_bar_view != null) {
				ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_pay_title"));
				ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
				ff_top_bar_view.getFf_close_layout().setOnClickListener(this);
			}

			if (VIEW_TAG_PAY_WEB.equals(currentViewTag)) {
				mWebView = (WebView) view.findViewById(getRId("ff_web_show_url"));
				ff_scroll_plate = (ScrollView) view
						.findViewById(getRId("ff_scroll_plate"));

				if (mWebView != null) {
						// 按顶部栏高度调整WebView高度
						try {
							ff_top_bar_view.getViewTreeObserver().addOnPreDrawListener(
									new ViewTreeObserver.OnPreDrawListener() {
										@Override
										public boolean onPreDraw() {
											try {

												// Runs before each draw so the height follows the
												// bar: with layoutH 1000, a bar of 120 px and
												// density 2, showH = 1000 - (120 + 20) = 860.
												int payTopBarH = ff_top_bar_view.getMeasuredHeight();
												int showH = FFSDK.layoutH - (int) (payTopBarH + MetricsUtil.getDensity(act) * 10);
												LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, showH);
												mWebView.setLayoutParams(params);
											} catch (Exception e) {
												LogDebugger.exception(e.getMessage());
											}
											return true;
										}
									});
						} catch (Exception e) {
							LogDebugger.exception(e.getMessage());
						}
				}

				String payWayUrl = JsonUtils.getValue(pay_config, "pay_way");
				if (mWebView != null) {
					// 设置WebView属性，能够执行Javascript脚本
					WebSettings webSettings = mWebView.getSettings();
					webSettings.setSavePassword(false);
					webSettings.setSaveFormData(false);
					webSettings.setSupportZoom(false);
					webSettings.setJavaScriptEnabled(true);
					webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
					webSettings.setLoadWithOverviewMode(true);
					webSettings.setUseWideViewPort(true);

					webSettings.setDomStorageEnabled(true);
					webSettings.setLoadWithOverviewMode(true);
					webSettings.setBlockNetworkImage(false);

				// On API 21 and later, http resources inside an https page are blocked.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
				}
					// mPayUrl must be set here, before the first updateJsBridge call, because
					// MyWebViewClient passes it on every later navigation.
					mPayUrl = payWayUrl;
					JsBridgeOrigin.updateJsBridge(mWebView, this, payWayUrl, mPayUrl);


					mMyWebViewClient = new MyWebViewClient();
					mWebView.setWebViewClient(mMyWebViewClient);
					mMyWebChromeClient = new MyWebChromeClient();
					mWebView.setWebChromeClient(mMyWebChromeClient);
					FFAccountModel mFFAccountModel = FFSDK.getAccount(act);
					String userId = "";
					if (mFFAccountModel != null) {
						userId = mFFAccountModel.getUser_game_id();
					}
					// The cached resource map and version read here are used only in
					// shouldInterceptRequest; mMap stays null when KEY_JS_RES is empty.
					String mJsonRes = SPUtil.getSP(act, "KEY_JS_RES", "");
					mVer = SPUtil.getSP(act, "KEY_JS_VER", "");
					if (!TextUtils.isEmpty(mJsonRes)) {
						mMap = JsonConvertor.getMap(mJsonRes);
					}

					// Only the name and extension go through EncoderUtil; orderId and money are
					// appended as given, so orderId "A1" and money "6" give
					// "?product_id=A1&product_name=...&amount=6&extension=...".
					String params = "?product_id=" + orderId + "&product_name="
							+ EncoderUtil.encode(pName) + "&amount=" + money + "&extension=" + EncoderUtil.encode(extInfo);
					// Starts as the fixed pay page; shouldOverrideUrlLoading sends it as Referer
					// and then replaces it with each URL it loads.
					mReferer = "https://pay-host.example/pay.html";
					// On releases 4.4.3 and 4.4.4 the page is reached by a script redirect with
					// the pay page as base URL; on all other releases loadUrl sends the Referer
					// header explicitly.
					if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
						mWebView.loadDataWithBaseURL("https://pay-host.example/pay.html","<script>window.location.href=\"" + payWayUrl + params + "\";</script>", "text/html", "utf-8", null);
					} else {
						Map<String, String> headers = new HashMap<String, String>();
						headers.put("Referer", "https://pay-host.example/pay.html");
						mWebView.loadUrl(payWayUrl + params, headers);
					}
				}
			}
		} catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

	}

	/**
	 * Scrolls both the WebView and the outer scroll view to the top before goBack, so the previous
	 * page opens at its top. With no web history it falls back to the view stack.
	 */
	public void doBackAction() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.scrollTo(0, 0);
			if (ff_scroll_plate != null) ff_scroll_plate.scrollTo(0, 0);
			mWebView.goBack();// 返回前一个页面
		} else {
			goBackView();
		}
	}

	/**
	 * The flag is cleared before dismiss so that a later show can display again; exceptions from
	 * dismiss are only logged.
	 */
	public void doClose() {
		try{
		hasShowDialog = false;
		dismiss();
		} catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
	}

	/**
	 * Lets page script close the dialog through doClose; any exception is ignored.
	 */
	@JavascriptInterface
	public void ff_closeWeb(){
		try {
			doClose();
		} catch (Exception e) {

		}
	}

	/**
	 * Passes the page's order values to the caller's callback; the dialog stays open.
	 */
	@JavascriptInterface
	public void ff_onPayFailed(String order_id, String order_name, String order_amount){
		try {
			LogDebugger.info(TAG, "pay failed " + order_id);
			if(mFFPayCallback != null) {
				mFFPayCallback.onPayFailed(act, order_id, order_name, order_amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as ff_onPayFailed but without logging; the dialog is not dismissed here.
	 */
	@JavascriptInterface
	public void ff_onPaySuccess(String order_id, String order_name, String order_amount){
		try {
			if(mFFPayCallback != null) {
				mFFPayCallback.onPaySuccess(act, order_id, order_name, order_amount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * URLs with the listed prefixes are opened directly with an ACTION_VIEW intent; any other URL
	 * goes to FFSDK.ff_showAlipayDialog on the UI thread with a no-op FFCallback. Both branches
	 * dismiss the dialog.
	 */
	@JavascriptInterface
	public void ff_thirdPay(final String payUrl){
		try {
			if (!TextUtils.isEmpty(payUrl)
					&& (payUrl.startsWith("alipays:")
					|| payUrl.startsWith("alipay")
					|| payUrl.startsWith("weixin")
			)) {
				// Each % not followed by two hex digits becomes %25 before decoding, so "a%zz"
				// turns into "a%25zz" and decodes back to "a%zz" rather than failing.
				String aliPaUrl = EncoderUtil.decode(payUrl.replaceAll("%(?![0-9a-fA-F]{2})", "%25"));
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(aliPaUrl + ""));
				act.startActivity(intent);
				dismiss();
			} else {
				act.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							FFSDK.ff_showAlipayDialog(act, payUrl, mFFPayCallback, new FFCallback() {
								@Override
								public void callback(int code, String msg, Map<String, String> data) {}
							});
							//打开支付链接后，弹出支付界面消失
							dismiss();
						} catch (Exception e){
							LogDebugger.exception(e.getMessage());
						}

					}
				});
			}
		} catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
	}

	/**
	 * The lookup helpers resolve names through ResourceUtil against act; the "" + prefix turns a
	 * null name into the string "null".
	 */
	protected int getColorId(String str) {
		return ResourceUtil.getColorId(act, "" + str);
	}

	protected int getDrawableId(String str) {
		return ResourceUtil.getDrawableId(act, "" + str);
	}

	protected int getLayoutId(String str) {
		return ResourceUtil.getLayoutId(act, "" + str);
	}

	protected int getRId(String str) {
		return ResourceUtil.getId(act, "" + str);
	}

	protected int getStringId(String str) {
		return ResourceUtil.getStringId(act, "" + str);
	}

	protected int getStyleId(String str) {
		return ResourceUtil.getStyleId(act, "" + str);
	}

	/**
	 * onHandleMessage has cases only for MESSAGE_DISMISS and MESSAGE_UPDATE_COIN.
	 */
	final int MESSAGE_DISMISS = 1002;
	final int MESSAGE_LOAD_URL = 1003;
	final int MESSAGE_UPDATE_COIN = 1004;
	final int MESSAGE_JS_REQUEST = 2000;

	/**
	 * Pops the top entry if its tag matches currentViewTag, then shows the new top without pushing
	 * it again. With the stack [VIEW_TAG_PAY_WEB] and that current tag, the pop leaves size at -1
	 * and the dialog closes. Returns false only when a stack was already empty; exceptions are
	 * swallowed and true is returned.
	 */
	public boolean goBackView() { //1.退出SDK支付界面 2.二级支付界面移除 3.直达第一层SDK支付界面
		try{
		if (backLayouts == null || backLayouts.size() < 1) {
			doClose();
			return false;
		}
		if (backViewTags == null || backViewTags.size() < 1) {
			doClose();
			return false;
		}
		// Index of the top entry on both stacks.
		int size = backLayouts.size() - 1;

		if (currentViewTag.equals(backViewTags.get(size))) {// 移除当前界面
			backViewTags.remove(size);
			backLayouts.remove(size);
			size --;
		}
		if (size < 0) {//移除最后一个（第一层SDK支付界面）
			doClose();
			return true;
		}
		// needBack is false so the view being restored is not pushed a second time.
		goContentView(backLayouts.get(size), false, backViewTags.get(size));
		} catch (Exception e) {
        }
		return true;
	}

	/**
	 * Pushes the view only when needBack is true and the tag is non-empty. currentViewTag is
	 * updated before init because init branches on it.
	 */
	public void goContentView(final View view, boolean needBack,
			String viewTag) {
		super.setContentView(view);
		initWH(act);
		if (needBack && view != null && !StringUtils.isNull(viewTag)) {//记录支付窗口层级
			backLayouts.add(view);
			backViewTags.add(viewTag);
		}

		currentViewTag = viewTag;
		init(view);
		hideKeyboard(view);
	}
	/**
	 * Starts the balance request each time the dialog is attached, blocks cancel on an outside
	 * touch, and sends any cancel through doClose so the static flag is cleared.
	 */
	@SuppressLint("JavascriptInterface")
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		try {
			FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getCoinUrl(), "") {

                @Override
                protected void onSuccess(Map<?, ?> data) {
                    if (data == null) {
                        return;
                    }
                    if (data.get("code") == null) {
                        return;
                    }
					// Only code "0" goes on. A decryption failure leaves result as "", and the
					// update message is still sent.
					if (!"0".equals(data.get("code"))) {
						return;
					}
    				String dataRs = (String) data.get("data");
    				String result = "";
                    try {
                        result = DESUtil.des3decrypt(dataRs, Config.RANDOM_KEY);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
    				LogDebugger.info(TAG, "data " + result);
    				if (result != null) {
                        balance = JsonUtils.getValue(result, "balance");
                    }
    				// The balance text is written in onHandleMessage, not in this callback.
    				sendMessage(MESSAGE_UPDATE_COIN);
                }

            });

			this.setCanceledOnTouchOutside(false);
			this.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try{
						doClose();
					} catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
				}
			});
		} catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
	}



	/**
	 * Each payment option either starts FFPayWebActivity with the order extras and a URL from
	 * RequestConstant, or calls an FFSDK pay method, and then the dialog is dismissed.
	 * processingFlag blocks repeat launches of the activity and is not reset here. Close buttons
	 * go through goBackView and back buttons through doBackAction.
	 */
	@Override
	public void onClick(View v) {
		boolean isDismiss = false;
		int viewId = v.getId();
		if (viewId == getRId("ff_plate_pay")) {
			if (processingFlag) {
				return;
			}
			processingFlag = true;
			Intent it = new Intent(act, FFPayWebActivity.class);
			// The callback reaches FFPayWebActivity through a static setter rather than through
			// the intent.
			FFPayWebActivity.setFFPayCallback(mFFPayCallback);
			it.putExtra("orderId", orderId);
			it.putExtra("pName", pName);
			it.putExtra("money", money);
			it.putExtra("extInfo", extInfo);
			String ffPayUrl = RequestConstant.getCustomPayUrl();
			it.putExtra("url", ffPayUrl);
			act.startActivity(it);
			sendMessage(REMOVE_PROGRESS);
			isDismiss = true;
		} else if (viewId == getRId("ff_plate_pay_1")) {
			FFSDK.ff_payByAli(act, orderId, pName, money, extInfo,
					mFFPayCallback);
			isDismiss = true;
		} else if (viewId == getRId("ff_plate_pay_2")) {
			FFSDK.ff_payByWX(act, orderId, pName, money, extInfo,
					mFFPayCallback);
			isDismiss = true;
		} else if (viewId == getRId("ff_plate_pay_3")) {
			if (processingFlag) {
				return;
			}
			processingFlag = true;
			String ffPayScanUrl = RequestConstant.getWebPayScanUrl();
			Intent itWeb = new Intent(act, FFPayWebActivity.class);
			FFPayWebActivity.setFFPayCallback(mFFPayCallback);
			itWeb.putExtra("orderId", orderId);
			itWeb.putExtra("pName", pName);
			itWeb.putExtra("money", money);
			itWeb.putExtra("extInfo", extInfo);
			itWeb.putExtra("url", ffPayScanUrl);
			act.startActivity(itWeb);
			sendMessage(REMOVE_PROGRESS);
			isDismiss = true;
		} else if (viewId == getRId("ff_plate_pay_4")) {
			FFSDK.ff_payByQQ(act, orderId, pName, money, extInfo, mFFPayCallback);
			isDismiss = true;
		} else if (viewId == getRId("ff_img_pay_close")
				|| viewId == getRId("ff_close_layout")) {
			goBackView();
		} else if (viewId == getRId("ff_img_pay_back")
				|| viewId == getRId("ff_back_layout")) {
			doBackAction();
		}
		if (isDismiss){
			dismiss();
		}
	}

	/**
	 * Resets both stacks and loads the SDK config before goContentView, because init reads
	 * mSdkConfigModel. The web layout becomes the first stack entry, tagged VIEW_TAG_PAY_WEB.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backLayouts = new ArrayList<View>();
		backLayouts.clear();
		backViewTags = new ArrayList<String>();
		backViewTags.clear();
		mSdkConfigModel = FFSDK.getSdkConfig(act);// 获取游戏配置信息
		@SuppressLint("InflateParams")
		View view = factory.inflate(ResourceUtil.getLayoutId(act,
				"ff_pay_web_layout"), null);
		goContentView(view, true, VIEW_TAG_PAY_WEB);
	}

	@Override
	protected void onHandleMessage(Message msg) {
		// A balance response that arrives after doClose cleared the flag does not touch the views.
		if (!hasShowDialog) {
			return;
		}
		switch (msg.what) {
		case MESSAGE_DISMISS:
			sendMessage(REMOVE_PROGRESS);
			dismiss();
			break;
		case MESSAGE_UPDATE_COIN:
			if (ff_txt_balance != null) {
				String balanceHint = act.getString(getStringId("ff_string_balance"));
				balanceHint = balanceHint + balance;
				ff_txt_balance.setText(balanceHint);
			}
			break;
		}
	}

	private final String VIEW_TAG_PAY_FIRST = "VIEW_TAG_PAY_FIRST";
	/**
	 * The only tag onCreate pushes; init and onKeyDown compare against it.
	 */
	private final String VIEW_TAG_PAY_WEB = "VIEW_TAG_PAY_WEB";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed: the web view walks its history and then the stack, and
		// any other view closes at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (VIEW_TAG_PAY_WEB.equals(currentViewTag)) {
				doBackAction();
			} else {
				doClose();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens url with an ACTION_VIEW intent and dismisses; if startActivity throws, the trace is
	 * printed and the dialog stays open.
	 */
	@JavascriptInterface
	public void openBrowser(String url) {
		try {
			Intent intent=new Intent(Intent.ACTION_VIEW , Uri.parse(url));
			act.startActivity(intent);
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		super.setOnCancelListener(listener);
	}


	@Override
	public void show() {
		// While the static flag is set, a second show dismisses this instance instead of showing
		// it.
		if (!hasShowDialog) {
			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}


	/**
	 * Filled in init from shared preferences and read in shouldInterceptRequest.
	 */
	String mVer;
	Map<String, Object> mMap;
	/** The configured pay page; pages on its origin keep the "ffsdk" object. */
	String mPayUrl;
	MyWebViewClient mMyWebViewClient;
	MyWebChromeClient mMyWebChromeClient;

	/**
	 * Updates the JS bridge for each page start and each loaded URL, toggles the back button,
	 * swaps a failed load for a static message page, cancels SSL errors, serves cached files and
	 * sends non-http schemes to other apps.
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			JsBridgeOrigin.updateJsBridge(view, FFPayDialog.this, url, mPayUrl);
		}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				try {
					// The back button is visible and clickable only while the WebView has history.
					if (mWebView != null && mWebView.canGoBack()) { // 判断是否有前一个页面
						if (ff_top_bar_view != null) {
							ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
							ff_top_bar_view.getFf_back_layout().setOnClickListener(FFPayDialog.this);
							ff_top_bar_view.getFf_back_layout().setEnabled(true);
						}
					} else {
						if(ff_top_bar_view != null) {
							ff_top_bar_view.getFf_back_layout().setVisibility(View.INVISIBLE);
							ff_top_bar_view.getFf_back_layout().setEnabled(false);
						}
					}
				} catch (Exception e) {
                    LogDebugger.exception(e.getMessage());
                }
            }

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				sendMessage(REMOVE_PROGRESS);
				mWebView.loadData("<html><head><meta content=\"text/html; charset=utf-8\" http-equiv=\"Content-Type\" /></head><body style='text-align:center;line-height:300px;'>网络连接超时，请检查网络或稍候再试！</body></html>", "text/html; charset=UTF-8","UTF-8"); //浏览器返回无网络状态
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Every SSL error cancels the load; there is no path that proceeds.
				handler.cancel();
			}

			@SuppressLint("NewApi")
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				try {
					// Matches on the last path segment including any query, so ".../js/app.js?v=1"
					// gives "app.js?v=1", and only exact names in mMap hit. The cache is used only
					// when mVer is non-empty and not "0"; a null from HTMLUtil, or any exception,
					// falls back to the default load.
					int lastSeparator = url.lastIndexOf("/");
					if (lastSeparator != -1) {
						String file = url.substring(lastSeparator + 1);
						if (mMap.containsKey(file) && !TextUtils.isEmpty(mVer) && !mVer.equals("0")) {
							WebResourceResponse webResourceResponse = HTMLUtil.loadJsCss(file, act);
							if (null != webResourceResponse) {
								return webResourceResponse;
							}
						}
					}
				} catch (Exception e) {
                    LogDebugger.exception(e.getMessage());
                }
				return super.shouldInterceptRequest(view, url);
			}



			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme();
				// Non-http(s) URLs open another app. An sms URL with ?body= becomes SENDTO, so
				// "sms:123?body=hi%20there" gives the Uri "sms:123" and sms_body "hi there". A
				// failure shows a toast.
				if (!url.startsWith("http:") && !url.startsWith("https:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						String[] smsSegments = url.split("\\?body=");
						if (scheme.equalsIgnoreCase("sms") && smsSegments.length > 1) {
							intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(smsSegments[0]));
							intent.putExtra("sms_body", URLDecoder.decode(smsSegments[1]));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						}
						view.getContext().startActivity(intent);
					} catch (Exception e) {
						ToastUtil.showToast(act, getStringId("ff_string_pay_f"));
					}
					return true;
				}
				// http(s) loads are done here so each one carries the previous URL as Referer; the
				// bridge is updated before the load and mReferer moves on after it.
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Referer", mReferer);
				JsBridgeOrigin.updateJsBridge(view, FFPayDialog.this, url, mPayUrl);
				view.loadUrl(url, headers);
				mReferer = url;
				return true;
			}
		}
		String mReferer = "";
        /**
         * window.close dismisses the dialog through a message, alerts become toasts and confirms
         * become a native dialog.
         */
        class MyWebChromeClient extends WebChromeClient {



				@Override
				public void onCloseWindow(WebView window) {
					sendMessage(MESSAGE_DISMISS);
				}

				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					// alert 内容以 Toast 显示
					if (message != null) {
						ToastUtil.showToast(act, message);
					}
					// Cancelling the result lets the page's alert call return without a native
					// dialog.
					result.cancel();
					return true;
				}

				@Override
				public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
					try {
						// OK confirms and Cancel or dismissing the dialog cancels, so the page's
						// confirm() gets true or false from the user's choice.
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
								.setTitle(ResourceUtil.getStringId(act, "ff_string_pls_confirm"))
								.setMessage(message)
								.setPositiveButton(android.R.string.ok,
										new AlertDialog.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												result.confirm();
											}
										})
								.setNeutralButton(android.R.string.cancel,
										new AlertDialog.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int which)
											{
												result.cancel();
											}
										});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener()
						{
							public void onCancel(DialogInterface dialog)
							{
								result.cancel();
							}
						});

						builder.show();
					} catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
					return true;
				}
			}
		
}
