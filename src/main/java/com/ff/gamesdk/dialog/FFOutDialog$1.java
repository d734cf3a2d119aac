/*
 * Click listener that opens the dialog's e_url with an ACTION_VIEW intent started from the static
 * FFOutDialog.act.
 */
package com.ff.gamesdk.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ff.gamesdk.util.LogDebugger;

class FFOutDialog$1 implements View.OnClickListener {
	final FFOutDialog outDialog;

	FFOutDialog$1(FFOutDialog dialog) {
		outDialog = dialog;
	}

	// 打开退出图片的链接
	public void onClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(outDialog.e_url));
			FFOutDialog.act.startActivity(intent);
		} catch (Exception e) {
			LogDebugger.exception(e.getMessage());
		}
	}
}
