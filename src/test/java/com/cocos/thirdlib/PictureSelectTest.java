/*
 * Tests selectPicture end to end by relaying each activity hand-off by hand, since Robolectric
 * only records started activities. The helper starts PictureSelectActivity for a result from
 * GameActivity, and the selector starts the system ACTION_PICK picker. The test answers that pick,
 * then returns the selector's result to the game. The written file is checked by decoding its size
 * and reading its first two bytes, and a cancelled pick must send nothing and write no file.
 */
package com.cocos.thirdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.cocos.thirdlib.pictureselector.PictureSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** selectPicture: GameActivity, the selector's activity and the system picker, joined as Android joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSelectTest {
    /** Runs a selectPicture call through to its end, with the picker answering pick. */
    private static void select(GameActivity game, String json, Intent pick) {
        ThirdSdkHelper.selectPicture(json);
        ShadowActivity.IntentForResult toSelector = shadowOf(game).getNextStartedActivityForResult();
        // Builds the selector from the intent GameActivity recorded and runs it through setup, so
        // its own picker request is made as on a device.
        Activity selector = Robolectric.buildActivity(PictureSelectActivity.class, toSelector.intent).setup().get();
        ShadowActivity.IntentForResult toPicker = shadowOf(selector).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toPicker.intent.getAction());
        assertEquals("image/*", toPicker.intent.getType());
        // A null pick stands for the user backing out and is delivered as RESULT_CANCELED with no
        // data.
        shadowOf(selector).receiveResult(toPicker.intent, pick == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, pick);
        // The selector must finish after the picker answers, whether the pick succeeded or not.
        assertTrue(selector.isFinishing());
        // Relays whatever result code and intent the selector set back to GameActivity, which
        // completes the call.
        shadowOf(game).receiveResult(toSelector.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    private static byte[] head(File file) throws Exception {
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(file)) {
            // Asserts that both bytes were read, so a short or empty file fails here rather than
            // comparing zeros.
            assertEquals(2, in.read(head));
        }
        return head;
    }

    @Test
    public void chosenPictureIsWrittenAtTheGivenSizeAndFormat() throws Exception {
        GameActivity game = Game.launch();
        File picture = File.createTempFile("picked", ".png");
        // The 300x200 source is not square, yet both outputs are expected to be 64x64.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = new Intent().setData(Uri.fromFile(picture));

        File png = File.createTempFile("avatar", ".png");
        select(game, "{\"png\":1,\"size\":64,\"quality\":1,\"path\":\"" + png + "\"}", pick);
        assertTrue(Game.sent("selectPicture", png.getPath()));
        Bitmap written = BitmapFactory.decodeFile(png.getPath());
        assertEquals(64, written.getWidth());
        assertEquals(64, written.getHeight());
        // A PNG file starts with 0x89 'P'.
        assertEquals((byte) 0x89, head(png)[0]);
        assertEquals('P', head(png)[1]);

        File jpeg = File.createTempFile("avatar", ".jpg");
        // Reuses the same pick with "png":0, which should give a JPEG.
        select(game, "{\"png\":0,\"size\":64,\"quality\":1,\"path\":\"" + jpeg + "\"}", pick);
        assertTrue(Game.sent("selectPicture", jpeg.getPath()));
        // JPEG files begin with 0xFF 0xD8.
        assertEquals((byte) 0xFF, head(jpeg)[0]);
        assertEquals((byte) 0xD8, head(jpeg)[1]);
    }

    @Test
    public void cancelledPickSendsNothing() throws Exception {
        GameActivity game = Game.launch();
        File target = new File(game.getCacheDir(), "never.png");
        // The JSON here has no "quality"; the target sits in the cache dir and must never be
        // created.
        select(game, "{\"png\":1,\"size\":64,\"path\":\"" + target + "\"}", null);
        assertFalse(Game.sentAny("selectPicture"));
        assertFalse(target.exists());
    }
}
