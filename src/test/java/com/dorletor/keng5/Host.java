package com.dorletor.keng5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cymezo.dorletor.agent.CymeZo;
import cymezo.dorletor.agent.taskhandler.OnlineTaskHandler;
import cymezo.dorletor.agent.util.Utils;
import gameserver.GameServer;

/**
 * Plays the Android host's part for the start and the tests: the game server stand-in at the
 * manifest's port, the main looper idled while answers come in, a started activity followed.
 */
public final class Host {

    private Host() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static GameServer startServer() throws Exception {
        return GameServer.start(URI.create(Utils.getMetaDataKey(app(), "KENG_URL")).getPort());
    }

    /** Sets (or with null removes) a meta-data entry of the installed manifest. */
    public static void metaData(String key, String value) {
        Bundle data = shadowOf(app().getPackageManager())
                .getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData;
        if (value == null) {
            data.remove(key);
        } else {
            data.putString(key, value);
        }
    }

    /** Idles the main looper until done holds, at most timeoutMs; returns whether it held. */
    public static boolean idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }

    /** Whether the app logged a line that starts with msg in this test. */
    public static boolean logged(String msg) {
        return ShadowLog.getLogsForTag("CymeZo").stream().anyMatch(log -> log.msg.startsWith(msg));
    }

    /** Builds and shows the screen that the activity started, as Android would. */
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The launcher up to the screen it opens, which it returns (null when none opened in time). */
    public static Activity launch(long timeoutMs) throws Exception {
        Activity start = Robolectric.buildActivity(cymezo.dorletor.agent.activity.StartActivity.class).setup().get();
        if (!idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null, timeoutMs)) {
            return null;
        }
        return follow(start);
    }

    /** Clears the process-wide state that one launch leaves, as a new process would have it. */
    public static void reset() throws Exception {
        Timer timer = (Timer) field(OnlineTaskHandler.class, "timer").get(null);
        if (timer != null) {
            timer.cancel();
        }
        set(OnlineTaskHandler.class, "timer", null);
        set(OnlineTaskHandler.class, "isTimedOut", false);
        set(OnlineTaskHandler.class, "_data", null);
        set(OnlineTaskHandler.class, "_canLaunch", false);
        set(OnlineTaskHandler.class, "_isReview", true);
        set(OnlineTaskHandler.class, "_isOver", false);
        set(OnlineTaskHandler.class, "_isDebug", false);
        if (CymeZo.getInstance() != null) {
            CymeZo.getInstance().destroy();
        }
    }

    public static void set(Class<?> owner, String name, Object value) throws Exception {
        field(owner, name).set(null, value);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
