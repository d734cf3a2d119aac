/*
 * Timer task that posts message 1 to the login dialog's mTimeHandler on each run, so that handler
 * handles the tick.
 */
package com.ff.gamesdk.dialog;

import java.util.TimerTask;

class FFLoginDialog$31 extends TimerTask {
	final FFLoginDialog loginDialog;

	FFLoginDialog$31(FFLoginDialog dialog) {
		super();
		loginDialog = dialog;
	}

	public void run() {
		loginDialog.mTimeHandler.sendEmptyMessage(1);
	}
}
