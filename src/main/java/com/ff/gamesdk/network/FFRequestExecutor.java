package com.ff.gamesdk.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests (and other jobs) off the calling thread.
 */
public class FFRequestExecutor {
    private static ExecutorService mThreadPool = Executors.newCachedThreadPool();

    public static void doAsync(Runnable runnable) {
        mThreadPool.execute(runnable);
    }
}
