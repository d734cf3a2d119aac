/*
 * Runs the SDK login dialog as one window whose content is swapped between screens, each named by
 * a view tag. goContentView sets a layout, may push it with its tag onto two parallel back stacks,
 * and calls init, which binds that screen's widgets into shared fields; goBackView pops those
 * stacks or closes the dialog. Clicks and request listeners post message codes that
 * onHandleMessage turns into screen changes, requests or login success, while processingFlag
 * blocks a second request until REMOVE_PROGRESS clears it. On attach the dialog chooses clipboard
 * login, auto login or a history fetch, and loginSuccess saves the account and calls the game's
 * callback.
 */
package com.ff.gamesdk.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.model.FFSubAccountModel;
import com.ff.gamesdk.model.HistoryModel;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.MetricsUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.EditWidgetView;
import com.ff.gamesdk.widget.TopBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @ClassName: FFLoginDialog
 * @Description: SDK登录相关操作
 */
public class FFLoginDialog extends FFBaseDialog implements View.OnClickListener {

    /**
     * Log tag passed to LogDebugger in the error and debug calls below; the trailing space is part
     * of the tag text.
     */
    private static final String TAG = "FFLoginDialog ";
    /**
     * 当前Activity
     */
    Activity act;

    /**
     * 标识Receiver是否注册
     */
    private boolean mReceiverTag = false;

    /**
     * 标识显示界面的视图
     */
    private String currentViewTag;

    /**
     * 自动登录界面标识
     */
    private final String VIEW_TAG_AUTO_LOGIN = "VIEW_TAG_INPUT_AUTO_LOGIN";
    /**
     * 手机号输入界面标识
     */
    private final String VIEW_TAG_INPUT_PHONE = "VIEW_TAG_INPUT_PHONE";
    /**
     * 账号密码输入界面标识
     */
    private final String VIEW_TAG_INPUT_ACCOUNT = "VIEW_TAG_INPUT_ACCOUNT";

    /**
     * 注册界面
     */
    private final String VIEW_TAG_REGISTER = "VIEW_TAG_REGISTER";
    /**
     * 结果界面
     */
    private final String VIEW_TAG_RESULT = "VIEW_TAG_RESULT";
    /**
     * 注册结果界面
     */
    private final String VIEW_TAG_REGISTER_RESULT = "VIEW_TAG_REGISTER_RESULT";
    /**
     * 手机注册页面
     */
    private final String VIEW_TAG_REGISTER_PHONE = "VIEW_TAG_REGISTER_PHONE";
    /**
     * 子账号选择界面标识
     */
    private final String VIEW_TAG_SUB_ACCOUNT = "VIEW_TAG_SUB_ACCOUNT";

    /**
     * 找回密码界面标识
     */
    private final String VIEW_TAG_LOAT_PASSWORD = "VIEW_TAG_LOAT_PASSWORD";
    /**
     * 重置密码界面标识
     */
    private final String VIEW_TAG_RESET_PASSWORD = "VIEW_TAG_RESET_PASSWORD";

    /**
     * 用户协议界面标识
     */
    private final String VIEW_TAG_USER_AGREEMENT = "VIEW_TAG_USER_AGREEMENT";
    /**
     * 权限界面标识
     */
    private final String VIEW_TAG_USER_AUTHORITY = "VIEW_TAG_USER_AUTHORITY";

    /**
     * 客服中心界面标识
     */
    private final String VIEW_TAG_CUSTOMER_CENTER = "VIEW_TAG_CUSTOMER_CENTER";
    /**
     * 粘贴板文字登录界面
     */
    private final String VIEW_TAG_CLIP_INPUT_ACCOUNT = "VIEW_TAG_CLIP_INPUT_ACCOUNT";

    /**
     * 密码找回地址
     */
    private String lostUrl = "";
    /**
     * 用户协议地址
     */
    private String agreementUrl = "";

    /**
     * 头部布局
     */
    private TopBarView ff_top_bar_view;

    /**
     * 账号输入
     */
    private EditWidgetView ff_account_widget_view;

    /**
     * 密码输入
     */
    private EditWidgetView ff_ps_widget_view;

    /**
     * 游戏帐号下的子帐号
     */
    private TextView ff_txt_sub_account;
    /**
     * 子帐号布局
     */
    private LinearLayout ff_plate_sub_accounts;
    private LinearLayout ff_plate_sub_accounts_play;
    /**
     * 自动登录账号提示
     */
    private TextView ff_txt_auto_account;
    /**
     * 自动登录界面 注销
     */
    private Button ff_plate_logout_btn;
    /**
     * 登陆按钮 帐号登录界面
     */
    private Button ff_btn_enter;
    /**
     * 手机登录入口 帐号登录界面
     */
    private LinearLayout ff_plate_phone_enter;
    /**
     * 游客登录，
     */
    private Button ff_btn_fast_enter;
    /**
     * 重置密码 保存密码
     */
    private Button ff_btn_enter_reset_save;
    /**
     * 找回密码 提交
     */
    private Button ff_btn_enter_retrieve_ps;
    /**
     * 验证码输入
     */
    private EditWidgetView ff_msg_widget_view;

    /**
     * 手机号登录确定
     */
    private Button ff_btn_enter_phone;
    /**
     * 快速登录成功进入
     */
    private Button ff_btn_fast_enter_success;

    /**
     * 注册按钮
     */
    private Button ff_btn_enter_click_register;
    /**
     * 手机注册入口
     */
    private LinearLayout ff_plate_phone_click_register;

    /**
     * 账号密码提示
     */
    private TextView ff_exist_account_view;

    /**
     * 手机号注册
     */
    private Button ff_btn_enter_register_phone;
    /**
     * Agreement link row on the registration screens; a click posts MSG_USER_AREEMENT. Each screen
     * inflates its own copy, so the field holds whichever copy the latest init method found and
     * bound.
     */
    private LinearLayout ff_plate_fast_protocol;
    /**
     * Permission-notice row present on several screens; a click posts MSG_USER_AUTHORITY. Like the
     * other widget fields it is overwritten by every init method that finds one, so it always
     * refers to the latest bound screen.
     */
    private LinearLayout ff_plate_authority_protocol;

    /**
     * 输入框气泡锚点
     */
    private View ff_plate_pop_anchor;

    /**
     * Drop-down lists of past accounts and past phone numbers. The toggle methods build them
     * lazily on first use, and delItemView sets them back to null so the next toggle rebuilds them
     * from the trimmed history lists.
     */
    PopupWindow historysWindow;
    PopupWindow phonesWindow;
    /**
     * Item views of the two pop-ups, kept in the same order as historys and phones; each item's
     * tag is its HistoryModel, and updatePopItem walks these lists to refresh text, icons and
     * dividers before a pop-up opens.
     */
    ArrayList<View> hViews = new ArrayList<View>(1);
    ArrayList<View> pViews = new ArrayList<View>(1);

    /**
     * 用户协议显示
     */
    private LinearLayout ff_btn_Layout;

    /**
     * 同意用户协议按钮
     */
    private Button ff_btn_agree_btn;

    /**
     * 拒绝用户协议按钮
     */
    private Button ff_btn_refuse_btn;


    /**
     * MSG 自动登录
     */
    public static final int MSG_AUTO_LOGIN = 1005;
    /**
     * MSG 登录成功
     */
    public static final int MSG_LOGIN_SUCCESS = 1004;
    /**
     * MSG 确认进入账号
     */
    public static final int MSG_LOGIN_ACCOUNT = 1002;

    /**
     * MSG 注销
     */
    public static final int MSG_AUTO_LOGIN_FAILURE = 1006;
    /**
     * MSG 选子账号
     */
    public static final int MSG_SELECT_SUB = 1018;
    /**
     * MSG 删除历史记录
     */
    public static final int MSG_DEL_ITEM_SUCCESS = 1007;
    /**
     * MSG 设置验证码
     */
    public static final int MSG_SET_CODE = 1008;
    /**
     * MSG 账号服务器返回
     */
    public static final int MSG_GET_HISTORY_FAILURE = 1011;
    /**
     * MSG 账号服务器返回
     */
    public static final int MSG_GET_HISTORY_SUCCESS = 1012;
    /**
     * MSG 用户客服中心
     */
    public static final int MSG_CUSTOMER_SERVICE_CENTER = 1024;


    /**
     * MSG 输入框改变
     */
    public static final int MSG_TEXT_CHANGED = 1015;
    /**
     * MSG 注册成功
     */
    public static final int MSG_CREATE_ACCOUNT = 1019;
    /**
     * MSG 用户权限
     */
    public static final int MSG_USER_AUTHORITY = 1027;
    /**
     * MSG 用户权限授予成功
     */
    public static final int MSG_USER_AUTHORITY_SUCCESS = 1028;
    /**
     * MSG 玩家公告
     */
    public static final int MSG_PLAYER_NOTICE = 1025;
    /**
     * MSG 显示结果界面
     */
    public static final int MSG_TRY_SUCCESS = 1017;

    /**
     * MSG 获取验证码
     */
    public static final int MSG_UPDATE_GETCODE = 1003;

    /**
     * MSG 找回密码
     */
    public static final int MSG_PASSWORD_BACK = 1021;


    /**
     * MSG 重置密码
     */
    public static final int MSG_RESET_PASSWORD = 1022;
    /**
     * MSG 用户协议
     */
    public static final int MSG_USER_AREEMENT = 1023;

    /**
     * MSG 手机注册
     */
    public static final int MSG_PHONE_REGISTER = 1020;

    /**
     * MSG 粘贴板账号登录
     */
    public static final int MSG_CLIP_ACCONT_LOGIN = 1026;


    /**
     * 重置密码成功
     */
    public static final int MSG_RESET_PASSWD_SUCCESS = 1029;
    /**
     * SDK账号
     */
    FFAccountModel mAccount;

    /**
     * 输入账号密码的显示密码
     */
    private String showPwMd5 = "";

    /**
     * Password cut out of the clipboard text by pasteClipData and put into the password field of
     * the clipboard login screen; it stays empty when the clipboard held no login text.
     */
    private String clipPw = "";
    /**
     * 账号登录界面的历史记录
     */
    ArrayList<HistoryModel> historys = new ArrayList<HistoryModel>(1);
    /**
     * 手机登录历史
     */
    ArrayList<HistoryModel> phones = new ArrayList<HistoryModel>(1);

    /**
     * 最近登录账号
     */
    private String lastAccount = "";
    // 短信验证码倒计时时间 默认60s
    private int CODE_TIME_MAX = 60;
    // 短信验证码剩余倒计时
    private int getCodeTime = 0;
    /**
     * 当前布局文件ID
     */
    protected int initLayoutId = 0;

    /**
     * 是否自动登录*
     */
    protected boolean autoLoginFlag = true;

    /**
     * 是否注销生效*
     */
    protected boolean autoLoginOut = false;

    /**
     * Container of the agreement web view, resized in initUserAgreement so the web page leaves
     * room for the agree and refuse buttons below it.
     */
    private LinearLayout id_web_layout;
    /**
     * Web view of the agreement and customer-service screens; it holds the one from the screen
     * bound most recently, and MyWebViewClient decides what script access its pages get.
     */
    WebView ff_web_show;


