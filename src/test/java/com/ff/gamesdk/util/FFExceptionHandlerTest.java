/*
 * Checks FFExceptionHandler through the JVM's default uncaught-exception handler. setUp installs a
 * recording handler as the one already in place and clears the handler's static singleton, so the
 * next getInstance or ff_registerGame builds a new handler that finds that recorder. tearDown puts
 * the real handler back and clears the singleton again, so nothing carries into the next test.
 * Reports are read from the fake server's error list.
 */
package com.ff.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SdkServerRule;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.config.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The crash handler that ff_registerGame installs: it reports the crash to /basic/errorlog, then hands it on. */
@RunWith(RobolectricTestRunner.class)
public class FFExceptionHandlerTest {
    @Rule
    public SdkServerRule rule = new SdkServerRule();
    /** What the handler that was there before (the game's, or the system's) got. */
    private final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler before;

    @Before
    public void setUp() {
        before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        // Without this, a handler built by an earlier test would keep handing crashes to that
        // test's recorder.
        ReflectionHelpers.setStaticField(FFExceptionHandler.class, "instance", null);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
        ReflectionHelpers.setStaticField(FFExceptionHandler.class, "instance", null);
    }

    @Test
    public void crashIsReportedThenHandedOn() {
        FFSDK.ff_registerGame(Robolectric.buildActivity(Activity.class).setup().get(), "1001", "landscape", false, new FFInitCallback() {
            public void onSuccess() { }
            public void onFailed() { }
        });
        // Waits until registration has filled Config.TOKEN; the second test shows that a crash is
        // reported only when a session exists.
        SdkServerRule.await(() -> !Config.TOKEN.isEmpty());
        IllegalStateException crash = new IllegalStateException("boom in the game");
        // Calls whatever default handler is installed now, which after registration is expected to
        // be the SDK's, not the recorder.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, rule.server.errors().size());
        String report = rule.server.errors().get(0);
        // The report is stack-trace text: the exception's toString, then a newline and tab, then
        // the first frame, which is this test class.
        assertTrue(report, report.startsWith("java.lang.IllegalStateException: boom in the game\n\tat " + getClass().getName()));
        // The very same crash object reaches the earlier handler exactly once.
        assertEquals(Collections.singletonList(crash), handedOn);
    }

    @Test
    public void crashWithoutSessionIsNotReportedButStillHandedOn() {
        Error crash = new OutOfMemoryError();
        // Called directly with no registration and so no session; an Error, not only an Exception,
        // is still passed on.
        FFExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        assertEquals(0, rule.server.errors().size());
        assertEquals(Collections.singletonList(crash), handedOn);
    }
}
