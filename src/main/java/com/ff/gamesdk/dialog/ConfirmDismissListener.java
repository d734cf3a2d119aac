/*
 * Cancel handler of the script confirm box; cancelling the box, for example with the back key,
 * resolves the JsResult as cancelled, so confirm() returns false.
 */
package com.ff.gamesdk.dialog;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmDismissListener implements DialogInterface.OnCancelListener {
    final MyWebChromeClient client;
    private final JsResult result;

	ConfirmDismissListener(MyWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	public void onCancel(DialogInterface dialog) {

		result.cancel();
	}
}
