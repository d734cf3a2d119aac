/*
 * Puts the splash image into the dialog's ff_img_splash view once the image loader delivers it. On
 * failure, cancellation or a null bitmap it puts the ff_logo_bg drawable there instead. The
 * dialog's view is read at each callback, so a view that is null by then is left alone.
 */
package com.ff.gamesdk.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Shows the loaded splash image, or the default logo when the load fails or is cancelled.
 */
class ImageLoadListener extends SimpleImageLoadingListener {
    final FFSplashDialog dialog;

    ImageLoadListener(FFSplashDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A completed load with no bitmap is handled the same way as a failure.
        if (loadedImage != null && dialog.ff_img_splash != null) {
            dialog.ff_img_splash.setImageBitmap(loadedImage);
        } else {
            showDefault();
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        showDefault();
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        showDefault();
    }

    private void showDefault() {
        if (dialog.ff_img_splash != null) {
            dialog.ff_img_splash.setImageResource(dialog.getDrawableId("ff_logo_bg"));
        }
    }
}
