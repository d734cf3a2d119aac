/*
 * Base class for the SDK's dialogs that show web content and expose native methods to its
 * JavaScript. Methods marked @JavascriptInterface become callable from a page once the dialog is
 * added to a WebView as a JavaScript interface. ff_request sends an encrypted POST and later hands
 * the decrypted reply back by evaluating apiCallback in mWebView, so mWebView must be set for
 * replies to arrive. A main-looper Handler passes messages to the onHandleMessage hook. onCreate
 * calls FFSDK.setMIShow(false) and dismiss calls FFSDK.setMIShow(true), so that flag is false
 * while the dialog is open.
 */
package com.ff.gamesdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.callback.FF_JSRequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.FileUtil;
import com.ff.gamesdk.util.JsonConvertor;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;

import java.util.Map;
import java.util.Set;

public abstract class FFBaseDialog extends Dialog {
    public static final int SHOW_PROGRESS = 0;
    /**
     * Message codes for mHandler; handling REMOVE_PROGRESS also resets processingFlag before
     * onHandleMessage runs.
     */
    public static final int REMOVE_PROGRESS = 1;

    /**
     * Non-cancelable wait dialog built in the constructor and dismissed in onStop.
     */
    protected Dialog mProgressDialog;
    protected boolean processingFlag = false;
    protected String waitStr = "";
    protected LayoutInflater factory;

    public Activity act;
    public WebView mWebView;

    /**
     * The context is cast to Activity and stored in act. Every JavaScript method uses act for
     * preferences, starting activities and runOnUiThread, so the context must be an Activity.
     * Resources are looked up by name through ResourceUtil.
     */
    protected FFBaseDialog(Context context, int theme) {
        super(context, theme);

        try {
            factory = LayoutInflater.from(context);

            waitStr = context.getString(ResourceUtil.getStringId(context, "ff_string_wait"));
            mProgressDialog = new Dialog(context, ResourceUtil.getStyleId(context, "ff_style_dialog_wait"));
            mProgressDialog.setContentView(ResourceUtil.getLayoutId(context, "ff_bar_layout"));
            mProgressDialog.setCancelable(false);

            act = (Activity) context;
        } catch (Exception e) {
        }
    }

