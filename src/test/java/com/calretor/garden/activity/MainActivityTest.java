/*
 * Checks the bottom-tab main screen against a local API server that is started and signed into
 * before each test and stopped after it. The first test walks the four tabs, checking tag, label,
 * selection state and that each tab's content intent names a screen that opens without finishing.
 * The second follows the publish button into the post-type chooser, checks that its article
 * control is really drawn and follows it into the article editor.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Parallel arrays indexed by tab position (0 to 3): the tab's tag, its item view and the
     * screen class its content intent must name.
     */
    private static final String[] TAGS = {"homepage", "garden", "plant", "my"};
    private static final int[] ITEMS = {R.id.view_item0, R.id.view_item1, R.id.view_item2, R.id.view_item3};
    private static final Class<?>[] SCREENS = {HomePageActivity.class, GardenActivity.class, PlantListActivity.class, NewMyInfoActivity.class};

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        // Signs in before any screen is built, since every tab screen is started within the test.
        TestApp.signIn(0, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsFourTabsAndSwitchingShowsEachTabsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowTabHost tabs = shadowOf(main.getTabHost());
        for (int i = 0; i < TAGS.length; i++) {
            assertNotNull(tabs.getSpecByTag(TAGS[i]));
            // Expected labels are listed inline in tab order, so index i pairs each tag with its
            // string resource.
            assertEquals(main.getString(new int[]{R.string.str_homepage, R.string.my_garden_home, R.string.str_plant_home, R.string.personal_center_home}[i]),
                    ((TextView) main.findViewById(ITEMS[i]).findViewById(R.id.tab_item_name)).getText().toString());
        }
        assertEquals("homepage", tabs.getCurrentTabSpec().getTag());

        // Visits tabs 1, 2 and 3 and then returns to 0, so both leaving the start tab and coming
        // back to it are exercised.
        for (int i : new int[]{1, 2, 3, 0}) {
            main.findViewById(ITEMS[i]).performClick();
            assertEquals(TAGS[i], main.getTabHost().getCurrentTabTag());
            // Exactly one item is selected after each click, the clicked one.
            for (int j = 0; j < ITEMS.length; j++) {
                assertEquals(i == j, main.findViewById(ITEMS[j]).isSelected());
            }
            Intent content = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent();
            assertEquals(SCREENS[i].getName(), content.getComponent().getClassName());
            // The tab's content is built here as a separate activity from its intent, because the
            // shadow tab host only hands back that intent.
            Activity screen = Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class), content).setup().get();
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void publishButtonOpensTheChooserWhoseArticleControlShowsAndOpensTheEditor() {
        // Storage and camera permissions are granted before the chooser is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view_add_topic).performClick();
        PublishActivity chooser = TestApp.open(main, PublishActivity.class);
        // Runs pending main-looper work so the chooser is laid out before its control's size is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView article = chooser.findViewById(R.id.cl_article);
        assertTrue(article.isShown());
        // The control must be shown, sized and backed by a drawable, not merely present in the
        // view tree.
        assertTrue(article.getWidth() > 0 && article.getHeight() > 0);
        assertNotNull(article.getBackground());
        assertEquals("文章", article.getText().toString());
        article.performClick();
        assertFalse(TestApp.open(chooser, PublishArticleActivity.class).isFinishing());
    }
}
