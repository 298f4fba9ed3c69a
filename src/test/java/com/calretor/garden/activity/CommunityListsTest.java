/*
 * Checks the community list screens under Robolectric against the ApiServer that
 * TestApp.startServer returns. Each test fills the server's tables before any screen opens. setUp
 * stores two users and signs in as user 1, so every screen here loads as that user, and tearDown
 * stops the server after each test. Screens fetch their rows asynchronously, so each check first
 * waits with TestApp.await for a row count or an empty state, then asserts order and content. The
 * private helpers reach a screen's tab pages by fragment index and read their recycler adapters,
 * so they depend on the order in which each screen adds its fragments.
 */
package com.calretor.garden.activity;

import static com.calretor.garden.activity.HomePageActivityTest.post;
import static com.calretor.garden.activity.HomePageActivityTest.rows;
import static com.calretor.garden.activity.ProfileTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.InvitationBean;
import com.calretor.garden.bean.LaunchPageInfo;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

/** The community lists: a plant's posts, its pictures, a moderator's section, own posts, and the launch picture. */
@RunWith(RobolectricTestRunner.class)
public class CommunityListsTest {

    private ApiServer server;

    @Before
    public void setUp() {
        // The tables are filled after the server starts and before any activity is built, because
        // the screens request their data during setup().
        server = TestApp.startServer();
        // Users 1 and 2 get secrets "s1" and "s2". The sign-in below passes user 1's stored
        // secret, and user 2 is the author whose nickname the launch-page test expects.
        for (int id = 1; id <= 2; id++) {
            server.table("users").add(row("UserID", id, "Phone", "1380000000" + id, "UserSecret", "s" + id, "NickName", "花友" + id, "Face", ""));
        }
        TestApp.signIn(1, "s1");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp; the next test's setUp starts its own.
        server.stop();
    }

    /**
     * Casts the view to RecyclerView and its adapter to BaseSingleTypeAdapter, so a view of
     * another kind fails with ClassCastException.
     */
    private static BaseSingleTypeAdapter<?, ?> data(View rv) {
        return (BaseSingleTypeAdapter<?, ?>) ((RecyclerView) rv).getAdapter();
    }

    /** The post ids a recycler list shows. */
    private static List<Integer> ids(View rv) {
        // Keeps the adapter's order, so assertions on the result also check the list's sort order.
        // Anything that is not a NewsInfo is cast to InvitationBean, so a third item type would
        // throw.
        List<Integer> out = new ArrayList<>();
        for (Object o : data(rv).getDatas()) {
            out.add(o instanceof NewsInfo ? ((NewsInfo) o).getNewsID() : ((InvitationBean) o).getNewsID());
        }
        return out;
    }

    /** The view of page i of a screen's tabs. */
    private static View tab(FragmentActivity a, int i) {
        // Index i follows the fragment manager's list, and the tests rely on that list following
        // tab order. A fragment's view is null until the fragment has created it.
        return a.getSupportFragmentManager().getFragments().get(i).getView();
    }

    private static boolean shown(View page) {
        // Throws if the page has no ll_empty_content view, since findViewById then returns null.
        return page.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE;
    }

    private static <T extends FragmentActivity> T open(Class<T> cls, Bundle b) {
        // The bundle rides under Constant.BUNDLE_KEY, the key the opened screens take their
        // arguments from. setup() runs create through resume, so the screen's first request is
        // already under way when this returns.
        return Robolectric.buildActivity(cls, new Intent(TestApp.context(), cls).putExtra(Constant.BUNDLE_KEY, b)).setup().get();
    }

    @Test
    public void plantCommunityTabsListTheirPostsPageByPageAndShowTheEmptyState() throws Exception {
        // Posts 1 to 12 belong to plant 1 with tag 3 and day i. Post 12 is therefore newest, and a
        // first page of ten runs from post 12 down to post 3.
        for (int i = 1; i <= 12; i++) {
            post(server, i, "show " + i, i, "NameID", "1", "TagID", "3");
        }
        // A plant-2 post newer than all the others. It would head the list if the list ignored the
        // intent's plant id, so its absence shows the filter works.
        post(server, 13, "other plant", 20, "NameID", "2", "TagID", "3");
        TopicFragmentActivity a = Robolectric.buildActivity(TopicFragmentActivity.class,
                new Intent().putExtra("intent_nameid", 1).putExtra("intent_title", "月季")).setup().get();
        ((ViewPager) a.findViewById(R.id.vp_topic)).setCurrentItem(1);
        ListView lv = a.mViewList.get(1).getView().findViewById(R.id.lv_topic);
        TestApp.await(() -> rows(lv).size() == 10);
        assertEquals(12, ((NewsInfo) rows(lv).get(0)).getNewsID());
        // The adapter's last position is the load-more row. Clicking it requests the second page,
        // which adds posts 2 and 1.
        View end = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        end.performClick();
        TestApp.await(() -> rows(lv).size() == 12);
        assertEquals(1, ((NewsInfo) rows(lv).get(11)).getNewsID());

        ((ViewPager) a.findViewById(R.id.vp_topic)).setCurrentItem(2); // questions: none
        // The question page finds none of the stored posts, so it must fall back to its empty
        // text.
        View qa = a.mViewList.get(2).getView();
        TestApp.await(() -> shown(qa));
        assertEquals(a.getString(R.string.topic_qa_empty), ((TextView) qa.findViewById(R.id.tv_empty_content)).getText().toString());
    }

