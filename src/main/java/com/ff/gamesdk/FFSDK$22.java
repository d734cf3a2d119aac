/*
 * POST request whose success handler clears the local session: it resets the secure key, sets the
 * stored account to null, turns MI show off, and closes the activity if it is an
 * FFBaseWebActivity. Failures are ignored; exceptions during success handling are logged.
 */
package com.ff.gamesdk;

import android.app.Activity;

import com.ff.gamesdk.base.FFBaseWebActivity;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.util.LogDebugger;

import java.util.Map;

class FFSDK$22 extends FFPostRequest {
    private final Activity _context;

    FFSDK$22(String url, String content, Activity context) {
        super(url, content);
        _context = context;
    }

    @Override
    protected void onSuccess(Map<?, ?> map) {
        try {
            FFSDK.resetSecureKey();
            FFSDK.setAccount(_context, null);
            FFSDK.setMIShow(false);
            if (_context instanceof FFBaseWebActivity) {
                _context.finish();
            }
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
        }
    }

    @Override
    protected void onFailure(Map<?, ?> map) {
    }
}
