package com.ff.gamesdk.util;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.network.FFPostRequest;
import com.ff.gamesdk.network.RequestConstant;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理: reports the crash to RequestConstant.getErrorUrl() (when Config.sendReportWhenCrash),
 * then hands it on to the default handler that was set before this one.
 */
public class FFExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static FFExceptionHandler instance;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private FFExceptionHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static synchronized FFExceptionHandler getInstance() {
        if (instance == null) {
            instance = new FFExceptionHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (Config.sendReportWhenCrash) {
            try {
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                String content = "error=" + EncoderUtil.encode(sw.toString());
                // Like the other requests, the body is the AES text under the secure key. It is
                // sent from a thread of its own (the crash may be on the main thread) and waited
                // for a while before the process goes on to end.
                Thread report = new Thread(new FFPostRequest(RequestConstant.getErrorUrl(),
                        AESUtil.getInstance().Encrypt(content, Config.RANDOM_KEY)));
                report.start();
                report.join(5000);
            } catch (Exception e) {
                LogDebugger.exception(e.getMessage());
            }
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
