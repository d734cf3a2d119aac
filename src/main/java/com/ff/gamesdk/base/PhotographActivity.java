/*
 * The capture is requested only on a fresh start, and onActivityResult always finishes the
 * activity, so each launch returns one result. That result starts as RESULT_CANCELED and becomes
 * RESULT_OK only after the JPEG stream has been written and closed without error.
 */
package com.ff.gamesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ff.gamesdk.util.LogDebugger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Takes a photo with the camera app and saves it as a JPEG at the "path" extra. RESULT_OK once it
 * is saved; no camera, a cancelled shot or a failed save give RESULT_CANCELED.
 */
public class PhotographActivity extends Activity {
    private static final int FLAG_TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restored after recreation, so the camera is not launched again while the
        // first capture is still pending.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), FLAG_TAKE_PHOTO);
            } catch (Exception e) {
                LogDebugger.exception(e.getMessage());
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before any check, so every path below that fails or is skipped leaves
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        if (requestCode == FLAG_TAKE_PHOTO && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            try {
                // Without EXTRA_OUTPUT in the request, the camera returns only a small thumbnail
                // bitmap in the data extra, and that thumbnail is what gets saved.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                // A missing path extra makes new File(null) throw NullPointerException, which is
                // caught below, so the result stays canceled.
                File file = new File(getIntent().getStringExtra("path"));
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    // Quality 90 on the 0 to 100 scale.
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } finally {
                    // Closed in finally so the file handle is released even when compress throws.
                    out.close();
                }
                setResult(RESULT_OK);
            } catch (Exception e) {
                LogDebugger.exception(e.getMessage());
            }
        }
        finish();
    }
}
