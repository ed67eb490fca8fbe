/*
 * Checks startup and lifecycle forwarding. The Robolectric application is GameApplication, and
 * launching GameActivity registers the activity with both the helper and the pay object. The test
 * then walks through pause, stop, restart, new intent, configuration change, state save and
 * restore, back, and destroy. Each forwarded call's name must then appear in the channel's log,
 * with onDestroy last.
 */
package com.cocos.thirdlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alipay.sdk.pay.demo.ZFBPayObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Starts the program as Android does: GameApplication, then GameActivity from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void startsAndForwardsTheLifecycleToTheChannel() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        ActivityController<GameActivity> controller = Game.launch(null);
        GameActivity activity = controller.get();
        assertSame(activity, ThirdSdkHelper.getInstance().getGameActivity());
        // Proves that DefaultThirdSdk.onCreate ran with this activity.
        assertSame(activity, ZFBPayObject.mActivity);

        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        // Flips the orientation so configurationChange sees a real difference and the
        // configuration callback fires.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        Bundle state = new Bundle();
        controller.pause().stop().restart().start().resume()
                .newIntent(new Intent())
                .configurationChange(turned)
                .saveInstanceState(state).restoreInstanceState(state);
        activity.onBackPressed();
        controller.pause().stop().destroy();

        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(DefaultThirdSdk.TAG)) {
            calls.add(item.msg);
        }
        // containsAll checks presence only, not order. setGLSurfaceView shows that the activity
        // handed over its view, and the next line pins onDestroy as the final call.
        assertTrue(calls.containsAll(Arrays.asList("onApplicationCreate", "setGLSurfaceView", "onStart",
                "onResume", "onPause", "onStop", "onRestart", "onNewIntent", "onConfigurationChanged",
                "onSaveInstanceState", "onRestoreInstanceState", "onBackPressed", "onDestroy")));
        assertEquals("onDestroy", calls.get(calls.size() - 1));
    }
}