    /**
     * Builds the full endpoint URL, turns the JSON object into an encrypted form string, and posts
     * it asynchronously. Both the success and the failure maps reach the same callback, so callers
     * tell them apart only by the map's contents.
     */
    private void getRequestData(String url, String json, final FF_JSRequestCallback callback) {
        try {
            // For example, url "user/info" becomes Config.WEB_DOMAIN + Config.SDK_VER +
            // "/user/info".
            url = Config.WEB_DOMAIN + Config.SDK_VER + "/" + url;

            // Stays empty when json is empty or parses to a null or empty map, so the request is
            // then posted with "" as its body.
            String params = "";
            if (!TextUtils.isEmpty(json)) {
                Map<String, Object> map = JsonConvertor.getMap(json);

                if (map != null && map.size() > 0) {
                    Set<Map.Entry<String, Object>> dataSet = map.entrySet();

                    StringBuffer sb = new StringBuffer();
                    for (Map.Entry<String, Object> entry : dataSet) {
                        String key = StringUtils.getString(entry.getKey());
                        String value = StringUtils.getString(entry.getValue());

                        sb.append(key);
                        sb.append("=");
                        sb.append(value);
                        sb.append("&");
                    }

                    // Pairs are joined in the map's iteration order. For {a:1, b:2} the buffer
                    // holds "a=1&b=2&", and cutting the last character leaves "a=1&b=2".
                    String data = sb.substring(0, sb.length() - 1);
                    // Encrypted with Config.RANDOM_KEY; ff_request decrypts the reply's data field
                    // with the same key.
                    params = AESUtil.getInstance().Encrypt(data, Config.RANDOM_KEY);
                }
            }

            FFPostRequest request = new FFPostRequest(url, params) {
                @Override
                protected void onSuccess(Map<?, ?> map) {
                    super.onSuccess(map);

                    try {
                        if (callback != null) {
                            callback.callback((Map<String, Object>) map);
                        }
                    } catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
                }

                @Override
                protected void onFailure(Map<?, ?> map) {
                    super.onFailure(map);

                    if (callback != null) {
                        callback.callback((Map<String, Object>) map);
                    }
                }
            };
            // Runs off the calling thread, so getRequestData returns before any callback fires.
            FFRequestExecutor.doAsync(request);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Pairs with the setMIShow(false) in onCreate.
        FFSDK.setMIShow(true);
    }

    @JavascriptInterface
    public String ff_accountInfo() {
        // Raw account JSON stored under KEY_ACCOUNT, or "" when nothing is stored.
        return SPUtil.getSP(act, "KEY_ACCOUNT", "");
    }

    @JavascriptInterface
    public void ff_authentic() {
        try {
            // JavascriptInterface methods are invoked on a WebView background thread, not the UI
            // thread, so the dialog is shown through runOnUiThread.
            act.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        FFSDK.ff_showAuthenticateDialog(act);
                    } catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    @JavascriptInterface
    public void ff_bindPhone() {
        try {
            String json = SPUtil.getSP(act, "KEY_ACCOUNT", "");
            // Parsed on the calling thread and captured as final, so the UI-thread runnable gets a
            // ready model.
            final FFAccountModel model = JsonUtils.bindData(json, FFAccountModel.class);

            act.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        FFSDK.ff_showBindPhoneDialog(act, model);
                    } catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    @JavascriptInterface
    public boolean ff_isInstallAlipay() {
        try {
            // True only when FileUtil returns info for this package name; a null result or any
            // exception gives false.
            if (FileUtil.getInstallAppInfo(act, "com.eg.android.AlipayGphone") != null) {
                return true;
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

        return false;
    }

    @JavascriptInterface
    public boolean ff_isInstallWechat() {
        try {
            if (FileUtil.getInstallAppInfo(act, "com.tencent.mm") != null) {
                return true;
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

        return false;
    }

    @JavascriptInterface
    public void ff_openAuthReal() {
        try {
            // The KEY_REMIND_PAY flag is stored as "yes" before the dialog opens.
            SPUtil.setSP(act, "KEY_REMIND_PAY", "yes");

            FFSDK.ff_showAuthenticateDialog(act);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void ff_openQQ(String groupID) {
        try {
            // groupID is appended without encoding; if no app handles the scheme, startActivity
            // throws and the exception is printed.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + groupID;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String ff_request(String url, String json, final String call) {
        try {
            getRequestData(url, json, new FF_JSRequestCallback() {
                @Override
                public void callback(Map<String, Object> map) {
                    if (map != null) {
                        try {
                            String data = (String) map.get("data");
                            if (!TextUtils.isEmpty(data)) {
                                // The encrypted data string is replaced in the map by its
                                // decrypted text, so the page receives plain data inside the JSON.
                                data = AESUtil.getInstance().Decrypt(data, Config.RANDOM_KEY);

                                map.put("data", data);
                            }

                            String json = JsonConvertor.map2json(map);
                            // escape for safe embedding inside a JS template literal
                            if (json != null) {
                                json = json.replace("\\", "\\\\").replace("`", "\\`").replace("$", "\\$");
                            }
                            // For call "cb1" and json {"code":1}, the script is
                            // ('cb1',`{"code":1}`), which is run as
                            // apiCallback('cb1',`{"code":1}`).
                            final String script = "('" + escapeJsString(call) + "',`" + json + "`)";

                            act.runOnUiThread(new Runnable() {
                                @SuppressLint("NewApi")
                                public void run() {
                                    try {
                                        // When mWebView is null the reply is dropped without
                                        // notice.
                                        if (mWebView != null) {
                                            mWebView.evaluateJavascript("apiCallback" + script, new ValueCallback<String>() {
                                                @Override
                                                public void onReceiveValue(String value) {
                                                    LogDebugger.info(value, value);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        LogDebugger.exception(e.getMessage());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            LogDebugger.exception(e.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

        return "";
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string. For example, it's becomes
     * it\'s, and a line break becomes \n. U+2028 and U+2029 are escaped because a JavaScript
     * string literal cannot hold them raw in engines before ES2019.
     */
    private static String escapeJsString(String s) {
        // A null input becomes the text "null".
        String str = String.valueOf(s);
        StringBuilder sb = new StringBuilder(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '`': sb.append("\\`"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void ff_updatePasswd() {
        try {
            String json = SPUtil.getSP(act, "KEY_ACCOUNT", "");
            final FFAccountModel model = JsonUtils.bindData(json, FFAccountModel.class);

            act.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        FFSDK.ff_showSetPasswordDialog(act, model);
                    } catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    protected void initWH(Context context) {
        // Only when both sizes are exactly 200 is FFSDK.initLayoutWH called first to compute them;
        // the dialog window then takes FFSDK.layoutW by FFSDK.layoutH, centered.
        if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
            FFSDK.initLayoutWH(act);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.width = FFSDK.layoutW;
        lp.height = FFSDK.layoutH;

        LogDebugger.info("initWH", "w " + FFSDK.layoutW + "h " + FFSDK.layoutH);

        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    protected void initWarpWH(Context context) {
        if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
            FFSDK.initLayoutWH(act);
        }

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = FFSDK.layoutW;
        // Unlike initWH, only the width is fixed and the height follows the content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared here and set back in dismiss.
        FFSDK.setMIShow(false);
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REMOVE_PROGRESS) {
                processingFlag = false;
            }
            onHandleMessage(msg);
        }
    };

    /**
     * Hook for subclasses; called for every message, after processingFlag is reset for
     * REMOVE_PROGRESS.
     */
    protected void onHandleMessage(Message msg) {
    }

    protected void onNetworkError() {
        ToastUtil.showToast(getContext(), ResourceUtil.getStringId(getContext(), "ff_string_networkerrorinfo"), Toast.LENGTH_LONG);
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Stops the wait dialog from staying on screen after this dialog stops.
            mProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openFFWeb(String url) {
        try {
            Intent intent = new Intent(act, FFWebActivity.class);
            intent.putExtra("url", url);
            act.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All message helpers below go through mHandler, so their codes reach onHandleMessage.
     */
    protected final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    public final void sendMessage(int what) {
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    public final void sendMessage(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, obj));
    }

    /**
     * delay is in milliseconds, as Handler.sendMessageDelayed expects.
     */
    protected final void sendMessageDelayed(int what, long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delay);
    }
}
