package com.ff.gamesdk.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ff.gamesdk.util.ResourceUtil;

/**
 * A short Toast over the layout ff_toast_default, whose TextView tv_content_default holds the
 * message: DToast.make(ctx).setText(id, text).setGravity(..).show().
 */
public class DToast {
    private final Toast mToast;
    private final View mView;

    private DToast(Context context) {
        mView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ff_toast_default"), null);
        mToast = new Toast(context.getApplicationContext());
        mToast.setView(mView);
        mToast.setDuration(Toast.LENGTH_SHORT);
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    /**
     * Sets the text of the TextView with the given id in the toast's layout.
     */
    public DToast setText(int id, String text) {
        ((TextView) mView.findViewById(id)).setText(text);
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
