/*
 * Shows a floating icon over the activity using three window-manager windows (shadow, icon and a
 * small flag), plus an expandable panel, FloatWindowBigView. All of its state is static and shared
 * with MIHandler and the listener classes. The public calls post message ids to a main-looper
 * handler, which then runs the do* methods, so calls are carried out one at a time on the UI
 * thread. initMI must come first: it stores the activity, screen bounds, touch slop and animation
 * model, then posts ADD_MI, which builds the views and places them on the side saved earlier.
 * state moves among GONE, NORMAL, HIDE (half hidden at the edge) and HIDE_ALL (zero width), and
 * needShow controls whether the icon may be shown or hidden.
 */
package com.ff.gamesdk.mi;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;

public class QTMIViewManager {
    private static final String TAG = "QTMIViewManager";
    /**
     * Current icon mode, read by touch handling and by the animation loop to decide what a gesture
     * or frame may do.
     */
    static final int STATE_GONE = 0;
    static final int STATE_HIDE = 1;
    static final int STATE_HIDE_ALL = 2;
    static final int STATE_NORMAL = 3;
    /**
     * Command ids carried out by MIHandler's handleMessage.
     */
    static final int ADD_MI = 10000;
    static final int REMOVE_MI = 10001;
    static final int SHOW_MI = 10002;
    static final int HIDE_MI = 10003;
    static final int HIDE_ALL_MI = 10004;
    static final int ANIM_MI = 10006;
    static final int DESTROY_MI = 10007;
    static final int SHOW_BIG = 10010;
    static final int REMOVE_BIG = 10011;
    /**
     * Delay between a hideMI call and the hide actually running.
     */
    private static final long TIME_HIDE = 2000;
    static final long TIME_SPAN = 200;
    static final long ANIM_TIME = 10;
    /**
     * Bound to the main looper so every view change runs on the UI thread whatever thread the
     * caller is on.
     */
    private static Handler mHandler = new MIHandler(Looper.getMainLooper());
    static Activity act;
    static QTMIAnim mQTMIAnimModel;
    static QTMIViewManager$MyAnimatorListener mMoveAnimListener;
    static ImageView mShadow;
    static ImageView mMark;
    static WindowManager.LayoutParams markParams;
    static WindowManager.LayoutParams shadowParams;
    /**
     * Defaults until createIcon replaces them with the icon drawable's own size.
     */
    static int width = 100;
    static int height = 100;
    static int minLeft;
    /**
     * Drag bounds in pixels; initMI sets maxRight and maxBottom from the display metrics.
     */
    static int maxRight;
    static int minTop;
    static int maxBottom;
    static int state;
    static boolean isAnimating;
    static boolean isMoving;
    private static WindowManager.LayoutParams bigParams;
    private static WindowManager wm;
    private static ImageView mFlag;
    private static Drawable iconDrawable;
    private static WindowManager.LayoutParams flagParams;
    private static int flag_size = 8;
    private static int flag_dx = 25;
    private static int flag_dy = 25;
    private static QTMIViewManager$HideAnimListener mHideAnimListener;
    private static QTMIViewManager$ShowAnimListener mShowAnimListener;
    public static long downTime;
    public static FloatWindowBigView mFloatWindowBigView;
    /**
     * When false, doShowMI and doHideMI do nothing and checkMIState collapses the icon.
     */
    public static boolean needShow = true;
    /**
     * Replaced by the system's scaled touch slop in initMI.
     */
    static int mSlop = 4;
    public static String initTab = "";

    public static void initMI(Activity activity) {
        if (activity == null) {
            Log.e("QTMIViewManager", "addIcon _context==null");
        } else {
            act = activity;
            DisplayMetrics dm = act.getResources().getDisplayMetrics();
            maxRight = dm.widthPixels;
            maxBottom = dm.heightPixels;
            // If the SDK is set to landscape but the metrics still read portrait, the axes are
            // swapped: 1080x2340 becomes maxRight 2340 and maxBottom 1080.
            if(FFSDK.FFScreenOrientation.equals("landscape")) {
                if(maxRight < maxBottom) {
                    int tmp = maxRight;
                    maxRight = maxBottom;
                    maxBottom = tmp;
                }
            }
            mSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
            state = STATE_GONE;
            // needShow starts false, so the SHOW_MI posted after the icon is added does nothing
            // until needShow is set to true.
            needShow = false;
            mQTMIAnimModel = new QTMIAnim();
            mQTMIAnimModel.resetAnim();
            mMoveAnimListener = new QTMIViewManager$MyAnimatorListener();
            mHideAnimListener = new QTMIViewManager$HideAnimListener();
            mShowAnimListener = new QTMIViewManager$ShowAnimListener();
            sendMessage(ADD_MI);
        }
    }

