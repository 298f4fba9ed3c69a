/*
 * Drives the two picture pager screens under Robolectric. One is a viewer started with an array of
 * picture addresses and a start position. The other is a preview that deletes pictures behind a
 * confirm dialog and returns the pictures left as its result. The assertions check paging, the dot
 * indicator, the counter and the result, never image contents.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The picture pagers: GestureImagePagerActivity views pictures, PreviewImagePagerActivity also drops chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    /**
     * Three picture addresses; only their count and order matter to the assertions below.
     */
    private static final String[] PICS = {"http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg", "http://127.0.0.1:9/c.jpg"};

    /**
     * Builds and sets up the viewer on the given pictures, starting on the last one. For PICS the
     * pager should open at index 2, and for a single picture at index 0.
     */
    private static Activity gesture(String... pics) {
        return Robolectric.buildActivity(GestureImagePagerActivity.class, new Intent().putExtra("intent_images", pics).putExtra("intent_position", pics.length - 1)).setup().get();
    }

    @Test
    public void theViewerPagesThroughThePicturesWithDotsOnlyForMoreThanOne() {
        Activity a = gesture(PICS);
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());
        // A one-picture viewer hides the dot indicator entirely, as GONE rather than just
        // invisible.
        assertEquals(View.GONE, gesture(PICS[0]).findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void thePreviewDropsPicturesAndHandsBackWhatIsLeft() throws Exception {
        // The preview takes its list as a String ArrayList extra, unlike the viewer's array, and
        // starts on the first picture, hence the counter 1/2.
        Activity a = Robolectric.buildActivity(PreviewImagePagerActivity.class,
                new Intent().putStringArrayListExtra("intent_images", new ArrayList<>(Arrays.asList(PICS[0], PICS[1])))).setup().get();
        TextView count = a.findViewById(R.id.tv_count_tag);
        assertEquals("1/2", count.getText().toString());
        // Two deletions empty the two-picture list. Each pass confirms the latest dialog and then
        // waits for the counter to be hidden, which the first pass needs as soon as one picture is
        // left.
        for (int i = 0; i < 2; i++) {
            a.findViewById(R.id.iv_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.await(() -> count.getVisibility() == View.GONE);
        }
        // Emptying the list finishes the screen on its own, with RESULT_OK and an empty list under
        // the same key it was given.
        TestApp.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringArrayListExtra("intent_images").isEmpty());
    }
}
