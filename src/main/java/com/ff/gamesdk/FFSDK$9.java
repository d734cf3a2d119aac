/*
 * Runnable that shows the phone-binding dialog on the given activity with the login dialog style.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.dialog.FFBindPhoneDialog;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$9 implements Runnable {
	private final Activity activity;

	FFSDK$9(Activity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			FFBindPhoneDialog dialog = new FFBindPhoneDialog(this.activity, ResourceUtil.getStyleId(this.activity, "ff_style_dialog_login"));
			dialog.hasShowDialog = false;
			dialog.show();
		} catch (Exception e) {
			// A failure while building or showing the dialog leaves it unshown and logs only the
			// message.
			LogDebugger.exception(e.getMessage());
		}
	}
}