    public static void showMI() {
        sendMessage(SHOW_MI);
    }

    public static void showBig() {
        sendMessage(SHOW_BIG);
    }

    public static void removeBig() {
        sendMessage(REMOVE_BIG);
    }

    public static void hideMI() {
        // Any pending hide is dropped first, so repeated calls restart the 2 s delay. The message
        // carries the request time for the downTime check in MIHandler.
        mHandler.removeMessages(HIDE_MI);
        sendMessageDelayed(HIDE_MI, "" + System.currentTimeMillis(), TIME_HIDE);
    }

    public static void hideAllMI() {
        sendMessage(HIDE_ALL_MI);
    }

    public static void setMIRemove() {
        // needShow is cleared before the removal is queued, so it collapses the icon first if the
        // views exist.
        setNeedShow(false);
        sendMessage(REMOVE_MI);
    }

    public static void setNeedShow(boolean show) {
        try {
            needShow = show;
            // Without an activity, window manager and icon, only the flag changes and no command
            // is queued.
            if (act != null && wm != null && mMark != null) {
                if (!show) {
                    cancelAnim();
                    hideAllMI();
                } else {
                    checkMIState(show);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void checkMIState(boolean show) {
        LogDebugger.info("QTMIViewManager", "state " + state + " isCurrent " + show);
        // With needShow off the icon is collapsed, except when it is already in HIDE_ALL and has
        // zero or no width, so repeated calls do not queue more work.
        if (!needShow) {
            if (state == STATE_HIDE_ALL) {
                if (markParams == null || markParams.width <= 0) {
                    return;
                }
            }
            hideAllMI();
            return;
        }
        if (show) {
            if (state == STATE_HIDE_ALL) {
                // Stamped with the current time so it passes MIHandler's downTime check unless a
                // touch happens after it; it brings the icon from fully hidden to half hidden.
                sendMessage(HIDE_MI, "" + System.currentTimeMillis());
            }
        } else if (state != STATE_HIDE_ALL) {
            hideAllMI();
        }
    }

    public static void setMIDestroy() {
        sendMessage(DESTROY_MI);
    }

    public static void doDestroyMI() {
        try {
            act = null;
            doRemoveMI();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static void setTranslationXY(float dx, float dy) {
        if (mMark != null && mShadow != null) {
            // Float addition followed by truncation toward zero: x 100 plus dx 2.7 gives 102.
            markParams.x = (int) ((float) markParams.x + dx);
            markParams.y = (int) ((float) markParams.y + dy);
            shadowParams.x = (int) ((float) shadowParams.x + dx);
            shadowParams.y = (int) ((float) shadowParams.y + dy);
            updatePosition();
            return;
        }
    }

    public static void updatePosition() {
        if (wm != null) {
            try {
                if (mMark != null && markParams != null) {
                    // A zero width means the icon is collapsed, so both levels are turned off. A
                    // width above half the icon width with level 0 is switched back to level 1,
                    // e.g. 120 > 60.
                    if (markParams.width == 0) {
                        mMark.getDrawable().setLevel(0);
                        if (mShadow != null) {
                            mShadow.getDrawable().setLevel(0);
                        }
                    } else if (markParams.width > width / 2 && mMark.getDrawable().getLevel() == 0) {
                        mMark.getDrawable().setLevel(1);
                    }

                    // Exceptions from updateViewLayout, such as for a view that is not attached,
                    // are caught below.
                    wm.updateViewLayout(mMark, markParams);
                }

                if (mShadow != null && shadowParams != null) {
                    wm.updateViewLayout(mShadow, shadowParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void sendMessage(int msgId) {
        mHandler.sendMessage(mHandler.obtainMessage(msgId));
    }

    public static void sendMessage(int msgId, String flag) {
        mHandler.sendMessage(mHandler.obtainMessage(msgId, flag));
    }

    public static void sendMessageDelayed(int msgId, long delayed) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(msgId), delayed);
    }

    public static void sendMessageDelayed(int msgId, String flag, long delayed) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(msgId, flag), delayed);
    }

    static void saveXY() {
        if (markParams != null && act != null) {
            // These keys are read back in doAddMI2Window to pick the side and height.
            SPUtil.setSP(act, "QTMI_SP_X", markParams.x);
            SPUtil.setSP(act, "QTMI_SP_Y", markParams.y);
        }

    }

    static void cancelAnim() {
        isAnimating = false;
        if (mQTMIAnimModel != null) {
            // The frame loop sees isCancel at its next ANIM_MI and stops; detaching the listener
            // keeps callbacks from the cancelled animation out of the shared state.
            mQTMIAnimModel.setCancel();
            mQTMIAnimModel.setQTMIAnimListener(null);
        }

    }

    static void createIcon(Activity activity) {
        LogDebugger.info("QTMIViewManager", "createIcon mIcon==null" + (mMark == null));
        if (activity != null) {
            try {
                mShadow = new ImageView(activity);
                mShadow.setScaleType(ImageView.ScaleType.FIT_XY);
                mMark = new ImageView(activity);
                mMark.setScaleType(ImageView.ScaleType.FIT_XY);
                mFlag = new ImageView(activity);
                mFlag.setScaleType(ImageView.ScaleType.FIT_XY);
                // A new touch listener per icon resets its gesture fields and isMoving.
                View.OnTouchListener mOnTouchListener = new QTMIViewManager$TouchListener();
                iconDrawable = activity.getResources().getDrawable(ResourceUtil.getDrawableId(activity, "ff_im_icon"));
                mMark.setImageDrawable(iconDrawable);
                mMark.setOnTouchListener(mOnTouchListener);
                mMark.getDrawable().setLevel(0);
                mShadow.setImageResource(ResourceUtil.getDrawableId(activity, "ff_im_shadow"));
                mShadow.getDrawable().setLevel(0);
                width = iconDrawable.getIntrinsicWidth();
                height = iconDrawable.getIntrinsicHeight();
                // The flag is offset by a fifth of the icon size: width 120 gives flag_dx 24.
                flag_dx = width / 5;
                flag_dy = height / 5;
                mFlag.setImageResource(ResourceUtil.getDrawableId(activity, "ff_im_flag"));
                flag_size = activity.getResources().getDimensionPixelSize(ResourceUtil.getDimenId(activity, "ff_flag_size"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public static void doRemoveBig() {
        try {
            if (wm == null && act != null) {
                wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            }

            if (mFloatWindowBigView != null) {
                // removeViewImmediate takes the panel out at once, and clearing the reference
                // makes the next doShowBig build a new one.
                wm.removeViewImmediate(mFloatWindowBigView);
                mFloatWindowBigView = null;
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void doShowBig() {
        try {
            if (wm == null && act != null) {
                wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            }

            if (wm == null || act == null || mMark == null) {
                return;
            }

            if (mFloatWindowBigView == null) {
                // The panel opens toward the screen side the icon is not on: an icon on the right
                // half passes false. It covers the whole screen, maxRight by maxBottom.
                mFloatWindowBigView = markParams.x > maxRight / 2 ? new FloatWindowBigView(act, false) : new FloatWindowBigView(act, true);
                bigParams = getWindowParams(true, maxRight, maxBottom);
                wm.addView(mFloatWindowBigView, bigParams);
                mFloatWindowBigView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A click on a hidden (GONE) panel adds the icon again as if new; any
                        // other click closes the panel.
                        if (QTMIViewManager.mFloatWindowBigView != null && QTMIViewManager.mFloatWindowBigView.getVisibility() == View.GONE) {
                            QTMIViewManager.state = STATE_GONE;
                            QTMIViewManager.needShow = true;
                            QTMIViewManager.sendMessage(ADD_MI);
                        } else {
                            QTMIViewManager.removeBig();
                        }

                    }
                });
            } else {
                // An existing panel is reused and only made visible again.
                mFloatWindowBigView.setVisibility(View.VISIBLE);
            }

            mFloatWindowBigView.setFloatPadding(markParams.y, height);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static void doAddMI2Window() {
        try {
            if (act != null) {
                wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
            }

            if (act != null) {
                int x = SPUtil.getSP(act, "QTMI_SP_X", -1000);
                int y = SPUtil.getSP(act, "QTMI_SP_Y", -1000);
                // The saved x only picks the side: below half the width gives 0, otherwise
                // maxRight - width. A missing value (-1000) gives the left edge.
                x = x < maxRight / 2 ? 0 : maxRight - width;
                // A saved y above 0 is kept; otherwise the icon is centred vertically: maxBottom
                // 1080 and height 120 give 480.
                y = y > 0 ? y : (maxBottom - height) / 2;
                // The shadow is added as a non-touchable window so touches go to the icon.
                shadowParams = getWindowParams(false, width, height);
                shadowParams.x = x;
                shadowParams.y = y;
                wm.addView(mShadow, shadowParams);
                markParams = getWindowParams(true, width, height);
                markParams.x = x;
                markParams.y = y;
                wm.addView(mMark, markParams);
                flagParams = getWindowParams(true, flag_size, flag_size);
                // The flag sits near the icon's top-right corner: x + width - flag_dx and y +
                // flag_dy.
                flagParams.x = x + width - flag_dx;
                flagParams.y = y + flag_dy;
                wm.addView(mFlag, flagParams);
                sendMessageDelayed(SHOW_MI, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    static void doShowMI() {
        // state is set before the animation is queued, so another SHOW_MI while it runs fails the
        // state check and is ignored.
        if (mMark != null && mShadow != null && state != STATE_NORMAL && !isAnimating && !isMoving && needShow) {
            state = STATE_NORMAL;
            mQTMIAnimModel.resetAnim();
            mQTMIAnimModel.setSAnim(0, 20);
            mQTMIAnimModel.setQTMIAnimListener(mShowAnimListener);
            sendMessage(ANIM_MI);
        }

    }

    static void doHideMI() {
        // The same guards as doShowMI, leading to STATE_HIDE and the hide animation with the hide
        // listener.
        if (mMark != null && mShadow != null && state != STATE_HIDE && !isAnimating && !isMoving && needShow) {
            state = STATE_HIDE;
            mQTMIAnimModel.resetAnim();
            mQTMIAnimModel.setHAnim(0, 8);
            mQTMIAnimModel.setQTMIAnimListener(mHideAnimListener);
            sendMessage(ANIM_MI);
        }

    }

    /**
     * Collapses at once, with no animation. The new x and zero width are set before
     * updateViewLayout, so the window collapses right away. For example, a right-side icon on
     * maxRight 2340 with width 120 goes to x 2280.
     */
    static void doHideAllMI() {
        LogDebugger.info("QTMIViewManager", "doHideAllMI state " + state);
        if (mMark != null && mShadow != null && state != STATE_HIDE_ALL) {
            try {
                state = STATE_HIDE_ALL;
                // Clearing isMoving keeps a drag interrupted by the collapse from blocking later
                // shows and frames.
                isMoving = false;
                cancelAnim();
                int x = markParams.x < maxRight / 2 ? 0 : maxRight - (int) ((float) width / 2.0F);
                mMark.getDrawable().setLevel(0);
                mShadow.getDrawable().setLevel(0);
                markParams.x = x;
                markParams.width = 0;
                if (wm != null) {
                    wm.updateViewLayout(mMark, markParams);
                    wm.updateViewLayout(mShadow, shadowParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void doRemoveMI() {
        try {
            // The three try blocks are separate, so the references and wm are cleared and state
            // becomes GONE even if a removeView throws.
            if (wm != null) {
                if (mShadow != null) {
                    wm.removeView(mShadow);
                }

                if (mMark != null) {
                    wm.removeView(mMark);
                }

                if (mFlag != null) {
                    wm.removeView(mFlag);
                }

                if (mFloatWindowBigView != null) {
                    wm.removeView(mFloatWindowBigView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mShadow != null) {
                mShadow = null;
            }

            if (mMark != null) {
                mMark = null;
            }

            if (mFlag != null) {
                mFlag = null;
            }

            if (mFloatWindowBigView != null) {
                mFloatWindowBigView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            wm = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        state = STATE_GONE;
    }

    /**
     * Only the flags depend on touchable. The caller sets x and y afterwards.
     */
    private static WindowManager.LayoutParams getWindowParams(boolean touchable, int w, int h) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window is placed at the top left by gravity, so x and y are pixel offsets from the
        // screen's top-left corner.
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves key input with the activity, FLAG_NOT_TOUCH_MODAL sends
        // touches outside the window to the windows behind it, and FLAG_NOT_TOUCHABLE lets every
        // touch pass through.
        layoutParams.flags = touchable
                ? WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        return layoutParams;
    }

}