    /**
     * 回退的dialog 队列
     */
    private ArrayList<View> backLayouts = new ArrayList<View>();
    /**
     * 回退的dialog tag
     */
    private ArrayList<String> backaViewTags = new ArrayList<String>();

    /**
     * Receives the result code and data map in loginSuccess; setLoginCallback may replace it, and
     * a null callback simply skips the report.
     */
    private FFLoginCallback mLoginCallback;
    /**
     * 短信广播接收，读取验证码
     */
    private final BroadcastReceiver mHandleSMSReceiver = new FFLoginDialog$1(this);

    /**
     * 定时器
     */
    final Timer mTimer = new Timer();

    /**
     * 登录弹窗是否正在显示
     */
    public static boolean hasShowDialog = false;


    /**
     * 权限申请后轮询，权限全部授予后尝试自动登录
     */
    Handler mTimeHandler = new FFLoginDialog$2(this);


    /**
     * 监视短信数据变化
     */
    private SmsContentObserver mSmsContentObserver;

    /**
     * Passes message code 0 and auto login enabled, leaving all setup to the full constructor.
     */
    public FFLoginDialog(Activity act, int styId, FFLoginCallback cb) {
        this(act, styId, 0, true, cb);
    }

    /**
     * Stores the activity as owner so onCreate and onStop can register and unregister the SMS
     * receivers against it. Touches outside do not cancel the dialog, which leaves leaving a
     * screen to goBackView and the back key.
     */
    public FFLoginDialog(Activity activity, int styId, int msgCode, boolean autoFlag, FFLoginCallback cb) {
        super(activity, styId);
        this.act = activity;
        setOwnerActivity(act);
        mLoginCallback = cb;
        autoLoginFlag = autoFlag;
        setCanceledOnTouchOutside(false);
        try {
            // A plain Handler binds to the calling thread's looper, so this constructor must run
            // on a thread that has one, normally the UI thread; on failure the stack trace is
            // printed and mSmsContentObserver stays null.
            Handler smsHandler = new Handler();
            mSmsContentObserver = new SmsContentObserver(activity, smsHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every screen, so the branch depends only on which widget was tapped.
        // Ids are resolved by resource name on each click because all layouts and ids are looked
        // up by name through ResourceUtil.
        int id = v.getId();

        // Logout on the auto-login screen: autoLoginOut makes the pending MSG_AUTO_LOGIN and
        // doAutoLogin do nothing, and MSG_AUTO_LOGIN_FAILURE falls back to the history fetch in
        // doCheck.
        if (id == getRId("ff_plate_logout_btn")) {
            autoLoginOut = true;
            sendMessage(MSG_AUTO_LOGIN_FAILURE);
        } else if (id == getRId("ff_img_login_pop")) {
            // 历史账号窗口
            toggleHistorysPop();
        } else if (id == getRId("ff_img_login_pop_phone")) {
            togglePhonesPop();
        } else if (id == getRId("ff_btn_enter")) {
            // 登陆
            doEnter();
        } else if (id == getRId("ff_btn_fast_enter")) {
            // 快速登录
            doCreateAccount();
        } else if (id == getRId("ff_btn_fast_enter_success")) {
            // 创建帐号，确定进入账号登录
            sendMessage(MSG_LOGIN_ACCOUNT);
        } else if (id == getRId("ff_plate_phone_enter")) {
            // 帐号登录界面，点击用手机登录、注册，进入手机登陆画面
            goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_phone"), null), true, VIEW_TAG_INPUT_PHONE);
        } else if (id == getRId("ff_back_layout")) {
            // 退回
            if (VIEW_TAG_USER_AUTHORITY.equals(currentViewTag)) {
                // 检查权限状态
                if (!isCheckAuthority()) {
                    // On the permission screen back cannot leave while either permission is
                    // missing; authority requests them instead, and only with both granted does
                    // back pop the screen.
                    authority();
                } else {
                    goBackView();
                }
            } else {
                // 退回
                goBackView();
            }
        } else if (id == getRId("ff_btn_agree_btn")) {
            // Agree behaves like back: on the permission screen it first requires both permissions
            // through isCheckAuthority, on the agreement screen it simply returns to the previous
            // screen.
            if (VIEW_TAG_USER_AUTHORITY.equals(currentViewTag)) {
                // 检查权限状态
                if (!isCheckAuthority()) {
                    authority();
                } else {
                    goBackView();
                }
            } else {
                goBackView();
            }
        } else if (id == getRId("ff_btn_enter_phone")) {
            // 手机号登录
            doEnterPhone();
        } else if (id == getRId("ff_tbtn_show_pw")) {
            // 不做处理
        } else if (id == getRId("ff_btn_enter_click_register")) {
            doRegister();
        } else if (id == getRId("ff_plate_phone_click_register")) {
            sendMessage(MSG_PHONE_REGISTER);
        } else if (id == getRId("ff_btn_enter_register_phone")) {
            doPhoneRegister();
        } else if (id == getRId("ff_btn_enter_retrieve_ps")) {
            doRetrieveNext();
        } else if (id == getRId("ff_btn_enter_reset_save")) {
            doResetPsSave();
        } else if (id == getRId("ff_plate_fast_protocol")) {
            // 详细协议
            sendMessage(MSG_USER_AREEMENT);
        } else if (id == getRId("ff_plate_authority_protocol")) {
            // 权限协议
            sendMessage(MSG_USER_AUTHORITY);

        } else if (id == getRId("ff_customer_view")) {
            // 客服中心
            sendMessage(MSG_CUSTOMER_SERVICE_CENTER);
        } else if (id == getRId("ff_btn_refuse_btn")) {
            // Refusing the permission notice ends the whole process, not only the dialog.
            System.exit(0);
        }
    }

    /**
     * 界面退回标志
     *
     * @return 是否退回到上一个界面
     */
    public boolean goBackView() {
        // 有退回的布局
        if (!(backLayouts == null || backLayouts.size() < 1) //
                && //
                !(backaViewTags == null || backaViewTags.size() < 1)) {
            // 确认不需要子账号选择
            if (!VIEW_TAG_SUB_ACCOUNT.equals(currentViewTag)) {
                // Worked example: tags [INPUT_ACCOUNT, USER_AGREEMENT] while USER_AGREEMENT shows.
                // Index 1 matches, so that entry is popped and index becomes 0; INPUT_ACCOUNT is
                // then shown with isBack false, so it is not pushed a second time. While the
                // sub-account screen shows, nothing is popped and the dialog closes instead.
                int index = backLayouts.size() - 1;
                // 当前布局与压入布局一致，跳转下一个
                if (currentViewTag.equals(backaViewTags.get(index))) {
                    // 去除当前布局
                    backaViewTags.remove(index);
                    backLayouts.remove(index);
                    index = index - 1;
                }

                // When the popped screen was the only entry, index drops to -1 and the dialog
                // closes rather than showing an empty window.
                if (index < 0) {
                    // 关闭dialog
                    doClose();
                } else {
                    // 回转
                    goContentView(backLayouts.get(index), false, backaViewTags.get(index));
                }
                // Returns true whenever the stacks were non-empty and the sub-account screen was
                // not current, even when the pop ended in doClose; false means the dialog closed
                // because there was nothing to pop or the sub-account screen was showing.
                return true;
            }
        }
        // 无退回布局，关闭dialog
        doClose();
        return false;
    }

    /**
     * @Description: 切换显示的内容视图
     */
    public void goContentView(View layout, boolean isBack, String tag) {
        // The content is replaced before init runs so the widgets init looks up belong to the
        // window now shown; initWH runs after every swap with the activity.
        super.setContentView(layout);
        initWH(act);

        // Pushes only when isBack is true, the layout is non-null and the tag non-empty;
        // goBackView passes false so a screen it returns to is not pushed again. The stored View
        // instance itself is reused on return and init binds it again.
        if (isBack && layout != null && !StringUtils.isNull(tag)) {
            backLayouts.add(layout);
            backaViewTags.add(tag);
        }
        // currentViewTag must be set before init, because init dispatches on it and several init
        // methods test it again.
        currentViewTag = tag;
        init(layout);
    }

    private void init(View parent) {
        // Dispatches on currentViewTag to the matching binder; a tag with no branch here, such as
        // VIEW_TAG_RESULT, gets no widget binding from this method.
        if (VIEW_TAG_INPUT_ACCOUNT.equals(currentViewTag)) {
            // 输入帐号密码
            initAccountView(parent);
        } else if (VIEW_TAG_CLIP_INPUT_ACCOUNT.equals(currentViewTag)) {
            // 粘贴板粘贴登录
            initClipAccountView(parent);
        } else if (VIEW_TAG_INPUT_PHONE.equals(currentViewTag)) {
            //手机验证码登录
            initPhoneView(parent);
        } else if (VIEW_TAG_REGISTER_RESULT.equals(currentViewTag)) {
            //点击注册
            initOneClickRegisterView(parent);
        } else if (VIEW_TAG_REGISTER_PHONE.equals(currentViewTag)) {
            //手机号注册
            initPhoneRegister(parent);
        } else if (VIEW_TAG_LOAT_PASSWORD.equals(currentViewTag)) {
            //找回密码
            initRetrievePassword(parent);
        } else if (VIEW_TAG_RESET_PASSWORD.equals(currentViewTag)) {
            //重置密码
            initResetPassword(parent);
        } else if (VIEW_TAG_SUB_ACCOUNT.equals(currentViewTag)) {
            //选取子账号
            initSelectSubAccount(parent);
        } else if (VIEW_TAG_USER_AGREEMENT.equals(currentViewTag)
                || VIEW_TAG_USER_AUTHORITY.equals(currentViewTag)) {
            // The agreement and permission screens share one layout and one binder;
            // initUserAgreement tells them apart through currentViewTag.
            initUserAgreement(parent);
        } else if (VIEW_TAG_CUSTOMER_CENTER.equals(currentViewTag)) {
            initCustomerCenter(parent);
        } else if (VIEW_TAG_AUTO_LOGIN.equals(currentViewTag)) {
            // 自动登录
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            // The auto-login screen shows the saved account name inside an HTML formatted string
            // resource and then arms the actual login after a delay.
            ff_txt_auto_account = (TextView) parent.findViewById(getRId("ff_txt_auto_account"));
            ff_plate_logout_btn = (Button) parent.findViewById(getRId("ff_plate_logout_btn"));
            ff_plate_authority_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_authority_protocol"));

            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_77l_game"));
            }

            // With a null mAccount the tip keeps whatever text the layout defines.
            if (ff_txt_auto_account != null && mAccount != null) {
                String accountStr = "" + mAccount.getShowAccount();
                String autoInfo = String.format(act.getString(getStringId("ff_string_auto_login_tip")), "" + accountStr);
                ff_txt_auto_account.setText(Html.fromHtml(autoInfo));
            }

            // Logout stays clickable during the two-second wait before MSG_AUTO_LOGIN; pressing it
            // sets autoLoginOut, so the delayed message then does nothing and doCheck shows the
            // account screen instead.
            if (ff_plate_logout_btn != null) {
                ff_plate_logout_btn.setOnClickListener(this);
            }
            if (ff_plate_authority_protocol != null) {
                ff_plate_authority_protocol.setOnClickListener(this);
            }
            // 2000毫秒后自动登录
            sendMessageDelayed(MSG_AUTO_LOGIN, 2000L);

        }
    }

    /**
     * 客服中心
     *
     * @param parent 填充view
     */
    private void initCustomerCenter(View parent) {
        try {
            // Binds the customer-service screen: a back button, a web view with JavaScript and DOM
            // storage enabled and form or password saving off, and the page address taken from the
            // SDK config.
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));

            ff_web_show = (WebView) parent.findViewById(getRId("ff_web_show"));

            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(this);
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_customer_center"));
            }

