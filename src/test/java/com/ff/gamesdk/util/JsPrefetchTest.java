/*
 * Serves script files from a local HttpServer that counts requests, points the fake SDK server's
 * config prefetch at it, and starts the game with ff_registerGame. Each call to start uses a fresh
 * conf9 value, so the wait can tell that this run's config, and not an earlier one, has been
 * stored, and then waits for the expected fetch count. Cached bodies are read back through
 * JSUtil's JSDao. The web half builds an FFWebActivity and asks its WebViewClient to intercept
 * requests. The last test shows that JSDao calls lock on the JSDao class.
 */
package com.ff.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.SdkServerRule;
import com.ff.gamesdk.activity.FFWebActivity;
import com.ff.gamesdk.callback.FFInitCallback;
import com.ff.gamesdk.db.JSDao;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Config prefetch {ver, base, res}: the scripts are fetched once per version into qwy.db and served to web pages from there. */
@RunWith(RobolectricTestRunner.class)
public class JsPrefetchTest {
    @Rule
    public SdkServerRule rule = new SdkServerRule();
    /** The script host the config names as base: path -> body, and the hits. */
    private final Map<String, String> files = new ConcurrentHashMap<>();
    private final AtomicInteger hits = new AtomicInteger();
    private HttpServer cdn;
    private Activity act;

    @Before
    public void startCdn() throws Exception {
        // Port 0 lets the system choose a free port, which start reads back through getAddress.
        cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", ex -> {
            hits.incrementAndGet();
            // Every path the config names must be in files before start, or this lookup returns
            // null.
            byte[] body = files.get(ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        cdn.start();
        // Clears JSUtil's cached JSDao so this test's activity gets a new one.
        ReflectionHelpers.setStaticField(JSUtil.class, "mJSDao", null);
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopCdn() {
        cdn.stop(0);
    }

    /** The game starts: ff_registerGame fetches the config (run n, prefetch ver) and, when it says so, the files; waits for hits in all. */
    private void start(String ver, int hitsAfter) throws Exception {
        // Built from the hit count and the version: the runs here give "02", "22", "23" and "40",
        // so no two starts share a conf9.
        String run = "" + hits.get() + ver;
        // app.js is fetched with "?v=" plus the version and ui.css with no query; both are cached
        // under their res keys.
        rule.server.setConfig("{\"conf9\":\"" + run + "\",\"prefetch\":{\"ver\":\"" + ver + "\",\"base\":\"http://127.0.0.1:"
                + cdn.getAddress().getPort() + "/js/\",\"res\":{\"app.js\":\"app.js?v=" + ver + "\",\"ui.css\":\"ui.css\"}}}");
        FFSDK.ff_registerGame(act, "1001", "landscape", false, new FFInitCallback() {
            public void onSuccess() { }
            public void onFailed() { }
        });
        SdkServerRule.await(() -> FFSDK.getSdkConfig(act) != null && run.equals(FFSDK.getSdkConfig(act).getConf9()) && hits.get() >= hitsAfter);
        // await watches only the config and the hit count, so the extra 300 ms gives the fetched
        // bodies time to be written.
        Thread.sleep(300);
    }

    private void awaitCached(String name, String content) {
        SdkServerRule.await(() -> content.equals(JSUtil.getJSDao(act).queryInfo(name)));
    }

    private static String read(WebResourceResponse r) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = r.getData();
        in.transferTo(out);
        return out.toString("UTF-8");
    }

    @Test
    public void filesAreFetchedOncePerVersionAndServedToWebPages() throws Exception {
        files.put("/js/app.js", "var a = 1;\n// set by the cached script\nwindow.ok = a;\n");
        files.put("/js/ui.css", "body { color: red; }\n");
        start("2", 2);
        awaitCached("app.js", files.get("/js/app.js"));
        awaitCached("ui.css", files.get("/js/ui.css"));

        FFWebActivity page = Robolectric.buildActivity(FFWebActivity.class, new Intent().putExtra("url", "https://m.api.gamehost.example/")).setup().get();
        WebView web = page.mWebView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Matched by file name alone, whatever the host or path, so this URL is served from the
        // cached app.js.
        WebResourceResponse js = client.shouldInterceptRequest(web, "https://cdn.example/static/app.js");
        assertEquals("application/javascript", js.getMimeType());
        assertEquals(files.get("/js/app.js"), read(js));
        // The MIME type follows the extension: .js gives application/javascript and .css gives
        // text/css.
        assertEquals("text/css", client.shouldInterceptRequest(web, "https://cdn.example/ui.css").getMimeType());
        // Names not in res are not intercepted; null lets the WebView load them as usual.
        assertNull(client.shouldInterceptRequest(web, "https://cdn.example/other.js"));

        // the same version again: nothing fetched; a new one: fetched again; "0": the cache is emptied
        start("2", 2);
        // The same version "2" fetches nothing, so hits stays at 2.
        assertEquals(2, hits.get());
        files.put("/js/app.js", "window.ok = 3;\n");
        // Version "3" fetches both files again: 2 more hits, 4 in all.
        start("3", 4);
        awaitCached("app.js", files.get("/js/app.js"));
        assertEquals(4, hits.get());
        start("0", 4);
        // "0" empties the cache, and queryInfo returns "" for a missing name, as the last test
        // also shows.
        awaitCached("app.js", "");
        awaitCached("ui.css", "");
        assertEquals(4, hits.get());
    }

    @Test
    public void aDeleteWaitsWhileAnotherCallHoldsTheDatabase() throws Exception {
        JSUtil.getJSDao(act).insertInfo("app.js", "window.ok = 1;\n");
        Thread delete = new Thread(() -> JSUtil.getJSDao(act).deleteInfo("app.js"));
        // Holding the JSDao class monitor blocks the delete, so join(500) returns while the thread
        // is still alive.
        synchronized (JSDao.class) {
            // as an insert or query on another thread does
            delete.start();
            delete.join(500);
            assertTrue(delete.isAlive());
        }
        // Once the monitor is released the delete finishes, and the entry then reads as "".
        delete.join();
        assertEquals("", JSUtil.getJSDao(act).queryInfo("app.js"));
    }
}
