/*
 * Holds static SDK constants and resolves the SDK id: init returns SDK_ID as set, and only when
 * StringUtils.isNull deems it empty does it read the first line of the raw resource named by
 * SDK_FILE.
 */
package com.ff.gamesdk;

import android.content.Context;

import com.ff.gamesdk.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SDKConfig {
	public static final String FAFA_DOMAIN = "api.sdkhost.example";
	public static final String SDK_FILE = "sdkid";
	public static String SDK_ID = "YOUR_SDK_ID";
	public static final String SDK_VERSION = "1.0.2";

	public static String init(Context context) {
		if (StringUtils.isNull(SDK_ID)) {
			// Fall back to the id stored in res/raw/sdkid
			try (InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().openRawResource(context.getResources().getIdentifier(SDK_FILE, "raw", context.getPackageName())))) {
				// The value read replaces SDK_ID for every later call; an empty file gives null,
				// and a missing resource or read error is printed and leaves SDK_ID unchanged.
				SDK_ID = new BufferedReader(inputStreamReader).readLine();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SDK_ID;
	}
}
