/*
 * Runs the SDK's upgrade prompt and downloader against a real local HTTP server, with setUp
 * starting the server and a Robolectric activity. Each test stores an upgrade config through
 * showUpgrade and presses the dialog's button. It then polls, idling the main looper, until the
 * installer intent starts, the status text changes or 20 s pass. The server records every Range
 * header in ranges, and it slows or refuses piece requests through pieceDelayMs and refuseRanges,
 * which tests set before pressing. tearDown stops the server and clears static singletons and
 * FileProvider's cache.
 */
package com.bradevik.syj.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradevik.syj.download.bizs.DBManager;
import com.bradevik.syj.download.bizs.DLManager;
import com.bradevik.syj.download.daos.TaskFinishDao;
import com.bradevik.syj.download.entities.TaskFinishInfo;
import com.bradevik.syj.download.entities.TaskInfo;
import com.bradevik.syj.download.entities.ThreadInfo;
import com.bradevik.syj.download.utils.Util;
import com.ff.gamesdk.FFSDK;
import com.ff.gamesdk.dialog.FFUpgradeDialog;
import com.pritarex.ice.mi.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * The upgrade prompt and its downloader against a file server on 127.0.0.1 that serves /game.apk
 * (honouring Range) and answers 404 for anything else.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDownloadTest {
    /**
     * The status text the dialog shows for every failure these tests cause: a 404, no network, or
     * a piece whose connection is closed.
     */
    private static final String ERROR = "下载失败，请检查网络或稍后再试";

    private HttpServer server;
    /**
     * The bytes served for /game.apk; every finished download is compared against them byte for
     * byte.
     */
    private byte[] apk;
    /** The Range header of each request to the server, "" when it had none. */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /**
     * Milliseconds the server sleeps after each 2048-byte chunk; it stays 0 unless a test slows
     * the transfer.
     */
    private volatile int pieceDelayMs;
    /** While set, the server hangs up on each Range request (a piece's connection fails). */
    private volatile boolean refuseRanges;
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        apk = paddedApk();
        // Port 0 lets the system pick a free port, and url() reads it back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // A pool thread for each exchange lets several piece requests be served at once; with the
        // default executor, one sleeping transfer would hold up every other request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the player has allowed storage, so the only activity started is the installer
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every test starts online; noNetworkReportsItAndDoesNotDownload switches this off before
        // pressing.
        setWifi(true);
    }

    @After
    public void tearDown() throws Exception {
        // Stops at once without waiting for open exchanges, which ends any transfer that is still
        // sleeping.
        server.stop(0);
        // a new process starts without these (they hold the previous test's application and folders)
        for (Class<?> c : new Class<?>[] {DLManager.class, DBManager.class}) {
            // Reflection reaches each class's private static sManager, and setting it to null
            // drops the instance this test used.
            Field f = c.getDeclaredField("sManager");
            f.setAccessible(true);
            f.set(null, null);
        }
        // FileProvider keeps a static map of path settings; clearing it stops the next test from
        // building install URIs out of this test's folders.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    @Test
    public void configWithUpgradeShowsVersionAndContentInsteadOfLogin() {
        // The upgrade dialog comes from ff_loginView, so an upgrade config takes the place of the
        // login screen.
        FFUpgradeDialog d = showUpgrade("/game.apk");
        assertTrue(d.isShowing());
        // Exactly one dialog is shown, so no login dialog opened next to the upgrade prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("发现新版本 2.0", text(d, R.id.ff_txt_upgrade_version));
        assertEquals("修复了一些问题", text(d, R.id.ff_txt_upgrade_content));
    }

    @Test
    public void updateDownloadsInRangePiecesShowsProgressRecordsAndInstalls() throws Exception {
        pieceDelayMs = 100; // about 2 s in all, so progress (reported each second) shows
        FFUpgradeDialog d = showUpgrade("/game.apk");
        String url = url("/game.apk");
        // The press starts the download; the loop below polls until the installer starts or 20 s
        // pass.
        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();

        ProgressBar bar = d.findViewById(R.id.ff_pb_upgrade);
        int savedStart = 0, shownProgress = 0;
        for (long end = System.currentTimeMillis() + 20000;
                shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs the progress and status updates posted to the main thread since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            // Each saved ThreadInfo holds where its piece will resume; keeping the maximum across
            // passes shows that the position was written while bytes were still arriving.
            for (ThreadInfo t : DBManager.getInstance(activity).queryThreadInfos(url)) {
                savedStart = Math.max(savedStart, t.start);
            }
            // Values of 100 are skipped, so a bar that only jumps to full at the end does not
            // count as shown progress.
            if (bar.getProgress() < 100) {
                shownProgress = Math.max(shownProgress, bar.getProgress());
            }
        }
        // Unlike the peek the loop used, this removes the intent from the queue.
        Intent install = shadowOf(activity).getNextStartedActivity();
        // One more idle, so any update posted after the installer started reaches the dialog
        // before the dialog is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The name comes from the config's version: game_2.0.apk, in the app's external Downloads
        // folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The file went out as one range from its first byte to its last; for a 50000-byte file
        // that is bytes=0-49999.
        assertTrue(ranges.contains("bytes=0-" + (apk.length - 1)));
        // A value above 9000 and below the length means the saved start moved during the transfer,
        // not only after it.
        assertTrue("position kept while downloading: " + savedStart, savedStart >= 9000 && savedStart < apk.length);
        assertTrue("progress shown: " + shownProgress, shownProgress > 0);
        assertEquals("下载完成，正在安装", text(d, R.id.ff_txt_upgrade_progress));
        // The running task record is gone once the download completes.
        assertNull(DBManager.getInstance(activity).queryTaskInfoByUrl(url));
        TaskFinishInfo done = new TaskFinishDao(activity).queryInfo(url);
        assertEquals(file, done.dlLocalFile);
        // The value 1 matches both the config's vercode and the served package.
        assertEquals(1, done.versionCode);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/game_2.0.apk"));
    }

    @Test
    public void secondPressInstallsTheKeptFileWithoutDownloading() throws Exception {
        FFUpgradeDialog d = showUpgrade("/game.apk");
        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();
        for (long end = System.currentTimeMillis() + 20000;
                shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent first = shadowOf(activity).getNextStartedActivity();
        // The number of requests so far; the second press must add none.
        int requests = ranges.size();

        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(first.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // No new request of any kind, not even one without a Range header, so the kept file was
        // installed as it was.
        assertEquals(requests, ranges.size());
        assertEquals("下载完成，正在安装", text(d, R.id.ff_txt_upgrade_progress));
    }

    @Test
    public void notFoundUrlReportsError() throws Exception {
        FFUpgradeDialog d = showUpgrade("/missing.apk");
        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();

        // waitForStatus returns the last text it read, so on a timeout the assert shows what the
        // dialog actually said.
        assertEquals(ERROR, waitForStatus(d, ERROR));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed download leaves no finish record for its URL.
        assertNull(new TaskFinishDao(activity).queryInfo(url("/missing.apk")));
    }

    @Test
    public void noNetworkReportsItAndDoesNotDownload() throws Exception {
        setWifi(false);
        FFUpgradeDialog d = showUpgrade("/game.apk");
        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();

        assertEquals(ERROR, waitForStatus(d, ERROR));
        assertEquals(Collections.singletonList(""), ranges); // only the address check
        // Offline, no task record is written before the error.
        assertNull(DBManager.getInstance(activity).queryTaskInfoByUrl(url("/game.apk")));
    }

    @Test
    public void savedPiecesOfADeletedFileAreDroppedAndTheDownloadStartsOver() throws Exception {
        FFUpgradeDialog d = showUpgrade("/game.apk");
        String url = url("/game.apk");
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_2.0.apk");
        // an earlier download stopped half way, then its file was deleted
        DBManager db = DBManager.getInstance(activity);
        // The task says half the file is done: apk.length / 2 of apk.length bytes.
        db.insertTaskInfo(new TaskInfo(file, url, url, apk.length / 2, apk.length, "", "", 4, null));
        // Its single piece record starts at the halfway point and is keyed by
        // Util.digestSHA256(url + 0).
        db.insertThreadInfo(new ThreadInfo(file, url, url, apk.length / 2, apk.length, Util.digestSHA256(url + 0), 0));
        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();
        awaitInstall();

        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // A range from byte 0 shows that the saved halfway start was discarded, not resumed.
        assertTrue(ranges.contains("bytes=0-" + (apk.length - 1)));
    }

    @Test
    public void pieceThatCannotConnectReportsErrorAndTheNextPressCompletes() throws Exception {
        // Requests without a Range header are still answered, so only the piece transfer fails.
        refuseRanges = true;
        FFUpgradeDialog d = showUpgrade("/game.apk");
        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();
        assertEquals(ERROR, waitForStatus(d, ERROR));

        // With ranges allowed again, the next press on the same dialog must finish the whole
        // download.
        refuseRanges = false;
        d.findViewById(R.id.ff_btn_upgrade_btn).performClick();
        assertEquals(Intent.ACTION_VIEW, awaitInstall().getAction());
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "game_2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    /**
     * Polls for up to 20 s, idling the main looper, until an activity starts; it idles once more
     * and returns null if none started.
     */
    private Intent awaitInstall() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000;
                shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Stores an SDK config that asks for an upgrade from path, and opens the login. */
    private FFUpgradeDialog showUpgrade(String path) {
        // The config names this test's server at path, with version "2.0", the content text and
        // vercode "1".
        FFSDK.setSdkConfig(activity, "{\"upgrade\":{\"judge\":\"1\",\"url\":\"" + url(path)
                + "\",\"version\":\"2.0\",\"content\":\"修复了一些问题\",\"vercode\":\"1\"}}");
        FFSDK.ff_loginView(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast fails if the newest dialog is not the upgrade prompt, for example when the
        // login screen opened instead.
        return (FFUpgradeDialog) ShadowDialog.getLatestDialog();
    }

    private String waitForStatus(FFUpgradeDialog d, String status) throws InterruptedException {
        // Polls every 20 ms for up to 20 s until the status text equals status.
        for (long end = System.currentTimeMillis() + 20000;
                !status.equals(text(d, R.id.ff_txt_upgrade_progress)) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return text(d, R.id.ff_txt_upgrade_progress);
    }

    private static String text(FFUpgradeDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active wifi network when connected is true, and no active network at all otherwise.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void serve(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        // Every request is recorded before any other check, including refused and 404 requests; an
        // empty string marks a request without Range.
        ranges.add(range == null ? "" : range);
        if (refuseRanges && range != null) {
            // Closing before sending any headers ends the connection with no reply.
            ex.close();
            return;
        }
        if (!"/game.apk".equals(ex.getRequestURI().getPath())) {
            // A length of -1 means the 404 has no body.
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int from = 0, to = apk.length - 1;
        // Both "bytes=100-199" and the open-ended "bytes=100-" match; a header in any other form
        // gets a plain 200 of the whole file.
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            // An empty end runs to the last byte, so "bytes=100-" on a 50000-byte file serves
            // bytes 100 to 49999.
            to = m.group(2).isEmpty() ? to : Integer.parseInt(m.group(2));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
        }
        // A matched range gets 206 with Content-Range, anything else gets 200; the length is the
        // inclusive span, so 0 to 49999 sends 50000 bytes.
        ex.sendResponseHeaders(m.matches() ? 206 : 200, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            // Sends 2048-byte chunks, flushing and sleeping after each; from 0 to 4999 it writes
            // 2048, 2048 and 904 bytes.
            for (int i = from; i <= to; i += 2048) {
                out.write(apk, i, Math.min(2048, to + 1 - i));
                out.flush();
                Thread.sleep(pieceDelayMs);
            }
        } catch (IOException | InterruptedException e) {
            // the client hung up after the headers (the downloader's checks of the address)
        }
    }

    /** The app's own resource package (an APK of versionCode 1) with a 40 KB asset added. */
    private static byte[] paddedApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipFile in = new ZipFile("target/resources.ap_"); ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry e : Collections.list(in.entries())) {
                ZipEntry copy = new ZipEntry(e);
                // The value -1 makes ZipOutputStream work out the compressed size again;
                // recompressing need not give the size copied from the source entry, and a
                // mismatch would make it throw.
                copy.setCompressedSize(-1);
                out.putNextEntry(copy);
                in.getInputStream(e).transferTo(out);
            }
            byte[] pad = new byte[40 * 1024];
            // A fixed seed gives the same padding on every run, and random bytes barely compress,
            // so the package keeps about 40 KB more to download.
            new Random(8).nextBytes(pad);
            out.putNextEntry(new ZipEntry("assets/pad.bin"));
            out.write(pad);
        }
        return bytes.toByteArray();
    }
}
