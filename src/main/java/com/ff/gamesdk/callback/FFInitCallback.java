/*
 * Reports only whether initialisation succeeded or failed, with no details.
 */
package com.ff.gamesdk.callback;

/**
 * FFInitCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FFInitCallback
 */
public interface FFInitCallback {
    public void onSuccess();

    public void onFailed();
}
