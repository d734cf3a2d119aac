package com.ff.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ff.gamesdk.config.Config;
import com.ff.sdkserver.SdkServer;

import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

/** Starts the SDK server stand-in for a test, points Config.WEB_DOMAIN at it, and clears the SDK's session. */
public class SdkServerRule extends ExternalResource {
    public final SdkServer server = new SdkServer();

    @Override
    protected void before() throws Throwable {
        server.start();
        Config.WEB_DOMAIN = server.url();
        Config.TOKEN = "";
        Config.RANDOM_KEY = "";
        FFSDK.isLogin = false;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (requests answer on worker threads); fails after 30 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs code that may end the process with System.exit refused, so the test lives on: the exit status, null without one. */
    public static Integer refusingExit(Runnable code) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException(String.valueOf(status));
            }
        });
        try {
            code.run();
            return null;
        } catch (SecurityException e) {
            return Integer.valueOf(e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
