package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.dialog.FFSplashDialog;
import com.ff.gamesdk.util.ResourceUtil;

/**
 * Runnable that opens the splash/login dialog with the ff_style_dialog_login style. It clears the
 * static FFSplashDialog.hasShowDialog flag after construction and before show, so the new dialog
 * starts with the flag false.
 */
class ShowLoginDialogTask implements Runnable {
	private final Activity context;
	private final FFInitCallback callback;
	ShowLoginDialogTask(Activity context,FFInitCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void run() {
		int styleId = ResourceUtil.getStyleId(context,"ff_style_dialog_login");
		FFSplashDialog dialog = new FFSplashDialog(context, styleId, callback);
		FFSplashDialog.hasShowDialog = false;
		dialog.show();
	}
}
