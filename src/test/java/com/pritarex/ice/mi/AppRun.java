/*
 * Launches MainActivity under Robolectric with native graphics and reports what a user would see.
 * If the latest AlertDialog is showing, it prints its title, text and two buttons, draws it over
 * the Activity into a PNG, and may press one button chosen by the press property; otherwise it
 * saves the bare screen. It ends by printing whether the process was killed, plus the WebView's
 * visibility and last loaded URL.
 */
package com.pritarex.ice.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the app as a device would (create, start, resume) and prints the screen.
 * Settings: -Dmi.uid (the signed-in account), -Dpress=同意|拒绝 (the agreement button), -Dpng (the screenshot file).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work queued during start-up so a dialog shown then exists before the check.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("dialog: " + shadowOf(d).getTitle());
            System.out.println("text: " + ((android.widget.TextView) shadowOf(d).getView()).getText());
            System.out.println("buttons: " + d.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                    + " / " + d.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            screenshot(d.getWindow().getDecorView(), a);
            String press = System.getProperty("press", "");
            if (!press.isEmpty()) {
                System.out.println("pressed: " + press);
                // Only the exact refusal text presses the negative button; any other non-empty
                // value presses the positive one.
                d.getButton(press.equals("拒绝") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } else {
            screenshot(null, a);
        }
        WebView web = a.findViewById(R.id.WV_Id);
        System.out.println("process ended: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
        System.out.println("webview: " + (web.getVisibility() == View.VISIBLE ? "visible" : "hidden")
                + ", url: " + shadowOf(web).getLastLoadedUrl());
    }

    private static void screenshot(View dialog, MainActivity a) throws Exception {
        View root = a.getWindow().getDecorView();
        // The decor view may measure 0 before layout and createBitmap rejects zero sizes, so each
        // side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null) {
            // The dialog lives in its own window, so it is drawn separately and centred: a
            // 1080-wide root and 900-wide dialog put its left edge at 90.
            canvas.translate((root.getWidth() - dialog.getWidth()) / 2f, (root.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
        }
        // Used when -Dpng is not given.
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
