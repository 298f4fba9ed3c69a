/*
 * Checks list screens fed by the ApiServer's news, users, replies and goldlog tables: a plant's
 * digest posts, the weekly rank, the reply inbox, the gold log and question search. setUp only
 * starts the server, so each test stores its own users and signs in itself. Where no user row is
 * stored, it signs in as user 0 with an empty secret. Rows are written through the shared post
 * helper and the local user and reply helpers. A screen is then built, and TestApp.await waits for
 * its asynchronous load before order and counts are asserted.
 */
package com.calretor.garden.activity;

import static com.calretor.garden.activity.HomePageActivityTest.post;
import static com.calretor.garden.activity.HomePageActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.adapter.SearchResultAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.GoldInfo;
import com.calretor.garden.bean.KeywordInfo;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.RankInfo;
import com.calretor.garden.bean.TopicReply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedListsTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stores a user row whose secret is "s" plus the id, the value the tests pass to signIn. gold
     * is the total the gold screen reports.
     */
    private void user(int id, String name, int gold) {
        JSONObject u = new JSONObject();
        u.put("UserID", id);
        u.put("NickName", name);
        u.put("Face", "");
        u.put("UserSecret", "s" + id);
        u.put("gold", gold);
        server.table("users").add(u);
    }

    private JSONObject last() {
        // Returns the news row added last, so a call right after post() edits that post. On an
        // empty table the index is -1 and the lookup throws.
        return server.table("news").getJSONObject(server.table("news").size() - 1);
    }

    @Test
    public void digestListShowsTheDigestPostsOfThePlantAndElseTheEmptyState() throws Exception {
        TestApp.signIn(0, "");
        // Posts 1 and 3 are plant 1's digest posts. Post 2 is not a digest and post 4 belongs to
        // another plant, so only post 3 (day 5) then post 1 (day 3) are expected.
        post(server, 1, "月季精华", 3, "IsJH", "1", "NameID", "1", "TagID", "3");
        post(server, 2, "月季普通", 4, "NameID", "1", "TagID", "3");
        post(server, 3, "月季精华二", 5, "IsJH", "1", "NameID", "1", "TagID", "3");
        post(server, 4, "多肉精华", 6, "IsJH", "1", "NameID", "2", "TagID", "3");
        Intent in = new Intent(TestApp.context(), TopicJHActivity.class).putExtra("intent_nameid", 1).putExtra("intent_plantname", "月季");
        TopicJHActivity jh = Robolectric.buildActivity(TopicJHActivity.class, in).setup().get();
        ListView lv = jh.findViewById(R.id.lv_topic);
        TestApp.await(() -> rows(lv).size() == 2);
        assertEquals(3, ((NewsInfo) rows(lv).get(0)).getNewsID());
        assertEquals(1, ((NewsInfo) rows(lv).get(1)).getNewsID());
        // The empty-state block stays hidden once rows arrive.
        assertEquals(View.GONE, jh.findViewById(R.id.ll_empty_content).getVisibility());

        // putExtra changes the same intent, so the second screen asks for plant 3, which has no
        // posts.
        TopicJHActivity none = Robolectric.buildActivity(TopicJHActivity.class, in.putExtra("intent_nameid", 3)).setup().get();
        TestApp.await(() -> none.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(none.findViewById(R.id.lv_topic)).size());
    }

    @Test
    public void weeklyRankOrdersUsersByTheirDigestPostsAndShowsTheCallersPlace() throws Exception {
        // Gold runs opposite to the expected rank for users 1 and 2, so an order by gold would
        // fail the assertions below.
        user(1, "甲", 5);
        user(2, "乙", 9);
        user(3, "丙", 1);
        TestApp.signIn(2, "s2");
        // The current time as text; posts stamped with it count as this week.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Each pair is author id and digest flag. This week's digest counts come to 2 for user 1,
        // 1 for user 2 and 0 for user 3. The sixth post, user 2's second digest, is moved outside
        // the week.
        int[][] posts = {{1, 1}, {1, 1}, {2, 1}, {2, 0}, {3, 0}, {2, 1}};
        for (int i = 0; i < posts.length; i++) {
            post(server, i + 1, "p" + i, 1, "UserID", "" + posts[i][0], "IsJH", "" + posts[i][1]);
            last().put("PostTime", i < 5 ? now : "2020-01-01 08:00:00"); // the last one not this week
        }
        RankFragmentActivity rank = Robolectric.buildActivity(RankFragmentActivity.class).setup().get();
        View week = rank.mViewList.get(0).getView();
        ListView lv = week.findViewById(R.id.lv_rank);
        // Two rows, because user 3 has no digest post this week and is left off.
        TestApp.await(() -> rows(lv).size() == 2);
        RankInfo first = (RankInfo) rows(lv).get(0);
        assertEquals("甲", first.getNickName());
        assertEquals(2, first.getJHCount());
        assertEquals(1, first.getID());
        assertEquals(2, ((RankInfo) rows(lv).get(1)).getUserID());
        // The header block shows the signed-in user 2 in second place with one digest post; the
        // older one is not counted.
        assertEquals("2", ((TextView) week.findViewById(R.id.tv_rank_count)).getText().toString());
        assertEquals("乙", ((TextView) week.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("1", ((TextView) week.findViewById(R.id.tv_jh_count)).getText().toString());
    }

    /**
     * Every reply goes to post 1. PostTime orders the inbox, newest first.
     */
    private void reply(int rec, int user, String when) {
        JSONObject r = new JSONObject();
        r.put("RecID", rec);
        r.put("NewsID", 1);
        r.put("UserID", user);
        r.put("Content", "reply " + rec);
        r.put("PostTime", when);
        server.table("replies").add(r);
    }

    @Test
    public void inboxListsRepliesToMyPostsAndDeletesAndMarksThemRead() throws Exception {
        user(1, "甲", 0);
        user(2, "乙", 0);
        TestApp.signIn(1, "s1");
        post(server, 1, "mine", 1, "UserID", "1");
        reply(1, 2, "2026-12-01 08:00:00");
        reply(2, 2, "2026-12-02 08:00:00");
        reply(3, 1, "2026-12-03 08:00:00"); // my own: not news to me
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.tv_newscount);
        // The home badge counts replies by others to my posts, which here is two.
        TestApp.await(() -> badge.getText().toString().equals("2"));
        assertEquals(View.VISIBLE, badge.getVisibility());

        TopicInBoxActivity box = Robolectric.buildActivity(TopicInBoxActivity.class).setup().get();
        ListView lv = box.findViewById(R.id.lv_topic_inbox);
        TestApp.await(() -> lv.getAdapter().getCount() == 2);
        // Newest reply first, so RecID 2, with its author's nickname taken from the users table.
        assertEquals(2, ((TopicReply) lv.getAdapter().getItem(0)).getRecID());
        assertEquals("乙", ((TopicReply) lv.getAdapter().getItem(0)).getNickName());

        // Long-presses row 0, the reply with RecID 2, then confirms in the dialog this opens.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> lv.getAdapter().getCount() == 1);
        // The row stays in the table with InboxDel set to 1 rather than being removed. Index 1 is
        // RecID 2 in stored order.
        assertEquals(1, server.table("replies").getJSONObject(1).getIntValue("InboxDel"));

        // The toolbar's right button marks the remaining replies read.
        box.findViewById(R.id.toolbar_tv_right).performClick();
        TestApp.await(() -> ((TopicReply) lv.getAdapter().getItem(0)).getIsRead() == 1);
        // Leaving returns the unread count as the activity result, now 0.
        box.onBack();
        assertEquals(0, shadowOf(box).getResultIntent().getIntExtra("intent_msgcount", -1));
    }

    @Test
    public void goldShowsTheUsersLogAndTotals() throws Exception {
        // User 1's stored gold of 7 is the total the header shows.
        user(1, "甲", 7);
        user(2, "乙", 3);
        TestApp.signIn(1, "s1");
        // One log row for each of users 1 and 2; the list must hold only the signed-in user's.
        for (int u = 1; u <= 2; u++) {
            JSONObject g = new JSONObject();
            g.put("UserID", u);
            g.put("FromDes", "精华 " + u);
            g.put("Num", "+5");
            g.put("Time", "2026-12-01 08:00:00");
            server.table("goldlog").add(g);
        }
        GoldFragmentActivity gold = Robolectric.buildActivity(GoldFragmentActivity.class).setup().get();
        ListView lv = gold.mViewList.get(0).getView().findViewById(R.id.lv_gold);
        TestApp.await(() -> rows(lv).size() == 1);
        assertEquals("精华 1", ((GoldInfo) rows(lv).get(0)).getFromDes());
        // The expected total is formatted through the same string resource with 7.
        assertEquals(gold.getString(R.string.str_gold_with_count, 7), ((TextView) gold.findViewById(R.id.tv_total_gold)).getText().toString());
    }

    @Test
    public void questionSearchListsTheQuestionsThatHoldTheWord() throws Exception {
        TestApp.signIn(0, "");
        // Posts 1 and 3 are questions holding the word. Post 2 is neither a question nor holds the
        // word.
        post(server, 1, "月季黄叶", 1, "IsQuestion", "1");
        post(server, 2, "月季开花", 2);
        post(server, 3, "多肉黄叶", 3, "IsQuestion", "1");
        Bundle b = new Bundle();
        // The word travels in the bundle under KEY_WORD, which itself rides under
        // Constant.BUNDLE_KEY.
        b.putString("KEY_WORD", "黄叶");
        SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent(TestApp.context(), SearchResultActivity.class).putExtra(Constant.BUNDLE_KEY, b)).setup().get();
        RecyclerView rv = found.findViewById(R.id.rv);
        TestApp.await(() -> rv.getAdapter().getItemCount() == 2);
        // Newest first: post 3 (day 3) comes before post 1.
        assertEquals(3, ((KeywordInfo) ((SearchResultAdapter) rv.getAdapter()).getData(0)).getNewsID());
        assertEquals(1, ((KeywordInfo) ((SearchResultAdapter) rv.getAdapter()).getData(1)).getNewsID());
    }
}
