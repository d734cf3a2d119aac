/*
 * Continue button: closes the dialog with no callback and no isPressed check.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class FFOutDialog$3 implements View.OnClickListener {
	final FFOutDialog outDialog;

	FFOutDialog$3(FFOutDialog dialog) {
		outDialog = dialog;
	}

	// 继续游戏
	public void onClick(View v) {
		outDialog.doClose();
	}
}
