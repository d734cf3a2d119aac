/*
 * Runnable that builds the quit dialog on the given activity with the login dialog style and hands
 * it the quit callback.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFQuitCallback;
import com.ff.gamesdk.dialog.FFOutDialog;
import com.ff.gamesdk.util.LogDebugger;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$7 implements Runnable {
	private final Activity activity;
	private final FFQuitCallback callback;

	FFSDK$7(Activity activity, FFQuitCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void run() {
		try {
			FFOutDialog dialog = new FFOutDialog(this.activity, ResourceUtil.getStyleId(this.activity, "ff_style_dialog_login"), this.callback);
			dialog.hasShowDialog = false;
			dialog.show();
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}
}
