/*
 * On first creation it launches the system image picker. In onActivityResult it either returns the
 * picked Uri as is or, when the CUT extra is set, crops the centre of the image to the requested
 * aspect, scales it and returns the saved file. Every outcome finishes the activity. A cancel, an
 * empty result or a crop IOException returns RESULT_CANCELED with no data, and a success returns
 * RESULT_OK with a PictureBean under PICTURE_RESULT.
 */
package com.cocos.thirdlib.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asks the system for a picture and, when the caller wants it cut, cuts it itself: the
 * aspectX:aspectY part around the centre, scaled to width×height, saved in the cache dir.
 */
public class PictureSelectActivity extends Activity {
    private static final String TAG = "PictureSelectActivity";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the picker is already showing, and launching it
        // again would stack a second picker.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setType("image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Uri uri = data.getData();
        Intent request = getIntent();
        PictureBean bean = new PictureBean(null, uri, false);
        // When the extras are missing, the cut defaults to a 200 by 200 output with a 1:1 aspect.
        if (request.getBooleanExtra(PictureSelector.CUT, false)) {
            try {
                File file = cut(uri, request.getIntExtra(PictureSelector.WIDTH, 200), request.getIntExtra(PictureSelector.HEIGHT, 200),
                        request.getIntExtra(PictureSelector.ASPECT_X, 1), request.getIntExtra(PictureSelector.ASPECT_Y, 1));
                bean = new PictureBean(file.getAbsolutePath(), Uri.fromFile(file), true);
            } catch (IOException e) {
                Log.e(TAG, "裁剪图片出错", e);
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
        }
        setResult(RESULT_OK, new Intent().putExtra(PictureSelector.PICTURE_RESULT, bean));
        finish();
    }

    private File cut(Uri uri, int width, int height, int aspectX, int aspectY) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        Bitmap source = BitmapFactory.decodeStream(in);
        in.close();
        if (source == null) {
            throw new IOException("不是图片: " + uri);
        }
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int cutWidth = sourceWidth;
        // Starts from the full width and derives the height from the aspect; if that is taller
        // than the source, it fits the height instead. Example: a 1000×600 source at 1:1 gives
        // cutHeight 1000 > 600, so the cut becomes 600×600. At 16:9 it stays 1000 wide with height
        // 1000*9/16 = 562 by integer division.
        int cutHeight = sourceWidth * aspectY / aspectX;
        if (cutHeight > sourceHeight) {
            cutHeight = sourceHeight;
            cutWidth = sourceHeight * aspectX / aspectY;
        }
        // Centres the cut: for a 600×600 cut of a 1000×600 source, the offsets are (200, 0).
        Bitmap part = Bitmap.createBitmap(source, (sourceWidth - cutWidth) / 2, (sourceHeight - cutHeight) / 2, cutWidth, cutHeight);
        // Stretches to width×height whatever the aspect, so values that disagree with
        // aspectX:aspectY distort the image.
        Bitmap scaled = Bitmap.createScaledBitmap(part, width, height, true);
        // The timestamp gives each cut its own file in the cache dir, and nothing here deletes
        // earlier ones.
        File file = new File(getCacheDir(), "cut_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
