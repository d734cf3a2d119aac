/*
 * Shows a real-name verification form that takes a name and an ID number, sends them through
 * FFSDK.ff_authenticate and reports the result as a toast. doAuth checks the input and posts a
 * progress message. Its callback decrypts and stores any returned account data, then posts
 * MSG_AUTH_SUCCESS or MSG_AUTH_FAIL, which onHandleMessage turns into toasts and, on success, a
 * dismiss. The static hasShowDialog flag is set by show(), and it gates both repeat display and
 * result handling. The skip button ends the whole process; a top-bar close button appears only
 * when stored remind settings allow it.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.AESUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.EditWidgetView;
import com.ff.gamesdk.widget.TopBarView;

import java.util.Map;

/**
 * 实名认证Dialog
 *
 */
public class FFAuthenticateDialog extends FFBaseDialog implements View.OnClickListener {
    protected final String TAG = FFAuthenticateDialog.class.getName();
    /**
     * Result codes posted by the authentication callback through sendMessage and handled in
     * onHandleMessage.
     */
    public final static int MSG_AUTH_SUCCESS = 1001;
    public final static int MSG_AUTH_FAIL = 1002;
    /**
     * Text for the next result toast, written by the callback just before it posts the result
     * code.
     */
    String mMsg = "";
    /**
     * Static, so every instance shares it: show() sets it, a later show() dismisses instead of
     * displaying while it is true, and onHandleMessage drops results while it is false.
     */
    public static boolean hasShowDialog = false;
    protected Activity act;

    private TopBarView ff_top_bar_view;
    private EditWidgetView ff_realname_widget_view;

    private EditWidgetView ff_identity_card_widget_view;
    private Button ff_btn_complate_btn;
    private Button ff_btn_skip_btn;

    public static boolean isHasShowDialog() {
        return hasShowDialog;
    }

    public static void setHasShowDialog(boolean hasShowDialog) {
        FFAuthenticateDialog.hasShowDialog = hasShowDialog;
    }


