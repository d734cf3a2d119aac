/*
 * Shows a dialog where the user types a new password twice and sends both to
 * FFSDK.ff_resetSavePassword for the phone number of the account it was built with. The layout is
 * inflated and wired in onAttachedToWindow, and the save button leads through onClick to
 * doSetPsSave, which blocks repeat requests with the inherited processingFlag and requests
 * progress. ResetPasswordCallback handles the reply: it either sends MSG_SET_PASSWORD_SUCCESS,
 * which onHandleMessage turns into a dismiss plus a success toast, or calls doToastAndCallback.
 * The static hasShowDialog flag keeps a second instance from showing while one is marked as shown.
 */
package com.ff.gamesdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.base.FFBaseDialog;
import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.model.FFAccountModel;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.util.StringUtils;
import com.ff.gamesdk.util.ToastUtil;
import com.ff.gamesdk.widget.EditWidgetView;
import com.ff.gamesdk.widget.TopBarView;

import java.util.Map;

public class FFSetPasswordDialog extends FFBaseDialog implements View.OnClickListener {

	protected final String TAG = FFSetPasswordDialog.class.getName();
	/**
	 * Shared by every instance: show sets it, a later show on any instance dismisses that instance
	 * instead, and onHandleMessage drops messages while it is false.
	 */
	public static boolean hasShowDialog = false;
	protected Activity act;

	private FFAccountModel mAccount;

	/**
	 * Package-visible so ResetPasswordCallback can send it when the result code is "0".
	 */
	final int MSG_SET_PASSWORD_SUCCESS = 10000;

	private TopBarView ff_top_bar_view;

	/**
	 * Gets the new-password hint and masked input, and doSetPsSave reads it as the new password.
	 */
	private EditWidgetView ff_account_widget_view;
	/**
	 * Second masked entry, read as the confirmation password.
	 */
	private EditWidgetView ff_ps_widget_view;
	private Button ff_btn_enter_reset_save;

	public FFSetPasswordDialog(Activity act, int theme, FFAccountModel account) {
		super(act, theme);
		this.act = act;
		this.mAccount = account;
		setOwnerActivity(act);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Builds no view here; the content is inflated and wired in onAttachedToWindow instead.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Looks up the four views by resource name and configures each only if it was found, so a
	 * layout lacking one leaves that field null; the close area gets a CloseClickListener and the
	 * save button gets this dialog as its click listener.
	 */
	private void initView(View mView) {
		try {
			this.ff_top_bar_view = (TopBarView) mView.findViewById(getId("ff_top_bar_view"));

			this.ff_account_widget_view = (EditWidgetView) mView.findViewById(getId("ff_account_widget_view"));

			this.ff_ps_widget_view = (EditWidgetView) mView.findViewById(getId("ff_ps_widget_view"));

			this.ff_btn_enter_reset_save = (Button) mView.findViewById(getId("ff_btn_enter_reset_save"));

			if (this.ff_top_bar_view != null) {
				this.ff_top_bar_view.getFf_topbar_txt_title().setText(getStringId("ff_string_set_password"));
				this.ff_top_bar_view.getFf_close_layout().setVisibility(View.VISIBLE);
				this.ff_top_bar_view.getFf_close_layout().setOnClickListener(new CloseClickListener(this));
			}

			if (this.ff_account_widget_view != null) {
				this.ff_account_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));
				this.ff_account_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_input_new_ps"));
				this.ff_account_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

			if (this.ff_ps_widget_view != null) {
				this.ff_ps_widget_view.getFf_left_icon_img().setImageResource(getDrawableId("ff_icon_lock"));
				this.ff_ps_widget_view.getFf_edit_text_view().setHint(getStringId("ff_string_confirm_new_ps"));
				this.ff_ps_widget_view.getFf_edit_text_view().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

			if (this.ff_btn_enter_reset_save != null) {
				this.ff_btn_enter_reset_save.setOnClickListener(this);
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onHandleMessage(Message msg) {
		super.onHandleMessage(msg);

		if (isHasShowDialog() == false) {
			return;
		}

		if (msg.what == MSG_SET_PASSWORD_SUCCESS) {
			FFSetPasswordDialog.this.dismiss();
			ToastUtil.showToast(act, getStringId("ff_string_set_password_success"));
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == getId("ff_btn_enter_reset_save")) {
			doSetPsSave();
		}
	}

	// 确定修改密码
	protected void doSetPsSave() {
		// Both entries must be non-empty, and either failure shows the new-password hint as a
		// toast; the two are not compared here, both go to the server. While a request is in
		// flight, a second tap returns without sending.
		try {
			String password = FFSetPasswordDialog.this.ff_account_widget_view.getFf_edit_text_view().getText().toString();
			if (StringUtils.isNull(password)) {
				ToastUtil.showToast(act, getStringId("ff_string_input_new_ps"));
				return;
			}
			String confirmPassword = FFSetPasswordDialog.this.ff_ps_widget_view.getFf_edit_text_view().getText().toString();
			if (StringUtils.isNull(confirmPassword)) {
				ToastUtil.showToast(act, getStringId("ff_string_input_new_ps"));
				return;
			}

			if (processingFlag) {
				return;
			}
			processingFlag = true; // 请求开始标志

			FF_RequestCallback callback = new ResetPasswordCallback(this);
			// Progress is requested before the call, and ResetPasswordCallback removes it first
			// thing when the reply arrives.
			FFSetPasswordDialog.this.sendMessage(SHOW_PROGRESS);
			// The account's phone number identifies whose password is reset.
			FFSDK.ff_resetSavePassword(getContext(), this.mAccount.getPhone(), password, confirmPassword, callback);
		} catch (Exception e) {
		}
	}

	protected int getId(String id) {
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
		// When layoutW and layoutH both still hold 200, the layout size is computed first; the
		// window is then a centred square whose side is the smaller dimension, so 1080 by 720
		// gives a 720 by 720 dialog.
		if (FFSDK.layoutW == 200 && FFSDK.layoutH == 200) {
			FFSDK.initLayoutWH(act);
		}
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int minWH = FFSDK.layoutW < FFSDK.layoutH ? FFSDK.layoutW : FFSDK.layoutH;
		params.width = minWH;
		params.height = minWH;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// Any failure while inflating, sizing or wiring prints the trace and dismisses the
			// dialog.
			View mView = factory.inflate(ResourceUtil.getLayoutId(act, "ff_login_reset_password"), null);
			initWH(getContext());
			setContentView(mView);
			initView(mView);
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}

	// 显示结果toast信息
	public void doToastAndCallback(int code, final String msg, Map<String, String> extra) {
		ToastUtil.showToast(act, msg);

	}

	@Override
	public void show() {
		LogDebugger.println(TAG + " hasShowDialog=" + FFSetPasswordDialog.isHasShowDialog());
		// Only a show made while the shared flag is false reaches the window; any later call
		// dismisses this instance.
		if (!FFSetPasswordDialog.isHasShowDialog()) {
			FFSetPasswordDialog.setHasShowDialog(true);
			try {
				super.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			FFSetPasswordDialog.this.dismiss();
		}
	}

	public static boolean isHasShowDialog() {
		return hasShowDialog;
	}

	public static void setHasShowDialog(boolean hasShowDialog) {
		FFSetPasswordDialog.hasShowDialog = hasShowDialog;
	}

}
