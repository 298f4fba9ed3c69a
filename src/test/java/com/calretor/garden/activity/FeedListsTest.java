package com.calretor.garden.activity;

import static com.calretor.garden.activity.HomePageActivityTest.post;
import static com.calretor.garden.activity.HomePageActivityTest.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.RankInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        return server.table("news").getJSONObject(server.table("news").size() - 1);
    }

    @Test
    public void digestListShowsTheDigestPostsOfThePlantAndElseTheEmptyState() throws Exception {
        TestApp.signIn(0, "");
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
        assertEquals(View.GONE, jh.findViewById(R.id.ll_empty_content).getVisibility());

        TopicJHActivity none = Robolectric.buildActivity(TopicJHActivity.class, in.putExtra("intent_nameid", 3)).setup().get();
        TestApp.await(() -> none.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(none.findViewById(R.id.lv_topic)).size());
    }

    @Test
    public void weeklyRankOrdersUsersByTheirDigestPostsAndShowsTheCallersPlace() throws Exception {
        user(1, "甲", 5);
        user(2, "乙", 9);
        user(3, "丙", 1);
        TestApp.signIn(2, "s2");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int[][] posts = {{1, 1}, {1, 1}, {2, 1}, {2, 0}, {3, 0}, {2, 1}};
        for (int i = 0; i < posts.length; i++) {
            post(server, i + 1, "p" + i, 1, "UserID", "" + posts[i][0], "IsJH", "" + posts[i][1]);
            last().put("PostTime", i < 5 ? now : "2020-01-01 08:00:00"); // the last one not this week
        }
        RankFragmentActivity rank = Robolectric.buildActivity(RankFragmentActivity.class).setup().get();
        View week = rank.mViewList.get(0).getView();
        ListView lv = week.findViewById(R.id.lv_rank);
        TestApp.await(() -> rows(lv).size() == 2);
        RankInfo first = (RankInfo) rows(lv).get(0);
        assertEquals("甲", first.getNickName());
        assertEquals(2, first.getJHCount());
        assertEquals(1, first.getID());
        assertEquals(2, ((RankInfo) rows(lv).get(1)).getUserID());
        assertEquals("2", ((TextView) week.findViewById(R.id.tv_rank_count)).getText().toString());
        assertEquals("乙", ((TextView) week.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("1", ((TextView) week.findViewById(R.id.tv_jh_count)).getText().toString());
    }
}
