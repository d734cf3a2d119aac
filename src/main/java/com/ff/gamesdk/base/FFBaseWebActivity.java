/*
 * Hosts a WebView page and exposes this activity to page scripts as the "ffsdk" JavaScript
 * interface, but only while the loaded URL passes isTrustedUrl. init configures the WebView,
 * attaches the two client classes and loads url. Script calls that touch the WebView are queued
 * through sendMessage and run in onHandleMessage. Image picking is a chain of activity results:
 * camera or gallery, then CropImageActivity, then PICK_IMG_SUCCESS passes the cropped path to the
 * page's pickImgCallback. Lifecycle callbacks pause, resume and tear down the WebView.
 */
package com.ff.gamesdk.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.JsBridgeOrigin;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.PhoneUtils;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.TopBarView;
import com.ff.gamesdk.widget.pickimg.CropImageActivity;

import java.io.File;

/**
 * webview activity
 * 
 */
public class FFBaseWebActivity extends FFBaseActivity {

	/**
	 * Handler message codes; for PICK_IMG_SUCCESS, msg.obj carries the cropped image path.
	 */
	public static final int PICK_IMG_SUCCESS = 10;// 截图成功
	public static final int UPLOAD_IMG_SUCCESS = 11;// 上传成功

	/**
	 * Request codes for onActivityResult: gallery pick, camera capture and crop finished.
	 */
	public static final int FLAG_CHOOSE_IMG = 5;
	public static final int FLAG_TAKE_PHOTO = 6;
	public static final int FLAG_MODIFY_FINISH = 7;

	public TopBarView ff_top_bar_view;

	public Dialog dialog;
	/**
	 * Handler codes for the queued load, back and refresh actions, handled in onHandleMessage.
	 */
	final int MSG_START_LOAD = 200;
	final int MSG_GO_BACK = 201;
	final int MSG_REFRESH = 202;

	/**
	 * Sent as the Referer header on the next navigation inside the WebView;
	 * shouldOverrideUrlLoading replaces it with each URL it loads.
	 */
	public String mReferer = "";

	public String url = "", title = "";

	/**
	 * onPageStarted passes this to loadUrl at each page start that is not an APK; when it is empty
	 * that step is skipped.
	 */
	String insertJavaScript = "";

	FFBaseWebActivity$MyWebViewClient mMyWebViewClient;
	FFBaseWebActivity$MyWebChromeClient mMyWebChromeClient;

	/**
	 * Static, so it is shared by every instance; ff_popPickPic sets it and onActivityResult
	 * forwards it to CropImageActivity.
	 */
	public static boolean aspect = true;

	/**
	 * Subclasses can override this to rewrite URLs before loading; the base returns the URL
	 * unchanged, and both client callbacks pass URLs through it.
	 */
	public String addUrlSuffix(String url) {
		return url;
	}

	/**
	 * 可信页面：与配置的 SDK 服务器 (Config.WEB_DOMAIN) 同源，即协议、主机、端口都相同
	 */
	public boolean isTrustedUrl(String url) {
		return JsBridgeOrigin.isTrusted(url, Config.WEB_DOMAIN, null);
	}

	/**
	 * 每次加载前调用："ffsdk" 只给可信页面，其他页面开始加载时撤下
	 */
	void updateBridge(String url) {
		// This is called from init, onPageStarted and shouldOverrideUrlLoading, so the interface
		// follows each navigation; the removal branch takes it away when a later page is not
		// trusted. It does nothing until init has found mWebView.
		if (mWebView == null) {
			return;
		}
		if (isTrustedUrl(url)) {
			mWebView.addJavascriptInterface(this, "ffsdk");
		} else {
			mWebView.removeJavascriptInterface("ffsdk");
		}
	}

	@Override
	@JavascriptInterface
	public void ff_closeWeb() {
		this.finish();
	}

	@JavascriptInterface
	public void ff_goBack() {
		// Script calls arrive on a WebView background thread, so back and refresh are queued
		// through sendMessage for onHandleMessage instead of touching mWebView here.
		sendMessage(MSG_GO_BACK);
	}