    @Test
    public void picturesTabShowsThePlantsPicturePostsOrItsEmptyText() throws Exception {
        // Posts 1 and 3 carry tag 3 and post 2 tag 5. Only the tag-3 posts are expected on the
        // pictures page, with post 3 first as the newer one.
        post(server, 1, "pic", 1, "NameID", "1", "TagID", "3");
        post(server, 2, "question", 2, "NameID", "1", "TagID", "5");
        post(server, 3, "pic 2", 3, "NameID", "1", "TagID", "3");
        Bundle b = new Bundle();
        b.putInt("intent_nameid", 1);
        // Page 2 of NewTopicFragmentActivity is the pictures page.
        View rv = tab(open(NewTopicFragmentActivity.class, b), 2).findViewById(R.id.rv);
        TestApp.await(() -> data(rv).getDataSize() == 2);
        assertEquals(List.of(3, 1), ids(rv));

        // No post belongs to plant 3, so a screen opened for it shows the pictures page's empty
        // text.
        b.putInt("intent_nameid", 3);
        View none = tab(open(NewTopicFragmentActivity.class, b), 2);
        TestApp.await(() -> shown(none));
        assertEquals("暂无美图数据", ((TextView) none.findViewById(R.id.tv_empty_content)).getText().toString());
    }

    @Test
    public void sectionTabsSplitAllUnreadAndReadAndLoadTheNextPage() throws Exception {
        // Eleven plant-1 posts with day i make one full page of ten plus one more. Post 12 belongs
        // to plant 2 and stays out of every tab.
        for (int i = 1; i <= 11; i++) {
            post(server, i, "p" + i, i, "NameID", "1");
        }
        post(server, 12, "elsewhere", 12, "NameID", "2");
        // Marks post 4 read by user 1 before the screen opens. This moves it onto the read tab and
        // off the unread one.
        server.table("sectionreads").add(row("UserID", 1, "NewsID", 4));
        Bundle b = new Bundle();
        b.putInt("PLANT_MARK", 1);
        b.putInt("PLANT_PID", 1);
        b.putString("PLANT_NAME", "月季");
        SectionHomePageActivity a = open(SectionHomePageActivity.class, b);
        RecyclerView all = tab(a, 0).findViewById(R.id.rv_section);
        View unread = tab(a, 1).findViewById(R.id.rv_section), read = tab(a, 2).findViewById(R.id.rv_section);
        // Waits for all three tabs together. The all tab shows its first ten, the unread tab the
        // ten posts other than post 4, and the read tab only post 4.
        TestApp.await(() -> data(all).getDataSize() == 10 && data(unread).getDataSize() == 10 && data(read).getDataSize() == 1);
        assertEquals(List.of(4), ids(read));
        assertFalse(ids(unread).contains(4));

        // Scrolling far past the end triggers the next page, which holds only post 1, the oldest.
        all.scrollBy(0, 100000); // to the end of the list
        TestApp.await(() -> data(all).getDataSize() == 11);
        assertEquals(1, (int) ids(all).get(10));

        // opening a post's detail from the unread list marks it read
        ((RecyclerView) unread).getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so the detail screen is
        // built here by hand. The unread list's first row is post 11, the newest unread post.
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TestApp.await(() -> ((TextView) detail.findViewById(R.id.tv_summary)).getText().toString().equals("p11"));
        // A new screen with the same bundle reloads the read tab, which now holds post 11 ahead of
        // post 4.
        View readAgain = tab(open(SectionHomePageActivity.class, b), 2).findViewById(R.id.rv_section);
        TestApp.await(() -> data(readAgain).getDataSize() == 2);
        assertEquals(List.of(11, 4), ids(readAgain));

        // No post belongs to plant 9, so the all tab shows its empty state.
        b.putInt("PLANT_PID", 9);
        View none = tab(open(SectionHomePageActivity.class, b), 0);
        TestApp.await(() -> shown(none));
    }

