package com.ff.gamesdk.util;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * apk 渠道读取: the channel is written into the APK as its zip comment.
 */
public class ReaderApk {

    /**
     * The channel from the installed APK's zip comment, "" when it has none or cannot be read.
     */
    public static String init(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null ? "" : comment.trim();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
        return "";
    }
}
