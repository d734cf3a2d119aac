/*
 * Connects a game to the FFSDK channel SDK and to the SDK's own server through one shared
 * instance, and sends every result to the game through RhMethodListener. RH_InitMethod stores the
 * activity and listener and registers the game with the channel. A login requested before
 * registration succeeds waits on a Handler that polls once a second until the static isInitSdk
 * flag is set. Login opens the channel login view, posts the channel uid and token to the server,
 * and saves the returned ids in shared storage. Role upload, order creation with payment, and
 * logout each post to the server first and then call into the channel or the listener.
 */
package com.norvaro.ronghesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.callback.FFCallback;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.ToastUtil;
import com.norvaro.ronghesdk.back.ObjectBackData;
import com.norvaro.ronghesdk.back.RhMethodListener;
import com.norvaro.ronghesdk.util.RhToastUtil;
import com.norvaro.ronghesdk.util.SDKTools;
import com.norvaro.ronghesdk.util.TdrhAppContext;

import java.util.HashMap;
import java.util.Map;

public class TDRHSdkCommonMethod {

    /**
     * Drives the wait-for-init loop; msg_what_inistSdk is the only message it acts on.
     */
    Handler mCountHandler;
    private static TDRHSdkCommonMethod instance;
    String ANDROID_ID;
    Activity mActivity;
    /**
     * Static, so it is shared across instances. The registration callback sets it true on success
     * and false on failure.
     */
    static boolean isInitSdk;
    public final int msg_what_inistSdk = 1;
    /**
     * Channel user id from the last successful channel login; a successful logout clears it.
     */
    private static String uid = "";
    String TAG = "QuWeiYou_Sdk";
    /**
     * Records that the game asked to log in, so the handler opens login once init finishes.
     * Nothing in this class sets it back to false.
     */
    boolean isClickLogin = false;
 /**
  * Package-private so SwitchAccountQuitCallback can read it. It stays null until RH_InitMethod
  * runs.
  */
 RhMethodListener listener;

    public static TDRHSdkCommonMethod getInstance() {
        // Lazily creates the shared instance and locks on the class only while it is still null.
        if (instance == null) {
            synchronized (TDRHSdkCommonMethod.class) {
                if (instance == null) {
                    instance = new TDRHSdkCommonMethod();
                }
            }
        }
        return instance;
    }

