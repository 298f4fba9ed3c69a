package com.calretor.garden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calretor.garden.application.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.ApiServer;

/** Test support: the server replacement, the app pointed at it, a signed-in user, waiting for replies. */
public final class TestApp {

    private TestApp() {
    }

    /** Starts the server replacement and writes its address, and its file host as the upload host, where the app reads them. */
    public static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        context().getSharedPreferences("xml_setting", Context.MODE_PRIVATE).edit()
                .putString(Constant.XML_KEY_SERVERAPPWEB, server.base())
                .putString(Constant.XML_KEY_UPHOST, server.base().substring("http://".length()) + "files").commit();
        return server;
    }

    /** Stores a user as the sign-in screens do. */
    public static void signIn(int userId, String secret) {
        context().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE).edit()
                .putInt(Constant.XML_KEY_USERID, userId).putString("key_usersecret", secret)
                .putBoolean("key_need_check_phone", false).commit();
    }

    /** Runs the main looper until the condition holds (replies arrive from okhttp's threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Opens the screen the given one started last, checking its class. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** What the screen started last (picker, plant list) hands back. */
    public static void answer(Activity a, Intent data) throws Exception {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    /** The up-url the app keeps for uploaded pictures. */
    public static String upUrl() {
        return context().getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPURL, "");
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
