/*
 * Request callback that sends the auto-login request after a successful first response. Failure (a
 * null map, no code, or a code that is not the String "0") is passed straight to the caller. On
 * success the user game id and autokey are joined into a query-style string, AES-encrypted with
 * Config.RANDOM_KEY, and queued through FFSDK$21$1 to the auto-login URL with the caller's
 * callback.
 */
package com.ff.gamesdk;

import com.ff.gamesdk.callback.FF_RequestCallback;
import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFRequestExecutor;
import com.ff.gamesdk.network.RequestConstant;
import com.ff.gamesdk.util.AESUtil;

import java.util.Map;

class FFSDK$21 implements FF_RequestCallback {
    private final String _user_game_id;
    private final String _autokey;
    private final FF_RequestCallback callback;

    FFSDK$21(String userGameId, String autokey, FF_RequestCallback callback) {
        _user_game_id = userGameId;
        _autokey = autokey;
        this.callback = callback;
    }

    @Override
    public void callback(Map<?, ?> map) {
        if (map == null || map.get("code") == null
                || !"0".equals(map.get("code"))) {
            callback.callback(map);
        } else {
            // Values are concatenated without encoding; for example, id 12 and key ab give
            // user_game_id=12&autokey=ab.
            String content = "user_game_id=" + _user_game_id + "&autokey=" + _autokey;
            String encrypted;
            try {
                encrypted = AESUtil.getInstance().Encrypt(content, Config.RANDOM_KEY);
            } catch (Exception e) {
                e.printStackTrace();
                // If encryption throws, the stack trace is printed and the request is still queued
                // with an empty body.
                encrypted = "";
            }

            FFRequestExecutor.doAsync(
                    new FFSDK$21$1(
                            this,
                            RequestConstant.getAutoLoginUrl(),
                            encrypted,
                            callback
                    )
            );
        }
    }
}
