/*
 * Initialises the shared ImageLoader with its default configuration on the first call; later calls
 * find it inited and do nothing.
 */
package com.ff.gamesdk.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * ImageLoader 初始化 (只做一次)
 */
public class ImageLoaderUtil {

    public static void init(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }
}
