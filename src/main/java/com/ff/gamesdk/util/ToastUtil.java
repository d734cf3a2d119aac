/*
 * Shows short on-screen messages in five placements (normal, top, center, bottom, ad), each served
 * by one lazily built, cached instance. The public static show methods pick an instance. That
 * instance stores title, text, icon, duration and action in fields and posts a message to a
 * main-looper Handler. handleMessage then calls doShow with those fields, so drawing always
 * happens on the main thread. doShow fills the inflated content view, cancels what this instance
 * showed before, and displays a DToast placed by the type's gravity and top padding.
 */
package com.ff.gamesdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ff.gamesdk.toast.DToast;

public class ToastUtil {
    private static final String TAG = "ToastUtils";
    /**
     * Type codes pick the window settings in the constructor and the layout tweaks in initViews.
     * They are also the values the public showToast(ctx, text, type) switches on.
     */
    private static final int TOAST_TYPE_NORMAL = 0;
    private static final int TOAST_TYPE_CENTER = 1;
    private static final int TOAST_TYPE_TOP = 2;
    private static final int TOAST_TYPE_BOTTOM = 3;
    private static final int TOAST_TYPE_AD = 4;

    /**
     * Durations in milliseconds. They are stored with each request and passed to doShow when the
     * message is handled.
     */
    public static final long LENGTH_SHORT = 2000;
    public static final long LENGTH_LONG = 3000;
    public static final long LENGTH_EXTRA_LONG = 5000;
    public static final String ACTION_OPEN_RANK = "ACTION_OPEN_RANK";

    /**
     * One cached instance per type, created on first use under the ToastUtil class lock. No code
     * in this class ever sets these back to null.
     */
    private static ToastUtil toast;
    private static ToastUtil topToast;
    private static ToastUtil sCenterToast;
    private static ToastUtil bottomToast;
    private static ToastUtil adToast;

    /**
     * Window layout built in the constructor. doShow reads only its gravity from it, to place the
     * DToast.
     */
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowMgr;
    /**
     * The what code of the Handler message that triggers doShow.
     */
    private static final int SHOW_TOAST = 888;

    Context ctx;
    /**
     * Pending request, written by show and read when the posted message is handled. The message
     * carries no data, so if show runs twice before handling, both messages display the later
     * call's values.
     */
    CharSequence showTitle;
    CharSequence showText;
    Drawable showIcon;
    String actionStr;
    long duration;

    private View mToastBgLayout;
    private ImageView mIcon;
    private TextView mText;
    private TextView mTitle;
    private View mContentView;
    /**
     * The DToast last made by doShow for this instance. hide cancels it, and the next doShow
     * replaces it.
     */
    private DToast mToast;

    /**
     * One instance exists per type. It keeps the application Context of the ctx it was built with,
     * so it never holds on to a finished Activity, and later calls reuse that instance whatever ctx
     * they pass. Any exception during setup is swallowed, so a cached
     * instance may have unset views. The failures that follow are absorbed by doShow's catch.
     */
    public ToastUtil(Context ctx, int type) {
        try {
            ctx = ctx.getApplicationContext();
            this.ctx = ctx;
            mWindowMgr = (WindowManager) ctx.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // Bottom and ad windows use TYPE_PHONE and leave out FLAG_NOT_TOUCHABLE, so their
            // windows can take taps. The other three types pass touches through and use a
            // transparent pixel format.
            if (TOAST_TYPE_BOTTOM == type || TOAST_TYPE_AD == type) {
                // This will not receive any hard keyboard events.
                mParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.RGBA_8888);
                mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                mParams.windowAnimations = android.R.style.Animation_InputMethod;
            } else {
                // This will not receive any hard keyboard events.
                mParams = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_TOAST,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        PixelFormat.TRANSPARENT);
                mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                mParams.windowAnimations = android.R.style.Animation_Toast;
            }

