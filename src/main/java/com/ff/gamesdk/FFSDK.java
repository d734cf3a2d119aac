/*
 * Static entry point through which a game starts the SDK, opens its login, notice, payment and
 * account views, and sends account requests. Most request methods check their arguments and pass a
 * worker callback to my_handshake. That method either calls the worker at once with the cached
 * token, or resets the key and runs an asynchronous key exchange first. Login state is kept both
 * in the static isLogin flag and in shared preferences, which setAccount writes and getAccount
 * reads. ff_registerGame stores the app id, device id, orientation and layout size, and UI work is
 * posted to the caller's activity with runOnUiThread.
 */
package com.ff.gamesdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ff.gamesdk.activity.FFPayResultActivity;
import com.ff.gamesdk.callback.FFCallback;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.callback.FFLoginCallback;
import com.ff.gamesdk.callback.FFPayCallback;
import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.dialog.FFLoginDialog;
import com.ff.gamesdk.dialog.FFNoticeDialog;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.DESUtil;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.FFExceptionHandler;
import com.ff.gamesdk.util.IMEIUtil;
import com.ff.gamesdk.util.ImageLoaderUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ManifestUtil;
import com.ff.gamesdk.util.MiitHelper;
import com.ff.gamesdk.util.RandomUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only static state and static methods, so every caller in the process shares one login
 * state, one key and token, and one set of layout sizes.
 */
public class FFSDK {
	/**
	 * Set by ff_setSwitchAccountCallback and called synchronously by ff_switchAccount with code 0
	 * and null data.
	 */
	public static FFCallback ff_switch_callback;
	/**
	 * Package-visible so other SDK classes can read the current area name. The public
	 * ff_setGameArea overwrites it before doing anything else.
	 */
	static String gameArea = "";
	private static String gameRole = "";
	private static String gameLevel = "";
	private static String gameJob = "";
	private static String gamePower = "";
	private static String gameMoney = "";

	/**
	 * Read by initLayoutWH. The ff_registerGame overloads set it before delegating, so it is
	 * already in place when the layout is measured.
	 */
	public static boolean fullScreen;

	/**
	 * Compared with SCREEN_LANDSCAPE in initLayoutWH; any other value, including SCREEN_PORTRAIT,
	 * takes the portrait branch.
	 */
	public static String FFScreenOrientation = FFSDK.SCREEN_LANDSCAPE;

	/**
	 * The value 200 is the starting value only; initLayoutWH replaces both with the real display
	 * size, swapped so they match the chosen orientation.
	 */
	public static int screenW = 200, screenH = 200;
	/**
	 * checkLayoutWH treats 200 by 200 as "not yet measured" and calls initLayoutWH only in that
	 * case.
	 */
	public static int layoutW = 200, layoutH = 200;

	public static final String SCREEN_LANDSCAPE = "landscape";
	public static final String SCREEN_PORTRAIT = "portrait";
	// FFQuitCallback.msg 的消息类型和结果码
	public static final int MSG_SDK_QUIT = 1;
	/**
	 * Result code meaning success, as it is used with FFQuitCallback.msg.
	 */
	public static final int MSG_SUCCESS = 0;
	/**
	 * Set true only by setAccount when the stored user game id is not empty. It is cleared by
	 * setAccount(null), by resetSecureKey and by ff_registerGame.
	 */
	public static boolean isLogin = false;
	static FFLoginDialog ffLoginDialog;
	static FFNoticeDialog ffNoticeDialog;

	/**
	 * Remembers the activity handed to ff_startTimer so it is still reachable when the delayed
	 * message sent to ff_timeHander arrives.
	 */
	static Activity timerActivity;


	/**
	 * 判断layout的宽高是否初始化
	 * 
	 * @param mContext
	 */
	public static void checkLayoutWH(Context mContext) {
		// Measures only while both sizes still hold their starting value of 200. After one
		// successful initLayoutWH call this does nothing, even if the orientation changes later.
		if (layoutW == 200 && layoutH == 200)
			initLayoutWH(mContext);
	}

