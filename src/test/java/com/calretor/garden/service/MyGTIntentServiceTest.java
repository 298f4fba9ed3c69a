/*
 * Feeds push payloads to MyGTIntentService the way the push SDK does, as a byte-array extra, and
 * checks the notifications it posts through the notification manager shadow. A JSON payload
 * supplies the title, the text and the screen a tap opens. A payload that is not JSON becomes the
 * text under the app name. Notifications pile up across pushes within one test, and the count
 * argument to push relies on that.
 */
package com.calretor.garden.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.activity.StartAppActivity;
import com.igexin.sdk.GTIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MyGTIntentServiceTest {

    /**
     * Created with each test instance, so it holds only the notifications posted in the current
     * test.
     */
    private final ShadowNotificationManager notices =
            shadowOf((NotificationManager) TestApp.context().getSystemService(Context.NOTIFICATION_SERVICE));

    // payloads in ASCII: the service decodes them with the platform charset
    /** The push service hands the payload to the app's GTIntentService; returns the notification showing text. */
    private Notification push(String payload, int count, String text) throws Exception {
        Intent message = new Intent().putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
        Robolectric.buildService(MyGTIntentService.class, message).create().startCommand(0, 1);
        // Waiting for exactly count notifications makes a second push in the same test expect 2,
        // which fails if the new message replaced the first.
        TestApp.await(() -> notices.size() == count);
        for (Notification n : notices.getAllNotifications()) {
            // String.valueOf turns missing text into "null", so a notification without text never
            // matches and the loop ends in the AssertionError.
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        throw new AssertionError("no notification with " + text);
    }

    @Test
    public void aPushMessageShowsANotificationThatOpensTheNamedScreen() throws Exception {
        TestApp.signIn(7, "secret");
        Notification n = push("{\"message\":\"new reply to your post\",\"title\":\"Garden news\",\"typeid\":3,\"itemid\":\"12\"}", 1, "new reply to your post");
        assertEquals("Garden news", n.extras.getString(Notification.EXTRA_TITLE));
        // FLAG_AUTO_CANCEL removes the notification when it is tapped.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The content intent is a PendingIntent, and its shadow exposes the intent it will send
        // and whether that intent starts an activity.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertTrue(shadowOf(n.contentIntent).isActivity());
        assertEquals(StartAppActivity.class.getName(), open.getComponent().getClassName());
        // An activity started from a PendingIntent built in a service needs NEW_TASK, because
        // there is no calling activity task to join.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aPayloadThatIsNotJsonIsShownWholeUnderTheAppNameAndEachMessageKeepsItsOwnNotification() throws Exception {
        push("{\"message\":\"first\"}", 1, "first");
        // "rain tomorrow" does not parse as JSON, so the whole string becomes the text and the
        // title falls back to the app_name resource.
        Notification n = push("rain tomorrow", 2, "rain tomorrow");
        assertEquals(TestApp.context().getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
    }
}