            // initViews must run after mParams exists, because the center and bottom types
            // overwrite mParams.gravity there.
            initViews(ctx, type);
        } catch (Exception e) {

        }
    }

    /**
     * Each getter checks and creates under the same class lock, so concurrent first calls build
     * only one instance per type. The ctx passed on any later call is ignored.
     */
    private static ToastUtil getADInstance(Context ctx) {
        synchronized (ToastUtil.class) {
            if (adToast == null) {
                adToast = new ToastUtil(ctx, TOAST_TYPE_AD);
            }
            return adToast;
        }
    }

    private static ToastUtil getBottomInstance(Context ctx) {
        synchronized (ToastUtil.class) {
            if (bottomToast == null) {
                bottomToast = new ToastUtil(ctx, TOAST_TYPE_BOTTOM);
            }
            return bottomToast;
        }
    }

    private static ToastUtil getCenterInstance(Context ctx) {
        synchronized (ToastUtil.class) {
            if (sCenterToast == null) {
                sCenterToast = new ToastUtil(ctx, TOAST_TYPE_CENTER);
            }
            return sCenterToast;
        }
    }

    private static ToastUtil getInstance(Context ctx) {
        synchronized (ToastUtil.class) {
            if (toast == null) {
                toast = new ToastUtil(ctx, TOAST_TYPE_NORMAL);
            }
            return toast;
        }
    }

    private static ToastUtil getTopInstance(Context ctx) {
        synchronized (ToastUtil.class) {
            if (topToast == null) {
                topToast = new ToastUtil(ctx, TOAST_TYPE_TOP);
            }
            return topToast;
        }
    }

    /**
     * 隐藏所有的Toast 样式\位置 统一处理
     */
    public static void hideAllToast() {
        // Only instances already created are hidden. Types never shown are still null and are
        // skipped.
        if (toast != null) {
            toast.hide();
        }
        if (topToast != null) {
            topToast.hide();
        }
        if (sCenterToast != null) {
            sCenterToast.hide();
        }
        if (bottomToast != null) {
            bottomToast.hide();
        }
        if (adToast != null) {
            adToast.hide();
        }
    }

    private void initViews(Context ctx, int type) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied. The
        // four child views are then looked up by resource name through ResourceUtil.
        mContentView = LayoutInflater
                .from(ctx)
                .inflate(
                        ResourceUtil.getLayoutId(ctx,
                                "ff_toast_layout"),
                        null);
        mToastBgLayout = mContentView.findViewById(ResourceUtil.getId(
                ctx, "ff_toast_bg_layout"));
        mIcon = (ImageView) mContentView.findViewById(
                ResourceUtil.getId(ctx, "ff_toast_icon"));
        mText = (TextView) mContentView.findViewById(
                ResourceUtil.getId(ctx, "ff_toast_text"));
        mTitle = (TextView) mContentView.findViewById(
                ResourceUtil.getId(ctx, "ff_toast_text_title"));

        // Normal type: the top padding is the display height minus ff_toast_bottom. For a 1920 px
        // tall display and a 200 px dimension the padding is 1720. doShow passes that as the y
        // offset under TOP gravity, so the message sits 200 px above the bottom edge.
        if (type == TOAST_TYPE_NORMAL) {
            int height = mWindowMgr.getDefaultDisplay().getHeight();
            height = height - ctx.getResources().getDimensionPixelSize(
                    ResourceUtil.getDimenId(ctx, "ff_toast_bottom"));
            mContentView.setPadding(0, height, 0, 0);
        } else if (type == TOAST_TYPE_TOP) {
            // Top type: the ff_toast_top dimension becomes the offset from the top edge that
            // doShow later uses.
            int top = ctx.getResources().getDimensionPixelSize(
                    ResourceUtil.getDimenId(ctx, "ff_toast_top"));
            mContentView.setPadding(0, top, 0, 0);
        } else if (type == TOAST_TYPE_CENTER) {
            // Center type sets no padding here, so doShow's offset is whatever top padding the
            // inflated layout itself declares.
            mParams.gravity = Gravity.CENTER;
        } else if (type == TOAST_TYPE_BOTTOM) {
            // Bottom type moves the anchor from the top edge, set in the constructor, to the
            // bottom edge.
            mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            int dstWidth = mWindowMgr.getDefaultDisplay().getWidth();
            int heightPixels = mWindowMgr.getDefaultDisplay().getHeight();
            // The background width is the shorter display side, so it stays the same in either
            // orientation. A 1920 x 1080 display gives 1080.
            dstWidth = dstWidth > heightPixels ? heightPixels : dstWidth;
            // The cast needs the background view's parent to be a LinearLayout. A
            // ClassCastException here ends setup, and the constructor swallows it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToastBgLayout
                    .getLayoutParams();
            params.width = dstWidth;
            mToastBgLayout.setLayoutParams(params);
            // An empty listener still marks the content view clickable, so it consumes taps
            // instead of letting them fall through.
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } else if (type == TOAST_TYPE_AD) {
            // Ad type recolors text and title, skipping either view the layout lacks.
            if (mText != null) {
                mText.setTextColor(
                        ctx.getResources().getColor(
                                ResourceUtil.getColorId(ctx,
                                        "ff_color_toast_ad_txt")));
            }
            if (mTitle != null){
                mTitle.setTextColor(
                        ctx.getResources().getColor(
                                ResourceUtil.getColorId(ctx,
                                        "ff_color_toast_ad_title")));
            }
            // A color resource id is passed as the background resource, so the panel gets that
            // solid color.
            mToastBgLayout.setBackgroundResource(
                    ResourceUtil.getColorId(ctx, "ff_color_toast_ad_bg"));
            // Ad type keeps the top anchor and sizes the background exactly like the bottom type.
            mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            int dstWidth = mWindowMgr.getDefaultDisplay().getWidth();
            int heightPixels = mWindowMgr.getDefaultDisplay().getHeight();
            dstWidth = dstWidth > heightPixels ? heightPixels : dstWidth;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mToastBgLayout
                    .getLayoutParams();
            params.width = dstWidth;
            mToastBgLayout.setLayoutParams(params);
            mContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * Ad toasts always use LENGTH_EXTRA_LONG. The title is shown only when it is non-empty.
     */
    public static void showADToast(Context ctx, CharSequence title, CharSequence text, Drawable icon, String action) {
        getADInstance(ctx).show(title, text, icon, LENGTH_EXTRA_LONG, action);
    }

    /**
     * Bottom overloads fall back to no icon or LENGTH_SHORT where those are omitted. Only the
     * six-argument form passes a title.
     */
    public static void showBottomToast(Context ctx, CharSequence text, long duration, String action) {
        getBottomInstance(ctx).show(text, null, duration, action);
    }

    public static void showBottomToast(Context ctx, CharSequence text,
                                       Drawable icon, String action) {
        getBottomInstance(ctx).show(text, icon, LENGTH_SHORT, action);
    }

    public static void showBottomToast(Context ctx, CharSequence title,
                                       CharSequence text, Drawable icon, long duration, String action) {
        getBottomInstance(ctx).show(title, text, icon, duration, action);
    }

    public static void showBottomToast(Context ctx, CharSequence text, String action) {
        getBottomInstance(ctx).show(text, null, LENGTH_SHORT, action);
    }

    public static void showCenterToast(Context ctx, int resId) {
        showCenterToast(ctx, resId, LENGTH_SHORT);
    }

    /**
     * getString throws for an unknown id. The catch logs it, and nothing is shown.
     */
    public static void showCenterToast(Context ctx, int resId, long duration) {
        try {
            CharSequence text = ctx.getResources().getString(resId);
            getCenterInstance(ctx).show(text, null, duration);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    public static void showCenterToast(Context ctx, CharSequence text) {
        getCenterInstance(ctx).show(text, null, LENGTH_SHORT);
    }

    public static void showCenterToast(Context ctx, CharSequence text, long duration) {
        getCenterInstance(ctx).show(text, null, duration);
    }

    public static void showCenterToast(Context ctx, CharSequence text, Drawable icon, long duration) {
        getCenterInstance(ctx).show(text, icon, duration);
    }

    public static void showToast(Context ctx, int resId) {
        showToast(ctx, resId, LENGTH_SHORT);
    }

    public static void showToast(Context ctx, int resId, long duration) {
        try {
            CharSequence text = ctx.getResources().getString(resId);
            getInstance(ctx).show(text, null, duration);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    public static void showToast(Context ctx, CharSequence text) {
        try {
            getInstance(ctx).show(text, null, LENGTH_SHORT);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    /**
     * ctx must be an Activity. Otherwise the cast throws ClassCastException, which is logged, and
     * nothing is shown.
     */
    public static void showToast(final Context ctx, final CharSequence text, final int type) {
        try {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // There is no case for the center type, so type 1 shows nothing. Bottom is
                    // sent with LENGTH_SHORT and a null action. Ad is sent with an empty title,
                    // which doShow hides.
                    switch (type){
                        case TOAST_TYPE_AD:
                            showADToast(ctx, "", text, null, null);
                            break;
                        case TOAST_TYPE_NORMAL:
                            showToast(ctx, text);
                            break;
                        case TOAST_TYPE_TOP:
                            showTopToast(ctx, text);
                            break;
                        case TOAST_TYPE_BOTTOM:
                            showBottomToast(ctx, text, null);
                    }
                }
            });
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    public static void showToast(Context ctx, CharSequence text, long duration) {
        try {
            getInstance(ctx).show(text, null, duration);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    public static void showToast(Context ctx, CharSequence text, Drawable icon, long duration) {
        getInstance(ctx).show(text, icon, duration);
    }

    public static void showTopToast(Context ctx, int resId) {
        showTopToast(ctx, resId, LENGTH_SHORT);
    }

    public static void showTopToast(Context ctx, int resId, long duration) {
        try {
            CharSequence text = ctx.getResources().getString(resId);
            getTopInstance(ctx).show(text, null, duration);
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    public static void showTopToast(Context ctx, CharSequence text) {
        getTopInstance(ctx).show(text, null, LENGTH_SHORT);
    }

    public static void showTopToast(Context ctx, CharSequence text, long duration) {
        getTopInstance(ctx).show(text, null, duration);
    }

    public static void showTopToast(Context ctx, CharSequence text, Drawable icon, long duration) {
        getTopInstance(ctx).show(text, icon, duration);
    }

    /**
     * Cancels the toast on screen. removeView throws IllegalArgumentException when the view is not
     * attached. That case is normal here and is only logged.
     */
    final void hide() {
        if (mToast != null) {
            mToast.cancel();
        }
        try {
            mWindowMgr.removeView(mContentView);
        } catch (IllegalArgumentException e) {
            LogDebugger.exception(e.getLocalizedMessage());
        }
    }

    /**
     * Runs hide. doShow removes any pending post of it before showing a new message.
     */
    private Runnable mDestroyer = new Runnable() {

        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Bound to the main looper, so doShow runs on the UI thread even when show is called from a
     * background thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_TOAST:
                    // Reads the fields when the message is handled, not when it was posted.
                    doShow(showTitle, showText, showIcon, duration);
                    break;
            }
        }
    };

    public void doShow(CharSequence title, CharSequence text, Drawable icon, long duration) {
        try {
            // Without an icon, the icon view is taken out of the layout and both texts are
            // centered. With an icon, the texts align left beside it.
            if (icon == null) {
                mIcon.setVisibility(View.GONE);
                mText.setGravity(Gravity.CENTER);
                mTitle.setGravity(Gravity.CENTER);
            } else {
                mIcon.setImageDrawable(icon);
                mIcon.setVisibility(View.VISIBLE);
                mText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                mTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            // TextUtils.isEmpty treats null and empty the same. The three- and four-argument show
            // forms store an empty title, so they always hide it.
            if (TextUtils.isEmpty(title)){
                mTitle.setVisibility(View.GONE);
            }else{
                mTitle.setVisibility(View.VISIBLE);
                mTitle.setText(title);
            }
            mText.setText(text);
            // Clearing the destroyer and calling hide first cancels this instance's previous
            // DToast, so a new message replaces the old one instead of stacking on it.
            mHandler.removeCallbacks(mDestroyer);
            hide();
            // The visible message comes from DToast and carries only the text, placed where this
            // type's window would be: its gravity, and its top padding as the offset. Title, icon
            // and duration affect mContentView alone. A null text throws here and is only logged.
            mToast = DToast.make(ctx)
                    .setText(ResourceUtil.getId(ctx, "tv_content_default"), text.toString())
                    .setGravity(mParams.gravity, 0, mContentView.getPaddingTop());
            mToast.show();
        } catch (Exception e) {
            // Any failure is logged here and the message is dropped, including views left unset by
            // a failed constructor.
            LogDebugger.exception(e.getMessage());
        }
    }

    /**
     * Resets title and action to empty, posts a show message and returns at once, without waiting
     * for the message to appear.
     */
    public void show(CharSequence text, Drawable icon, long duration) {
        showTitle = "";
        showText = text;
        showIcon = icon;
        actionStr = "";
        this.duration = duration;
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST));
    }

    /**
     * Same as the three-argument form, but keeps the given action string.
     */
    public void show(CharSequence text, Drawable icon, long duration, String actionStr) {
        showTitle = "";
        showText = text;
        showIcon = icon;
        this.actionStr = actionStr;
        this.duration = duration;
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST));
    }

    /**
     * The only form that stores a caller-supplied title. The ad path and the six-argument bottom
     * path use it.
     */
    public void show(CharSequence title, CharSequence text, Drawable icon, long duration, String actionStr) {
        showTitle = title;
        showText = text;
        showIcon = icon;
        this.actionStr = actionStr;
        this.duration = duration;
        mHandler.sendMessage(mHandler.obtainMessage(SHOW_TOAST));
    }
}
