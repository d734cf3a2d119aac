package com.ff.gamesdk.util;

import android.content.Context;
import android.content.Intent;

/**
 * SDK 内部广播, delivered only within the app's own package.
 */
public class BroadcastUtil {

    public static void sendBroadcast(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
