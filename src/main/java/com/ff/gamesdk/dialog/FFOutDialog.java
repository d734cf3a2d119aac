package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.model.SdkConfigModel;
import com.ff.gamesdk.util.ImageLoaderUtil;
import com.ff.gamesdk.util.JsonUtils;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Exit prompt dialog. onCreate inflates ff_out_layout and sizes the window. It then loads an
 * optional image from the SDK config's quit JSON and wires the image and both buttons to the
 * FFOutDialog$1, $2 and $3 listeners. The activity, the quit callback and the hasShowDialog flag
 * are static, so every instance shares them. show() displays the dialog only while the flag is
 * clear. Only doClose clears the flag, and onHandleMessage ignores messages while it is false.
 */
public class FFOutDialog extends FFBaseDialog {
	private static final String TAG = " FFOutDialog";
	private Button ff_btn_out_game_btn, ff_btn_while_play_btn;
	private ImageView ff_img_out;
	/**
	 * Static, so each constructor call or setter replaces the activity and callback for every
	 * instance, including one already showing.
	 */
	public static Activity act;
	public static FFQuitCallback mFFQuitCallback;
	/**
	 * Set by show(), cleared only by doClose(); it gates both show() and onHandleMessage.
	 */
	public static boolean hasShowDialog;
	String e_url = "", e_pic = "";
	/**
	 * Reset to false each time the dialog attaches to a window.
	 */
	boolean isPressed = false;

	public FFOutDialog(Activity act, int themeResId, FFQuitCallback mCallback) {
		super(act, themeResId);
		FFOutDialog.act = act;
		setOwnerActivity(act);
		FFOutDialog.mFFQuitCallback = mCallback;
	}



	public static void setMainActivity(Activity act) {
		FFOutDialog.act = act;
	}

	public static void setFFQuitCallback(FFQuitCallback mCallback) {
		mFFQuitCallback = mCallback;
	}



	/**
	 * Clears the flag before dismissing so a later show() can display the dialog again; calling
	 * dismiss() alone leaves the flag set.
	 */
	public void doClose() {
		FFOutDialog.hasShowDialog = false;
		dismiss();
	}

	private void hideKeyboard(View view) {
		if (view != null && act != null) {
			InputMethodManager manager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);

			if (manager != null) {
				// The keyboard is hidden only when the input method manager reports it is active,
				// using the view's window token.
				boolean isActive = manager.isActive();

				if (isActive) {
					manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
		}
	}

	private void init(View myView) {
		ff_img_out = (ImageView) myView.findViewById(ResourceUtil.getId(act, "ff_img_out"));
		ff_btn_while_play_btn = (Button) myView.findViewById(ResourceUtil.getId(act, "ff_btn_while_play_btn"));
		ff_btn_out_game_btn = (Button) myView.findViewById(ResourceUtil.getId(act, "ff_btn_out_game_btn"));
		SdkConfigModel jsonBean = FFSDK.getSdkConfig(act);

		if (jsonBean != null) {
			String quit = jsonBean.getQuit();
			if (!StringUtils.isNull(quit)) {

				// Both values come from the quit JSON string; either may be empty, and each is
				// handled independently below.
				e_url = JsonUtils.getValue(quit, "url");
				e_pic = JsonUtils.getValue(quit, "img");
				if (!StringUtils.isNull(e_pic)) {
					try {
						// The image loader is initialised before use. Backslashes are removed and
						// the result trimmed, so "a\/b.png" becomes "a/b.png". Load errors are
						// only printed.
						ImageLoaderUtil.init(act);
						e_pic = e_pic.replace("\\", "").trim();
						ImageLoader.getInstance().displayImage(e_pic, ff_img_out);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// The image responds to clicks only when the quit JSON supplies a non-empty url.
				if (!StringUtils.isNull(e_url)) {
					ff_img_out.setOnClickListener(new FFOutDialog$1(this));
				}
			}

		}

		// Each button is wired only if the layout contains it, so a layout without one does not
		// throw here.
		if (ff_btn_out_game_btn != null) {
			ff_btn_out_game_btn.setOnClickListener(new FFOutDialog$2(this));
		}
		if (ff_btn_while_play_btn != null) {
			ff_btn_while_play_btn.setOnClickListener(new FFOutDialog$3(this));
		}

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	protected int getColorId(String name) {
		return ResourceUtil.getColorId(act, "" + name);
	}

	protected int getDrawableId(String name) {
		return ResourceUtil.getDrawableId(act, "" + name);
	}

	protected int getLayoutId(String name) {
		return ResourceUtil.getLayoutId(act, "" + name);
	}

	protected int getRId(String name) {
		return ResourceUtil.getId(act, "" + name);
	}

	protected int getStringId(String name) {
		return ResourceUtil.getStringId(act, "" + name);
	}

	protected int getStyleId(String name) {
		return ResourceUtil.getStyleId(act, "" + name);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isPressed = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with the base class's factory so the same view can be handed to
		// init and hideKeyboard after setContentView.
		View myView = factory.inflate(ResourceUtil.getLayoutId(act, "ff_out_layout"), null);
		super.setContentView(myView);
		initWH(act);
		init(myView);
		hideKeyboard(myView);
	}

	@Override
	protected void onHandleMessage(Message msg) {

		// Messages are dropped unless the dialog is marked as showing; no message codes are
		// handled after that check.
		if (hasShowDialog == false) {
			return;
		}
		switch (msg.what) {

		}
	}

	@Override
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + FFOutDialog.hasShowDialog);
		// The first call marks the dialog as showing and displays it; while the flag stays set,
		// later calls just dismiss this instance.
		if (FFOutDialog.hasShowDialog == false) {
			FFOutDialog.hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}

	}

}
