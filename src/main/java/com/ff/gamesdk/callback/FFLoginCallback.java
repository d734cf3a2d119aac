/*
 * Login result callback carrying an integer code, a message and a string parameter map.
 */
package com.ff.gamesdk.callback;

import java.util.Map;

/**
 * FFLoginCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FFLoginCallback
 */
public interface FFLoginCallback {
    public void callback(int code, String msg, Map<String, String> params);
}
