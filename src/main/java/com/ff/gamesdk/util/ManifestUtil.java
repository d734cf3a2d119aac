/*
 * Resolves and caches the app's channel (market) code and version details in static fields shared
 * by all callers. init stores the context, then fills the channel code from the manifest meta-data
 * "channel" (uppercased and saved to preference "ff_channel") unless ReaderApk.init returns a
 * non-empty value. It also reads the version name and code from the PackageManager, cutting the
 * name at its first underscore. getMarketCode() reads the saved context, so init must run first.
 * getMarketCode(Context) writes any pending marketCode2 to preference "ff_apk_c2c" and rebuilds
 * the cached code from preferences.
 */
package com.ff.gamesdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class ManifestUtil {
	/**
	 * Cached channel code: initMarketCode fills it only while it is null, and setMarketCode and
	 * getMarketCode(Context) overwrite it.
	 */
	private static String marketCode;
	private static String versionName;
	private static int versionCode;
	/**
	 * Set only by init when given a non-null context; getMarketCode() and getStringId read it.
	 */
	private static Context mContext;
	/**
	 * Pending value from setMarketCode2; the next getMarketCode(Context) writes it to "ff_apk_c2c"
	 * and resets it to "".
	 */
	private static String marketCode2;
	private static final String DEFAULT_MARKET_CODE = "";
	private static final String DEFAULT_VERSION = "";


	/**
	 * Any failure in the lookup, including a null context, is caught and yields 0.
	 */
	public static int getApkVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			return 0;
		}

	}

	/**
	 * Returns null on failure; initVersionName treats null as "nothing to trim".
	 */
	public static String getApkVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			return null;
		}
		
	}

	/**
	 * Order of precedence: saved "CHANNEL_KEY" preference if non-empty, then the cached
	 * marketCode, then the empty default; any exception also gives the default.
	 */
	public static String getMarketCode() {
		String code;
		try {
			code = SPUtil.getSP(mContext, "CHANNEL_KEY", DEFAULT_MARKET_CODE);
			if (!TextUtils.isEmpty(code)){
				return code;
			}
			code = marketCode == null ? DEFAULT_MARKET_CODE : marketCode;
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
			return DEFAULT_MARKET_CODE;
		}
		return code;
	}

	/**
	 * A saved "ff_apk_c2c" value wins over "ff_channel", and marketCode is replaced either way, so
	 * a code set earlier by initMarketCode or setMarketCode is discarded.
	 */
	public static String getMarketCode(Context context) {
		if (!StringUtils.isNull(marketCode2)){
			SPUtil.setSP(context,"ff_apk_c2c","" + marketCode2);
			// Cleared so the same pending value is written only once.
			marketCode2 = "";
		}
		String c2c_Code = SPUtil.getSP(context,"ff_apk_c2c","");
		if (!StringUtils.isNull(c2c_Code)){
			marketCode = c2c_Code;
		}else {
			marketCode = SPUtil.getSP(context, "ff_channel","");
		}

		return marketCode;
	}


	public static  String getUCode(Context context) {
		return "";
	}


	/**
	 * Gives "0" until initVersionName has run.
	 */
	public static String getVersionCode() {
		return versionCode + "";
	}

	public static String getVersionName() {
		return versionName == null ? DEFAULT_VERSION : versionName;
	}


	public static void init(Context context) {

		LogDebugger.println("initMarketCode1 " + (context == null));
		// With a null context nothing is cached, so later reads return defaults.
		if (context == null) {
			return;
		}
		mContext = context;
		initMarketCode(context);
		initVersionName(context);
	}

	public static void initMarketCode(Context context) {
		// Only the first resolution counts; calling setMarketCode before init keeps the manifest
		// and ReaderApk.init from being consulted.
		if (marketCode != null) {
			return;
		}
		String code;
		String market = ManifestUtil.getMetaData(context, "channel");
		// A manifest value is saved uppercased; without it the value saved on an earlier run is
		// reused.
		if (!(market == null)) {
			code = market.toUpperCase();
			SPUtil.setSP(context, "ff_channel", code);
		} else {
			code = SPUtil.getSP(context, "ff_channel", "");
		}

		// apk渠道读取
		String apkCode = ReaderApk.init(context);
		// A non-empty ReaderApk.init result overrides both the manifest and the saved value.
		if (!StringUtils.isNull(apkCode)) {
			marketCode = apkCode;
		} else {
			marketCode = code;
		}
	}

	public static String initVersionName(Context context) {
		// A cached name short-circuits; while the name stays null the lookup repeats on each call.
		if (!StringUtils.isNull(versionName)) {
			return versionName;
		}
		versionName = getApkVersionName(context);
		versionCode = getApkVersionCode(context);
		if (versionName == null) {
			return null;
		} else if (versionName.indexOf("_") > -1) {
			versionName = versionName.substring(0, versionName.indexOf("_"));
		}
		return versionName;
	}

	public static String getMetaData(Context context, String metaName) {
		try {
			// GET_META_DATA is needed for metaData to be filled; if the app has no meta-data,
			// metaData is null, and the resulting exception is logged and null is returned.
			// Non-string values such as integers come back through toString.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Object value = appInfo.metaData.get(metaName);
			if(value != null) {
				return value.toString();
			}

		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
		
		return null;
	}

	protected static int getStringId(String name) {
		// Depends on mContext, so init must have run.
		return ResourceUtil.getStringId(mContext, name + "");
	}

	public static void setMarketCode(String marketCode) {
		ManifestUtil.marketCode = marketCode;
	}

	public static void setMarketCode2(String marketCode2) {
		ManifestUtil.marketCode2 = marketCode2;
	}

	private static void pasteClipData(final Context context) {

		try {
			// The context must be an Activity; otherwise the ClassCastException is caught by the
			// outer handler and logged.
			Activity activity = (Activity)context;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
						if (cbm != null){
							ClipData data = cbm.getPrimaryClip();
							if (data != null){
								ClipData.Item item = data.getItemAt(0);
								if (item != null){
									String paste_code = item.getText().toString();
									StringUtils.isNull(paste_code);
								}
							}
						}
					}catch (Exception e){
						LogDebugger.debug("",e.getMessage());
					}
				}
			});

		}catch (Exception e){
			LogDebugger.debug("",e.getMessage());
		}
	}


}
