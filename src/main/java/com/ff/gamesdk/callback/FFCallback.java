/*
 * Generic result callback carrying an integer code, a message and a string parameter map.
 */
package com.ff.gamesdk.callback;

import java.util.Map;

/**
 * FFCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FFCallback
 */
public interface FFCallback {
    public void callback(int code, String msg, Map<String, String> params);
}
