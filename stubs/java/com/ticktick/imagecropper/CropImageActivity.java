package com.ticktick.imagecropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for ticktick's image cropper CropImageActivity (zone/AcUser). Reads the image at extra
 * "path", crops it centred to the aspect aspectX:aspectY, writes it as JPEG to the Uri in extra
 * "output" and answers RESULT_OK with "output"; RESULT_CANCELED when it can't.
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri output = in.getParcelableExtra("output");
        Bitmap source = null;
        try (InputStream is = new FileInputStream(in.getStringExtra("path"))) {
            source = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (source == null || output == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // No crop screen is shown: the largest centred aspectX:aspectY area is taken at once,
        // whereas ticktick's cropper lets the user move and resize the frame.
        int ax = Math.max(in.getIntExtra("aspectX", 1), 1), ay = Math.max(in.getIntExtra("aspectY", 1), 1);
        int w = source.getWidth(), h = source.getHeight();
        if ((long) w * ay > (long) h * ax) w = (int) ((long) h * ax / ay);
        else h = (int) ((long) w * ay / ax);
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("output", output));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
