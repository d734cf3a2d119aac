/*
 * Click listener that dismisses its FFSetPasswordDialog, whichever view was clicked.
 */
package com.ff.gamesdk.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FFSetPasswordDialog dialog;

    CloseClickListener(FFSetPasswordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
