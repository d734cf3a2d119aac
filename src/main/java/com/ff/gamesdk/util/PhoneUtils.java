/*
 * Collects device and session details for reporting. It combines the model, release and SDK level
 * read from Build with the screen size, device id, app id, channel, area, saved user game id,
 * token and SDK id into one JSON string. It also classifies the mobile operator from the IMSI
 * prefix.
 */
package com.ff.gamesdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SDKConfig;
import com.ff.gamesdk.config.Config;

import org.json.JSONObject;

public class PhoneUtils {

	public static final String IMSI_MOBILE = "IMSI_MOBILE";	//中国移动
	public static final String IMSI_UNICOM = "IMSI_UNICOM";	//中国联通
	public static final String IMSI_TELECOM = "IMSI_TELECOM";//中国电信
	public static final String IMSI_UNKNOWN = "IMSI_UNKNOWN";//未知

	/*获取手机型号*/
	public static String getPhoneModel(){
	    String sModel = android.os.Build.MODEL;
	    return sModel;
	}

	/*获取手机版本号*/
	public static String getPhoneVersion(){
	    String sName = android.os.Build.VERSION.RELEASE;
	    return sName;
	}

	/*转化成Int*/
	 public static int getPhoneAndroidSDK(){
	    int version = 0;
	    try{
	        // SDK is the API level as a string; a parse failure leaves 0.
	        version = Integer.valueOf(android.os.Build.VERSION.SDK);
	    }catch(NumberFormatException e){
	        e.printStackTrace();
	    }
	    return version;
	 }

	 /**
	 * @Description 返回Json串的数据
	 */
	public static String getPhoneInfo(Context mainActivity) {
		JSONObject jsonObject = new JSONObject();
		// An exception stops the remaining puts silently, and the keys already added are still
		// returned.
		try {
			// PhoneInfo包含如下数据：
			// String PhoneModel:手机型号
			// String PhoneVersion:手机版本号
			// String PhoneScreen:屏幕宽*高
			jsonObject.put("PhoneModel", getPhoneModel());
			jsonObject.put("PhoneVersion", getPhoneVersion());
			// Formatted as width*height, for example "1080*1920".
			jsonObject.put("PhoneScreen",
					new StringBuilder(String.valueOf(FFSDK.screenW))
							.append("*").append(FFSDK.screenH).toString());
			jsonObject.put("PhoneDeviceId",
					new StringBuilder(String.valueOf(Config.DEVICE_ID)).toString());
			jsonObject.put("GameId",
					new StringBuilder(String.valueOf(Config.getAPPID()))
							.toString());
			// getMarketCode() reads the context saved by ManifestUtil.init, so that should have
			// run first.
			jsonObject.put("ChannelId",
					new StringBuilder(String.valueOf(ManifestUtil.getMarketCode()))
							.toString());
			jsonObject.put("Area",
					new StringBuilder(String.valueOf(FFSDK.ff_getGameArea()))
							.toString());
			jsonObject.put("ugid",
					new StringBuilder(String.valueOf(SPUtil.getSP(mainActivity, "KEY_USER_USER_GAME_ID", ""))).toString());
			// A null token becomes "" instead of the text "null".
			jsonObject.put("token",
					new StringBuilder(String.valueOf(Config.TOKEN != null ? Config.TOKEN : "")).toString());
			jsonObject.put("sdkId",
					new StringBuilder(String.valueOf(SDKConfig.SDK_ID)).toString());
			jsonObject.put("sdkVer", "1.0.2");
		} catch (Exception e) {
		}
		return jsonObject.toString();
	}

	public static String getIMSI(Context context) {
		if(context == null)
			return IMSI_UNKNOWN;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// With no SIM the id can be null, and the startsWith call then throws; without
			// permission the call itself can throw. Both cases end in the catch and return
			// IMSI_UNKNOWN.
			String iNum = telephonyManager.getSubscriberId();
			String imsi = IMSI_UNKNOWN;;
			// Maps on the first five digits, for example "46001…" gives IMSI_UNICOM; an unmatched
			// prefix stays IMSI_UNKNOWN.
			if (iNum.startsWith("46000") || iNum.startsWith("46002")) {
				//中国移动
				imsi = IMSI_MOBILE;
			} else if (iNum.startsWith("46001")) {
				//中国联通
				imsi = IMSI_UNICOM;
			} else if (iNum.startsWith("46003")) {
				//中国电信
				imsi = IMSI_TELECOM;
			} 
			return imsi;
		} catch (Exception e) {
			e.printStackTrace();
			return IMSI_UNKNOWN;
		}
	}

}