    public TDRHSdkCommonMethod() {
        // A Handler built without an explicit Looper binds to the constructing thread's looper, so
        // the first getInstance call must happen on a thread that has one, such as the main
        // thread.
        mCountHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == msg_what_inistSdk) {
                    // Not yet registered: the message re-posts itself every 1000 ms, so a login
                    // request waits in one-second steps until onSuccess sets isInitSdk.
                    if (!isInitSdk) {
                        mCountHandler.sendEmptyMessageDelayed(msg_what_inistSdk, 1000);
                        Log.e(TAG, "请等待初始化完成");
                    } else if(isClickLogin){
                        login();
                    }
                }
                super.handleMessage(msg);
            }
        };
    }


    /**
     * Call this before the other RH_ methods, since they all use mActivity, and most report
     * through listener.
     */
    public void RH_InitMethod(Activity activity, RhMethodListener listener) {
        this.mActivity = activity;
        this.listener=listener;
        initSdk();
    }

    void initSdk() {
        // Both are required. With a null listener no failure callback can be sent, so it only
        // logs.
        if (mActivity==null||listener==null){
            Log.e(TAG, "mActivity且RhMethodListener不能为空,初始化失败");
            return ;
        }
        if (TdrhAppContext.getApp()==null){
            Log.e(TAG, "Application不能为空,初始化失败");
            // The listener is known here, so unlike the check above this failure is reported to
            // the game.
            listener.onInitFail("Application不能为空,初始化失败");
            return ;
        }
        Map<String, String> tdrhMapParams = SDKTools.getTdrhMapParams();
        ANDROID_ID = Settings.System.getString(mActivity.getContentResolver(),
                Settings.System.ANDROID_ID);
        // CH_app_id from the SDK parameter map is the app id passed to channel registration.
        String CH_app_id = tdrhMapParams.get("CH_app_id");
        int orientation = mActivity.getResources().getConfiguration().orientation;
        String Ori="landscape";
        // Portrait maps to "portrait"; every other orientation, including undefined, maps to
        // "landscape".
        if (orientation==Configuration.ORIENTATION_PORTRAIT){
            Ori="portrait";
        }else{
            Ori="landscape";
        }
         // Registration is asynchronous, and its outcome arrives only through this callback.
         FFSDK.ff_registerGame(mActivity, CH_app_id, Ori, new FFInitCallback() {
             @Override
             public void onSuccess() {
                 Log.e(TAG,"初始化成功");
                 listener.onInitSuccess();
                 // The flag is set before the message is sent, so the handler treats init as done
                 // and opens login if it was already requested.
                 isInitSdk=true;
                 mCountHandler.sendEmptyMessage(msg_what_inistSdk);
             }

             @Override
             public void onFailed() {
                 String failMsg="初始化失败";
                 Log.e(TAG,"failMsg="+failMsg);
                 listener.onInitFail(failMsg);
                 isInitSdk=false;
             }
         });
    }

    public void RH_Login() {
        isClickLogin=true;
        // Before init this starts the polling handler instead of failing, and login() runs once
        // init succeeds.
        if (!isInitSdk) {
            mCountHandler.sendEmptyMessage(msg_what_inistSdk);
        }else{
            login();
        }
    }

    void login() {
        // Clears any pending poll so a queued message cannot open the login view a second time.
        mCountHandler.removeMessages(msg_what_inistSdk);
        Log.e(TAG,"调起登录");
        FFSDK.ff_loginView(mActivity, new FFLoginCallback() {
            @Override
            public void callback(int code, String message, Map data) {
                if (code == 0) {
                    Log.e(TAG,"data:"+data.toString());
                    // The token comes from the channel's Config, not from the login data map; the
                    // uid comes from the map's "userid" entry.
                    String token = Config.TOKEN;
                    uid = (String) data.get("userid");
                    String enableAuthentication = (String) data.get("enableAuthentication");
                    String isAuthenticated = (String) data.get("isAuthenticated");
                    String age = (String) data.get("age");
                    String idcard = (String) data.get("idcard");
                    String realname = (String) data.get("realname");
                    String birthday = (String) data.get("birthday");
                    rhLogin(uid,token);
                } else {
                    // A failed channel login only shows a toast; the listener gets no onLoginFail
                    // here.
                    ToastUtil.showToast(mActivity, "登录失败 ");
                }
            }
        });
    }
    private void rhLogin(String uid,String token) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("uid",uid);
        args.put("token",token);
        WebUtil.getInstance().PostOk(0, RHHttp.userLogin, args, new ObjectBackData() {
            @Override
            public void Success(String json, int status) {
                // The local uid shadows both the parameter and the static field, so the static uid
                // keeps the channel id. The server's uid and token are saved under the header key
                // names.
                JSONObject object = JSONObject.parseObject(json);
                 String uid = object.getString("uid");
                 String token  = object.getString("token");
                 JFSdkSharedUtil.putString(RHHttp.UserId,uid);
                 JFSdkSharedUtil.putString(RHHttp.Token,token);

                if(listener!=null) {
                    // Registers the channel's switch-account callback after every successful
                    // login, before success is reported to the game.
                    switchAccount();
                    listener.onLoginSuccess(uid,token);
                }
            }
            @Override
            public void Fail(String error, String strMsg, int status) {
                if(listener!=null){
                    listener.onLoginFail(error);
                }
            }
        });
    }
    public void RH_UploadRole(final UpateRoleBean bean) {

        // Every role field is sent to the server first; only after the server accepts it does the
        // channel get the game area data.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("roleType",bean.getRoleType());
        args.put("roleID",bean.getRoleID());
        args.put("roleName",bean.getRoleName());
        args.put("roleLevel",bean.getRoleLevel());
        args.put("roleBalance",bean.getRoleBalance());
        args.put("roleCareer",bean.getRoleCareer());
        args.put("serverID",bean.getServerID());
        args.put("serverName",bean.getServerName());
        args.put("baseServerId",bean.getBaseServerId());
        args.put("baseServerName",bean.getBaseServerName());
        args.put("roleVip",bean.getRoleVip());
        args.put("partyName",bean.getPartyName());

        WebUtil.getInstance().PostOk(0, RHHttp.uploadRole, args, new ObjectBackData() {
            @Override
            public void Success(String json, int status) {
                // Passes "0" and "" for two channel arguments and the device ANDROID_ID as the
                // last one.
                FFSDK.ff_setGameArea(mActivity, bean.getServerID(),bean.getServerName(), bean.getRoleName(),bean.getRoleID(),bean.getRoleLevel(),bean.getRoleCareer(), "0", bean.getRoleBalance(),"",ANDROID_ID);
                if(listener==null){
                    RhToastUtil.show("RhMethodListener不能为空");
                    return;
                }
                 listener.onSubmitRoleSuccess();
            }
            @Override
            public void Fail(String error, String strMsg, int status) {
                if(listener!=null)
                  listener.onSubmitRoleFail(error);
            }
        });
    }
    public void RH_AddOrder(final OrderBean bean) {
        // The quantity is forced to 1 before the request, replacing any value the caller set.
        bean.setProductCount("1");

        Map<String, Object> args = new HashMap<String, Object>();
        args.put("cpOrderNo",bean.getCpOrderNo());
        args.put("money",bean.getMoney());
        args.put("productID",bean.getProductID());
        args.put("productName",bean.getProductName());
        args.put("productDesc",bean.getProductDesc());
        args.put("roleID",bean.getRoleID());
        args.put("roleName",bean.getRoleName());
        args.put("roleLevel",bean.getRoleLevel());
        args.put("roleBalance",bean.getRoleBalance());
        args.put("serverID",bean.getServerID());
        args.put("serverName",bean.getServerName());
        args.put("roleVip",bean.getRoleVip());
        args.put("partyName",bean.getPartyName());
        args.put("currencyName",bean.getCurrencyName());
        args.put("exchangeRate",bean.getExchangeRate());
        args.put("productCount",bean.getProductCount());
        args.put("notifyUrl",bean.getNotifyUrl());
        args.put("extension",bean.getExtension());

        // The server creates the order, and its returned orderNo is passed to the pay view in two
        // argument positions.
        WebUtil.getInstance().PostOk(0, RHHttp.addOrder, args, new ObjectBackData() {
            @Override
            public void Success(String json, int status) {
             JSONObject object = JSONObject.parseObject(json);
                String orderNo = object.getString("orderNo");
                String notifyUrl = object.getString("notifyUrl");

                Log.e(TAG,"FFSDK.isLogin:"+FFSDK.isLogin);

                // An exception thrown while opening the pay view is only logged, and the listener
                // gets no failure callback.
                try {
                FFSDK.ff_payView(mActivity, orderNo, bean.getProductName(), bean.getMoney(),
                        orderNo,new FFPayCallback() {

                            @Override
                            public void onPayStart(Activity activity, String ext) {
                            }

                            @Override
                            public void onPaySuccess(Context context, String code, String msg, String data) {
                                if(listener==null){
                                    RhToastUtil.show("RhMethodListener不能为空");
                                    return;
                                }

                                listener.onPaySuccess();
                            }

                            @Override
                            public void onPayFailed(Context context, String code, String msg,
                                                    String data) {
                                    if(listener==null){
                                        RhToastUtil.show("RhMethodListener不能为空");
                                        return;
                                    }
                                listener.onPayFail(msg);

                            }
                        });
                }  catch (Exception e) {
                    Log.e(TAG,"Exception -->:" +e.getMessage() );
                }

            }
            @Override
            public void Fail(String error, String strMsg, int status) {
                        listener.onPayFail(error);
            }
        });
    }

    //切换用户
    void switchAccount() {
        // 切换账号回调接口
        FFSDK.ff_setSwitchAccountCallback(new FFCallback() {
            @Override
            public void callback(int code, String msg, Map params) {
                Log.e(TAG, "arg0=" + code + "\narg1=" + msg + "\nmap=" + RHJsonUtil.objToString(params));
                // Code 0 marks a completed switch. The listener is told, then a poll message after
                // 1500 ms reopens login, because isClickLogin is already true from the earlier
                // login.
                if (code == 0) {
                    if(listener==null){
                        RhToastUtil.show("RhMethodListener不能为空");
                        return;
                    }
                    listener.onSwitchAccount();
                    mCountHandler.sendEmptyMessageDelayed(msg_what_inistSdk,1500);
                }
            }
        });
    }

    public void RH_Logout() {
        // Shows the channel exit view; the server logout is posted only after the player confirms
        // quitting.
        FFSDK.ff_outView(mActivity,new FFQuitCallback() {
            @Override
            public void onQuit() {
                // Logout sends no arguments, so the server must identify the user from request
                // state set elsewhere.
                WebUtil.getInstance().PostOk(0, RHHttp.logout, null, new ObjectBackData() {
                    @Override
                    public void Success(String json, int status) {
                        // On success it clears uid, reports a logout flag of false, finishes the
                        // activity and kills the process. A failed request does nothing, so the
                        // app keeps running.
                        uid="";
                        if(listener==null){
                            RhToastUtil.show("RhMethodListener不能为空");
                            return;
                        }
                        listener.onLogout(false);
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    @Override
                    public void Fail(String error, String strMsg, int status) {
                    }
                });

            }
        });
    }
/**
 * Lifecycle hooks for the host activity to forward. Most are empty here; onResume and
 * onConfigurationChanged only log, and onKeyDown starts logout.
 */
public void onCreate(Activity activity, Bundle savedInstanceState) {
}

    public void onDestroy() {
    }

    public void onStart() {
    }

    public void onResume() {
        Log.e(TAG, "onResume");
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "横竖屏切换");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        // Opens the logout flow for any key event passed in, because keyCode is not checked.
        RH_Logout();
    }


}
