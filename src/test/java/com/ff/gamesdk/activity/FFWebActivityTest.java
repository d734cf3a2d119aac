/*
 * Tests FFWebActivity under Robolectric, opening it each time with the page address in the "url"
 * extra. The first two tests check three things: the loaded address, the layout that puts a
 * BottomBar above the WebView, and that the "ffsdk" JavaScript interface is attached only for
 * https pages on the allow-listed host. The picture tests run the whole pick flow. ff_popPickPic
 * shows a chooser dialog, and the gallery or camera result is fed back through
 * ShadowActivity.receiveResult. A CropImageActivity is then built from the captured intent, and
 * its result goes back to the web activity, which ends by loading a javascript: callback with the
 * encoded path. Each test builds its own activity, so no state carries across tests.
 */
package com.ff.gamesdk.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ff.gamesdk.base.FFBaseWebActivity;
import com.ff.gamesdk.base.PhotographActivity;
import com.ff.gamesdk.util.EncoderUtil;
import com.ff.gamesdk.util.ResourceUtil;
import com.ff.gamesdk.widget.BottomBar;
import com.ff.gamesdk.widget.pickimg.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's web page (FFWebActivity): page, bottom bar, the ffsdk bridge and picture picking. */
@RunWith(RobolectricTestRunner.class)
public class FFWebActivityTest {

    /**
     * setup() runs create, start and resume, so the activity's onCreate has already loaded the
     * page by the time the test reads the WebView.
     */
    private static FFWebActivity open(String url) {
        return Robolectric.buildActivity(FFWebActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    @Test
    public void pageLoadsWithBottomBarAndBridgeForAllowListedHostsOnly() {
        FFWebActivity a = open("https://m.api.gamehost.example/help");
        WebView web = a.mWebView;
        assertEquals("https://m.api.gamehost.example/help", shadowOf(web).getLastLoadedUrl());
        // The full-screen container must hold the BottomBar as child 0 and the WebView itself as
        // child 1, so the bar sits above the page.
        ViewGroup panel = a.findViewById(ResourceUtil.getId(a, "ff_web_full_layout"));
        assertTrue(panel.getChildAt(0) instanceof BottomBar);
        assertSame(web, panel.getChildAt(1));
        // On an https page of the allow-listed host, the bridge object registered under "ffsdk" is
        // the activity itself.
        assertSame(a, shadowOf(web).getJavascriptInterface("ffsdk"));

        // a link to another host loads without the bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/x");
        assertEquals("https://other.example/x", shadowOf(web).getLastLoadedUrl());
        // After the navigation to another host, the interface is no longer registered, so that
        // page cannot reach the activity.
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
    }

    @Test
    public void plainHttpPagesOnAllowListedHostsGetNoBridge() {
        // The scheme matters as well as the host: the same host over plain http gets no bridge on
        // first load.
        FFWebActivity a = open("http://m.api.gamehost.example/help");
        assertEquals("http://m.api.gamehost.example/help", shadowOf(a.mWebView).getLastLoadedUrl());
        assertNull(shadowOf(a.mWebView).getJavascriptInterface("ffsdk"));

        // This activity starts on https, so the bridge is present before the navigation; the
        // assertion below shows that moving to http on the same host removes it.
        WebView web = open("https://m.api.gamehost.example/help").mWebView;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.api.gamehost.example/x");
        assertEquals("http://m.api.gamehost.example/x", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("ffsdk"));
    }

    @Test
    public void pictureFromTheGalleryIsCroppedAndHandedToThePage() throws Exception {
        FFWebActivity a = open("https://m.api.gamehost.example/feedback");
        ShadowActivity sa = shadowOf(a);
        // Shows the chooser dialog; the test then presses its gallery button, and the activity
        // must start an ACTION_GET_CONTENT intent for a result.
        a.ff_popPickPic();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(ResourceUtil.getId(a, "ff_btn_pic2")).performClick();
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), crop.intent.getStringExtra("path"));

        // CropImageActivity sets its result during setup, with no user input. From the 300x200
        // source it writes a 200x200 image, so the square's side is the shorter edge: min(300,
        // 200) = 200.
        CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        String path = shadowOf(c).getResultIntent().getStringExtra("path");
        Bitmap cropped = BitmapFactory.decodeFile(path);
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        // The crop's own result intent is handed back to the web activity. Idling the main looper
        // runs whatever that result handling posted before the last loaded URL is read.
        sa.receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The expected URL wraps the EncoderUtil-encoded path in single quotes as the argument of
        // pickImgCallback.
        assertEquals("javascript:pickImgCallback('" + EncoderUtil.encode(path) + "');", shadowOf(a.mWebView).getLastLoadedUrl());
    }

    @Test
    public void galleryPickWithoutAFileRowOrColumnStopsWithoutACrop() {
        FFWebActivity a = open("https://m.api.gamehost.example/feedback");
        Uri uri = Uri.parse("content://com.example.gallery/images/7");
        // Two cursors that each lack what is needed: the first has the DATA column but no rows,
        // and the second has a row but only the _ID column.
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(asList(MediaStore.Images.Media.DATA));
        noRow.setResults(new Object[0][]);
        RoboCursor noColumn = new RoboCursor();
        noColumn.setColumnNames(asList(MediaStore.Images.Media._ID));
        noColumn.setResults(new Object[][] {{7}});
        for (RoboCursor cursor : asList(noRow, noColumn)) {
            // Registering the cursor for the content Uri makes the activity's query on that Uri
            // return it.
            shadowOf(a.getContentResolver()).setCursor(uri, cursor);
            // The result is delivered directly with request code FLAG_CHOOSE_IMG, skipping the
            // chooser. In both cases the activity must close the cursor and start no crop
            // activity.
            shadowOf(a).callOnActivityResult(FFBaseWebActivity.FLAG_CHOOSE_IMG, Activity.RESULT_OK, new Intent().setData(uri));
            assertTrue(cursor.isClosed());
            assertNull(shadowOf(a).getNextStartedActivityForResult());
        }
    }

    @Test
    public void photoFromTheCameraGoesToTheCrop() {
        FFWebActivity a = open("https://m.api.gamehost.example/feedback");
        // Passing false here is what makes the crop intent carry aspect=false, as asserted at the
        // end.
        a.ff_popPickPic(false);
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(a, "ff_btn_pic1")).performClick();
        ShadowActivity.IntentForResult shoot = shadowOf(a).getNextStartedActivityForResult();
        // PhotographActivity is built from the intent the web activity started. It launches
        // ACTION_IMAGE_CAPTURE itself, and the test answers that launch with a 40x30 bitmap in the
        // "data" extra.
        PhotographActivity p = Robolectric.buildActivity(PhotographActivity.class, shoot.intent).setup().get();
        Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        // The result intent is null, so the web activity must take the picture's path from the
        // "path" extra it put in the shoot intent. The crop gets that same path, and the file
        // there decodes to width 40, which shows PhotographActivity wrote the camera bitmap to it.
        shadowOf(a).receiveResult(shoot.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(shoot.intent.getStringExtra("path"), crop.getStringExtra("path"));
        assertEquals(40, BitmapFactory.decodeFile(crop.getStringExtra("path")).getWidth());
        assertEquals(false, crop.getBooleanExtra("aspect", true));
    }
}
