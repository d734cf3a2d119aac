package com.ff.gamesdk.callback;

/**
 * FFQuitCallback
 *
 * @ClassName: com.ff.gamesdk.callback.FFQuitCallback
 */
public interface FFQuitCallback {
    public void onQuit();

    /**
     * SDK窗口的消息通知(what: FFSDK.MSG_SDK_QUIT, code: FFSDK.MSG_SUCCESS)，需要时重写
     */
    public default void msg(int what, int code, String msg) {
    }
}
