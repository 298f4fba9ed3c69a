/*
 * Checks the home screen's feed and search against the ApiServer, signed in as user 0 with an
 * empty secret. It also holds the post and rows helpers that the other list tests import. post
 * writes a news row whose time is built from a day number. rows unwraps a ListView's
 * header-wrapped adapter to its data list. Each test stores rows, builds HomePageActivity and
 * waits with TestApp.await for its asynchronous load before asserting.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.PlantInfo;
import com.calretor.garden.view.LinearLayoutForListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        TestApp.signIn(0, "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Stores a post; day orders them (the newest first). */
    public static void post(ApiServer server, int id, String summary, int day, String... more) {
        // Fills the fields every post needs. A UserID pair in more replaces the default 0 because
        // it is put later.
        JSONObject n = new JSONObject();
        n.put("NewsID", id);
        n.put("UserID", 0);
        n.put("Title", summary);
        n.put("Summary", summary);
        // The day is zero-padded so the timestamps keep one width; day 3 becomes 03.
        n.put("PostTime", String.format("2026-11-%02d 08:00:00", day));
        // more is read as key/value pairs, and every value is parsed as an int. An odd length
        // throws ArrayIndexOutOfBoundsException, and a non-numeric value throws
        // NumberFormatException.
        for (int i = 0; i < more.length; i += 2) {
            n.put(more[i], Integer.parseInt(more[i + 1]));
        }
        server.table("news").add(n);
    }

    public static List<?> rows(ListView lv) {
        // The list's adapter is a HeaderViewListAdapter, and the data list sits in the
        // BaseListAdapter it wraps.
        List<?> l = ((BaseListAdapter<?>) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getList();
        // A null list becomes an empty one, so wait conditions can call size() before the first
        // load.
        return l == null ? new ArrayList<>() : l;
    }

    @Test
    public void showsStoredPostsNewestFirstAndTheNextPageAtTheEnd() throws Exception {
        // Odd i gets day 30-i and even i day i. The order is therefore posts 1,3,5,7,9,11 (days 29
        // down to 19), then 12,10,8,6,4,2.
        for (int i = 1; i <= 12; i++) {
            post(server, i, "post " + i, i % 2 == 0 ? i : 30 - i);
        }
        // Post 13 on day 28 would be second, but CurStatus 1 blocks it, so it never shows.
        post(server, 13, "blocked", 28, "CurStatus", "1");
        // Index 2 is post 3, the only digest post, so the guess block holds just it.
        server.table("news").getJSONObject(2).put("IsJH", 1);
        ActivityController<HomePageActivity> screen = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity home = screen.get();
        final ListView lv = home.findViewById(R.id.lv_time_photo);
        TestApp.await(() -> rows(lv).size() == 10);
        // 猜你有用 holds the digest post
        LinearLayoutForListView guess = home.findViewById(R.id.llv_guess_useful);
        assertEquals(1, guess.getAdpater().getCount());
        assertEquals("post 3", ((NewsInfo) guess.getAdpater().getItem(0)).getSummary());
        assertEquals("post 1", ((NewsInfo) rows(lv).get(0)).getSummary()); // day 29
        assertEquals("post 12", ((NewsInfo) rows(lv).get(6)).getSummary()); // day 12

        // the end of the list: its last row loads the next page, which holds the last two
        View end = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        // The first page ends at post 6, so the next page brings posts 4 and 2.
        end.performClick();
        TestApp.await(() -> rows(lv).size() == 12);
        assertEquals("post 2", ((NewsInfo) rows(lv).get(11)).getSummary());
        end.performClick(); // an empty page: the end, nothing more
        // After the empty page the end row hides itself, and the list keeps its twelve rows.
        TestApp.await(() -> end.getVisibility() == View.GONE);
        assertEquals(12, rows(lv).size());

        // a refresh on coming back shows the first page again, and only it
        HomePageActivity.mIsNeedRefresh = true;
        // mIsNeedRefresh is static and is set before the pause/resume cycle that should pick it
        // up.
        screen.pause().resume();
        // Waits for any change from 12, then checks that the list went back to one page of ten.
        TestApp.await(() -> rows(lv).size() != 12);
        assertEquals(10, rows(lv).size());
        assertEquals("post 1", ((NewsInfo) rows(lv).get(0)).getSummary());
    }

    @Test
    public void searchShowsWhatMatchesButNotBlockedPostsOrDraftsAndNothingForAWordNoneHas() throws Exception {
        // Four posts hold the word, but post 3 is blocked and post 4 is a draft. That leaves posts
        // 5 and 1, newest first.
        post(server, 1, "月季黄叶怎么办", 1);
        post(server, 2, "多肉浇水", 2);
        post(server, 3, "月季被屏蔽", 3, "CurStatus", "1");
        post(server, 4, "月季草稿", 4, "IsDraft", "1");
        post(server, 5, "月季扦插", 5);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        EditText query = home.findViewById(R.id.et_query);
        // the real search bar shows only once the header's box is tapped
        assertFalse(query.isShown());
        home.findViewById(R.id.et_query_fake).performClick();
        assertTrue(query.isShown());
        query.setText("月季");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = home.findViewById(R.id.sv_search_panel);
        TestApp.await(() -> results.getVisibility() == View.VISIBLE);
        ListView topics = home.findViewById(R.id.lv_search_plant_topic);
        assertEquals(2, topics.getAdapter().getCount());
        assertEquals(5, ((NewsInfo) topics.getAdapter().getItem(0)).getNewsID());
        // laid out at a phone's size, the list in the scrolling panel draws every row
        View root = home.getWindow().getDecorView();
        // Uses exact measure specs of 720 by 1440 pixels, so the panel has a fixed size to lay its
        // list rows into.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1440);
        assertEquals(2, topics.getChildCount());
        ListView plants = home.findViewById(R.id.lv_search_plant);
        // The plant list's first match is the plant named by the search word itself.
        assertEquals("月季", ((PlantInfo) plants.getAdapter().getItem(0)).getName());
        // no variety is called 月季: that block's header goes with it, the plants' stays
        assertFalse(home.findViewById(R.id.tv_search_plant_variety_text).isShown());
        assertTrue(home.findViewById(R.id.tv_search_plant_page_text).isShown());

        // No post or plant holds this word, so the topic panel and all three plant panels must go.
        query.setText("仙人掌");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> home.findViewById(R.id.ll_search_plant_topic_panel).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.ll_search_plant_type_panel, R.id.ll_search_plant_panel, R.id.ll_search_plant_variety_panel}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }

        // a blank word is caught before any request
        home.findViewById(R.id.tv_search_cancel).performClick();
        // Two spaces count as blank, so the word is trimmed before the check.
        query.setText("  ");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(home.getString(R.string.please_input_search_content), ShadowToast.getTextOfLatestToast());
        // The results panel stays hidden because no search ran after the cancel.
        assertEquals(View.GONE, results.getVisibility());
    }
}
