/*
 * OK-button handler of the script confirm box; it confirms the pending JsResult, so the page's
 * confirm() call returns true.
 */
package com.ff.gamesdk.dialog;

import android.content.DialogInterface;
import android.webkit.JsResult;

class ConfirmOkListener implements DialogInterface.OnClickListener {
    final MyWebChromeClient client;
    private final JsResult result;

	ConfirmOkListener(MyWebChromeClient client, JsResult result) {
		this.client = client;
		this.result = result;
	}

	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
