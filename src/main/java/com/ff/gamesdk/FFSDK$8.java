/*
 * Runnable that shows a web dialog for the given url over the activity with the login dialog
 * style; unlike the quit and bind-phone runnables, it lets exceptions propagate.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.dialog.FFWebDialog;
import com.ff.gamesdk.util.ResourceUtil;

class FFSDK$8 implements Runnable {
	private final Activity activity;
	private final String url;

	FFSDK$8(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void run() {
		FFWebDialog dialog = new FFWebDialog(this.activity, ResourceUtil.getStyleId(this.activity, "ff_style_dialog_login"), this.url);
		dialog.hasShowDialog = false;
		dialog.show();
	}
}