	@JavascriptInterface
	public void ff_refresh() {
		sendMessage(MSG_REFRESH);
	}

	/**
	 * 刷新
	 * 
	 */
	public void doRefresh() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	/**
	 * 返回
	 * 
	 */
	public void doGoBack() {
		// With no history left, back closes the activity; the hardware back key and the script
		// call both reach this path.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			ff_closeWeb();
		}
	}

	@Override
	protected void init() {
		super.init();

		// initData runs before the views are looked up, so a subclass override can set url or
		// mWebView before they are used.
		initData();

		try {
			if (rootView.findViewById(getRId("ff_btn_refresh")) != null) {
				rootView.findViewById(getRId("ff_btn_refresh"))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								doRefresh();
							}
						});
			}

			// A subclass may already have set mWebView; otherwise it comes from the layout id
			// ff_web_show_url, and if neither exists the rest of setup is skipped.
			if (mWebView == null) {
				mWebView = (WebView) rootView.findViewById(getRId("ff_web_show_url"));
			}

			if (mWebView != null) {
				ff_top_bar_view = (TopBarView) rootView.findViewById(getRId("ff_top_bar_view"));
				
				android.webkit.WebSettings webSettings = mWebView.getSettings();
				webSettings.setSavePassword(false);
				webSettings.setSaveFormData(false);
				webSettings.setSupportZoom(false);
				webSettings.setJavaScriptEnabled(true);

				webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

				webSettings.setLoadWithOverviewMode(true);
				webSettings.setUseWideViewPort(true);

				webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				webSettings.setDomStorageEnabled(true);

				// The database and the app cache share one directory under the app's private files
				// dir.
				String dir = FFBaseWebActivity.this.getFilesDir().getAbsolutePath() + "/webcache";
				webSettings.setDatabasePath(dir);
				webSettings.setAppCachePath(dir);
				webSettings.setAppCacheEnabled(true);

				// Decides the bridge for the first url before it is loaded; onPageStarted checks
				// again once the client is attached.
				updateBridge(url);

				// 设置webViewClient
				mMyWebViewClient = new FFBaseWebActivity$MyWebViewClient(FFBaseWebActivity.this);
				mWebView.setWebViewClient(mMyWebViewClient);

				mMyWebChromeClient = new FFBaseWebActivity$MyWebChromeClient(FFBaseWebActivity.this);
				mWebView.setWebChromeClient(mMyWebChromeClient);

				mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
				mWebView.setVerticalScrollBarEnabled(false); // 垂直不显示小方块

				mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

				mWebView.setScrollbarFadingEnabled(false);

				/**
				 * https 页面不加载 http 内容
				 */
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
					mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
				}

				// Initial Referer for the first link followed out of the starting page.
				mReferer = "https://pay.example/pay.html";
				mWebView.loadUrl(url);
				
				if (ff_top_bar_view != null) {
					ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_pay_title"));
					ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
					// The close button steps back through history while it can and closes the
					// activity only at the first page.
					ff_top_bar_view.getFf_close_layout().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (mWebView != null && mWebView.canGoBack()) {
								doGoBack();
							} else {
								ff_closeWeb();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			// A setup failure is only logged, and whatever part of the WebView was configured
			// before it stays as it was.
			LogDebugger.exception(e.getMessage());
		}
	}

	public void initData() {
	}

	@JavascriptInterface
	public String getPhoneInfo() {
		return PhoneUtils.getPhoneInfo(FFBaseWebActivity.this);
	}

	@Override
	@JavascriptInterface
	public void openFFWeb(String url) {
		try {
			// Opens the given url in a new FFWebActivity instead of this WebView.
			Intent intent = new Intent(FFBaseWebActivity.this, FFWebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void openBrowser(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void ff_openQQGroup(String qqKey) {
		try {
			Intent intent = new Intent();
			// The key is appended unencoded to a fixed custom-scheme URI; if no app handles it,
			// startActivity throws and the exception is ignored.
			intent.setData(Uri
					.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
							+ qqKey));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@JavascriptInterface
	public void ff_openQQ(String qq) {
		try {
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public boolean ff_clipboard(String text) {
		try {
			@SuppressWarnings("deprecation")
			ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(text);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@JavascriptInterface
	public void ff_switchAccount() {
		try {
			// Script calls run off the main thread, so the account switch is posted to the UI
			// thread, with failures logged at either level.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						FFSDK.ff_switchAccount(FFBaseWebActivity.this);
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
	 * 保存用户是否自动登录状态
	 * 
	 * @param isAutoLogin
	 */
	@JavascriptInterface
	public void setIsAutoLogin(boolean isAutoLogin) {
		LogDebugger.println("setIsAutoLogin " + isAutoLogin);
		// Stored under KEY_IS_AUTO_LOGIN; getIsAutoLogin reads it back and defaults to true when
		// it was never set.
		SPUtil.setSP(this, "KEY_IS_AUTO_LOGIN", isAutoLogin);
	}

	@JavascriptInterface
	public boolean getIsAutoLogin() {
		return SPUtil.getSP(FFBaseWebActivity.this, "KEY_IS_AUTO_LOGIN", true);
	}

	@JavascriptInterface
	public void ff_popPickPic() {
		// No-argument form for pages that don't choose an aspect, which then defaults to true.
		ff_popPickPic(true);
	}

	@JavascriptInterface
	public void ff_popPickPic(boolean aspect) {

		try {
			// Kept in a static field because onActivityResult needs it after the camera or gallery
			// activity returns.
			FFBaseWebActivity.aspect = aspect;

			View pView = View.inflate(this, getLayoutId("ff_dialog_select_pic"), null);
			dialog = new Dialog(this, getStyleId("ff_style_dialog_normal"));
			dialog.setContentView(pView);
			dialog.show();
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// After show(), the dialog window takes FFSDK.screenH as its y offset and
			// FFSDK.layoutW as its width.
			lp.y = FFSDK.screenH;
			lp.width = FFSDK.layoutW;
			dialog.getWindow().setAttributes(lp);

			((Button) pView.findViewById(getRId("ff_btn_pic1"))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The timestamp file name is kept in localTempImageFileName so the
					// FLAG_TAKE_PHOTO result can rebuild the same path under
					// Config.FILE_PIC_SCREENSHOT.
					localTempImageFileName = System.currentTimeMillis() + ".jpg";
					Intent intent = new Intent(FFBaseWebActivity.this, PhotographActivity.class);
					intent.putExtra("path", new File(Config.FILE_PIC_SCREENSHOT, localTempImageFileName).getAbsolutePath());
					startActivityForResult(intent, FLAG_TAKE_PHOTO);

				}
			});

			((Button) pView.findViewById(getRId("ff_btn_pic2"))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.addCategory(Intent.CATEGORY_OPENABLE);// 返回string
																	// ——
																	// content
																	// ://
					startActivityForResult(intent, FLAG_CHOOSE_IMG);

				}
			});

			((Button) pView.findViewById(getRId("ff_btn_pic_cancel"))).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}

	}

	@Override
	protected void onHandleMessage(Message msg) {
		// The base class handles its own codes first; codes that match no case below are ignored
		// here.
		super.onHandleMessage(msg);
		switch (msg.what) {
		case MSG_START_LOAD:
			if (mWebView != null) {
				mWebView.loadUrl(url);
			}
			break;
		case MSG_GO_BACK:
			doGoBack();
			break;
		case MSG_REFRESH:
			doRefresh();
			break;
		case PICK_IMG_SUCCESS:
			// 裁剪后的图片路径交给页面
			if (mWebView != null) {
				// The path is passed through EncoderUtil before it is placed inside the quoted
				// JavaScript argument; a null msg.obj becomes the text "null".
				mWebView.loadUrl("javascript:pickImgCallback('" + EncoderUtil.encode("" + msg.obj) + "');");
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		isFullActivity = true;
		super.onCreate(saveInstanceState);
		// setMIShow(false) here is paired with setMIShow(true) in onDestroy.
		FFSDK.setMIShow(false);
		// Hardware acceleration is requested only on API 14 and above.
		if (PhoneUtils.getPhoneAndroidSDK() >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	@Override
	public void onStop() {
		if (mWebView != null) {
			// Stops any load in progress when the activity leaves the screen; the page itself is
			// kept.
			mWebView.stopLoading();
		}
		super.onStop();
	}

	/**
	 * webView pause
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
			try {
				// WebView.onPause is called through reflection; any failure is printed and
				// ignored.
				mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * webView resume
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		try {
			if (mWebView != null) {
				// Teardown order: load a blank page, detach children, hide, destroy, then remove
				// the view from rootView and drop the reference so later null checks skip it.
				mWebView.loadUrl("about:blank");
				mWebView.removeAllViews();
				mWebView.clearView();
				
				mWebView.setVisibility(View.GONE);

				mWebView.destroy();
				if(rootView != null){
					rootView.removeView(mWebView);
				}
				mWebView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		FFSDK.setMIShow(true);
		super.onDestroy();
	}

	/* 监听 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ////当点击返回键时的操作///////
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed to the queued go-back path, which steps back in history or closes the
			// activity.
			ff_goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each successful camera or gallery result opens CropImageActivity under
		// FLAG_MODIFY_FINISH, passing the image path and the static aspect flag.
		String path = "";
		if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {
			LogDebugger.println("onActivityResult FLAG_CHOOSE_IMG");
			if (data == null) {
				return;
			}
			Uri uri = data.getData();
			// A content URI with an authority is resolved to a file path through the DATA column,
			// and a missing cursor, column or row shows ff_string_no_pic and stops. A URI without
			// an authority is used by its path directly.
			if (!TextUtils.isEmpty(uri.getAuthority())) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
						null, null);
				int column = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (cursor == null || column < 0 || !cursor.moveToFirst()) {
					if (cursor != null) {
						cursor.close();
					}
					ToastUtil.showToast(FFBaseWebActivity.this, getStringId("ff_string_no_pic"));
					return;
				} else {
					path = cursor.getString(column);
					cursor.close();
					LogDebugger.println("path=" + path);
					Intent intentEdit = new Intent(FFBaseWebActivity.this, CropImageActivity.class);
					intentEdit.putExtra("path", path);
					intentEdit.putExtra("aspect", aspect);
					startActivityForResult(intentEdit, FLAG_MODIFY_FINISH);
				}
			} else {
				path = uri.getPath();// 私有目录
				LogDebugger.println("path=" + path);
				Intent intentEdit = new Intent(FFBaseWebActivity.this, CropImageActivity.class);
				intentEdit.putExtra("path", path);
				intentEdit.putExtra("aspect", aspect);
				startActivityForResult(intentEdit, FLAG_MODIFY_FINISH);
			}
		} else if (requestCode == FLAG_TAKE_PHOTO && resultCode == RESULT_OK) {
			// Rebuilds the capture path from the name saved when the camera was launched.
			File file = new File(Config.FILE_PIC_SCREENSHOT, localTempImageFileName);
			path = file.getAbsolutePath();
			Intent intentEdit = new Intent(FFBaseWebActivity.this, CropImageActivity.class);
			intentEdit.putExtra("path", path);
			intentEdit.putExtra("aspect", aspect);
			startActivityForResult(intentEdit, FLAG_MODIFY_FINISH);
		} else if (requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK && data != null) {
			// Only a RESULT_OK crop that returns data queues the path for the page; every other
			// result code ends without a callback.
			sendMessage(PICK_IMG_SUCCESS, data.getStringExtra("path"));
		}
	}

	/**
	 * Name of the pending camera file; it is set when the camera is launched and read back in
	 * onActivityResult.
	 */
	public String localTempImageFileName = "";

}
