/*
 * Reads screen width and height in pixels and the density from the context's display metrics on
 * every call, with no caching.
 */
package com.ff.gamesdk.util;

import android.content.Context;

public class MetricsUtil {

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
	
}
