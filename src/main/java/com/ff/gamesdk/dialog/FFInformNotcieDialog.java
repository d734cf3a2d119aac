/*
 * Shows a notice dialog whose content comes from values in shared preferences. KEY_REMIND_MEMO
 * sets the text, and KEY_REMIND_CLOSE equal to yes shows a close button. KEY_REMIND_BIND_CARD
 * equal to update relabels the authenticate button, while no hides it. The authenticate button
 * opens FFSDK's authentication dialog, and the exit button tears down the QTMI views, finishes the
 * activity and ends the process. The activity and the quit callback are static fields shared by
 * every instance, and a static hasShowDialog flag lets only one show through until doClose clears
 * it.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.mi.QTMIViewManager;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.SPUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.widget.TopBarView;

public class FFInformNotcieDialog extends FFBaseDialog implements OnClickListener {

	private static final String TAG = " FFInformNotcieDialog";

	public static boolean hasShowDialog = false;
	/**
	 * Overwritten by each constructor call and by setMainActivity; every resource lookup and
	 * preference read uses it.
	 */
	public static Activity act;
	public static FFQuitCallback mFFQuitCallback;

	private TopBarView ff_top_bar_view;
	private Button ff_btn_auth_btn;
	private Button ff_btn_out_game_btn;

	public FFInformNotcieDialog(Activity act, int theme) {

		super(act, theme);
		FFInformNotcieDialog.act = act;
		this.setOwnerActivity(act);
		this.setCanceledOnTouchOutside(false);

	}

	public static void setMainActivity(Activity mainAct) {
		act = mainAct;
	}

	public static void setFFQuitCallback(FFQuitCallback callback) {
		mFFQuitCallback = callback;
	}

	@Override
	public void show() {

		LogDebugger.println(TAG + " hasShowDialog=" + hasShowDialog);

		// A second show while the flag is set dismisses this dialog instead; within this class,
		// only doClose clears the flag.
		if (!hasShowDialog) {

			hasShowDialog = true;
			super.show();
		} else {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// The content must be set before init, because init finds some views through the
			// dialog's own findViewById, which searches the window content.
			View v = factory.inflate(ResourceUtil.getLayoutId(act, "ff_inform_layout"), null);
		super.setContentView(v);
		initWH(act);
		init(v);
		hideKeyboard(v);
	}

	// 隐藏键盘
	private void hideKeyboard(View v) {
		if (v != null && act != null) {
			InputMethodManager keyboard = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (keyboard != null) {
				// The keyboard is hidden only when the input method reports that it is active.
				if (keyboard.isActive()) {
					keyboard.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}

	boolean isPressed = false;
	public TextView ff_inform_content;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		isPressed = false;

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
	protected void onHandleMessage(Message msg) {

		if (!hasShowDialog) {
			return;
		}
		switch (msg.what) {
		}
	}

	private void init(View v) {
		try {
			ff_top_bar_view = (TopBarView) findViewById(getRId("ff_top_bar_view"));
			ff_btn_auth_btn = (Button) findViewById(getRId("ff_btn_auth_btn"));
			ff_btn_out_game_btn = (Button) findViewById(getRId("ff_btn_out_game_btn"));
			ff_inform_content = (TextView) v.findViewById(getRId("ff_inform_content"));
			if (ff_top_bar_view != null) {
				ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_toast"));
				String remind_close = SPUtil.getSP(act, "KEY_REMIND_CLOSE", "");
				// The close button appears only for the exact stored value yes. Before closing, it
				// reports MSG_SDK_QUIT with MSG_SUCCESS to the static quit callback.
				if (!StringUtils.isNULL(remind_close) && remind_close.equals("yes")) {
					ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
					ff_top_bar_view.getFf_close_layout().setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							FFInformNotcieDialog.mFFQuitCallback.msg(FFSDK.MSG_SDK_QUIT, FFSDK.MSG_SUCCESS, "关闭提醒窗口");
							doClose();
						}
					});
				}
			}
			ff_btn_auth_btn.setOnClickListener(this);
			ff_btn_out_game_btn.setOnClickListener(this);
			String remind_bind_cord = SPUtil.getSP(act, "KEY_REMIND_BIND_CARD", "");
			// Any other stored value keeps the button's default label and visibility.
			if (!StringUtils.isNULL(remind_bind_cord) && remind_bind_cord.equals("update")) {
				ff_btn_auth_btn.setText(getStringId("ff_string_update_auth"));
			}else if(!StringUtils.isNULL(remind_bind_cord) && remind_bind_cord.equals("no")){
				ff_btn_auth_btn.setVisibility(View.GONE);
			}
			String memo = SPUtil.getSP(act, "KEY_REMIND_MEMO", "");
			// An empty memo keeps the layout's own text.
			if (!StringUtils.isNULL(memo)) {
				ff_inform_content.setText(memo);
			}

		} catch (Exception e) {
		}
	}

	public void doClose() {
		// The flag is cleared first so that a later show() displays the dialog again.
		hasShowDialog = false;
		dismiss();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == getRId("ff_btn_auth_btn")) {
			FFSDK.ff_showAuthenticateDialog(act);
			// Only dismisses, so hasShowDialog stays set.
			dismiss();

		} else if (id == getRId("ff_btn_out_game_btn")) {

			try {
				// QTMI views are torn down and the activity is finished before the process is
				// killed; any exception in this sequence is ignored.
				QTMIViewManager.setMIDestroy();
				if (act != null) {
					act.finish();
				}
				Process.killProcess(Process.myPid());
				System.exit(0);
				dismiss();

			} catch (Exception e) {
			}
		}
	}
}
