package com.ff.gamesdk.widget.pickimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ff.gamesdk.config.Config;
import com.ff.gamesdk.util.LogDebugger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture named by the "path" extra: with "aspect" true to its largest centred square,
 * otherwise the whole picture is kept. The result is saved as a JPEG under
 * Config.FILE_PIC_SCREENSHOT and handed back as the "path" extra with RESULT_OK; a picture that
 * cannot be read or saved gives RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    private static final int MAX_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String cropPath = crop(intent.getStringExtra("path"), intent.getBooleanExtra("aspect", true));
        if (cropPath == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", cropPath));
        }
        finish();
    }

    private String crop(String path, boolean aspect) {
        try {
            // 大图先按2的倍数缩小读入
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int cropWidth = aspect ? Math.min(width, height) : width;
            int cropHeight = aspect ? cropWidth : height;
            Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

            Config.FILE_PIC_SCREENSHOT.mkdirs();
            File file = new File(Config.FILE_PIC_SCREENSHOT, "crop_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogDebugger.exception(e.getMessage());
            return null;
        }
    }
}