    public FFAuthenticateDialog(Activity context, int theme) {
        super(context, theme);
        act = context;
        setOwnerActivity(act);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    /**
     * Reads the fields in order and stops with a hint toast at the first empty one, so no request
     * goes out with a missing value.
     */
    protected void doAuth(){
        String realName = ff_realname_widget_view.getFf_edit_text_view().getText().toString();
        if(StringUtils.isNull(realName)){
            ToastUtil.showToast(act, getStringId("ff_string_put_realname"));
            return;
        }

        String certificateNumber = ff_identity_card_widget_view.getFf_edit_text_view().getText().toString();
        if(StringUtils.isNull(certificateNumber)){
            ToastUtil.showToast(act, getStringId("ff_string_put_certificate"));
            return;
        }

        // processingFlag comes from the base class and blocks a second submission. It is set only
        // after both fields pass, so tapping with an empty field does not lock the button.
        if(processingFlag){
            return;
        }
        processingFlag = true;

        FF_RequestCallback callAuth = new FF_RequestCallback() {
            @Override
            public void callback(Map<?, ?> map) {
                sendMessage(REMOVE_PROGRESS);//关闭进度框
                int msgRet = MSG_AUTH_FAIL;
                // A null map or a missing code counts as no response: the timeout string becomes
                // the message, and MSG_AUTH_FAIL is still posted.
                if(map != null && map.get("code") != null){
                    // Code "0" is success: the data field is decrypted with Config.RANDOM_KEY,
                    // parsed as FFAccountModel and saved under KEY_ACCOUNT. A decryption or parse
                    // failure is only logged, and the result still counts as success.
                    if("0".equals(map.get("code"))){
                        String accountData = (String) map.get("data");
                        try {
                            String accountInfo = JsonUtils.bindData(AESUtil.getInstance().Decrypt(accountData, Config.RANDOM_KEY), FFAccountModel.class).getJsonStr();
                            SPUtil.setSP(act, "KEY_ACCOUNT", accountInfo);
                        } catch (Exception e) {
                            LogDebugger.exception(e.getMessage());
                        }
                        msgRet = MSG_AUTH_SUCCESS;
                        mMsg = "" + map.get("msg");
                    }else{
                        // Code "1001" makes FFSDK reset its secure key before the failure message
                        // is shown; any other non-zero code only shows the message.
                        if("1001".equals(map.get("code"))){
                            FFSDK.resetSecureKey();
                        }
                        mMsg = "" + map.get("msg");
                    }
                }else{
                    mMsg = act.getString(getStringId("ff_string_timeout"));
                }
                sendMessage(msgRet);
            }
        };
        // Progress is posted before the request starts; the callback removes it first, in every
        // branch.
        sendMessage(SHOW_PROGRESS);
        FFSDK.ff_authenticate(getContext(), realName, "" + certificateNumber, callAuth);
    }

    /**
     * Resource lookups by name through ResourceUtil against the owning Activity. The "" + prefix
     * turns a null name into the text "null" rather than passing null.
     */
    protected int getColorId(String vResName){
        return ResourceUtil.getColorId(act, "" + vResName);
    }

    protected int getDrawableId(String mipmapResName){
        return ResourceUtil.getDrawableId(act, "" + mipmapResName);
    }

    protected int getId(String vResName){
        return ResourceUtil.getId(act, "" + vResName);
    }

    protected int getLayoutId(String vResName){
        return ResourceUtil.getLayoutId(act, "" + vResName);
    }

    protected int getStringId(String vResName){
        return ResourceUtil.getStringId(act, "" + vResName);
    }

    protected int getStyleId(String vResName){
        return ResourceUtil.getStyleId(act, "" + vResName);
    }

    @Override
    protected void initWH(Context context){
        // While FFSDK's shared layout size is still 200 by 200, it is computed from the Activity
        // first; the window is then centred at that size.
        if(FFSDK.layoutW == 200 && FFSDK.layoutH == 200){
            FFSDK.initLayoutWH(act);
        }

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = FFSDK.layoutW;
        lp.height = FFSDK.layoutH;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // IDs are resolved by name on each click, because resource ids come from ResourceUtil
        // rather than compiled constants.
        if(viewId == getId("ff_btn_complate_btn")){
            doAuth();
        }else if(viewId == getId("ff_btn_skip_btn")){
            // Skip ends the app: it calls QTMIViewManager.setMIDestroy, finishes the Activity,
            // then kills the current process. Any exception is ignored.
            try {
                QTMIViewManager.setMIDestroy();
                if (act != null) {
                    act.finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                dismiss();
            }catch (Exception e){}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and window size are set before the views are looked up, so findViewById
        // searches the inflated content.
        setContentView(getLayoutId("ff_dialog_authenticate"));
        initWH(getContext());

        //初始化界面控件
        try {
            ff_top_bar_view = (TopBarView) findViewById(getId("ff_top_bar_view"));
            ff_realname_widget_view = (EditWidgetView) findViewById(getId("ff_realname_widget_view"));
            ff_identity_card_widget_view = (EditWidgetView) findViewById(getId("ff_identity_card_widget_view"));
            ff_btn_complate_btn = (Button) findViewById(getId("ff_btn_complate_btn"));
            ff_btn_skip_btn = (Button) findViewById(getId("ff_btn_skip_btn"));

            // Each view is null-checked so that a name missing from the layout skips its setup;
            // any exception during setup prints and closes the dialog.
            if(ff_top_bar_view != null) {
                ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_authentication"));

                String strClose = SPUtil.getSP(act, "KEY_REMIND_CLOSE", "");
                String strBindCard = SPUtil.getSP(act, "KEY_REMIND_ACTION_BINDCARD", "");
                String strPay = SPUtil.getSP(act, "KEY_REMIND_PAY", "");

                // The close button is offered when any one of the three remind keys holds exactly
                // "yes"; checking stops at the first match.
                boolean bShow = false;
                if(!StringUtils.isNULL(strClose) && strClose.equals("yes")){
                    bShow = true;
                }else if(!StringUtils.isNULL(strBindCard) && strBindCard.equals("yes")){
                    bShow = true;
                }else if(!StringUtils.isNULL(strPay) && strPay.equals("yes")){
                    bShow = true;
                }
                if(bShow) {
                    // A missing or non-numeric KEY_REMIND_TIME becomes the default 0 and keeps the
                    // close button hidden; for example, "30" shows it and later passes 30 to
                    // ff_startTimer.
                    final int remindTime = StringUtils.str2Int(SPUtil.getSP(act, "KEY_REMIND_TIME", "0"), 0);
                    if(remindTime > 0){
                        ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
                        ff_top_bar_view.getFf_close_layout().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // Closing starts FFSDK's timer with the stored remind time and
                                    // then dismisses; errors are only logged.
                                    FFSDK.ff_startTimer(act, remindTime);
                                    dismiss();
                                }catch(Exception e){
                                    LogDebugger.exception(e.getMessage());
                                }
                            }
                        });
                    }
                }

            }
            if(ff_realname_widget_view != null){
                ff_realname_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_user"));
                ff_realname_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_put_realname"));
            }
            if(ff_identity_card_widget_view != null){
                ff_identity_card_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_identity_card"));
                ff_identity_card_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_put_certificate"));
            }

            if(ff_btn_complate_btn != null){
                ff_btn_complate_btn.setOnClickListener(this);
            }
            if(ff_btn_skip_btn != null){
                ff_btn_skip_btn.setOnClickListener(this);
            }
        }catch(Exception e){
            e.printStackTrace();
            dismiss();
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        // Results that arrive while the static flag is false are dropped after the base class has
        // handled the message.
        if (!hasShowDialog) {
            return;
        }
        switch (msg.what) {
            case MSG_AUTH_SUCCESS:
                if (!StringUtils.isNull(mMsg)) {
                    ToastUtil.showToast(act, mMsg);
                }
                // Only success dismisses; on failure the form stays open with its input.
                dismiss();
                break;
            case MSG_AUTH_FAIL:
                if (!StringUtils.isNull(mMsg)) {
                    ToastUtil.showToast(act, mMsg);
                }
                break;
        }
    }

    @Override
    public void show() {
        LogDebugger.println(TAG+" hasShowDialog="+ isHasShowDialog());
        // The first show sets the shared flag and then displays; an exception from super.show is
        // printed, and the flag stays set.
        if(!isHasShowDialog()){
            FFAuthenticateDialog.setHasShowDialog(true);
            try{
                super.show();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }else{
            // A show while the flag is already set dismisses this instance instead, so only one
            // verification dialog is displayed.
            dismiss();
        }
    }

}
