/*
 * Base activity for the SDK's screens. onCreate first sets the screen orientation, then init
 * inflates a layout named after the subclass, adds a hidden, centered progress overlay and, unless
 * isFullActivity is set, sizes the ff_plate_content panel to FFSDK.layoutW by FFSDK.layoutH.
 * Background work runs on a shared two-thread pool, and UI changes come back through sendMessage
 * to mHandler, which FFBaseActivityHandler dispatches to the overridable hooks. The
 * @JavascriptInterface methods form the bridge that a subclass's mWebView can call. Among them,
 * ff_request encrypts the parameters, posts them through FFRequestExecutor, decrypts the reply and
 * passes it to the page's apiCallback function.
 */
package com.ff.gamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.callback.FF_JSRequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.BroadcastUtil;
import com.ff.gamesdk.util.JsonConvertor;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFBaseActivity extends Activity {
    /**
     * Message codes handled by FFBaseActivityHandler. Any other what value, including 2 and any
     * code a subclass defines, falls through to onHandleMessage, so subclass codes must not reuse
     * these numbers.
     */
    public static final int SHOW_PROGRESS = 0;
    public static final int REFRESH = 1;
    public static final int REMOVE_PROGRESS = 3;
    public static final int NETWORK_ERROR = 4;
    public static final int REFRESH_LIST = 5;
    public static final int UPDATE_UI = 6;

    /**
     * Static, so every instance shares one pool of two worker threads; jobs from all screens queue
     * together and keep running after the activity that submitted them is gone.
     */
    private static ExecutorService mThreadPool = Executors.newFixedThreadPool(2);

    protected RelativeLayout ff_web_parent_layout;
    protected LinearLayout ff_plate_content;
    /**
     * Static and assigned only on the first onCreate, so every later instance reads resources
     * through the first activity's Resources object.
     */
    private static Resources mResources;

    // 로딩 dialog
    LinearLayout mProgressView;
    TextView mProgressText;

    // ex) RLogInActivity -> 레이아웃 rlogin
    private String mClassName;
    private int mLayoutResId;
    private static String mError = "Error";
    public String TAG = getClass().getSimpleName();

    // 스타트되였을때 스타트에서 이쓰플레그를 true상태로 만듭니다
    protected boolean startedFlag = false;
    // oncreate 에서는 true이며 Onstop 에서는 false입니다
    protected boolean runningFlag = true;

    // onDestory 에서는 true입니다
    protected boolean destroyFlag = false;
    // onResume 에서 일부 데이터업데이트가 필요할때
    protected boolean updateSomeFlag = false;

    /**
     * Must already be true when onCreate calls init, for example through a field initializer in
     * the subclass, or setContentViewSize will still resize the content panel.
     */
    protected boolean isFullActivity = false;
    public Context mContext;

    // 로동에서 UI를 업데이트하는 로직에 사용
    public Handler mHandler = new FFBaseActivityHandler(this);

    protected LayoutInflater mLayoutInflater;
    protected boolean isSingleActivity = false;
    // 레이아웃 루트뷰
    public RelativeLayout rootView;
    /**
     * Not assigned here; a subclass sets it, and the reload and ff_request callbacks do nothing
     * while it is null.
     */
    public WebView mWebView;
    // 처리 중 여부를 표시
    protected boolean processingFlag = false;
    /**
     * Marks that the next onResume should call onUpdateSomeData.
     */
    protected void setUpdateSome(boolean updateSome) {
        updateSomeFlag = updateSome;

    }

    /**
     * Removes the eight-character "Activity" suffix to find the layout. For example,
     * RLogInActivity lowercases to "rloginactivity" (14 chars), and its first 6 characters give
     * "rlogin". A name without that suffix yields another resource name, and a missing layout
     * makes inflate throw, which onCreate's catch swallows.
     */
    protected void init() {
        mClassName = this.getClass().getSimpleName();

        // 마지막 은 activity이니 8자릿수를 삭제합니다.
        int layoutNameLength = mClassName.length() - 8;

        // Depends on mResources, which onCreate sets before calling init.
        mLayoutResId = mResources.getIdentifier("" + mClassName.toLowerCase(Locale.ENGLISH).substring(0, layoutNameLength), "layout", getPackageName());

        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The root of every subclass layout must be a RelativeLayout, because both this cast and
        // the centered overlay rule depend on it.
        rootView = (RelativeLayout) mLayoutInflater.inflate(mLayoutResId, null, false);

        setContentView(rootView);

        // Inflated with rootView as parent but not attached, so the XML layout params are created
        // and can be copied below. The bar layout must contain ff_txt_bar, since the handler sets
        // text on it.
        mProgressView = (LinearLayout) mLayoutInflater.inflate(getLayoutId("ff_bar_layout"), rootView, false);
        mProgressText = (TextView) mProgressView.findViewById(getRId("ff_txt_bar"));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mProgressView.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Clicks on the overlay go to handleFuncClick, which does nothing unless a subclass
        // overrides it.
        mProgressView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleFuncClick();
            }
        });

        // 로딩창 초기화

        mProgressView.setVisibility(View.INVISIBLE);
        // Added last, so it draws above the rest of the layout. It stays invisible until a
        // SHOW_PROGRESS or NETWORK_ERROR message arrives.
        rootView.addView(mProgressView, params);

        if (!isFullActivity) {
            // 콘텐츠뷰크기 설정
            setContentViewSize();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Receives every message whose what is not one of the codes above; by default it does nothing.
     */
    protected void onHandleMessage(Message msg) {
    }

    // Topbar update
    public void onRefreshTopbar() {
    }

    // 목록이 업데이트할때
    protected void onRefreshList() {

    }

    // 로딩창 클릭 처리
    protected void handleFuncClick() {

    }

    // 키보드누르기
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed to doBack, so subclasses change back behaviour
        // by overriding doBack rather than onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onRefresh() {
    }

    protected void doBack() {
        finish();
    }

    // 자원속성

    protected int getRId(String type) {
        // These helpers look up resources by name at run time through ResourceUtil instead of
        // generated R constants.
        return ResourceUtil.getId(this, "" + type);
    }

    protected String[] getStringArray(int id) {
        return mResources.getStringArray(id);
    }

    protected int getLayoutId(String type) {
        return ResourceUtil.getLayoutId(this, "" + type);
    }

    protected int getDrawableId(String type) {
        return ResourceUtil.getDrawableId(this, "" + type);
    }

    protected Drawable getDrawableImg(int id) {
        return mResources.getDrawable(id);
    }

    protected int getColorId(String type) {
        return ResourceUtil.getColorId(this, "" + type);
    }

    protected int getStyleId(String type) {
        return ResourceUtil.getStyleId(this, "" + type);
    }

    protected int getStringId(String type) {
        return ResourceUtil.getStringId(this, "" + type);
    }

    // --------------------------------생존관리
    //--------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        if (mResources == null) {
            mResources = getResources();
        }

        // Runs before init, so the orientation request comes before the layout is inflated.
        initScreenOrientation();

        // 부류에서 init함수초기화실행
        try {
            // Any exception from init, such as a missing layout or view, is printed and swallowed,
            // so the activity still opens, possibly with no content.
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callable from any thread. It only posts UPDATE_UI, and the handler then runs updateUI, and
     * so onRefreshTopbar, on the main thread.
     */
    public void callUpdateUI() {
        sendMessage(UPDATE_UI);
    }

    public void updateUI() {
        onRefreshTopbar();

    }

    @Override
    public void onStart() {
        super.onStart();
        runningFlag = true;
        // Reset on each start, so a restarted instance accepts handler messages again.
        destroyFlag = false;
        startedFlag = true;
        LogDebugger.info(TAG, "onStart " + mClassName);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogDebugger.info(TAG, "onResume " + mClassName + " updateSomeFlag " + updateSomeFlag);
        runningFlag = true;
        // The flag is set through setUpdateSome, and onUpdateSomeData is expected to clear it.
        if (updateSomeFlag) {
            onUpdateSomeData();
        }

    }

    /**
     * An override must still clear updateSomeFlag, for example by calling super, or the update
     * repeats on every resume.
     */
    public void onUpdateSomeData() {
        updateSomeFlag = false;
    }

    public void onPrepareData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        runningFlag = false;
        LogDebugger.info(TAG, "onPause " + mClassName);
    }

    @Override
    public void onStop() {
        super.onStop();
        runningFlag = false;
        LogDebugger.info(TAG, "onStop " + mClassName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyFlag = true;
        LogDebugger.info(TAG, "onDestroy " + mClassName);
        //记得回收垃圾
        System.gc();

    }

    // 스레드

    protected void doAsync(Runnable job) {
        // Runs the job on the shared static pool, off the main thread; post results back with
        // sendMessage.
        mThreadPool.execute(job);
    }

    // -------------------------------------- 메시지
    //--------------------------------

    final public void sendMessage(int what) {
        // Each of these helpers wraps Handler.obtainMessage, so what, arg1, arg2 and obj reach
        // FFBaseActivityHandler unchanged. A message still queued after onDestroy is dropped there
        // by the destroyFlag check.
        mHandler.sendMessage(mHandler.obtainMessage(what));
    }

    final protected void sendMessage(int what, int arg1, int arg2) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }

    final protected void sendMessage(int what, Object object) {
        mHandler.sendMessage(mHandler.obtainMessage(what, object));
    }

    final protected void sendMessage(int what, int arg1, int arg2, Object object) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, object));
    }

    /**
     * The delay is in milliseconds.
     */
    final protected void sendMessageDelayed(int what, long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what), delay);
    }

    final protected void sendMessageDelayed(int what, Object object, long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, object), delay);
    }

    final protected void sendMessageDelayed(int what, int arg1, int arg2, long delay) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, arg1, arg2), delay);
    }

    /**
     * Removes only pending messages with that code; a message already being handled is unaffected.
     */
    final protected void removeMessages(int msgType) {
        mHandler.removeMessages(msgType);
    }

    /**
     * Callable from any thread. The reload is posted to the UI thread and skipped while mWebView
     * is null.
     */
    public void ff_onRefreshWebView() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mWebView != null) {
                            mWebView.reload();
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

    protected void setContentViewSize() {
        // 아직 기본값이면 레이아웃 크기를 초기화
        if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
            FFSDK.initLayoutWH(this);
        }
        // The layout must contain ff_plate_content inside a RelativeLayout, because its params are
        // replaced with RelativeLayout.LayoutParams that center it at FFSDK.layoutW by layoutH
        // pixels. ff_web_parent_layout is only stored here, for subclasses to use.
        ff_plate_content = (LinearLayout) findViewById(getRId("ff_plate_content"));
        ff_web_parent_layout = (RelativeLayout) findViewById(getRId("ff_web_parent_layout"));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FFSDK.layoutW, FFSDK.layoutH);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ff_plate_content.setLayoutParams(params);
    }

    /**
     * Opens the given URL in FFWebActivity through the "url" extra; a failure is only printed.
     */
    @JavascriptInterface
    public void openFFWeb(String url) {
        try {
            Intent intent = new Intent(this, FFWebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On Android 8.0 exactly, an activity with a translucent or floating theme gets an unspecified
     * orientation, because that platform version rejects a fixed orientation for such activities.
     * Otherwise, "landscape" in FFSDK.FFScreenOrientation selects sensor landscape and any other
     * value selects sensor portrait.
     */
    public void initScreenOrientation() {
        try {
            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O&&isTranslucentOrFloating()){
                fixOrientation();
            }else {
                if (FFSDK.FFScreenOrientation.equals("landscape")) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
            }

        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    @JavascriptInterface
    public void ff_closeWeb() {
        try {
            finish();
        } catch (Exception e) {
        }
    }

    /**
     * Bridge methods are called on a WebView background thread, so the dialog is posted to the UI
     * thread.
     */
    @JavascriptInterface
    public void ff_authentic() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FFSDK.ff_showAuthenticateDialog(FFBaseActivity.this);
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
     * Returns the account JSON saved under KEY_ACCOUNT, or "" when nothing is saved; ff_request
     * writes this key.
     */
    @JavascriptInterface
    public String ff_accountInfo() {

        return SPUtil.getSP(this, "KEY_ACCOUNT", "");
    }

    @JavascriptInterface
    public String ff_sdkVersion() {

        return "1.0.2";
    }

    /**
     * The saved account JSON is parsed on the calling bridge thread, and only the dialog is shown
     * on the UI thread.
     */
    @JavascriptInterface
    public void ff_bindPhone() {
        try {
            String model = SPUtil.getSP(this, "KEY_ACCOUNT", "");
            FFAccountModel account = JsonUtils.bindData(model, FFAccountModel.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FFSDK.ff_showBindPhoneDialog(FFBaseActivity.this, account);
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
    public String ff_channelId() {
        return ManifestUtil.getMarketCode();
    }

    @JavascriptInterface
    public void ff_updatePasswd() {
        try {
            String model = SPUtil.getSP(this, "KEY_ACCOUNT", "");
            FFAccountModel account = JsonUtils.bindData(model, FFAccountModel.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FFSDK.ff_showSetPasswordDialog(FFBaseActivity.this, account);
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
     * Saves "yes" under KEY_REMIND_PAY, then opens the authentication dialog; any exception is
     * ignored.
     */
    @JavascriptInterface
    public void ff_openAuthReal() {
        try {
            SPUtil.setSP(this, "KEY_REMIND_PAY", "yes");
            FFSDK.ff_showAuthenticateDialog(this);
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" at once, and the real result arrives when the request finishes, as a call to the
     * page function apiCallback. With callback "cb1", the page runs apiCallback("cb1", "<reply
     * JSON>").
     */
    @JavascriptInterface
    public String ff_request(final String api, final String params, final String callback) {

        try {
            getRequestData(api, params, new FF_JSRequestCallback() {
                @Override
                public void callback(final Map<String, Object> map) {

                    // A null map from either onSuccess or onFailure is dropped, and the page is
                    // never called back.
                    if (map == null) {
                        return;
                    }
                    try {
                        // Only a String "data" entry is decrypted, using the same key that
                        // encrypted the request. A value of another type makes the cast throw, and
                        // the callback is skipped.
                        String data = (String) map.get("data");
                        if (!TextUtils.isEmpty(data)) {
                            String deData = AESUtil.getInstance().Decrypt(data, Config.RANDOM_KEY);
                            map.put("data", deData);
                            // A decrypted payload with a non-empty autokey is saved under
                            // KEY_ACCOUNT, which ff_accountInfo, ff_bindPhone and ff_updatePasswd
                            // read back.
                            if (!TextUtils.isEmpty(JsonUtils.getValue(deData, "autokey"))) {
                                SPUtil.setSP(FFBaseActivity.this, "KEY_ACCOUNT", deData);
                            }
                        }

                        String jsonString = JsonConvertor.map2json(map);
                        // 인자를 JS 문자열 리터럴로 이스케이프
                        final String mapData = "(" + JSONObject.quote(callback) + "," + JSONObject.quote(jsonString) + ")";

                        FFBaseActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (mWebView != null) {
                                        // evaluateJavascript has to run on the UI thread, hence
                                        // runOnUiThread; the script's return value is only logged.
                                        mWebView.evaluateJavascript("apiCallback" + mapData, new ValueCallback<String>() {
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
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

        return "";
    }


    /**
     * Builds the URL as WEB_DOMAIN + SDK_VER + "/" + route and encrypts params with AESUtil and
     * Config.RANDOM_KEY; an empty or null params string is sent as an empty body. Success and
     * failure both pass the response map to the same callback, so only the map's contents
     * distinguish them.
     */
    private void getRequestData(final String route, final String params, final FF_JSRequestCallback callback) {

        try {
            String url = Config.WEB_DOMAIN + Config.SDK_VER + "/" + route;
            String dataStr = "";
            if (!TextUtils.isEmpty(params)) {
                dataStr = AESUtil.getInstance().Encrypt(params, Config.RANDOM_KEY);
            }
            FFPostRequest req = new FFPostRequest(url, dataStr) {
                @Override
                protected void onFailure(Map<?, ?> data) {
                    super.onFailure(data);

                    try {
                        if (callback != null) {
                            callback.callback((Map<String, Object>) data);
                        }

                    } catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
                }

                @Override
                protected void onSuccess(Map<?, ?> data) {
                    super.onSuccess(data);

                    try {
                        if (callback != null) {
                            callback.callback((Map<String, Object>) data);
                        }

                    } catch (Exception e) {
                        LogDebugger.exception(e.getMessage());
                    }
                }

            };
            FFRequestExecutor.doAsync(req);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }

    }
    /**
     * Android O 의 반투명/플로팅 Activity는 화면 방향을 미지정(-1)으로 설정합니다
     */
    private boolean fixOrientation() {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the window style attributes through the internal styleable array and calls
     * ActivityInfo's hidden isTranslucentOrFloating. Any reflection failure is printed and
     * reported as false, so the orientation is then set normally.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = this.obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    /**
     * Sends the FF_BROADCAST_UPDATE_UI action through BroadcastUtil.
     */
    public void sendBroadcastUpdateUI() {
        Intent intent = new Intent("FF_BROADCAST_UPDATE_UI");

        BroadcastUtil.sendBroadcast(mContext, intent);
    }

    /**
     * Does nothing for a null view, a missing InputMethodManager, or when isActive() returns
     * false.
     */
    protected void showKeyBoard(View v) {
        if (v != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    //如果开启
                    imm.showSoftInput(v, 0);
                }
            }
        }
    }

    /**
     * 키보드 숨기기
     *
     * @param v
     */
    protected void hideKeyboard(View v) {
        // Hides the keyboard by the view's window token, so the view must be attached to a window.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }

    }
}
