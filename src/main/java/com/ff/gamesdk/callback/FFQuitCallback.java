package com.ff.gamesdk.callback;

/**
 * FFQuitCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FFQuitCallback
 */
public interface FFQuitCallback {
    public void onQuit();
}
