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

/** The picture pagers: GestureImagePagerActivity (viewing) and PreviewImagePagerActivity (viewing and dropping chosen ones). */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    private static final String[] PICS = {"http://127.0.0.1:9/a.jpg", "http://127.0.0.1:9/b.jpg", "http://127.0.0.1:9/c.jpg"};

    @Test
    public void theViewerPagesThroughThePicturesWithDotsOnlyForMoreThanOne() {
        Activity a = Robolectric.buildActivity(GestureImagePagerActivity.class,
                new Intent().putExtra("intent_images", PICS).putExtra("intent_position", 2)).setup().get();
        ViewPager pager = a.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());

        Activity one = Robolectric.buildActivity(GestureImagePagerActivity.class,
                new Intent().putExtra("intent_images", new String[]{PICS[0]})).setup().get();
        assertEquals(View.GONE, one.findViewById(R.id.indicator).getVisibility());
    }

    @Test
    public void thePreviewDropsPicturesAndHandsBackWhatIsLeft() throws Exception {
        Activity a = Robolectric.buildActivity(PreviewImagePagerActivity.class,
                new Intent().putStringArrayListExtra("intent_images", new ArrayList<>(Arrays.asList(PICS[0], PICS[1])))).setup().get();
        TextView count = a.findViewById(R.id.tv_count_tag);
        assertEquals("1/2", count.getText().toString());
        for (int left = 1; left >= 0; left--) {
            a.findViewById(R.id.iv_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            final int n = left;
            TestApp.await(() -> ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount() == n || a.isFinishing());
        }
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringArrayListExtra("intent_images").isEmpty());
    }
}