            if (ff_web_show != null) {
                WebSettings webSettings = ff_web_show.getSettings();
                //设置WebView属性，能够执行Javascript脚本
                webSettings.setSavePassword(false);
                webSettings.setSaveFormData(false);
                webSettings.setSupportZoom(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setDomStorageEnabled(true);

                // Exposes this dialog to the first page as the script object ffsdk, so page
                // scripts can call the @JavascriptInterface methods ff_openQQ and ff_openQQGroup.
                // Later navigations pass through MyWebViewClient, which keeps or removes that
                // object by origin.
                ff_web_show.addJavascriptInterface(this, "ffsdk");

                ff_web_show.setWebViewClient(new MyWebViewClient());
                ff_web_show.setWebChromeClient(new MyWebChromeClient());
            }
            SdkConfigModel mConfigModel = FFSDK.getSdkConfig(act);
            // With no config or an empty customer address the web view stays blank; any exception
            // during setup is swallowed and the screen stays as far as it got.
            if (mConfigModel != null) {
                String customerUrl = mConfigModel.getCustomer();
                if (!StringUtils.isNull(customerUrl)) {
                    ff_web_show.loadUrl(customerUrl);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * 客服中心-打开QQ
     *
     * @param qq QQ号码
     */
    @JavascriptInterface
    @Override
    public void ff_openQQ(String qq) {
        try {
            // Builds a chat URI from the given number and hands it to the system with ACTION_VIEW;
            // if no installed app handles the scheme, startActivity throws
            // ActivityNotFoundException, which is printed and ignored.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据qq群号创建qq群聊窗口
     *
     * @param qqGroup 群号码
     */
    @JavascriptInterface
    public void ff_openQQGroup(String qqGroup) {
        try {
            // Appends the group number to a fixed, already URL-encoded query inside a
            // custom-scheme URI; FLAG_ACTIVITY_NEW_TASK starts the target in its own task, and any
            // failure such as a missing handler is silently ignored.
            Intent intent = new Intent();
            intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroup));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 用户协议界面
     *
     * @param parent 填充视图
     */
    private void initUserAgreement(View parent) {
        try {
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            ff_web_show = (WebView) parent.findViewById(getRId("ff_web_show"));

            ff_btn_agree_btn = (Button) parent.findViewById(getRId("ff_btn_agree_btn"));
            ff_btn_refuse_btn = (Button) parent.findViewById(getRId("ff_btn_refuse_btn"));
            ff_btn_Layout = (LinearLayout) parent.findViewById(getRId("ff_btn_Layout"));

            id_web_layout = (LinearLayout) parent.findViewById(getRId("id_web_layout"));

            // Gives the web area the SDK layout height minus 128 dp for the button bar. Example:
            // at density 2.0 bottomH is 256 px, so with FFSDK.layoutH of 1000 px the web area gets
            // 744 px.
            if (id_web_layout != null) {
                ViewGroup.LayoutParams p = id_web_layout.getLayoutParams();
                int bottomH = (int) (MetricsUtil.getDensity(act) * 128.0F);
                p.height = FFSDK.layoutH - bottomH;
                id_web_layout.setLayoutParams(p);
            }
            if (ff_top_bar_view != null) {

                // On the permission screen the back button is made visible only once both
                // permissions are granted, and then the agree and refuse bar is hidden; otherwise
                // the refuse button is shown, and onClick keeps back and agree from leaving until
                // authority obtains both.
                if (VIEW_TAG_USER_AUTHORITY.equals(currentViewTag)) {
                    boolean hasAuthority = isCheckAuthority();

                    if (hasAuthority) {
                        ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                        ff_top_bar_view.getFf_back_layout().setOnClickListener(this);
                        ff_btn_Layout.setVisibility(View.GONE);
                    } else {
                        ff_btn_refuse_btn.setVisibility(View.VISIBLE);
                    }
                    ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_user_authority"));

                } else {
                    // The plain agreement screen can be left at once, offers a customer-service
                    // shortcut in the top bar and hides the agree and refuse bar.
                    ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                    ff_top_bar_view.getFf_back_layout().setOnClickListener(this);
                    ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_user_agreement"));
                    //打开客服中心入口
                    ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);
                    ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
                    ff_btn_Layout.setVisibility(View.GONE);
                }
            }

            if (ff_web_show != null) {
                WebSettings webSettings = ff_web_show.getSettings();
                //设置WebView属性，能够执行Javascript脚本
                webSettings.setSavePassword(false);
                webSettings.setSaveFormData(false);
                webSettings.setSupportZoom(false);
                webSettings.setJavaScriptEnabled(true);
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                webSettings.setDomStorageEnabled(true);

                ff_web_show.setWebViewClient(new MyWebViewClient());
                ff_web_show.setWebChromeClient(new MyWebChromeClient());
            }

            // The permission screen loads a built-in privacy page when the config or its agreement
            // address is missing; the plain agreement screen loads nothing in that case.
            if (VIEW_TAG_USER_AUTHORITY.equals(currentViewTag)) {
                SdkConfigModel mConfigModel = FFSDK.getSdkConfig(act);
                if (mConfigModel == null || TextUtils.isEmpty(mConfigModel.getAgreement())) {
                    ff_web_show.loadUrl("https://privacy.example/sdkys.html");
                } else {
                    ff_web_show.loadUrl(mConfigModel.getAgreement());
                }
            } else {
                SdkConfigModel mConfigModel = FFSDK.getSdkConfig(act);
                if (mConfigModel != null) {
                    String url = mConfigModel.getAgreement();
                    if (!StringUtils.isNull(url)) {
                        ff_web_show.loadUrl(url);
                    }
                }
            }

            if (ff_btn_agree_btn != null) {
                ff_btn_agree_btn.setOnClickListener(this);
            }
            if (ff_btn_refuse_btn != null) {
                ff_btn_refuse_btn.setOnClickListener(this);
            }

        } catch (Exception e) {

        }
    }

    private void initPhoneRegister(View parent) {
        try {
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            // Phone registration reuses the shared widget fields: the account widget takes a phone
            // number, the message widget a code and the password widget a password, and
            // doPhoneRegister reads them back through the same fields.
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_msg_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_msg_widget_view"));
            ff_ps_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_ps_widget_view"));

            ff_btn_enter_register_phone = (Button) parent.findViewById(getRId("ff_btn_enter_register_phone"));

            ff_plate_fast_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_fast_protocol"));
            ff_plate_authority_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_authority_protocol"));
            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_phone_register"));
                ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(this);
                ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
            }
            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_PHONE);
                ff_account_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_hint_phone"));
            }
            if (ff_msg_widget_view != null) {
                ff_msg_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_NUMBER);
                ff_msg_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_msg_verification"));
                ff_msg_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_verification"));
                ff_msg_widget_view.getFf_right_text_view().setVisibility(View.VISIBLE);
                ff_msg_widget_view.getFf_right_text_view().setText(getStringId("ff_string_send_msg_code"));
                ff_msg_widget_view.getFf_right_text_view().setTextColor(act.getResources().getColor(getColorId("ff_color_white")));
                ff_msg_widget_view.getFf_right_text_view().setBackgroundResource(getDrawableId("ff_msg_bg_c"));

                // The send-code label gets a listener built with this dialog; the countdown driven
                // by doSendSMS and MSG_UPDATE_GETCODE later rewrites and locks this same label
                // through ff_msg_widget_view.
                ff_msg_widget_view.getFf_right_text_view().setOnClickListener(new FFLoginDialog$10(this));
            }
            if (ff_ps_widget_view != null) {
                ff_ps_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ff_ps_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_ps_input_pw"));
                ff_ps_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));

            }
            if (ff_btn_enter_register_phone != null) {
                ff_btn_enter_register_phone.setOnClickListener(this);
            }
            if (ff_plate_fast_protocol != null) {
                ff_plate_fast_protocol.setOnClickListener(this);
            }
            if (ff_plate_authority_protocol != null) {
                ff_plate_authority_protocol.setOnClickListener(this);
            }

        } catch (Exception e) {
        }

    }

    /**
     * 选择子账号界面
     *
     * @param parent 填充视图
     */
    private void initSelectSubAccount(View parent) {
        try {
            // Lists the game's sub-accounts parsed from the JSON in mAccount.getUser_game_info;
            // tapping an entry posts MSG_SELECT_SUB with its id, which onHandleMessage passes to
            // doSelectSubAccount for the bind request.
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_plate_sub_accounts = (LinearLayout) parent.findViewById(getRId("ff_plate_sub_accounts"));

            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_game_select_sub_account"));
                // The top bar shows a close control here instead of back; the back key also closes
                // the whole dialog, because goBackView never pops while this screen is current.
                ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_close_layout().setOnClickListener(this);
            }
            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_user"));

                // The account field is made read-only here and only displays lastAccount.
                ff_account_widget_view.getFf_edit_text_view().setFocusable(false);
                ff_account_widget_view.getFf_edit_text_view().setEnabled(false);
                if (lastAccount != null) {
                    ff_account_widget_view.getFf_edit_text_view().setText(lastAccount);
                }
            }
            if (ff_account_widget_view != null && ff_plate_sub_accounts != null && mAccount != null) {

                ArrayList<FFSubAccountModel> subAccounts = (ArrayList<FFSubAccountModel>) JsonUtils.bindDataList(mAccount.getUser_game_info(), FFSubAccountModel.class);
                if (subAccounts != null && subAccounts.size() > 0) {

                    int count = subAccounts.size();
                    if (ff_account_widget_view != null) {
                        ff_account_widget_view.getFf_right_text_view().setVisibility(View.VISIBLE);
                        ff_account_widget_view.getFf_right_text_view().setTextColor(act.getResources().getColor(getColorId("ff_color_1FC7C5")));
                        // Tip example: with three sub-accounts the right-hand text is the
                        // game-under string, then 3, then the trumpet string.
                        String tip = new StringBuilder(act.getResources().getString(getStringId("ff_string_game_under")))//
                                .append(count)//
                                .append(act.getResources().getString(getStringId("ff_string_trumpet")))//
                                .toString();
                        ff_account_widget_view.getFf_right_text_view().setText(tip);
                    }

                    // The first entry whose title is empty is not listed as a row; the account
                    // field itself takes its id as tag and becomes clickable for it. Any later
                    // untitled entry gets a normal row.
                    boolean hasLoaded = false;
                    for (int i = 0; i < count; i++) {
                        FFSubAccountModel model = subAccounts.get(i);

                        if (!hasLoaded) {
                            if (StringUtils.isNull(model.getTitle())) {
                                hasLoaded = true;
                                ff_account_widget_view.getFf_edit_text_view().setText(lastAccount);

                                ff_account_widget_view.setTag("" + model.getId());
                                ff_account_widget_view.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // 选择子账号
                                        sendMessage(MSG_SELECT_SUB, v.getTag());
                                    }
                                });
                                continue;
                            }
                        }

                        View itemView = factory.inflate(getLayoutId("ff_item_sub_account"), null, false);
                        TextView ff_txt_item_title = (TextView) itemView.findViewById(getRId("ff_txt_item_title"));
                        ff_txt_item_title.setText(model.getTitle());

                        TextView ff_txt_item_sub_title = (TextView) itemView.findViewById(getRId("ff_txt_item_sub_title"));
                        View ff_frame_item_divider = itemView.findViewById(getRId("ff_frame_item_divider"));

                        // The last row hides its divider but keeps its space, since INVISIBLE is
                        // used rather than GONE.
                        if (i == count - 1) {
                            ff_frame_item_divider.setVisibility(View.INVISIBLE);
                        }

                        // Sub-title example: id 7, area S1, empty level, job Mage and empty role
                        // give 7 [S1 Mage ]; each present part except role adds a trailing space.
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(model.getId());
                        buffer.append(" [");
                        if (!StringUtils.isNull(model.getArea())) {
                            buffer.append(model.getArea());
                            buffer.append(" ");
                        }
                        if (!StringUtils.isNull(model.getLevel())) {
                            buffer.append(model.getLevel());
                            buffer.append(" ");
                        }
                        if (!StringUtils.isNull(model.getJob())) {
                            buffer.append(model.getJob());
                            buffer.append(" ");
                        }
                        if (!StringUtils.isNull(model.getRole())) {
                            buffer.append(model.getRole());
                        }
                        buffer.append("]");
                        ff_txt_item_sub_title.setText(buffer.toString());

                        itemView.setTag("" + model.getId());
                        itemView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 选择子账号
                                sendMessage(MSG_SELECT_SUB, v.getTag());
                            }
                        });
                        ff_plate_sub_accounts.addView(itemView);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 重置密码界面
     *
     * @param parent 填充视图
     */
    private void initResetPassword(View parent) {
        try {
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            // Here ff_account_widget_view holds the new password and ff_ps_widget_view its
            // confirmation, both masked; doResetPsSave reads them in that order.
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_ps_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_ps_widget_view"));
            ff_btn_enter_reset_save = (Button) parent.findViewById(getRId("ff_btn_enter_reset_save"));

            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_reset_password"));
                ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);

                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(this);

                ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
            }
            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));
                ff_account_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_input_new_ps"));
                ff_account_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            }
            if (ff_ps_widget_view != null) {
                ff_ps_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));
                ff_ps_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_confirm_new_ps"));
                ff_ps_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            }
            if (ff_btn_enter_reset_save != null) {
                ff_btn_enter_reset_save.setOnClickListener(this);
            }

        } catch (Exception e) {
        }

    }


    private void initRetrievePassword(View parent) {
        try {
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_msg_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_msg_widget_view"));
            // The password widget is looked up under the id ff_pd_widget_view on this layout but
            // stored in the same ff_ps_widget_view field that doRetrieveNext reads.
            ff_ps_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_pd_widget_view"));
            ff_btn_enter_retrieve_ps = (Button) parent.findViewById(getRId("ff_btn_enter_retrieve_ps"));

            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_retrieve_password"));
                ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(this);

                ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
            }
            if (ff_account_widget_view != null) {
                // The phone field uses the number input type here, while phone registration uses
                // the phone input type.
                ff_account_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_NUMBER);
                ff_account_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_telephone_gray"));
                ff_account_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_hint_phone"));
            }
            if (ff_ps_widget_view != null) {
                ff_ps_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ff_ps_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_ps_input_pw"));
                ff_ps_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));

            }
            if (ff_msg_widget_view != null) {
                ff_msg_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_NUMBER);
                ff_msg_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_msg_verification"));
                ff_msg_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_verification"));

                ff_msg_widget_view.getFf_right_text_view().setVisibility(View.VISIBLE);
                ff_msg_widget_view.getFf_right_text_view().setText(getStringId("ff_string_send_msg_code"));
                ff_msg_widget_view.getFf_right_text_view().setTextColor(act.getResources().getColor(getColorId("ff_color_white")));
                ff_msg_widget_view.getFf_right_text_view().setBackgroundResource(getDrawableId("ff_msg_bg_c"));

                ff_msg_widget_view.getFf_right_text_view().setOnClickListener(new FFLoginDialog$11(this));
            }

            if (ff_btn_enter_retrieve_ps != null) {
                ff_btn_enter_retrieve_ps.setOnClickListener(this);
            }

        } catch (Exception e) {
            // Unlike most binders in this class, a failure here is logged instead of being
            // swallowed silently.
            LogDebugger.debug("", e.getMessage());
        }

    }

    /**
     * 进入手机号登录
     *
     * @param parent 填充view
     */
    private void initPhoneView(View parent) {
        try {
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_msg_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_msg_widget_view"));
            ff_btn_enter_phone = (Button) parent.findViewById(getRId("ff_btn_enter_phone"));
            ff_plate_authority_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_authority_protocol"));

            if (ff_btn_enter_phone != null) {
                ff_btn_enter_phone.setOnClickListener(this);
            }
            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_phone_enter"));
                ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(this);
                ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
            }

            // The phone field doubles as the anchor below which the number drop-down opens and
            // from which its width is taken.
            ff_plate_pop_anchor = parent.findViewById(getRId("ff_account_widget_view"));
            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_telephone_gray"));
                ff_account_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_hint_phone"));
                // The drop-down arrow appears only when checkAuthority found history entries that
                // carry a phone number.
                if (phones != null && phones.size() > 0) {
                    ff_account_widget_view.getFf_img_login_pop().setVisibility(View.VISIBLE);
                    ff_account_widget_view.getFf_img_login_pop().setOnClickListener(new FFLoginDialog$8(this));
                }
            }
            if (ff_msg_widget_view != null) {
                ff_msg_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_NUMBER);
                ff_msg_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_verification"));
                ff_msg_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_ps_input_code"));
                ff_msg_widget_view.getFf_right_text_view().setVisibility(View.VISIBLE);
                ff_msg_widget_view.getFf_right_text_view().setBackgroundResource(getDrawableId("ff_msg_bg_c"));
                ff_msg_widget_view.getFf_right_text_view().setTextColor(act.getResources().getColor(getColorId("ff_color_white")));
                ff_msg_widget_view.getFf_right_text_view().setText(getStringId("ff_string_send_msg_code"));

                ff_msg_widget_view.getFf_right_text_view().setOnClickListener(new FFLoginDialog$9(this));
            }

            if (ff_plate_authority_protocol != null) {
                ff_plate_authority_protocol.setOnClickListener(this);
            }

        } catch (Exception e) {
        }
    }

    private void initClipAccountView(View parent) {
        try {
            // Account login screen prefilled from the clipboard: it reuses the account layout but
            // shows lastAccount and clipPw from pasteClipData, offers no history drop-down and
            // hides the guest-account button.
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_ps_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_ps_widget_view"));

            ff_btn_enter = (Button) parent.findViewById(getRId("ff_btn_enter"));
            ff_plate_phone_enter = (LinearLayout) parent.findViewById(getRId("ff_plate_phone_enter"));

            ff_exist_account_view = (TextView) parent.findViewById(getRId("ff_exist_account_view"));

            ff_btn_fast_enter = (Button) parent.findViewById(getRId("ff_btn_fast_enter"));

            ff_plate_authority_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_authority_protocol"));


            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_account_login"));
                ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
            }

            // Null values become empty strings so setText below never receives null.
            if (StringUtils.isNull(lastAccount)) {
                lastAccount = "";
            }

            if (StringUtils.isNull(clipPw)) {
                clipPw = "";
            }

            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_edit_text_view().setText(lastAccount);
            }

            if (ff_ps_widget_view != null) {
                ff_ps_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));

                ff_ps_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_ps_input_pw"));
                ff_ps_widget_view.getFf_right_text_view().setVisibility(View.VISIBLE);
                ff_ps_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ff_ps_widget_view.getFf_right_text_view().setOnClickListener(new FFLoginDialog$7(this));
                // The password field holds the plain clipboard password while showPwMd5 is empty
                // from onAttachedToWindow, so doEnter takes the typed-password branch.
                ff_ps_widget_view.getFf_edit_text_view().setText(clipPw);
            }

            if (ff_exist_account_view != null) {
                ff_exist_account_view.setVisibility(View.VISIBLE);
            }
            if (ff_btn_enter != null) {
                ff_btn_enter.setOnClickListener(this);
            }
            if (ff_plate_phone_enter != null) {
                ff_plate_phone_enter.setOnClickListener(this);
            }
            if (ff_btn_fast_enter != null) {
                ff_btn_fast_enter.setVisibility(View.GONE);
            }
            if (ff_plate_authority_protocol != null) {
                ff_plate_authority_protocol.setOnClickListener(this);
            }

        } catch (Exception e) {

        }
    }

    /**
     * 输入账号密码
     *
     * @param parent 填充view
     */
    private void initAccountView(View parent) {

        try {
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_ps_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_ps_widget_view"));

            ff_btn_enter = (Button) parent.findViewById(getRId("ff_btn_enter"));
            ff_plate_phone_enter = (LinearLayout) parent.findViewById(getRId("ff_plate_phone_enter"));

            ff_exist_account_view = (TextView) parent.findViewById(getRId("ff_exist_account_view"));

            ff_btn_fast_enter = (Button) parent.findViewById(getRId("ff_btn_fast_enter"));

            ff_plate_authority_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_authority_protocol"));


            if (ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_login_title_account"));
                ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
            }
            if (StringUtils.isNull(lastAccount)) {
                lastAccount = "";
            }
            if (StringUtils.isNull(showPwMd5)) {
                showPwMd5 = "";
            }

            // The account field anchors the history drop-down, and its width plus 4 px becomes the
            // pop-up width.
            ff_plate_pop_anchor = parent.findViewById(getRId("ff_account_widget_view"));

            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_edit_text_view().setText(lastAccount);
                // The arrow and the right-hand area of the account field open the history list
                // only when histories exist; each gets its own listener instance.
                if (historys != null && historys.size() > 0) {
                    ff_account_widget_view.getFf_img_login_pop().setVisibility(View.VISIBLE);

                    ff_account_widget_view.getFf_right_layout().setOnClickListener(new FFLoginDialog$4(this));

                    ff_account_widget_view.getFf_img_login_pop().setOnClickListener(new FFLoginDialog$4(this));
                }
            }

            if (ff_ps_widget_view != null) {
                ff_ps_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));

                ff_ps_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_ps_input_pw"));
                ff_ps_widget_view.getFf_pd_delete_t().setVisibility(View.VISIBLE);
                ff_ps_widget_view.getFf_right_text_view().setVisibility(View.VISIBLE);

                ff_ps_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ff_ps_widget_view.getFf_right_text_view().setOnClickListener(new FFLoginDialog$7(this));
                // Clearing the password area also forgets the stored MD5, so the next doEnter
                // sends whatever the user types as a plain password.
                ff_ps_widget_view.getFf_right_layout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 清空已填入的密码
                        ff_ps_widget_view.getFf_edit_text_view().setText("");
                        showPwMd5 = "";
                    }
                });
                // Shows the stored MD5 of the newest history entry as the masked password; doEnter
                // recognises it by comparing the field text with showPwMd5.
                ff_ps_widget_view.getFf_edit_text_view().setText(showPwMd5);

            }

            if (ff_btn_enter != null) {
                ff_btn_enter.setOnClickListener(this);
            }
            if (ff_plate_phone_enter != null) {
                ff_plate_phone_enter.setOnClickListener(this);

            }
            if (ff_btn_fast_enter != null) {
                ff_btn_fast_enter.setOnClickListener(this);
            }

            if (ff_plate_authority_protocol != null) {
                ff_plate_authority_protocol.setOnClickListener(this);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 初始化点击注册界面
     *
     * @param parent 填充view
     */
    private void initOneClickRegisterView(View parent) {

        try {
            // Shows the account and password returned for a newly created account; the register
            // button later sends whatever the fields then hold through doRegister.
            ff_top_bar_view = (TopBarView) parent.findViewById(getRId("ff_top_bar_view"));
            ff_account_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_account_widget_view"));
            ff_ps_widget_view = (EditWidgetView) parent.findViewById(getRId("ff_ps_widget_view"));

            ff_btn_enter_click_register = (Button) parent.findViewById(getRId("ff_btn_enter_click_register"));
            ff_plate_phone_click_register = (LinearLayout) parent.findViewById(getRId("ff_plate_phone_click_register"));

            ff_exist_account_view = (TextView) parent.findViewById(getRId("ff_exist_account_view"));

            ff_plate_fast_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_fast_protocol"));
            ff_plate_authority_protocol = (LinearLayout) parent.findViewById(getRId("ff_plate_authority_protocol"));

            if (ff_top_bar_view != null) {
                //显示返回按钮
                ff_top_bar_view.getFf_back_layout().setVisibility(View.VISIBLE);

                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_fast_enter"));
                ff_top_bar_view.getFf_customer_view().setVisibility(View.VISIBLE);
                ff_top_bar_view.getFf_back_layout().setOnClickListener(this);

                ff_top_bar_view.getFf_customer_view().setOnClickListener(this);
            }

            if (ff_ps_widget_view != null) {
                ff_ps_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_ps_input_pw"));
                ff_ps_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));

            }

            if (ff_exist_account_view != null) {
                ff_exist_account_view.setVisibility(View.VISIBLE);
            }

            // lastAccount takes the new account name so loginSuccess later saves it as the last
            // used account.
            if (mAccount != null) {
                if (ff_account_widget_view != null) {
                    ff_account_widget_view.getFf_edit_text_view().setText(mAccount.getAccount());
                }
                lastAccount = mAccount.getAccount();

                if (ff_ps_widget_view != null) {
                    ff_ps_widget_view.getFf_edit_text_view().setText(mAccount.getPasswd());
                }

            }

            if (ff_btn_enter_click_register != null) {
                ff_btn_enter_click_register.setOnClickListener(this);
            }

            if (ff_plate_phone_click_register != null) {
                ff_plate_phone_click_register.setOnClickListener(this);
            }

            if (ff_plate_fast_protocol != null) {
                ff_plate_fast_protocol.setOnClickListener(this);
            }
            if (ff_plate_authority_protocol != null) {
                ff_plate_authority_protocol.setOnClickListener(this);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(View view) {
        // Does nothing when the view or activity is null or the input method is not active; hiding
        // uses the view's window token, so the view must be attached to a window.
        if (view != null && act != null) {
            InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


    /**
     * 关闭dialog
     */
    public void doClose() {
        // Clears the static flag before dismissing so a later show() on any instance opens again;
        // a bare dismiss() leaves the flag set.
        hasShowDialog = false;
        dismiss();
    }

    private void doCheck() {
        // Fetches the login history; the shared processingFlag turns a second call during any
        // pending request into a no-op. onHandleMessage routes MSG_GET_HISTORY_SUCCESS and
        // MSG_GET_HISTORY_FAILURE, with the history JSON as obj, to checkAuthority.
        if (!processingFlag) {
            processingFlag = true;

            FF_RequestCallback listener = new FFLoginDialog$16(this);

            sendMessage(SHOW_PROGRESS);
            FFSDK.ff_getLoginhistory(getContext(), listener);
        }
    }

    private void doAutoLogin(String autoKey, final String userGameId) {
        // Skipped while a request is pending or after the user chose logout; unlike the other
        // requests it posts no SHOW_PROGRESS, and userGameId is also handed to the listener.
        if (!processingFlag && !autoLoginOut) {
            processingFlag = true;
            FF_RequestCallback listener = new FFLoginDialog$15(this, userGameId);
            FFSDK.ff_autoLogin(getContext(), listener, autoKey, userGameId);
        }
    }

    protected void doEnter() {
        // Reads both fields directly, so an account screen must have bound ff_account_widget_view
        // and ff_ps_widget_view; an empty account or password shows a toast and sends nothing.
        String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();

        if (StringUtils.isNull(account)) {
            ToastUtil.showToast(act, getStringId("ff_string_ps_input_account"));
            return;
        }
        String password = ff_ps_widget_view.getFf_edit_text_view().getText().toString();

        if (StringUtils.isNull(password)) {
            ToastUtil.showToast(act, getStringId("ff_string_ps_input_pw"));
            return;
        }

        if (!processingFlag) {
            processingFlag = true;
            FF_RequestCallback listener = new FFLoginDialog$21(this);
            sendMessage(SHOW_PROGRESS);
            // Chooses plain or stored password. Example: history prefilled account u1 and MD5 m;
            // untouched fields give account equal to lastAccount and password equal to showPwMd5,
            // so m goes as the fourth argument with an empty password. Editing either field, or an
            // empty showPwMd5, sends the typed password and makes the typed account the new
            // lastAccount.
            if (StringUtils.isNull(showPwMd5) || !account.equals(lastAccount) || !password.equals(showPwMd5)) {
                lastAccount = account;
                FFSDK.ff_login(getContext(), account, "" + password, "", listener);
            } else {
                // 使用已保存的密码MD5登录
                FFSDK.ff_login(getContext(), lastAccount, "", showPwMd5, listener);
            }
        }

    }

    protected void doRegister() {

        String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();

        if (StringUtils.isNull(account)) {
            ToastUtil.showToast(act, getStringId("ff_string_ps_input_account"));
            return;
        }
        String password = ff_ps_widget_view.getFf_edit_text_view().getText().toString();

        if (StringUtils.isNull(password)) {
            ToastUtil.showToast(act, getStringId("ff_string_ps_input_pw"));
            return;
        }

        if (!processingFlag) {
            processingFlag = true;
            FF_RequestCallback listener = new FFLoginDialog$24(this);
            sendMessage(SHOW_PROGRESS);

            // lastAccount is updated before the reply arrives, so it holds the attempted account
            // even when registration fails.
            lastAccount = account;
            FFSDK.ff_register(getContext(), account, "" + password, listener);
        }

    }

    protected void doPlayerNotice(String ggid) {
        try {
            // Needs a non-empty id and no pending request; no progress message is posted, and
            // exceptions are swallowed.
            if (!StringUtils.isNull(ggid) && !processingFlag) {
                processingFlag = true;
                FF_RequestCallback listener = new FFLoginDialog$30(this);
                FFSDK.ff_playerNotice(getContext(), ggid, listener);
            }
        } catch (Exception e) {
        }

    }

    protected void doPhoneRegister() {
        try {
            // Checks phone, code and password in that order and stops at the first empty one with
            // a toast; unlike doEnterPhone, the phone length is not checked here.
            String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();

            if (StringUtils.isNull(account)) {
                ToastUtil.showToast(act, getStringId("ff_string_ps_input_account"));
                return;
            }
            String code = ff_msg_widget_view.getFf_edit_text_view().getText().toString();
            if (StringUtils.isNull(code)) {
                ToastUtil.showToast(act, getStringId("ff_string_ps_input_code"));
                return;
            }
            String password = ff_ps_widget_view.getFf_edit_text_view().getText().toString();

            if (StringUtils.isNull(password)) {
                ToastUtil.showToast(act, getStringId("ff_string_ps_input_pw"));
                return;
            }

            if (!processingFlag) {
                processingFlag = true;
                FF_RequestCallback listener = new FFLoginDialog$29(this);
                sendMessage(SHOW_PROGRESS);
                lastAccount = account;
                FFSDK.ff_phoneRegister(getContext(), account, "" + password, code, listener);
            }
        } catch (Exception e) {
        }

    }

    protected void doEnterPhone() {

        // The processingFlag test comes first, so taps during a pending request do nothing, not
        // even the validation toasts.
        if (!processingFlag) {
            if (ff_account_widget_view == null) {
                return;
            }
            String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();
            // Requires exactly 11 characters; a 10-digit entry, for example, shows the phone toast
            // and sends nothing.
            if (StringUtils.isNull(account) || account.length() != 11) {
                ToastUtil.showToast(act, getStringId("ff_string_ps_input_phone"));
                return;
            }

            String code = ff_msg_widget_view.getFf_edit_text_view().getText().toString();
            if (StringUtils.isNull(code)) {
                ToastUtil.showToast(act, getStringId("ff_string_ps_input_code"));
                return;
            }

            processingFlag = true;
            FF_RequestCallback listener = new FFLoginDialog$27(this);

            sendMessage(SHOW_PROGRESS);
            lastAccount = account;
            FFSDK.ff_loginCode(getContext(), listener, account, code);
        }

    }

    protected void doCreateAccount() {
        // Guest account creation needs no input; the reply is handled by the listener built here.
        if (!processingFlag) {
            processingFlag = true;
            FF_RequestCallback listener = new FFLoginDialog$22(this);

            sendMessage(SHOW_PROGRESS);
            FFSDK.ff_create_account(getContext(), listener);
        }
    }

    protected void doRetrieveNext() {
        try {
            // Phone, SMS code and new password must all be non-empty, each failure showing its own
            // toast; exceptions, such as a widget missing from the layout, are swallowed.
            String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();
            if (StringUtils.isNull(account)) {
                ToastUtil.showToast(act, getStringId("ff_string_hint_phone"));
                return;
            }
            String sms = ff_msg_widget_view.getFf_edit_text_view().getText().toString();
            if (StringUtils.isNull(sms)) {
                ToastUtil.showToast(act, getStringId("ff_string_ps_input_code"));
                return;
            }
            String password = ff_ps_widget_view.getFf_edit_text_view().getText().toString();
            if (StringUtils.isNULL(password)) {
                ToastUtil.showToast(act, getStringId("ff_string_ps_input_pw"));
                return;
            }
            if (!processingFlag) {
                processingFlag = true;
                FF_RequestCallback listener = new FFLoginDialog$28(this);
                sendMessage(SHOW_PROGRESS);
                FFSDK.ff_retrievePassword(getContext(), account, sms, password, listener);
            }

        } catch (Exception e) {
        }
    }


    protected void doResetPsSave() {
        try {
            // Both new-password fields must be non-empty before they are sent together with
            // mAccount's phone number; a null mAccount throws inside the try, so no request is
            // made.
            String password = ff_account_widget_view.getFf_edit_text_view().getText().toString();

            if (StringUtils.isNull(password)) {
                ToastUtil.showToast(act, getStringId("ff_string_input_new_ps"));
                return;
            }
            String psd = ff_ps_widget_view.getFf_edit_text_view().getText().toString();
            if (StringUtils.isNull(psd)) {
                ToastUtil.showToast(act, getStringId("ff_string_input_new_ps"));
                return;
            }

            if (!processingFlag) {
                processingFlag = true;
                FF_RequestCallback listener = new FFLoginDialog$28(this);
                sendMessage(SHOW_PROGRESS);
                FFSDK.ff_resetSavePassword(getContext(), mAccount.getPhone(), password, psd, listener);
            }

        } catch (Exception e) {
        }

    }

    protected void doSelectSubAccount(String aid) {
        // Binds the chosen sub-account by id; the id is also given to the listener built here.
        if (!processingFlag) {
            processingFlag = true;

            FF_RequestCallback listener = new FFLoginDialog$26(this, aid);
            sendMessage(SHOW_PROGRESS);
            FFSDK.ff_bind(getContext(), aid, listener);
        }

    }

    protected void doSendSMS(String transmit) {

        // While a countdown runs, a tap cancels the pending tick and runs one at once, so the
        // shown count drops by one and no new SMS is requested.
        if (getCodeTime > 0) {
            removeMessages(MSG_UPDATE_GETCODE);
            sendMessage(MSG_UPDATE_GETCODE);
            return;
        }

        String phone = ff_account_widget_view.getFf_edit_text_view().getText().toString();
        if (StringUtils.isNull(phone) || phone.length() != 11) {
            ToastUtil.showToast(act, getStringId("ff_string_ps_input_phone"));
            return;
        }

        // Countdown example: getCodeTime becomes 60, the immediate MSG_UPDATE_GETCODE shows 59,
        // later ticks one second apart lower it, and the tick that reaches 0 unlocks the label.
        // The countdown starts before the SMS request is sent, so a failed request still runs it.
        getCodeTime = CODE_TIME_MAX;
        FF_RequestCallback listener = new FFLoginDialog$23(this);
        sendMessage(MSG_UPDATE_GETCODE);
        FFSDK.ff_sendSms(getContext(), listener, phone, transmit);
    }

    public void doToastAndCallback(int code, String msg, Map<String, String> data) {
        try {
            // Only shows msg as a toast; exceptions from the toast are printed.
            ToastUtil.showToast(act, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除选中的历史记录
     */
    final void deletePopItem(HistoryModel model) {
        // Deletes one history entry on the server by its digital key; MSG_DEL_ITEM_SUCCESS, with
        // that key as obj, makes delItemView remove it locally.
        if (model == null) {
            return;
        }
        final String digital = model.getDigital();
        if (!processingFlag) {
            processingFlag = true;
            FF_RequestCallback listener = new FFLoginDialog$19(this, digital);
            sendMessage(SHOW_PROGRESS);
            FFSDK.ff_deleteHis(getContext(), digital, listener);
        }
    }

    /**
     * 删除选中的历史记录的View
     */
    private void delItemView(String digital) {
        // Both pop-ups are discarded rather than updated, so the next toggle rebuilds them from
        // the trimmed lists; the item view lists are cleared for the same reason.
        if (historysWindow != null) {
            historysWindow.dismiss();
            historysWindow = null;
        }
        if (phonesWindow != null) {
            phonesWindow.dismiss();
            phonesWindow = null;
        }
        // Removes only the first entry with this key from each list; the break also keeps the loop
        // from indexing past the shortened list.
        if (historys != null) {
            int count = historys.size();
            for (int i = 0; i < count; i++) {
                if (digital.equals(historys.get(i).getDigital())) {
                    historys.remove(i);
                    break;
                }
            }
        }

        if (phones != null) {
            int count = phones.size();

            for (int i = 0; i < count; i++) {
                if (digital.equals(phones.get(i).getDigital())) {
                    phones.remove(i);
                    break;
                }
            }
        }
        if (hViews != null) {
            hViews.clear();
        }
        if (pViews != null) {
            pViews.clear();
        }
    }

    /**
     * 选择历史记录
     */
    final void selectHistory(HistoryModel account) {

        if (account != null) {
            // Fills both fields from a history entry; putting the MD5 into the password field is
            // what lets doEnter recognise it and send the stored hash.
            lastAccount = account.getShowAccount();
            showPwMd5 = account.getPasswdmd5();

            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_edit_text_view().setText(lastAccount);

            }
            if (ff_ps_widget_view != null) {
                ff_ps_widget_view.getFf_edit_text_view().setText(showPwMd5);
            }
        }
    }

    final void selectPhone(HistoryModel account) {

        if (account != null) {
            // Only the phone field is filled; the code must still be requested.
            String phone = account.getPhone();

            if (ff_account_widget_view != null) {
                ff_account_widget_view.getFf_edit_text_view().setText(phone);
            }
        }
    }

    /**
     * 历史账号窗口
     */
    final void toggleHistorysPop() {
        // Builds the window on first use; it stays null if historys is null, and nothing shows
        // without an anchor. Each opening re-marks the entry matching the current account text.
        if (historysWindow == null) {
            initHistorysWindow(historys);

        }
        if (historysWindow != null && ff_plate_pop_anchor != null) {
            if (historysWindow.isShowing()) {
                historysWindow.dismiss();
            } else {
                String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();
                updatePopItem(hViews, account);
                historysWindow.showAsDropDown(ff_plate_pop_anchor, -2, 0);
            }
        }
    }

    /**
     * 历史号码窗口
     */
    final void togglePhonesPop() {

        // Same toggle as the history list, using the phone entries, pViews and the same anchor.
        if (phonesWindow == null) {
            initPhoneWindow(phones);
        }
        if (phonesWindow != null && ff_plate_pop_anchor != null) {
            if (phonesWindow.isShowing()) {
                phonesWindow.dismiss();
            } else {
                String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();
                updatePopItem(pViews, account);
                phonesWindow.showAsDropDown(ff_plate_pop_anchor, -2, 0);
            }
        }
    }

    /**
     * 帐号历史框生成
     */
    private void initHistorysWindow(ArrayList<HistoryModel> accounts) {
        if (accounts == null) {
            historysWindow = null;
            return;
        }
        if (historysWindow != null) {
            historysWindow.dismiss();
        }

        // Each item carries its HistoryModel as tag; hViews is cleared first so it mirrors exactly
        // the items of this window.
        View pop = factory.inflate(ResourceUtil.getLayoutId(act, "ff_popup_layout"), null, false);
        LinearLayout ff_plate_pop = (LinearLayout) pop.findViewById(ResourceUtil.getId(act, "ff_plate_pop"));
        ff_plate_pop.removeAllViews();
        hViews.clear();

        int count = accounts.size();
        for (int i = 0; i < count; i++) {
            HistoryModel account = accounts.get(i);
            View item = factory.inflate(getLayoutId("ff_popup_item"), null, false);
            item.setTag(account);
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectHistory((HistoryModel) v.getTag());
                    if (historysWindow != null) {
                        historysWindow.dismiss();
                    }
                }
            });

            ff_plate_pop.addView(item);
            hViews.add(item);
        }
        // Width example: an anchor 600 px wide gives a 604 px pop-up; before layout the anchor
        // width is 0, and the pop-up falls back to WRAP_CONTENT.
        int width =
                ff_plate_pop_anchor == null ? 0
                        : (ff_plate_pop_anchor.getWidth() + 4);
        if (width > 0) {
            historysWindow = new PopupWindow(pop, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            historysWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        // A background drawable together with outside touchable lets a touch outside dismiss the
        // focusable pop-up.
        historysWindow.setOutsideTouchable(true);
        historysWindow.setBackgroundDrawable(new BitmapDrawable());

        // Marks the row matching the current account text; a failure here, such as a missing
        // account widget, is ignored.
        try {
            String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();
            updatePopItem(hViews, account);
        } catch (Exception e) {
        }
    }

    /*
     * 手机号窗口
     * */
    private void initPhoneWindow(ArrayList<HistoryModel> accounts) {
        if (accounts == null) {
            phonesWindow = null;
            return;
        }
        if (phonesWindow != null) {
            phonesWindow.dismiss();
        }
        // Same construction as initHistorysWindow with pViews and selectPhone; here the final
        // update is outside a try, so a missing account widget throws to the caller.
        View pop = factory.inflate(ResourceUtil.getLayoutId(act, "ff_popup_layout"), null, false);
        LinearLayout ff_plate_pop = (LinearLayout) pop.findViewById(ResourceUtil.getId(act, "ff_plate_pop"));
        ff_plate_pop.removeAllViews();

        pViews.clear();
        int count = accounts.size();
        for (int i = 0; i < count; i++) {
            HistoryModel account = accounts.get(i);
            View item = factory.inflate(getLayoutId("ff_popup_item"), null, false);
            item.setTag(account);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPhone((HistoryModel) v.getTag());
                    if (phonesWindow != null) {
                        phonesWindow.dismiss();
                    }
                }
            });
            ff_plate_pop.addView(item);
            pViews.add(item);
        }
        int width = ff_plate_pop_anchor == null ? 0 : (ff_plate_pop_anchor.getWidth() + 4);
        if (width > 0) {
            phonesWindow = new PopupWindow(pop, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            phonesWindow = new PopupWindow(pop, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        phonesWindow.setOutsideTouchable(true);
        phonesWindow.setBackgroundDrawable(new BitmapDrawable());
        String account = ff_account_widget_view.getFf_edit_text_view().getText().toString();
        updatePopItem(pViews, account);
    }


    /**
     * 更新pop item
     */
    private void updatePopItem(ArrayList<View> views, String account) {
        // Refreshes each row from its tagged HistoryModel; with no rows it returns at once.
        if (views == null || views.size() <= 0) {
            return;
        }
        int count = views.size();
        for (int i = 0; i < count; i++) {
            View item = views.get(i);
            HistoryModel model = (HistoryModel) item.getTag();
            ImageView phone_flag = (ImageView) item.findViewById(getRId("ff_img_item_tag"));
            TextView tv = (TextView) item.findViewById(getRId("ff_txt_item_account"));

            ImageView img_item_ptag = (ImageView) item.findViewById(getRId("ff_img_item_ptag"));
            TextView ff_txt_item_game = (TextView) item.findViewById(getRId("ff_txt_item_game"));
            FrameLayout ff_frame_item_divider = (FrameLayout) item.findViewById(getRId("ff_frame_item_divider"));


            tv.setText(model.getShowAccount());
            // Game label example: gname G with area 3 gives G(3区); an empty area gives just G.
            String text = StringUtils.isNull(model.getArea()) ? model.getGname() : model.getGname() + "(" + model.getArea() + "区)";

            ff_txt_item_game.setText(text);
            if (i < count - 1) {
                ff_frame_item_divider.setVisibility(View.VISIBLE);
            } else {
                ff_frame_item_divider.setVisibility(View.INVISIBLE);
            }
            // Phone flag 1 selects the c icon and any other value the n icon; the tag icon is c
            // only for the entry whose shown account equals the current field text.
            String flag = model.getPhone_flag();
            img_item_ptag.setImageResource(//
                    getDrawableId("1".equals(flag) ? "ff_icon_ptag_c" : "ff_icon_ptag_n"));
            phone_flag.setImageResource(//
                    getDrawableId((StringUtils.isNull(account) //
                            || !account.equals(model.getShowAccount())) ? "ff_icon_tag_n" : "ff_icon_tag_c"));

            ImageView img_item_close = (ImageView) item.findViewById(getRId("ff_img_item_close"));
            img_item_close.setTag(model);
            // The close icon carries the same model and asks the server to delete that entry; its
            // listener is set again on every refresh, replacing the earlier one.
            img_item_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deletePopItem((HistoryModel) v.getTag());
                }
            });
        }
    }

    public boolean pasteClipData() {
        try {
            // Looks for login text of the form account#PWD#password#CHA#channel in the first clip
            // item. Example: a#PWD#b#CHA#c gives lastAccount a and clipPw b and stores c under
            // CHANNEL_KEY; an empty channel keeps the saved one. A match posts
            // MSG_CLIP_ACCONT_LOGIN and returns true.
            ClipboardManager cmb = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                ClipData clipData = cmb.getPrimaryClip();
                if (clipData != null) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (item != null) {
                        // A clip without text makes getText return null and the call throws; that,
                        // and a #CHA# placed before #PWD#, which makes substring throw, end in the
                        // catch and return false.
                        String content = item.getText().toString();
                        // 格式：账号#PWD#密码#CHA#渠道
                        if (!StringUtils.isNull(content) && content.indexOf("#PWD#") != -1 && content.indexOf("#CHA#") != -1) {
                            lastAccount = content.substring(0, content.indexOf("#PWD#"));
                            clipPw = content.substring(content.indexOf("#PWD#") + "#PWD#".length(), content.indexOf("#CHA#"));
                            String ch = content.substring(content.indexOf("#CHA#") + "#CHA#".length(), content.length());
                            if (!TextUtils.isEmpty(ch)) {
                                SPUtil.setSP(act, "CHANNEL_KEY", ch);
                            }
                            sendMessage(MSG_CLIP_ACCONT_LOGIN);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogDebugger.debug("", e.getMessage());
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // Runs each time the dialog window attaches: reloads the saved account, clears logout
            // and the stored MD5, and reads the saved last account name.
            mAccount = FFSDK.getAccount(act);
            autoLoginOut = false;
            lastAccount = SPUtil.getSP(act, "KEY_USER_LAST_ACCOUNT", "");

            showPwMd5 = "";
            String autokey = mAccount.getAutokey();
            String userGameId = mAccount.getUser_game_id();
            // The value stored under KEY_IS_AUTO_LOGIN, default true, replaces the autoFlag given
            // to the constructor.
            autoLoginFlag = SPUtil.getSP(act, "KEY_IS_AUTO_LOGIN", true);

            // Priority: clipboard login first; else auto login when enabled and both autokey and
            // user game id exist; else the history fetch. A null account throws at getAutokey and
            // the catch only logs, so no screen is chosen.
            if (!pasteClipData()) {
                if (autoLoginFlag && !StringUtils.isNull(autokey) && !StringUtils.isNull(userGameId)) {
                    goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_auto_login"), null), true, VIEW_TAG_AUTO_LOGIN);
                } else {
                    doCheck();
                }
            }
        } catch (Exception e) {
            LogDebugger.error(TAG, e.getMessage());
        }

    }

    @Override
    protected void onHandleMessage(Message msg) {
        // hasShowDialog is cleared by doClose and the success path; while it is false every
        // message is dropped except MSG_PLAYER_NOTICE, which opens the notice dialog when the
        // account has a non-empty judge value.
        if (!hasShowDialog) {
            if (msg.what == MSG_PLAYER_NOTICE) {
                if (mAccount != null //
                        && mAccount.getJudgeModel() != null
                        && !StringUtils.isNull(mAccount.getJudgeModel().getJudge())) {
                    FFSDK.ff_showNoticeDialog(act, mAccount, null);
                }
            }
            return;
        }

        switch (msg.what) {
            // Marks the pending request as finished so the request methods accept new work, and
            // cancels a progress message still queued.
            case REMOVE_PROGRESS:
                // 请求已返回
                processingFlag = false;
                removeMessages(SHOW_PROGRESS);
                break;
            // Confirms the new account: without a user game id the user id is copied into it; with
            // neither, nothing happens.
            case MSG_LOGIN_ACCOUNT:
                if (mAccount != null) {
                    if (StringUtils.isNull(mAccount.getUser_game_id())) {
                        if (StringUtils.isNull(mAccount.getUserid())) {
                            return;
                        }
                        mAccount.setUser_game_id(mAccount.getUserid());
                    }
                    sendMessage(MSG_LOGIN_SUCCESS);
                }
                break;
            case MSG_GET_HISTORY_FAILURE:
            case MSG_GET_HISTORY_SUCCESS:
                // Success and failure are treated alike; the obj string, possibly null, decides
                // which screen checkAuthority opens.
                String account_info = (String) msg.obj;
                checkAuthority(account_info);
                break;
            case MSG_DEL_ITEM_SUCCESS:
                // 删除历史记录成功
                delItemView((String) msg.obj);
                break;
            // An SMS code found by the receivers is typed into the code field and submitted at
            // once with doEnterPhone, which still requires an 11-character phone and no pending
            // request.
            case MSG_SET_CODE:
                if (msg.obj != null) {
                    String code = (String) msg.obj;
                    if (ff_msg_widget_view != null) {
                        ff_msg_widget_view.getFf_edit_text_view().setText(code);
                        doEnterPhone();
                    }
                }
                break;
            // A config suspend JSON whose judge is 1 starts the floating view; a parse failure is
            // logged and login continues.
            case MSG_LOGIN_SUCCESS:
                try {
                    if (act != null) {
                        SdkConfigModel config = FFSDK.getSdkConfig(act);
                        if (config != null) {
                            String susStr = config.getSuspend();
                            String judge = JsonUtils.getValue(susStr, "judge");
                            if (!TextUtils.isEmpty(judge)) {
                                if ("1".equals(judge)) {
                                    //开启悬浮窗
                                    QTMIViewManager.initMI(act);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    LogDebugger.exception(e.getMessage());
                }

                // loginSuccess runs before the flag is cleared and the dialog dismissed, and its
                // goBackView may already close the dialog.
                loginSuccess();
                hasShowDialog = false;
                dismiss();
                break;
            case MSG_CREATE_ACCOUNT:// 创建账号后
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_result"), null), true, VIEW_TAG_REGISTER_RESULT);
                break;
            case MSG_TRY_SUCCESS:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_result"), null), true, VIEW_TAG_RESULT);
                break;
            case MSG_SELECT_SUB:// 选中子账号
                if (msg.obj != null) {
                    doSelectSubAccount("" + msg.obj);
                }
                break;
            case MSG_PHONE_REGISTER:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_register_phone"), null), true, VIEW_TAG_REGISTER_PHONE);
                break;
            case MSG_RESET_PASSWD_SUCCESS:
                goBackView();
                break;
            case MSG_CLIP_ACCONT_LOGIN:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_account"), null), true, VIEW_TAG_CLIP_INPUT_ACCOUNT);
                break;
            // A null account turns the auto-login attempt into the failure path; a set
            // autoLoginOut turns it into no action.
            case MSG_AUTO_LOGIN:
                if (mAccount != null) {
                    // 尝试自动登录
                    if (!autoLoginOut) {
                        doAutoLogin(mAccount.getAutokey(), mAccount.getUser_game_id());
                    }
                } else {
                    // 账号实例为空，重新设置账号
                    sendMessage(MSG_AUTO_LOGIN_FAILURE);
                }
                break;
            // Auto-login failure and granted permissions both restart at the history fetch, which
            // reaches the account screen through checkAuthority.
            case MSG_AUTO_LOGIN_FAILURE:
            case MSG_USER_AUTHORITY_SUCCESS:
                doCheck();
                break;
            // One countdown tick: decrement, lock the label and show the count padded with spaces,
            // then schedule the next tick a second later; at zero, reset, unlock and restore the
            // label text.
            case MSG_UPDATE_GETCODE://
                if (--getCodeTime > 0) {
                    if (ff_msg_widget_view != null) {
                        ff_msg_widget_view.getFf_right_text_view().setClickable(false);
                        ff_msg_widget_view.getFf_right_text_view().setText("    " + getCodeTime + "    ");
                    }

                    sendMessageDelayed(MSG_UPDATE_GETCODE, 1000L);
                } else {
                    getCodeTime = 0;
                    if (ff_msg_widget_view != null) {
                        ff_msg_widget_view.getFf_right_text_view().setClickable(true);
                        ff_msg_widget_view.getFf_right_text_view().setText(ResourceUtil.getStringId(act, "ff_string_get_code"));
                    }
                }
                break;
            case FFLoginDialog.MSG_USER_AREEMENT:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_user_agreement"), null), true, VIEW_TAG_USER_AGREEMENT);
                break;//用户协议
            case MSG_RESET_PASSWORD:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_reset_password"), null), true, VIEW_TAG_RESET_PASSWORD);
                break;
            case MSG_USER_AUTHORITY:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_user_agreement"), null), true, VIEW_TAG_USER_AUTHORITY);
                break;//用户权限
            case MSG_CUSTOMER_SERVICE_CENTER:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_customer_service_center"), null), true, VIEW_TAG_CUSTOMER_CENTER);
                break;//客服中心
            case MSG_PASSWORD_BACK:
                goContentView(factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_retrieve_password"), null), true, VIEW_TAG_LOAT_PASSWORD);
                break;//密码找回
        }

    }

    /**
     * 登录成功后保存账号、回调结果并处理后续提示
     */
    private void loginSuccess() {
        try {
            // Starts an asynchronous config download only when no config is cached; the login flow
            // does not wait for it.
            if (FFSDK.getSdkConfig(act) == null) {
                // 加载在线配置
                FFRequestExecutor.doAsync(new FFLoginDialog$14(this, RequestConstant.getSdkConfigsUrl(), ""));
            }

            // Saves the account, the last account name when non-empty, and the account JSON under
            // KEY_ACCOUNT.
            if (mAccount != null) {
                FFSDK.setAccount(act, mAccount);
                if (!StringUtils.isNull(lastAccount)) {
                    SPUtil.setSP(act, "KEY_USER_LAST_ACCOUNT", "" + lastAccount);
                }
                String infoJson = mAccount.getJsonStr();
                SPUtil.setSP(act, "KEY_ACCOUNT", infoJson);
            }

            if (mAccount != null) {
                mAccount.getJsonStr();
                // Result map for the game: userid is the user game id, plus verification and
                // identity fields as the account model returns them; the callback gets code 0 and
                // an empty message.
                Map<String, String> data = new HashMap<String, String>();
                String userid = mAccount.getUser_game_id();
                data.put("userid", userid);
                data.put("enableAuthentication", mAccount.getEnableAuthentication());
                data.put("birthday", mAccount.getBirthday());
                data.put("isAuthenticated", mAccount.getIsAuthenticated());
                data.put("age", mAccount.getAge());
                data.put("idcard", mAccount.getIdcard());
                data.put("realname", mAccount.getRealname());

                LogDebugger.info("userid", "" + userid);
                if (mLoginCallback != null) {
                    mLoginCallback.callback(0, "", data);
                }

                try {
                    // 欢迎回来
                    String showAccount = mAccount.getShowAccount();
                    // Welcome toast with the account name inside an HTML resource; a failure is
                    // logged and does not affect the callback already made.
                    String comback = String.format(act.getString(getStringId("ff_string_comeback")), showAccount);
                    Drawable drawable = act.getResources().getDrawable(getDrawableId("ff_logo_77l_circle"));
                    ToastUtil.showTopToast(act, Html.fromHtml(comback), //
                            drawable, 2000L);
                } catch (Exception e) {
                    LogDebugger.error(TAG, e.getMessage());
                }
            }

            if (mAccount != null) {
                // Only one follow-up runs, checked in order: identity verification when bindidcard
                // is 0, else phone binding, else password setup, else the player notice. Example:
                // bindidcard 0, remind action not yes and remind time 300 call ff_startTimer with
                // 300; a time that yields 0 or less starts nothing.
                if ("0".equals(mAccount.getBindidcard())) {
                    //bindcard=0，表示没有认证  1的话，表示已经实名认证
                    String remindCard = mAccount.getRemind_action_bindcard();
                    //强制用户去认证
                    if (!StringUtils.isNULL(remindCard) && remindCard.equals("yes")) {
                        FFSDK.ff_showAuthenticateDialog(act);
                    } else {
                        int phonetips = StringUtils.str2Int(mAccount.getRemind_time(), 0);
                        if (phonetips > 0) {
                            FFSDK.ff_startTimer(act, phonetips);
                        }
                    }
                } else if ("0".equals(mAccount.getBindphone())) {
                    // 0未绑定手机号  1 已绑定
                    FFSDK.ff_showBindPhoneDialog(act, mAccount);
                } else if ("0".equals(mAccount.getSet_passwd())) {
                    //0 没有设置 1 设置密码
                    FFSDK.ff_showSetPasswordDialog(act, mAccount);
                } else if (!StringUtils.isNull(mAccount.getUser_game_id())) {
                    doPlayerNotice(mAccount.getUser_game_id());
                }
            }

            // Pops the current screen; when it was the only one on the stack the dialog closes
            // here.
            goBackView();
        } catch (Exception e) {
            LogDebugger.debug(TAG, e.getMessage());
        }
    }

    /**
     * 处理登录历史返回，检查权限后进入账号登录界面
     */
    private void checkAuthority(String account_info) {
        try {
            // Without both permissions it opens the permission screen instead;
            // MSG_USER_AUTHORITY_SUCCESS leads back through doCheck and so here again.
            boolean checkFlag = isCheckAuthority();
            if (checkFlag) {
                View parent = null;
                // Reply text shorter than two characters means no history, and the account screen
                // opens empty; an empty JSON array, two characters long, takes the parsing branch.
                if (StringUtils.isNull(account_info) || account_info.length() < 2) {
                    parent = factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_account"), null);
                } else {
                    // 账号登录
                    historys = (ArrayList<HistoryModel>) JsonUtils.bindDataList(account_info, HistoryModel.class);
                    if (historys != null) {
                        if (historys.size() > 0) {
                            // The first entry prefills the account and stored MD5, and phones
                            // collects every entry with a phone number for the number drop-down.
                            lastAccount = historys.get(0).getShowAccount();
                            showPwMd5 = historys.get(0).getPasswdmd5();
                        }
                        if (historys.size() > 0) {
                            if (phones == null) {
                                phones = new ArrayList<HistoryModel>(1);
                            }
                            if (phones != null) {
                                phones.clear();
                            }

                            int count = historys.size();
                            for (int i = 0; i < count; i++) {
                                HistoryModel account = historys.get(i);
                                if (!StringUtils.isNull(account.getPhone())) {
                                    phones.add(account);
                                }
                            }
                        }
                    }

                    parent = factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_input_account"), null);
                }

                goContentView(parent, true, VIEW_TAG_INPUT_ACCOUNT);
            } else {
                sendMessage(MSG_USER_AUTHORITY);
            }

        } catch (Exception e) {
            LogDebugger.error(TAG, e.getMessage());
        }
    }

    final boolean isCheckAuthority() {
        // True only when both WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are granted;
        // READ_EXTERNAL_STORAGE, although requested in authority, is not tested.
        boolean hasAuthority = false;

        boolean hasStorageAuthority = ContextCompat.checkSelfPermission(act,//
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean hasPhoneStauteAuthority = ContextCompat.checkSelfPermission(act,//
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (hasStorageAuthority//
                && hasPhoneStauteAuthority) {
            hasAuthority = true;
        }
        return hasAuthority;
    }

    /**
     * 权限申请
     */
    private void authority() {
        // Can issue two permission requests, both with request code 1: a missing storage grant
        // requests storage and phone permissions together, and a missing phone grant requests the
        // phone permission on its own.
        boolean hasStorageAuthority = ContextCompat.checkSelfPermission(act,//
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasStorageAuthority) {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 1);
        }

        boolean hasPhoneStauteAuthority = ContextCompat.checkSelfPermission(act,//
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

        if (!hasPhoneStauteAuthority) {
            ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }

        // If anything was missing, schedules a task on mTimer after one second and then every
        // second, without waiting for the grants here; if both were already granted, the
        // permission screen is left at once.
        if (!hasStorageAuthority || !hasPhoneStauteAuthority) {
            mTimer.schedule(new FFLoginDialog$31(this), 1000L, 1000L);
        } else {
            goBackView();
        }
    }

    public Activity getAct() {
        return act;
    }

    /**
     * Each lookup goes through ResourceUtil by name against the activity; the empty-string
     * concatenation turns a null name into the text null instead of passing null.
     */
    protected int getColorId(String name) {
        return ResourceUtil.getColorId(act, "" + name);
    }

    protected int getDrawableId(String name) {
        return ResourceUtil.getDrawableId(act, "" + name);
    }

    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(act, "" + name);
    }

    protected int getRId(String name) {
        return ResourceUtil.getId(act, "" + name);
    }

    protected int getStringId(String name) {
        return ResourceUtil.getStringId(act, "" + name);
    }

    protected int getStyleId(String name) {
        return ResourceUtil.getStyleId(act, "" + name);
    }

    public void selectSubAccount(String aid) {
        // Posts the same MSG_SELECT_SUB as a row tap, so the bind request runs on the message
        // handler.
        sendMessage(MSG_SELECT_SUB, aid);
    }

    /**
     * 使用者需回调此接口
     */
    public void setCode(String code) {
        // Empty codes are ignored; others go through MSG_SET_CODE, which fills the code field and
        // submits the phone login.
        if (!StringUtils.isNull(code)) {
            sendMessage(MSG_SET_CODE, code);
        }
    }

    public void setProcessingFlag(boolean processingFlag) {
        // Sets the shared busy flag that every request method tests before sending.
        this.processingFlag = processingFlag;
    }

    public void setLoginCallback(FFLoginCallback cb) {
        mLoginCallback = cb;
    }

    @Override
    public void show() {
        LogDebugger.println("FFLoginDialog  hasShowDialog=" + hasShowDialog);
        // hasShowDialog is static and shared by every instance: while one login dialog counts as
        // shown, calling show() dismisses this one instead of opening it.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes through goBackView and is consumed, so it never cancels the dialog
        // directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        Activity ownerActivity = getOwnerActivity();
        // Unregisters the SMS receiver and observer only if onCreate registered them; the flag is
        // cleared first so a failure here does not cause a second attempt.
        if (ownerActivity != null && mReceiverTag) {
            try {
                mReceiverTag = false;
                if (mHandleSMSReceiver != null) {
                    ownerActivity.unregisterReceiver(mHandleSMSReceiver);
                }

                if (mSmsContentObserver != null) {
                    ownerActivity.getContentResolver().unregisterContentObserver(mSmsContentObserver);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresh back stacks on each creation, so screens from an earlier creation are never
        // returned to.
        backLayouts = new ArrayList<View>();
        backLayouts.clear();

        backaViewTags = new ArrayList<String>();
        backaViewTags.clear();

        Activity ownerActivity = getOwnerActivity();

        if (ownerActivity != null && !mReceiverTag) {
            try {
                mReceiverTag = true;
                // Registers the SMS broadcast receiver at the highest priority and an observer on
                // the whole SMS provider tree; mReceiverTag prevents double registration and tells
                // onStop to undo it.
                IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
                // 设置优先级
                filter.setPriority(Integer.MAX_VALUE);
                ownerActivity.registerReceiver(mHandleSMSReceiver, filter);
                ownerActivity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSmsContentObserver);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reads l_url and a_url from the config's conf1 JSON into lostUrl and agreementUrl when a
        // config exists.
        SdkConfigModel sdkConfig = FFSDK.getSdkConfig(ownerActivity);
        if (sdkConfig != null) {
            String json = sdkConfig.getConf1();
            if (!StringUtils.isNull(json)) {
                lostUrl = JsonUtils.getValue(json, "l_url");
                agreementUrl = JsonUtils.getValue(json, "a_url");
            }
        }
    }

    /**
     * 短信数据变化时读取最新短信中的验证码
     */
    class SmsContentObserver extends ContentObserver {
        private final Activity activity;

        /**
         * The handler decides the thread on which onChange runs.
         */
        SmsContentObserver(Activity activity, Handler handler) {
            super(handler);
            this.activity = activity;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor cursor = null;
            try {
                // On any SMS change, reads the newest inbox message body, sorted by date
                // descending, and takes its first run of digits. Example: the body code 4821 valid
                // 5 minutes gives 4821. Query failures, such as a missing read permission, are
                // logged, and the finally block closes the cursor.
                cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                        new String[]{"body"}, null, null, "date desc");
                if (cursor != null && cursor.moveToFirst()) {
                    String body = cursor.getString(0);
                    if (!TextUtils.isEmpty(body)) {
                        Matcher matcher = Pattern.compile("\\d+").matcher(body);
                        if (matcher.find()) {
                            setCode(matcher.group());
                        }
                    }
                }
            } catch (Exception e) {
                LogDebugger.debug("", e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * 判断地址是否与客服中心地址同源
     */
    private boolean isCustomerOrigin(String url) {
        // Same origin means equal scheme and host ignoring case and an equal port; Uri.getPort
        // returns -1 when no port is written, so an address that spells out the default port does
        // not match one that omits it.
        if (StringUtils.isNull(url)) {
            return false;
        }
        SdkConfigModel config = FFSDK.getSdkConfig(act);
        if (config == null || StringUtils.isNull(config.getCustomer())) {
            return false;
        }
        Uri base = Uri.parse(config.getCustomer());
        Uri target = Uri.parse(url);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort();
    }

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (VIEW_TAG_CUSTOMER_CENTER.equals(currentViewTag) && isCustomerOrigin(url)) {
                view.addJavascriptInterface(FFLoginDialog.this, "ffsdk");
            } else {
                view.removeJavascriptInterface("ffsdk");
            }
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Default Chrome client with no overrides.
     */
    class MyWebChromeClient extends WebChromeClient {
    }


}