    @Test
    public void ownPostsShowOnTheMeTabInMyPostsAndOnTheAuthorsPage() throws Exception {
        // Posts 1 and 2 are user 1's, and post 2 is also a digest post. Post 3 is user 2's and
        // must stay off every list of user 1.
        post(server, 1, "mine", 1, "UserID", "1");
        post(server, 2, "mine digest", 2, "UserID", "1", "IsJH", "1");
        post(server, 3, "theirs", 3, "UserID", "2");
        NewMyInfoActivity me = Robolectric.buildActivity(NewMyInfoActivity.class).setup().get();
        // Tab 0 of the me screen lists the user's posts and tab 1 the collected ones. With nothing
        // collected, the collected page shows its cl_block view.
        View posts = tab(me, 0).findViewById(R.id.rv_topics), stored = tab(me, 1); // nothing collected
        TestApp.await(() -> data(posts).getDataSize() == 2 && stored.findViewById(R.id.cl_block).getVisibility() == View.VISIBLE);
        assertEquals(List.of(2, 1), ids(posts));

        Bundle b = new Bundle();
        b.putInt("BE_USER_ID", 1);
        // On user 1's author page, tab 1 keeps only digest posts, so just post 2. Tab 2 finds no
        // questions and shows the empty state.
        CustomerInfoActivity page = open(CustomerInfoActivity.class, b);
        View digest = tab(page, 1).findViewById(R.id.rv_topics), questions = tab(page, 2);
        TestApp.await(() -> data(digest).getDataSize() == 1 && shown(questions));
        assertEquals(List.of(2), ids(digest));

        // Without an intent type, MyTopicActivity lists the signed-in user's own posts, newest
        // first.
        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        ListView lv = mine.findViewById(R.id.lv_topic);
        TestApp.await(() -> rows(lv).size() == 2);
        assertEquals(2, ((NewsInfo) rows(lv).get(0)).getNewsID());
        // With TYPE_MY_REPLY the screen lists the user's replies. None are stored, so only the
        // empty text shows.
        MyTopicActivity replies = Robolectric.buildActivity(MyTopicActivity.class,
                new Intent().putExtra("intent_type", MyTopicActivity.TYPE_MY_REPLY)).setup().get();
        TestApp.await(() -> shown(replies.getWindow().getDecorView()));
        assertEquals(replies.getString(R.string.my_reply_empty), ((TextView) replies.findViewById(R.id.tv_empty_content)).getText().toString());

        server.stop(); // no answer: the error toast and the empty state
        // Built only after the stop, so its first request has no server to reach.
        MyTopicActivity off = Robolectric.buildActivity(MyTopicActivity.class).setup().get();
        TestApp.await(() -> off.getString(R.string.connct_error).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(off.getWindow().getDecorView()));
    }

    @Test
    public void launchPictureFromTheServerShowsItsTitleOpensItsPostAndClosesByItself() throws Exception {
        // The launch row points at post 5 by user 2, whose stored nickname the page must show.
        server.table("launch").add(row("NewsID", 5, "UserID", 2, "Title", "春日花园", "Pic", "http://x/launch.jpg"));
        // the request StartAppActivity makes for a signed-in user, and the intent it builds from the reply
        final LaunchPageInfo[] got = new LaunchPageInfo[1];
        // The same timestamp goes into the request and into the token, since TokenUtil.getToken
        // takes both the user id and that time.
        long t = System.currentTimeMillis();
        // Map.of gives an immutable map, so its entries are copied into a HashMap before being
        // passed as the request parameters.
        Map<String, String> p = new HashMap<>(Map.of("userid", "1", "timestamp", "" + t, "token", TokenUtil.getToken(1, t)));
        OkHttpUtil.postRequest(TestApp.context(), "HMGetLaunchPage.ashx", p, new OkHttpCallBack() {
            @Override
            public void onGetData(String s) {
                // The reply's "result" field is itself JSON text, which is parsed a second time
                // into LaunchPageInfo.
                got[0] = JSON.parseObject(JSON.parseObject(s).getString("result"), LaunchPageInfo.class);
            }
        });
        TestApp.await(() -> got[0] != null);
        Intent in = new Intent(TestApp.context(), LaunchPageActivity.class).putExtra("intent_launchpageinfo", got[0]);
        LaunchPageActivity a = Robolectric.buildActivity(LaunchPageActivity.class, in).setup().get();
        assertEquals("春日花园", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_user_panel).getVisibility());
        assertEquals("花友2", ((TextView) a.findViewById(R.id.tv_nickname)).getText().toString());
        // Tapping the panel opens the launch post, and the started intent carries its NewsID 5.
        a.findViewById(R.id.fl_launchpage_panel).performClick();
        assertEquals(5, shadowOf(a).getNextStartedActivity().getIntExtra("intent_newsid", 0));

        // A second page built from the same intent is left untouched. Running the main looper
        // three seconds forward must make it finish by itself.
        LaunchPageActivity idle = Robolectric.buildActivity(LaunchPageActivity.class, in).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(idle.isFinishing());
    }
}
