/*
 * Receives a request result as a map from string keys to values of any type.
 */
package com.ff.gamesdk.callback;

import java.util.Map;

/**
 * FF_JSRequestCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FF_JSRequestCallback
 */
public interface FF_JSRequestCallback {
    public void callback(Map<String, Object> map);
}
