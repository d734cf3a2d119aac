/*
 * Shows a full-screen splash image during SDK initialisation and, two seconds after the window
 * attaches, calls the init callback's onSuccess and dismisses itself. onCreate inflates the
 * layout, sizes the window to the screen, loads the image and blocks cancelling. The image comes
 * from the SDK config's splash_screen URL through the image loader, with the bundled logo as the
 * fallback. The activity, callback and shown flag are static, so every instance shares them, and
 * the newest constructor or setFFInitCallback call wins.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.model.SdkConfigModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ff.gamesdk.util.ImageLoaderUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;

public class FFSplashDialog extends FFBaseDialog {
    private static final String TAG = " FFSplashDialog";


    final int MSG_SUCCESS = 2000;

    public static Activity act;

    public static FFInitCallback mCallback;

    public static boolean hasShowDialog = false;
    ImageView ff_img_splash;


    public FFSplashDialog(Activity act, int theme, FFInitCallback mCallback) {
        super(act, theme);
        this.act = act;
        setOwnerActivity(act);
        this.mCallback = mCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        View mView = factory.inflate(ResourceUtil.getLayoutId(act, "ff_dialog_splash"), null);
        super.setContentView(mView);
        initWH(act);
        this.init(mView);
        hideKeyboard(mView);
        setCancelable(false);
    }

    /**
     * Hides the soft keyboard for the view's window token, doing nothing when the view or act is
     * null or the input method is not active.
     */
    private void hideKeyboard(View view) {
        if (view != null && act != null) {
            final InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void init(View mView) {
        ff_img_splash = (ImageView) mView.findViewById(getRId("ff_img_splash"));
        SdkConfigModel model = FFSDK.getSdkConfig(act);

        // A configured URL takes the remote path: the view is cleared, the loader is initialised,
        // each escaped "\/" in the string becomes "/", and ImageLoadListener receives the bitmap
        // asynchronously. Any exception on that path falls through to the bundled ff_logo_bg
        // drawable.
        if (model != null && !StringUtils.isNull(model.getSplash_screen(), true)) {
            try {
                ff_img_splash.setImageBitmap(null);
                ImageLoaderUtil.init(act);
                String imgUrl = model.getSplash_screen().replace("\\/", "/").trim();
                ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadListener(this));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (ff_img_splash == null) {
                    return;
                }
            }
        }

        ff_img_splash.setImageResource(getDrawableId("ff_logo_bg"));
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Messages are dropped once doClose has cleared the shared flag, so the delayed success
        // cannot fire the callback after an explicit close.
        if (hasShowDialog == false) {
            return;
        }

        switch (msg.what) {
            case MSG_SUCCESS:
                try {
                    // onSuccess runs before dismiss, and a throwing callback skips the dismiss but
                    // is caught here.
                    if (mCallback != null) {
                        mCallback.onSuccess();
                    }
                    this.dismiss();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            default:
                break;
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Clears the shared flag before dismissing, so a later show can display again and a pending
     * success message is ignored.
     */
    public void doClose() {
        hasShowDialog = false;
        this.dismiss();
    }


    protected int getRId(String id) {
        return ResourceUtil.getId(act, "" + id);
    }

    protected int getDrawableId(String drawable) {
        return ResourceUtil.getDrawableId(act, "" + drawable);
    }

    protected int getStringId(String str) {
        return ResourceUtil.getStringId(act, "" + str);
    }

    @SuppressWarnings("unused")
    protected int getStyleId(String styleName) {
        return ResourceUtil.getStyleId(act, "" + styleName);
    }

    protected int getColorId(String colorId) {
        return ResourceUtil.getColorId(act, "" + colorId);
    }

    protected int getLayoutId(String layoutName) {
        return ResourceUtil.getLayoutId(act, "" + layoutName);
    }

    @Override
    protected void initWH(Context context) {
        // Fills FFSDK.screenW by screenH rather than a square, computing layout sizes first when
        // both still read 200.
        if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
            FFSDK.initLayoutWH(context);
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = FFSDK.screenW;
        params.height = FFSDK.screenH;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The two-second delay starts when the window attaches, not when show is called.
        sendMessageDelayed(MSG_SUCCESS, 2000L);
    }

    public static void setFFInitCallback(FFInitCallback callback) {
        mCallback = callback;
    }


    @Override
    public void show() {
        // A second show while the flag is set dismisses this instance instead.
        if (!hasShowDialog) {
            hasShowDialog = true;
            super.show();
        } else {
            this.dismiss();
        }
    }

}
