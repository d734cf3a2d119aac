/*
 * Exposes close() to page script; it posts MESSAGE_DISMISS, which the dialog's onHandleMessage
 * turns into a dismiss.
 */
package com.ff.gamesdk.dialog;

import android.webkit.JavascriptInterface;

public class JsObject {
	final FFAliPayDialog dialog;

	public JsObject(FFAliPayDialog dialog) {
		this.dialog = dialog;
	}

	@JavascriptInterface
	public void close() {
		dialog.sendMessage(dialog.MESSAGE_DISMISS);
	}

	@JavascriptInterface
	public void startpay(String orderId) {

	}

}
