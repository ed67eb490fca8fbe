/*
 * launch builds GameActivity from the package's launcher intent, optionally carrying a link's
 * data, and runs it through setup. scripts idles the main looper and collects the scripts that
 * NativeCallJS logged; sent, sentAny and awaitSent search those scripts for a callback. Because
 * everything is read from ShadowLog, a callback counts only once it has been logged.
 */
package com.cocos.thirdlib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Launches GameActivity as the launcher does, and reads what NativeCallJS hands the engine. */
final class Game {
    private Game() {
    }

    static ActivityController<GameActivity> launch(Intent extra) {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cocos.thirdlib");
        if (extra != null) {
            // Only the data Uri is copied from extra; its action and extras are dropped.
            intent.setData(extra.getData());
        }
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    static GameActivity launch() {
        return launch(null).get();
    }

    static List<String> scripts() {
        // Idles first so callbacks posted to the main thread run and log before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NativeCallJS")) {
            if (item.msg.startsWith("执行脚本：")) {
                scripts.add(item.msg.substring("执行脚本：".length()));
            }
        }
        return scripts;
    }

    /** Whether the engine got NativeCallback(name, data). */
    static boolean sent(String name, String data) {
        for (String script : scripts()) {
            // Matches the argument text `name`, `data` literally, so the expected data must be
            // given in its escaped form.
            if (script.contains("(`" + name + "`, `" + data + "`)")) {
                return true;
            }
        }
        return false;
    }

    static boolean sentAny(String name) {
        for (String script : scripts()) {
            if (script.contains("(`" + name + "`, `")) {
                return true;
            }
        }
        return false;
    }

    /** Waits up to ten seconds for a callback that comes from another thread. */
    static boolean awaitSent(String name, String data) throws InterruptedException {
        // 1000 polls at 10 ms each make up the ten seconds.
        for (int i = 0; i < 1000 && !sent(name, data); i++) {
            Thread.sleep(10);
        }
        return sent(name, data);
    }
}
