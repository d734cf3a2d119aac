/*
 * Neutral-button handler of the script confirm box; it cancels the pending JsResult, so the page's
 * confirm() call returns false.
 */
package com.ff.gamesdk.dialog;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final MyWebChromeClient client;
    private final JsResult result;

	ConfirmCancelListener(MyWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {

		result.cancel();
	}
}
