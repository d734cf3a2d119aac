/*
 * Turns a resource name into its id by looking it up at run time among the resources of the
 * calling context's package, with one method per resource type. A name with no resource of that
 * type gives 0.
 */
package com.ff.gamesdk.util;

import android.content.Context;

/**
 * 按名称查找资源 id (getIdentifier), 找不到时为 0
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Names are looked up under the app's package name, e.g. getLayoutId(ctx,
        // "ff_toast_default") asks for layout/ff_toast_default there.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getDimenId(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }
}
