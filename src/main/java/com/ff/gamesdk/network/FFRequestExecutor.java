package com.ff.gamesdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests (and other jobs) off the calling thread, one at a time in the order given: the
 * handshakes share Config.RANDOM_KEY and Config.TOKEN, so two at once could mix their keys.
 */
public class FFRequestExecutor {
    private static ExecutorService mThreadPool = Executors.newSingleThreadExecutor();

    public static void doAsync(Runnable runnable) {
        mThreadPool.execute(runnable);
    }
}
