/*
 * Exercises ThirdSdkHelper's static bridge calls from a GameActivity launched through Game.
 * Answers come back either as return values or as callbacks that NativeCallJS hands the engine,
 * which Game reads out of the log. Permissions, clipboard, launch links, connectivity, battery,
 * telephony and media playback are set up through Robolectric shadows before each call.
 */
package com.cocos.thirdlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** The game's other bridge calls, from a running GameActivity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * Result arrays for onRequestPermissionsResult. GRANTED holds a denied entry followed by a
     * granted one, and the read/write request still expects "1" from it; DENIED holds a single
     * denied entry.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};

    @Test
    public void permissionsAreAnsweredAndAskedFor() {
        GameActivity activity = Game.launch();
        // Before any grant, havePermission and haveLocationPermission answer "0", while the
        // read/write and record-audio checks answer an empty string, so the two groups use
        // different not-granted values.
        assertEquals("0", ThirdSdkHelper.havePermission(Manifest.permission.CAMERA));
        assertEquals("0", ThirdSdkHelper.haveLocationPermission(""));
        assertEquals("", ThirdSdkHelper.haveReadWritePermission(""));
        assertEquals("", ThirdSdkHelper.haveRecordAudioPermission(""));
        // Granting on the application shadow is seen by the activity's checks, after which all
        // four answer "1".
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals("1", ThirdSdkHelper.havePermission(Manifest.permission.RECORD_AUDIO));
        assertEquals("1", ThirdSdkHelper.haveLocationPermission(""));
        assertEquals("1", ThirdSdkHelper.haveReadWritePermission(""));
        assertEquals("1", ThirdSdkHelper.haveRecordAudioPermission(""));

        ShadowActivity shadow = shadowOf(activity);
        ThirdSdkHelper.requestReadWritePermission("");
        // Each request kind has its own code (101 read/write, 103 audio, 102 phone state), and the
        // result must be fed back under the same code to reach the matching callback.
        assertEquals(101, shadow.getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(101, shadow.getLastRequestedPermission().requestedPermissions, GRANTED);
        assertTrue(Game.sent("requestReadWritePermission", "1"));
        ThirdSdkHelper.requestAudioPermission("");
        assertEquals(103, shadow.getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(103, shadow.getLastRequestedPermission().requestedPermissions, DENIED);
        assertTrue(Game.sent("requestAudioPermission", ""));
        ThirdSdkHelper.requestReadPhoneStatePermission("");
        assertEquals(102, shadow.getLastRequestedPermission().requestCode);
        // An empty result array is reported as not granted, with empty data.
        activity.onRequestPermissionsResult(102, shadow.getLastRequestedPermission().requestedPermissions, new int[0]);
        assertTrue(Game.sent("requestReadPhoneStatePermission", ""));
    }

    @Test
    public void clipboardAndTheTextFoundAtLaunch() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before launch so that it is the text captured as launch clipboard info;
        // getDebugInfo answers with the same text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "debug=1"));
        Game.launch();
        assertEquals("debug=1", ThirdSdkHelper.getDebugInfo(""));
        assertEquals("debug=1", ThirdSdkHelper.getLaunchClipboardInfo(""));
        ThirdSdkHelper.clearLaunchClipboardInfo("");
        // After clearing, the stored launch copy reads back as an empty string.
        assertEquals("", ThirdSdkHelper.getLaunchClipboardInfo(""));

        ThirdSdkHelper.setClipboardText("abc");
        // getClipboardText delivers its answer as a callback, not as a return value.
        ThirdSdkHelper.getClipboardText("");
        assertTrue(Game.sent("getClipboardText", "abc"));
    }

    @Test
    public void launchDataComesFromTheLink() {
        ActivityController<GameActivity> game = Game.launch(new Intent().setData(Uri.parse("game://open?oldUid=7&oldToken=t1")));
        // The oldUid and oldToken query parameters come back as a JSON object with string values.
        assertEquals("{\"oldUid\":\"7\",\"oldToken\":\"t1\"}", ThirdSdkHelper.getOtherAppLaunchData(""));
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?oldUid=8&oldToken=t2")));
        assertEquals("{\"oldUid\":\"8\",\"oldToken\":\"t2\"}", ThirdSdkHelper.getOtherAppLaunchData(""));
        // A link without oldToken does not replace the stored data, so the values from the
        // previous link remain.
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?oldUid=9")));
        assertEquals("{\"oldUid\":\"8\",\"oldToken\":\"t2\"}", ThirdSdkHelper.getOtherAppLaunchData(""));
        ThirdSdkHelper.clearOtherAppLaunchData("");
        assertEquals("", ThirdSdkHelper.getOtherAppLaunchData(""));
    }

    @Test
    public void deviceInfoIsWhatTheDeviceReports() {
        GameActivity activity = Game.launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network is reported as "1", and no active network as "0".
        assertEquals("1", ThirdSdkHelper.getNetworkType(""));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("0", ThirdSdkHelper.getNetworkType(""));

        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Level 40 on scale 50 gives 40*100/50 = 80, returned as a percentage string.
        assertEquals("80", ThirdSdkHelper.getBatteryLevel(""));
        // getWritablePath is expected to be the app's internal files dir, not external storage.
        assertEquals(activity.getFilesDir().getAbsolutePath(), ThirdSdkHelper.getWritablePath(""));
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), ThirdSdkHelper.getExternalStorageDirectory(""));
        assertEquals(Build.SERIAL, ThirdSdkHelper.getSerialNumber(""));

        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The device ID set on the shadow stays hidden, answered as an empty string, until
        // READ_PHONE_STATE is granted.
        assertEquals("", ThirdSdkHelper.getIMEI(""));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("860000000000001", ThirdSdkHelper.getIMEI(""));
    }

    @Test
    public void toastLinkAndKeepingTheScreenOn() {
        GameActivity activity = Game.launch();
        ThirdSdkHelper.toast("hi");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        ThirdSdkHelper.openUrl("https://example.com/a");
        // openUrl starts an ACTION_VIEW activity whose data is the URL exactly as given.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        // "1" sets FLAG_KEEP_SCREEN_ON on the activity window and "0" clears it.
        ThirdSdkHelper.setKeepScreenOn("1");
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ThirdSdkHelper.setKeepScreenOn("0");
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void shareSheetCarriesTheContent() throws Exception {
        GameActivity activity = Game.launch();
        // Share JSON type 0 sends content as plain text wrapped in a chooser, and the game is told
        // "分享完成" straight away.
        ThirdSdkHelper.nativeShare("{\"type\":0,\"content\":\"hello\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello", send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Game.sent("nativeShare", "分享完成"));

        // Type 2 puts des in EXTRA_SUBJECT and the link in EXTRA_TEXT.
        ThirdSdkHelper.nativeShare("{\"type\":2,\"content\":\"https://example.com\",\"des\":\"来玩\"}");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("来玩", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.com", send.getStringExtra(Intent.EXTRA_TEXT));

        File picture = new File(activity.getFilesDir(), "shot.png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        ThirdSdkHelper.nativeShare("{\"type\":1,\"content\":\"" + picture.getPath() + "\"}");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        try (InputStream in = activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }

        int before = Game.scripts().size();
        // Input that is not JSON starts no activity and sends no script, so the script count is
        // unchanged.
        ThirdSdkHelper.nativeShare("hello");
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(before, Game.scripts().size());
    }

    @Test
    public void voiceIsRecordedStoppedAndPlayed() throws Exception {
        GameActivity activity = Game.launch();
        String path = new File(activity.getCacheDir(), "voice.amr").getPath();
        String json = "{\"source\":1,\"format\":3,\"encoder\":1,\"duration\":5,\"path\":\"" + path + "\"}";
        // The JSON gives the recording source, format, encoder, duration and output path. A second
        // start while recording answers empty, and a second stop with nothing recording answers
        // empty too.
        ThirdSdkHelper.startRecord(json);
        assertTrue(Game.sent("startRecord", "1"));
        ThirdSdkHelper.startRecord(json);
        assertTrue(Game.sent("startRecord", ""));
        ThirdSdkHelper.stopRecord("");
        assertTrue(Game.sent("stopRecord", "1"));
        ThirdSdkHelper.stopRecord("");
        assertTrue(Game.sent("stopRecord", ""));

        // The shadow player is given a 300 ms clip for this path so playback can complete.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
        ThirdSdkHelper.playRecord(path);
        // Nothing is reported when playback starts; idling the main looper for one second lets the
        // 300 ms clip finish and the callback arrive.
        assertFalse(Game.sentAny("playRecord"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Game.sent("playRecord", path));

        String missing = new File(activity.getCacheDir(), "missing.amr").getPath();
        // A source that fails to load still reports playRecord with its path, so the game hears
        // back on failure as well as on completion.
        ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new FileNotFoundException(missing));
        ThirdSdkHelper.playRecord(missing);
        assertTrue(Game.sent("playRecord", missing));
    }

    @Test
    public void scriptsReachTheEngineAsWritten() {
        GameActivity activity = Game.launch();
        // evalString runs the text as given and also answers with "1".
        ThirdSdkHelper.evalString("1+1");
        assertTrue(Game.scripts().contains("1+1"));
        assertTrue(Game.sent("evalString", "1"));
        // A backtick, "${" and a backslash in callback data each gain a leading backslash, so the
        // data can sit inside a JavaScript template literal without closing it or starting an
        // interpolation.
        NativeCallJS.nativeCallback(activity, "echo", "a`b${c}\\d");
        assertTrue(Game.sent("echo", "a\\`b\\${c}\\\\d"));
    }
}
