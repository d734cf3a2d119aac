package com.xiaomi.gamecenter.sdk;

/** Stand-in for the Xiaomi game-center exit callback. */
public interface OnExitListner {
    void onExit(int code);
}
