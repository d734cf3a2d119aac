/*
 * Quit button: closes the dialog, then calls the static quit callback if one is set.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class FFOutDialog$2 implements View.OnClickListener {
	final FFOutDialog outDialog;

	FFOutDialog$2(FFOutDialog dialog) {
		outDialog = dialog;
	}

	// 退出游戏
	public void onClick(View v) {
		// While isPressed stays true, later clicks return here, so doClose and onQuit are not run
		// a second time.
		if (outDialog.isPressed) {
			return;
		}
		outDialog.isPressed = true;
		outDialog.doClose();
		if (FFOutDialog.mFFQuitCallback != null) {
			FFOutDialog.mFFQuitCallback.onQuit();
		}
	}
}
