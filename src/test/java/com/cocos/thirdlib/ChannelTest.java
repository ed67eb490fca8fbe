/*
 * Drives DefaultThirdSdk through ThirdSdkHelper's static entry points and checks what the game
 * would see: callbacks read through Game, log lines under DefaultThirdSdk.TAG, started activities
 * and permission requests. Pay results arrive from another thread, so the pay tests wait with
 * awaitSent. One test shadows PayTask so that Alipay reports payment without any network.
 */
package com.cocos.thirdlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.Map;

/** The channel's jobs, called as the game calls them on ThirdSdkHelper. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /** Alipay answering paid: lives among the tests alone. */
    @Implements(PayTask.class)
    public static class ShadowPaidPayTask {
        /**
         * Only in effect under the Config of payThatIsPaidSucceeds.
         */
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
            // The map holds only resultStatus, so PayResult reads result as null; the test expects
            // this status to yield the success message.
            return Collections.singletonMap("resultStatus", "9000");
        }
    }

    @Test
    public void loginAnswersWithTheDeviceId() {
        GameActivity activity = Game.launch();
        // The ID is set after launch, so login must read it at call time for the test to see
        // "a1b2c3".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ThirdSdkHelper.login("");
        assertTrue(Game.sent("login", "a1b2c3"));
    }

    @Test
    public void payWithoutPayingFails() throws Exception {
        Game.launch();
        // With the real PayTask and nothing paid, the game is expected to receive "支付失败".
        ThirdSdkHelper.pay("order=1");
        assertTrue(Game.awaitSent("PayResult", "支付失败"));
        ThirdSdkHelper.completePay("order=1");
        assertTrue(ShadowLog.getLogsForTag(DefaultThirdSdk.TAG).toString().contains("completePay:order=1"));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void payThatIsPaidSucceeds() throws Exception {
        Game.launch();
        ThirdSdkHelper.pay("order=2");
        assertTrue(Game.awaitSent("PayResult", "支付成功"));
    }

    @Test
    public void channelNameParameterAndQuit() {
        GameActivity activity = Game.launch();
        assertEquals("default", ThirdSdkHelper.getChannel(""));
        ThirdSdkHelper.setParameter("{\"a\":1}");
        assertTrue(ShadowLog.getLogsForTag(DefaultThirdSdk.TAG).toString().contains("setParameter:{\"a\":1}"));
        ThirdSdkHelper.quit("");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeAsksForPermissionsUnlessTold() {
        GameActivity activity = Game.launch();
        ShadowActivity shadow = shadowOf(activity);
        // The agree command returns an empty string either way, but it requests phone state and
        // storage permissions only when param is not "buyaopermission".
        assertEquals("", ThirdSdkHelper.doCommand("{\"cmd\":\"agree\",\"param\":\"buyaopermission\"}"));
        assertNull(shadow.getLastRequestedPermission());
        assertEquals("", ThirdSdkHelper.doCommand("{\"cmd\":\"agree\"}"));
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void shareOpensTheShareSheetAndVideoAdReportsNoVideo() {
        GameActivity activity = Game.launch();
        ThirdSdkHelper.sdkShare("{\"type\":0,\"content\":\"hi\"}");
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // With no ad SDK, the game gets showVideoAD with empty data.
        ThirdSdkHelper.showVideoAD("");
        assertTrue(Game.sent("showVideoAD", ""));
    }
}
