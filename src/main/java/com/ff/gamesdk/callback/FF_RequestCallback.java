/*
 * Receives a request result map; doRecharge reads its code and data entries, then c, m and data
 * from the decoded result.
 */
package com.ff.gamesdk.callback;

import java.util.Map;

/**
 * FF_RequestCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FF_RequestCallback
 */
public interface FF_RequestCallback {
    public void callback(Map<?, ?> map);
}