	/**
	 * 进行实人认证信息的提交验证
	 * 
	 * @param mContext
	 * @param RealName
	 * @param RealName_ID_CardNum
	 * @param callback
	 */
	public static void ff_authenticate(Context mContext, String RealName, String RealName_ID_CardNum, FF_RequestCallback callback) {
		// Name and ID number go to the worker as they are; only the context and callback are
		// checked.
		if (mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		my_handshake(mContext, new AuthenticateCallback(RealName, RealName_ID_CardNum, callback));

	}
	
	/**
	 * 授权文件读写权限
	 * 
	 * @param act
	 */
	private static boolean ff_authorityView(Activity act,FFInitCallback callback) {

		// 判断是否有外部存储和设备信息的权限 小于6.0默认有权限
		if (ContextCompat.checkSelfPermission(act,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(act,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
			return true;
		
		// Asks for the missing permissions on the UI thread. Returning false tells ff_registerGame
		// not to post its own login task here.
		act.runOnUiThread(new FFSDK$16(act, callback));
		return false;
		
	}
	
	/**
	 * 设备id自动登录
	 * 
	 * @param mContext
	 * @param callback
	 * @param autokey
	 * @param user_game_id
	 */
	public static void ff_autoLogin(Context mContext, FF_RequestCallback callback, String autokey, String user_game_id) {
		if(mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		// Gathers the device identifiers before the handshake, so this step has already run by the
		// time the worker builds its request.
		IMEIUtil.getDeviceIdAndroidIdOaid(mContext);
		
		my_handshake(mContext, new FFSDK$21(user_game_id, autokey, callback));
	}

	/**
	 * 进行账户的关联验证
	 * 
	 * @param mContext
	 * @param userid
	 * @param callback
	 */
	public static void ff_bind(Context mContext, String userid, FF_RequestCallback callback) {
		// Only the context is checked here; a null callback is passed into the worker unchanged.
		if(mContext == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		my_handshake(mContext, new FFSDK$25(userid, callback));
	}

	/**
	 * 进行手机号的关联(手机号关联到userid)
	 * 
	 * @param mContext
	 * @param callback
	 * @param phone
	 * @param code
	 */
	public static void ff_bindPhone(Context mContext, FF_RequestCallback callback, String phone, String code) {
		if(mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		my_handshake(mContext, new BindPhoneCallback(phone, code, callback));
	}
	
 
	/**
	 * 进行账户的创建
	 * 
	 * @param mContext
	 * @param callback
	 */
	public static void ff_create_account(Context mContext, FF_RequestCallback callback) {
		// The callback is not checked, unlike most request methods in this class.
		if(mContext == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		my_handshake(mContext, new FFSDK$23(callback));
	}

	/**
	 * 删除游戏记录
	 * 
	 * @param mContext
	 * @param historyid
	 * @param callback
	 */
	public static void ff_deleteHis(Context mContext, String historyid, FF_RequestCallback callback) {
		if(mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		my_handshake(mContext, new DelAccountCallback(historyid, callback));
	}

	/**
	 * 获取渠道码
	 * 
	 * @param mContext
	 * @return
	 */
	public static String ff_getChannel(Context mContext) {
		// The context argument is not used; the channel code comes from ManifestUtil alone.
		return ManifestUtil.getMarketCode();
	}

	/**
	 * 获取游戏区服
	 * 
	 * @return
	 */
	public static String ff_getGameArea() {
		return gameArea;
	}

	/**
	 * 获取玩家职业
	 * 
	 * @return
	 */
	public static String ff_getGameJob() {
		return gameJob;
	}

	/**
	 * 获取玩家等级
	 * 
	 * @return
	 */
	public static String ff_getGameLevel() {
		return gameLevel;
	}

	/**
	 * 获取玩家角色
	 * 
	 * @return
	 */
	public static String ff_getGameRole() {
		return gameRole;
	}

	/**
	 * 获取登录账户注册历史
	 * 
	 * @param mContext
	 * @param callback
	 */
	public static void ff_getLoginhistory(Context mContext, FF_RequestCallback callback) {
		if(mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		// Loads the login history for the current key and token. If no token is cached, the key
		// exchange in my_handshake runs first.
		my_handshake(mContext, new FFSDK$20(callback));
	}

	/**
	 * 支付提交
	 * 
	 * @param mContext
	 * @param url
	 * @param payStr
	 * @param callback
	 */
	public static void ff_getPayMsg(Context mContext, String url, String payStr, FF_RequestCallback callback) {
		if(mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		// payStr is usually built by ff_makePayStr. The worker posts it to the url given by the
		// caller instead of to a fixed endpoint.
		my_handshake(mContext, new EncryptedPostCallback(payStr, url, callback));
	}

	/**
	 * 账密登录
	 * 
	 * @param mContext
	 * @param account
	 * @param password
	 * @param pwmd5
	 * @param callback
	 */
	public static void ff_login(Context mContext, String account, String password, String pwmd5, FF_RequestCallback callback) {
		if(mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		my_handshake(mContext, new FFSDK$24(account, password, pwmd5, callback));
	}

	/**
	 * 验证码登录（获取验证码之后进行相应的登录）
	 * 
	 * @param mContext
	 * @param callback
	 * @param phone
	 * @param code
	 */
	public static void ff_loginCode(Context mContext, FF_RequestCallback callback, String phone, String code) {
		if(mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		// Uses getDeviceIdAndroidId, whereas ff_autoLogin calls getDeviceIdAndroidIdOaid.
		IMEIUtil.getDeviceIdAndroidId(mContext);
		my_handshake(mContext, new LoginCodeCallback(phone, code, callback));
		
	}

	/**
	 * 显示登录通知窗
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void ff_loginNoticeView(Activity activity, FFLoginCallback callback) {
		// When the user is not logged in, the notice and login UI is posted to the UI thread.
		// Otherwise the callback fires synchronously with code 0 and a map holding only "userid",
		// read from preferences. The activity must not be null, because both branches use it.
		if (isLogin == false) {
			activity.runOnUiThread(new FFSDK$17(activity, callback));

		} else {
			if (callback != null) {
				FFAccountModel accountModel = getAccount(activity);
				Map<String, String> dt = new HashMap<String, String>();
				String userid = accountModel.getUser_game_id();
				dt.put("userid", userid);
				LogDebugger.info("userid", "" + userid);
				callback.callback(0, "", dt);
			}
		}
	}

	/**
	 * 显示登录框
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void ff_loginView(Activity activity, final FFLoginCallback callback) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		// Chooses one of three paths. An upgrade prompt with judge "1" ends the method. A
		// non-empty game notice opens the notice dialog with a null account. Otherwise
		// ff_loginNoticeView is called. With no stored config, only the last path is taken.
		final SdkConfigModel sdkConfigModel = getSdkConfig(activity);
		if (sdkConfigModel != null) {
			try {
				String upgrade = sdkConfigModel.getUpgrade();
				if (!StringUtils.isNull(upgrade)) {
					String judge = JsonUtils.getValue(upgrade, "judge");
					if ("1".equals(judge)) {
						final String upUrl = JsonUtils.getValue(upgrade, "url"), upTitle = JsonUtils.getValue(upgrade, "version"), upTxt = JsonUtils.getValue(upgrade, "content"),
								vCode = JsonUtils.getValue(upgrade, "vercode");

						// Returns without running any login code, so the callback is not called on
						// this path.
						activity.runOnUiThread(new FFSDK$15(activity, upUrl, upTxt, upTitle, vCode));
						return;
					}
				}

			} catch (Exception e) {

				// A parse failure in the upgrade block is only printed, and the method goes on to
				// the game notice check.
				e.printStackTrace();
			}

			String game_notice = sdkConfigModel.getGame_notice();
			if (!StringUtils.isNull(game_notice)) {
				ff_showNoticeDialog(activity, null, callback);
				return;
			}
		}

		ff_loginNoticeView(activity, callback);
	}
	
	/**
	 * 生成支付参数串
	 *
	 * @param orderNo
	 * @param orderName
	 * @param orderAmt
	 * @param orderExt
	 * @param payChannelType
	 * @param consumerId
	 * @param consumerName
	 * @param ugid
	 * @param isGame  是否游戏调用接口
	 * @return       gdata=...&area=...&sdk_gid=...
	 */
	public static String ff_makePayStr (String orderNo, String orderName, String orderAmt, String orderExt, String payChannelType,
										String consumerId,String consumerName,String ugid,boolean isGame ) {
		// Each null argument becomes "". orderName, orderExt and consumerName are passed through
		// EncoderUtil.encode before they go into the JSON. For example, orderNo "A1", area "S1"
		// and isGame true give "gdata={...}&area=S1&sdk_gid=" followed by SDKConfig.SDK_ID.
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("gorderNo",orderNo != null?orderNo:"");
			jsonObject.put("gorderName",orderName != null?EncoderUtil.encode(orderName):"");
			jsonObject.put("gorderAmt",orderAmt != null?orderAmt:"");
			jsonObject.put("gorderExt",orderExt != null?EncoderUtil.encode(orderExt):"");
			jsonObject.put("payChannelType",payChannelType != null?payChannelType:"");
			jsonObject.put("consumerId",consumerId != null?consumerId:"");
			jsonObject.put("consumerName",consumerName != null?EncoderUtil.encode(consumerName):"");
			jsonObject.put("ugid",ugid != null?ugid:"");
		}catch(Exception e) {
			// Any exception while building the object makes the method return "" instead of a
			// partial string.
			jsonObject = null;
			e.printStackTrace();
		}
		if(null == jsonObject){
            return "";
        }
		String pStr = "gdata="+jsonObject.toString();
		String area = FFSDK.ff_getGameArea();
        // The area is added only when ff_setGameArea has stored a non-empty name. It is appended
        // without encoding.
        if(!StringUtils.isNull(area)) {
            pStr+="&area="+area;
        }
        if(isGame) {
            pStr += "&sdk_gid=" + SDKConfig.SDK_ID;
        }
		LogDebugger.println("pStr "+pStr);
		return pStr;
	}

	/**
	 * 显示退出窗
	 * 
	 * @param activity
	 * @param callback
	 */
	public static void ff_outView(Activity activity, FFQuitCallback callback) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		LogDebugger.println("FFSDK.ff_outView()");
		// The quit callback goes to the UI task; this method returns before the user answers.
		activity.runOnUiThread(new FFSDK$7(activity, callback));
	}

	/**
	 * 显示中间layout的webview
	 */
	public static void ff_showWebDialog(final Activity activity, final String url) {
		LogDebugger.println("FFSDK.ff_showWebDialog()");
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		activity.runOnUiThread(new FFSDK$8(activity, url));

	}

	/**
	 * 支付宝支付
	 * 
	 * @param activity
	 * @param order
	 * @param pName
	 * @param money
	 * @param extInfo
	 * @param callback
	 */
	public static void ff_payByAli(Activity activity, String order, String pName, String money, String extInfo, FFPayCallback callback) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		// Each payment shortcut differs only in its ptype extra, plus the extra task flag added by
		// ff_payByWX. Prefixing "" turns a null argument into the text "null", not an empty extra.
		Intent intent = new Intent(activity, FFPayResultActivity.class);
		intent.putExtra("orderId", "" + order);
		intent.putExtra("pName", "" + pName);
		intent.putExtra("money", "" + money);
		intent.putExtra("extInfo", "" + extInfo);
		intent.putExtra("ptype", "3");
		// The callback is stored statically on the result activity before it is launched, not
		// carried in the Intent.
		FFPayResultActivity.setPayCallback(callback);
		activity.startActivity(intent);
	}

	/**
	 * qq支付
	 * 
	 * @param activity
	 * @param order
	 * @param pName
	 * @param money
	 * @param extInfo
	 * @param callback
	 */
	public static void ff_payByQQ(Activity activity, String order, String pName, String money, String extInfo, FFPayCallback callback) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		Intent intent = new Intent(activity, FFPayResultActivity.class);
		intent.putExtra("orderId", "" + order);
		intent.putExtra("pName", "" + pName);
		intent.putExtra("money", "" + money);
		intent.putExtra("extInfo", "" + extInfo);
		intent.putExtra("ptype", "13");
		FFPayResultActivity.setPayCallback(callback);
		activity.startActivity(intent);
	}

	/**
	 * 银联支付
	 * 
	 * @param activity
	 * @param order
	 * @param pName
	 * @param money
	 * @param extInfo
	 * @param callback
	 */
	public static void ff_payByUN(Activity activity, String order, String pName, String money, String extInfo, FFPayCallback callback) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		Intent intent = new Intent(activity, FFPayResultActivity.class);
		intent.putExtra("orderId", "" + order);
		intent.putExtra("pName", "" + pName);
		intent.putExtra("money", "" + money);
		intent.putExtra("extInfo", "" + extInfo);
		intent.putExtra("ptype", "2");
		FFPayResultActivity.setPayCallback(callback);
		activity.startActivity(intent);
	}

	/**
	 * 微信支付
	 * 
	 * @param activity
	 * @param order
	 * @param pName
	 * @param money
	 * @param extInfo
	 * @param callback
	 */
	public static void ff_payByWX(Activity activity, String order, String pName, String money, String extInfo, FFPayCallback callback) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		Intent intent = new Intent(activity, FFPayResultActivity.class);
		intent.putExtra("orderId", "" + order);
		intent.putExtra("pName", "" + pName);
		intent.putExtra("money", "" + money);
		intent.putExtra("extInfo", "" + extInfo);
		intent.putExtra("ptype", "4");
		// FLAG_ACTIVITY_NEW_TASK is added only for this payment type.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		FFPayResultActivity.setPayCallback(callback);
		activity.startActivity(intent);
	}
	
	/**
	 * 支付界面
	 * 
	 * @param activity
	 * @param orderno
	 * @param pname
	 * @param money
	 * @param extinfo
	 * @param callback
	 */
	public static void ff_payView(Activity activity, String orderno, String pname, String money, String extinfo, FFPayCallback callback) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		// If the user is logged in and the stored KEY_ACCOUNT record has bindidcard "0", the
		// identity check opens instead of the payment view, and the order is dropped.
		if (FFSDK.isLogin) {

			try {
				String json = SPUtil.getSP(activity, "KEY_ACCOUNT", "");
				FFAccountModel am = JsonUtils.bindData(json, FFAccountModel.class);
				if (am != null && am.getBindidcard().equals("0")) {
					ff_showAuthenticateDialog(activity);
					return;
				}
			} catch (Exception e) {
				// Any exception here, including one from a record with no bindidcard value, is
				// logged, and the payment view is still opened below.
				LogDebugger.exception(e.getMessage());
			}

			activity.runOnUiThread(new FFSDK$18(activity, orderno, pname, money, extinfo, callback));
		} else {

			// 登录成功后重新打开支付界面
			ff_loginView(activity, new FFSDK$19(activity, orderno, pname, money, extinfo, callback));
		}
	}

	/**
	 * 手机号+验证码注册账号
	 * 
	 * @param mContext
	 * @param phone
	 * @param password
	 * @param code
	 * @param callback
	 */
	public static void ff_phoneRegister(Context mContext, String phone, String password, String code, FF_RequestCallback callback) {
		if (mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		// Registers with phone, password and SMS code. ff_register is the account-and-password
		// variant.
		my_handshake(mContext, new FFSDK$27(phone, password, code, callback));
	}

	/**
	 * 玩家公告
	 * 
	 * @param mContext
	 * @param ugid
	 * @param callback
	 */
	public static void ff_playerNotice(Context mContext, String ugid, FF_RequestCallback callback) {
		if (mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}

		// Only ugid and the callback reach the worker; the request runs after the handshake.
		my_handshake(mContext, new PlayerNoticeCallback(ugid, callback));
	}

	/**
	 * 账号+密码注册账号
	 * 
	 * @param mContext
	 * @param account
	 * @param password
	 * @param callback
	 */
	public static void ff_register(Context mContext, String account, String password, FF_RequestCallback callback) {
		if (mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}

		my_handshake(mContext, new FFSDK$26(account, password, callback));
	}
	
	/**
	 * 初始化SDK
	 * @param activity
	 */
	public static void ff_registerGame(Activity activity, String appid, String screenOrientation, FFInitCallback callback) {
		// Sets fullScreen and allow to their defaults: not full screen, and permissions checked.
		fullScreen = false;
		ff_registerGame(activity, appid, screenOrientation, true, callback);
	}

	/**
	 * 初始化SDK
	 * 
	 * @param activity
	 */
	public static void ff_registerGame(Activity activity, String appid, String screenOrientation, boolean allow, FFInitCallback callback) {
		if(activity == null) {
			throw new java.lang.IllegalArgumentException("Activity is null.");
		}
		// SDKConfig.init runs before the isRegister guard, so it runs on every call, even one that
		// returns at once.
		SDKConfig.init(activity);
		
		if (isRegister) {
			return;
		}
		// isRegister is true only while this body runs and is cleared below before the permission
		// step. A call made after this one returns runs the whole sequence again.
		isRegister = true;

		try {
			Config.APP_ID_1 = appid;
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}

		try {
			// The MiitHelper listener is given the activity. Config.DEVICE_ID is read right after
			// the request starts and read again after setAPPID below.
			MiitHelper miitHelper = new MiitHelper(new FFSDK$2(activity));
			miitHelper.getDeviceIds(activity);
			
			Config.DEVICE_ID = Config.getDeviceId(activity);
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}

		try {
			Config.setAPPID(activity, appid);
			Config.DEVICE_ID = Config.getDeviceId(activity);
			// The orientation must be stored before initLayoutWH, because that method picks its
			// branch from FFScreenOrientation.
			FFScreenOrientation = screenOrientation;

			initLayoutWH(activity);
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}

		toActive(activity);

		// Clears the login flag, so a new registration always starts logged out, whatever
		// preferences still hold.
		isLogin = false;

		try {
			ImageLoaderUtil.init(activity);
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}

		isRegister = false;
		setUpdateing(false);

		// The condition short-circuits. With allow false, the permission check is skipped and the
		// login task is posted at once. With allow true, it is posted only when both permissions
		// are already granted. Otherwise ff_authorityView has already posted the permission
		// request.
		if (!allow || ff_authorityView(activity, callback)) {
			activity.runOnUiThread(new ShowLoginDialogTask(activity, callback));
		}

		try {
			// The SDK's handler becomes the process-wide default for uncaught exceptions, and it
			// replaces any handler installed before.
			Thread.setDefaultUncaughtExceptionHandler(FFExceptionHandler.getInstance());
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}
	
	/**
	 * 初始化SDK(可设置全屏)
	 * @param activity
	 * @param appid
	 * @param screenOrientation
	 * @param allow
	 * @param isFullScreen 是否全屏
	 * @param callback
	 */
	public static void ff_registerGame(Activity activity, String appid, String screenOrientation, boolean allow, boolean isFullScreen, FFInitCallback callback) {
		// Stored before delegating, because the delegate calls initLayoutWH, which reads
		// fullScreen.
		fullScreen = isFullScreen;
		ff_registerGame(activity, appid, screenOrientation, allow, callback);
	}

	/**
	 * 重置保存游戏密码
	 * 
	 * @param mContext
	 * @param account
	 * @param password
	 * @param new_password
	 * @param callback
	 */
	public static void ff_resetSavePassword(Context mContext, String account, String password, String new_password, FF_RequestCallback callback) {
		if (mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		// Sends both the old and the new password with the account. The worker runs once a key and
		// token exist.
		my_handshake(mContext, new ResetPasswordCallback(account, password, new_password, callback));
	}
	
	/**
	 * 重启游戏
	 * 
	 * @param activity
	 */
	public static void ff_restartGame(Activity activity) {
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		String activityName = "";
		try {
			// Resolves the launcher activity class of this package. If there is none, the
			// exception is logged and nothing is restarted.
			activityName = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()).getComponent().getClassName();
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
		try {
			if (!StringUtils.isNull(activityName)) {
				Intent intent = new Intent();
				intent.setClassName(activity.getPackageName(), activityName);
				intent.setAction(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// CLEAR_TOP together with NEW_TASK brings the launcher activity back to the front
				// and clears what sits above it. The current activity is then finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}
	
	/**
	 * 找回密码接口
	 * 
	 * @param mContext
	 * @param phone
	 * @param code
	 * @param password
	 * @param callback
	 */
	public static void ff_retrievePassword(Context mContext, String phone, String code, String password, FF_RequestCallback callback) {
		if (mContext == null || callback == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		// Resets the password from phone, SMS code and new password. Only the context and callback
		// are checked first.
		my_handshake(mContext, new FFSDK$28(phone, code, password, callback));
	}

	/**
	 * 发送短信接口
	 * 
	 * @param mContext
	 * @param callback
	 * @param phone
	 * @param type
	 */
	public static void ff_sendSms(Context mContext, FF_RequestCallback callback, String phone, String type) {
		// Only the context is checked; a null callback still reaches the worker.
		if (mContext == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		
		my_handshake(mContext, new SendSmsCallback(phone, type, callback));
	}

	/**
	 * 
	 * @param activity
	 * @param area_id 根据玩家选择区服id传
	 * @param area_name 根据玩家选择区服名称传
	 * @param role
	 * @param role_id 玩家角色的id
	 * @param level 玩家等级
	 * @param job  职业名称传递
	 * @param power 战斗力
	 * @param money 金币
	 * @param ext 扩展
	 * @param extra
	 */
	public static void ff_setGameArea(Activity activity, final String area_id, final String area_name, String role,
			final String role_id, String level, String job, String power, String money, String ext, String extra) {
		// Stored before the null check, so gameArea changes even when the call throws.
		gameArea = area_name;
		if (activity == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}
		String userid = "";
		try {
			// The user id is read from preferences now. When not logged in, this value is captured
			// before login finishes and may be empty.
			FFAccountModel accountModel = FFSDK.getAccount(activity);
			if (accountModel != null) {
				userid = accountModel.getUser_game_id();
			}
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
		if (isLogin) {
			ff_setGameArea(FFSDK.gameArea, role, role_id, level, job, area_id, userid, power, money, ext);
		} else {
			// After login, the callback carries every value except the area name, which stays in
			// gameArea.
			ff_loginView(activity, new SetGameAreaLoginCallback(role, role_id, level, job, area_id, userid, power, money, ext));
		}
	}

	/**
	 *
	 * @param area_name
	 * @param role
	 * @param role_id
	 * @param level
	 * @param job
	 * @param area_id
	 * @param userid
	 * @param power
	 * @param money
	 * @param ext
	 */
	static void ff_setGameArea(String area_name, String role, String role_id, String level, String job, String area_id, String userid, String power, String money, String ext) {
		// All six fields are stored even when nothing is sent. The getters return these values
		// whatever the login state.
		gameArea = area_name;
		gameRole = role;
		gameLevel = level;
		gameJob = job;
		gamePower = power;
		gameMoney = money;
		
		// Sends only when logged in and the area name is non-empty. Each value is URL-encoded and
		// joined in a fixed key order.
		if (FFSDK.isLogin && !StringUtils.isNull(area_name)) {
			String data = "area=" + EncoderUtil.encode(gameArea) + "&role=" + EncoderUtil.encode(role) + 
					"&roleid=" + 			// 用户角色
					EncoderUtil.encode(role_id) + "&level=" + EncoderUtil.encode(level) + // 等级
					"&xuid=" + EncoderUtil.encode(userid) + // sdk用户编号
					"&areaid=" + EncoderUtil.encode(area_id) + // 游戏服id
					"&job=" + EncoderUtil.encode(job) +
					"&power=" + EncoderUtil.encode(power) +
					"&money=" + EncoderUtil.encode(money) +
					"&ext=" + EncoderUtil.encode(ext);
			String encrypted = "";
			try {
				// Encrypted with the current session key, Config.RANDOM_KEY. If encryption throws,
				// the trace is printed and the post goes out with an empty string.
				encrypted = DESUtil.des3encrypt(data, Config.RANDOM_KEY);
			} catch (Exception e) {
				e.printStackTrace();
			}

			FFRequestExecutor.doAsync(new FFPostRequest(RequestConstant.getAreaBindUrl(), encrypted));
		}
	}

	/**
	 * 切换账号回调函数
	 * 
	 * @param callback
	 */
	public static void ff_setSwitchAccountCallback(FFCallback callback) {
		// Only one switch callback is kept; a later call replaces it, and null removes it.
		ff_switch_callback = callback;
	}

	/**
	 * 支付宝支付界面
	 * 
	 * @param mContext
	 * @param info
	 * @param callback
	 * @param ccallback
	 */
	public static void ff_showAlipayDialog(final Activity mContext, final String info, final FFPayCallback callback, final FFCallback ccallback) {
		try {
			// The null check sits inside the try, so a null activity is only logged and never
			// reaches the caller as an exception.
			if (mContext == null) {
				throw new java.lang.IllegalArgumentException("Parameter is null.");
			}

			mContext.runOnUiThread(new FFSDK$12(mContext, info, callback, ccallback));

		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * 实人验证窗口
	 * 
	 * @param mContext
	 */
	public static void ff_showAuthenticateDialog(final Activity mContext) {
		try {
			LogDebugger.println("FFSDK.ff_showWebDialog()");
			if (mContext == null) {
				throw new java.lang.IllegalArgumentException("Parameter is null.");
			}

			// As in ff_showAlipayDialog, a null activity here is caught and logged, not thrown.
			mContext.runOnUiThread(new FFSDK$11(mContext));

		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * 绑定手机号的窗口
	 * 
	 * @param mContext
	 * @param user
	 */
	public static void ff_showBindPhoneDialog(final Activity mContext, final FFAccountModel user) {
		LogDebugger.println("FFSDK.ff_showWebDialog()");
		if (mContext == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}

		// Only the activity is handed to the UI task; the user argument is not passed on.
		mContext.runOnUiThread(new FFSDK$9(mContext));
	}

	/**
	 * Posts the inform notice to the UI thread. As with the other try-wrapped dialogs, a null
	 * activity is logged rather than thrown.
	 */
	public static void ff_showInformNoticeDialog(final Activity mContext) {
		try {
			LogDebugger.println("FFSDK.ff_showInformNoticeDialog()");
			if (mContext == null) {
				throw new java.lang.IllegalArgumentException("Parameter is null.");
			}

			mContext.runOnUiThread(new FFSDK$13(mContext));
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * 游戏通知窗
	 * 
	 * @param mContext
	 * @param accountModel
	 * @param callback
	 */
	public static void ff_showNoticeDialog(final Activity mContext, FFAccountModel accountModel, final FFLoginCallback callback) {
		LogDebugger.println("FFSDK.ff_showNoticeDialog()");

		if (mContext == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}

		// accountModel may be null; ff_loginView passes null when it shows the game notice before
		// login.
		mContext.runOnUiThread(new FFSDK$14(mContext, accountModel, callback));

	}

	/**
	 * 设置密码界面
	 * 
	 * @param mContext
	 * @param user
	 */
	public static void ff_showSetPasswordDialog(final Activity mContext, final FFAccountModel user) {
		LogDebugger.println("FFSDK.ff_showWebDialog()");
		if (mContext == null) {
			throw new java.lang.IllegalArgumentException("Parameter is null.");
		}

		mContext.runOnUiThread(new FFSDK$10(mContext, user));
	}

	/**
	 * The delay is timeoutSeconds * 1000, computed as an int before it is widened. Values above
	 * 2,147,483 seconds therefore wrap. Any exception, such as one from a null activity, is
	 * swallowed without logging.
	 */
	public static void ff_startTimer(Activity activity, int timeoutSeconds) {
		try {
			timerActivity = activity;
			ff_timeHander.sendEmptyMessageDelayed(0, timeoutSeconds * 1000);
			if (timerActivity.getWindow() != null) {
				// Drops the keep-screen-on flag, so the screen can turn off while the timer runs.
				timerActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Receives message 0 from ff_startTimer after the delay; it is created once when the class
	 * loads.
	 */
	public static Handler ff_timeHander = new FFSDK$1();

	/**
	 * 切换账户
	 * 
	 * @param act
	 */
	public static void ff_switchAccount(Activity act) {
		try {
			if (act == null) {
				throw new java.lang.IllegalArgumentException("Parameter is null.");
			}

			if (!StringUtils.isNull(Config.TOKEN)) {
				// A logout request is sent only when a token exists. The activity goes to the
				// response handler.
				FFRequestExecutor.doAsync(new FFSDK$22(RequestConstant.getLogoutUrl(), "", act));

			}
			// 登录状态和保存的账号立即清除; 令牌由登出请求(仍需带上它)成功后重置
			setAccount(act, null);
			if (ff_switch_callback != null) {
				// The switch callback fires synchronously, before the logout request has finished.
				ff_switch_callback.callback(0, "", null);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Builds a new model from six preference keys, each defaulting to "". It returns null only for
	 * a null context, and never reads the remind fields that setAccount writes.
	 */
	public static FFAccountModel getAccount(Context mContext) {
		if (mContext == null)
			return null;

		FFAccountModel accountModel = new FFAccountModel();
		accountModel.setUserid(SPUtil.getSP(mContext, "KEY_USER_USERID", ""));
		accountModel.setDigital(SPUtil.getSP(mContext, "KEY_USER_DIGITAL", ""));
		accountModel.setAutokey(SPUtil.getSP(mContext, "KEY_USER_AUTOKEY", ""));

		accountModel.setAccount(SPUtil.getSP(mContext, "KEY_USER_ACCOUNT", ""));

		accountModel.setPhone(SPUtil.getSP(mContext, "KEY_USER_PHONE", ""));
		accountModel.setUser_game_id(SPUtil.getSP(mContext, "KEY_USER_USER_GAME_ID", ""));

		return accountModel;
	}

	/**
	 * Runs after the handshake. The type string comes from toActive as "type=0" or "type=1".
	 */
	static void getActive(Context mContext, String type) {
		try {
			my_handshake(mContext, new ActivateCallback(type, mContext));
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * Fetches the SDK config after the handshake. Errors from starting the request are only
	 * logged.
	 */
	static void getConfig(Context mContext) {
		try {
			my_handshake(mContext, new FFSDK$6(mContext));
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * Plain concatenation: "a/" and "b" give "a/b", and a null method returns type alone.
	 */
	public static String getFullUri(String type, String method) {
		String uri = type;
		if (method != null) {
			uri += method;
		}
		return uri;
	}

	public static String getGameMoney() {
		return gameMoney;
	}

	public static String getGamePower() {
		return gamePower;
	}

	/**
	 * Returns null when nothing is stored. Otherwise the stored JSON is bound to SdkConfigModel.
	 */
	public static SdkConfigModel getSdkConfig(Context mContext) {
		String config_model = SPUtil.getSP(mContext, "ff_sdk_configs_json", "");
		if (!StringUtils.isNull(config_model)) {
			return JsonUtils.bindData(config_model, SdkConfigModel.class);
		}
		return null;
	}

	/**
	 * The context must be an Activity, because of the cast below. In landscape, a 1080x1920
	 * display gives screenW 1920 and screenH 1080. The box height is 1080*4/5 = 864 and its width
	 * 864*5/4 = 1080. In portrait, the width is 1080*8/9 = 960 and the height 960*9/8 = 1080, all
	 * with integer division.
	 */
	public static void initLayoutWH(Context mContext) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		((Activity) (mContext)).getWindowManager().getDefaultDisplay().getMetrics(dm);

		int deviceWidth = dm.widthPixels;
		int deviceHeight = dm.heightPixels;

		int _w = deviceWidth, _h = deviceHeight;
		screenW = deviceWidth;
		screenH = deviceHeight;

		// 规定布局区宽高比
		// 横屏的时候宽:高为5:4
		// 竖屏的时候宽:高为8:9

		int margin = mContext.getResources()
				.getDimensionPixelSize(ResourceUtil.getDimenId(mContext, "ff_root_margin_size"));

		if (FFScreenOrientation.equals(FFSDK.SCREEN_LANDSCAPE)) {
			if (screenW < screenH) {
				screenW = screenH;
				screenH = _w;
			}
			_h = deviceWidth >= deviceHeight ? deviceHeight : deviceWidth;
			_h = _h * 4 / 5;
			_w = _h * 5 / 4;
		} else {
			if (screenH < screenW) {
				screenH = screenW;
				screenW = _h;
			}

			_w = deviceHeight >= deviceWidth ? deviceWidth : deviceHeight;
			_w = _w * 8 / 9;
			_h = _w * 9 / 8;

		}

		// Full screen uses the whole oriented screen minus the margin on each side. With margin 20
		// in landscape this gives 1880 by 1040.
		if (fullScreen) {
			layoutW = screenW - margin * 2;
			layoutH = screenH - margin * 2;
		} else {
			layoutW = _w;
			layoutH = _h;
		}

		// Logs the ratio-box size, even when fullScreen set layoutW and layoutH from the screen.
		LogDebugger.info("initLayoutWH", "layoutW " + _w + " layoutH " + _h + " " + FFScreenOrientation);
	}

	/**
	 * Returns true when the stored JSON equals config_model, that is, when it is unchanged. A null
	 * config_model gives false.
	 */
	public static boolean isChangeSdkConfig(Context mContext, String config_model) {
		String config_model_old = SPUtil.getSP(mContext, "ff_sdk_configs_json", "");
		return config_model_old.equals(config_model);
	}

	/**
	 * 判断是否已经登录
	 *
	 * @return
	 */
	public static boolean isLogined() {
		return FFSDK.isLogin;
	}

	/**
	 * The worker runs synchronously with code "0" and data like {"token" : "abc"} when both key
	 * and token exist. Otherwise the key is reset and an async request to the public key URL is
	 * started with code "1" in ret_map.
	 */
	public static void my_handshake(final Context mContext, final FF_RequestCallback worker) {
		if (mContext == null || worker == null)
			throw new java.lang.IllegalArgumentException("Parameter is null.");

		if (StringUtils.isNull(Config.RANDOM_KEY) || StringUtils.isNull(Config.TOKEN)) {
			// Clears the token and isLogin even when only the random key was missing.
			FFSDK.resetSecureKey();
			
			final Map<String, Object> ret_map = new HashMap<String, Object>();
			ret_map.put("code", "1");
			ret_map.put("message", "");
			ret_map.put("data", "");
			
			FFRequestExecutor.doAsync(new HandshakeRequest(RequestConstant.getPublickeyUrl(), "", worker, ret_map));
		} else {
			Map<String, Object> ret_map = new HashMap<String, Object>();
			ret_map.put("code", "0");
			ret_map.put("message", "");
			ret_map.put("data", "{\"token\" : \"" + Config.TOKEN + "\"}");
			worker.callback(ret_map);
		}
	}
	
	

	/**
	 * 重置秘钥
	 */
	public static void resetSecureKey() {
		// A new random key makes the old token unusable, so the token is cleared with it, and
		// isLogin is cleared too.
		Config.RANDOM_KEY = RandomUtil.getRandomKey();
		Config.TOKEN = "";

		isLogin = false;
	}

	/**
	 * A null model clears six user keys and six remind keys and logs out. A non-null model writes
	 * them with "" prefixed, so a null getter is stored as "null". A null context does nothing.
	 */
	public static void setAccount(Context mContext, FFAccountModel accountModel) {
		if (mContext == null)
			return;

		if (accountModel == null) {
			SPUtil.setSP(mContext, "KEY_USER_USERID", "");
			SPUtil.setSP(mContext, "KEY_USER_DIGITAL", "");
			SPUtil.setSP(mContext, "KEY_USER_AUTOKEY", "");

			SPUtil.setSP(mContext, "KEY_USER_ACCOUNT", "");
			SPUtil.setSP(mContext, "KEY_USER_PHONE", "");
			SPUtil.setSP(mContext, "KEY_USER_USER_GAME_ID", "");
			SPUtil.setSP(mContext, "KEY_REMIND_TIME", "");
			SPUtil.setSP(mContext, "KEY_REMIND_MEMO", "");
			SPUtil.setSP(mContext, "KEY_REMIND_CLOSE", "");
			SPUtil.setSP(mContext, "KEY_REMIND_BIND_CARD", "");
			SPUtil.setSP(mContext, "KEY_REMIND_ACTION_BINDCARD", "");
			SPUtil.setSP(mContext, "KEY_REMIND_PAY", "");
			isLogin = false;
		} else {

			SPUtil.setSP(mContext, "KEY_USER_USERID", "" + accountModel.getUserid());
			SPUtil.setSP(mContext, "KEY_USER_DIGITAL", "" + accountModel.getDigital());
			SPUtil.setSP(mContext, "KEY_USER_AUTOKEY", "" + accountModel.getAutokey());

			SPUtil.setSP(mContext, "KEY_USER_ACCOUNT", "" + accountModel.getAccount());
			SPUtil.setSP(mContext, "KEY_USER_PHONE", "" + accountModel.getPhone());
			SPUtil.setSP(mContext, "KEY_USER_USER_GAME_ID", "" + accountModel.getUser_game_id());
			SPUtil.setSP(mContext, "KEY_REMIND_TIME", "" + accountModel.getRemind_time());
			SPUtil.setSP(mContext, "KEY_REMIND_MEMO", "" + accountModel.getRemind_memo());
			SPUtil.setSP(mContext, "KEY_REMIND_CLOSE", "" + accountModel.getRemind_close());
			SPUtil.setSP(mContext, "KEY_REMIND_BIND_CARD", "" + accountModel.getRemind_bind_card());
			SPUtil.setSP(mContext, "KEY_REMIND_ACTION_BINDCARD", "" + accountModel.getRemind_action_bindcard());
			// KEY_REMIND_PAY is cleared in both branches and never copied from the model.
			SPUtil.setSP(mContext, "KEY_REMIND_PAY", "");
			// isLogin depends on the model's raw user game id, not on the text stored above.
			isLogin = !StringUtils.isNull(accountModel.getUser_game_id());

		}
	}

	/**
	 * isHide is passed to setNeedShow unchanged. A true value is dropped while logged out, but
	 * false is always passed on. For example, setMIShow(true) before login changes nothing.
	 */
	public static void setMIShow(boolean isHide) {
		LogDebugger.info("setMIHide", "isHide " + isHide + " isLogin " + isLogin);
		if(isHide && !isLogin) {
			return ;
		}
		QTMIViewManager.setNeedShow(isHide);
	}

	/**
	 * Stores the raw JSON that getSdkConfig and isChangeSdkConfig read back. A null context is
	 * ignored.
	 */
	public static void setSdkConfig(Context mContext, String config_model) {
		if (mContext == null)
			return;

		SPUtil.setSP(mContext, "ff_sdk_configs_json", config_model);
	}

	public static void setUpdateing(boolean updateing) {
		isUpdateing = updateing;
	}
	
	private static void toActive(final Context mContext) {
		try {

			// A device that has never stored KEY_ACTIVATED sends "type=0"; once the flag is true,
			// it sends "type=1".
			boolean hasActived = SPUtil.getSP(mContext, "KEY_ACTIVATED", false);
			final String type = hasActived == false ? "type=0" : "type=1";
			FFRequestExecutor.doAsync(new InitTask(mContext, type));
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}

	/**
	 * Set false by ff_registerGame through setUpdateing.
	 */
	protected static boolean isUpdateing;

	/**
	 * Checked and set at the start of ff_registerGame, and cleared again before that method
	 * returns.
	 */
	protected static boolean isRegister;
	
	protected static Object GAME_SAVE_LOAD_BOJ = new Object();

	
}
