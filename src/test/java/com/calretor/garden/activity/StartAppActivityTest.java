/*
 * StartAppActivity is tested against a package whose signature is replaced by a different one,
 * with a user signed in. After its main-looper tasks up to three seconds ahead have run, the start
 * screen must be finishing and must have started no other activity.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.calretor.garden.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartAppActivityTest {

    @Test
    public void closesOnAForeignSignatureWithoutOpeningAScreen() {
        PackageInfo info = shadowOf(TestApp.context().getPackageManager())
                .getInternalMutablePackageInfo(TestApp.context().getPackageName());
        info.signatures = new Signature[]{new Signature(new byte[]{0x30, 0x03, 0x02, 0x01, 0x01})};
        TestApp.signIn(7, "secret");

        ActivityController<StartAppActivity> controller = Robolectric.buildActivity(StartAppActivity.class).setup();
        // Runs the delayed main-looper work queued up to three seconds ahead, so any timed
        // hand-off to a next screen would already have happened.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
