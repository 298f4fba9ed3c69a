/*
 * Exercises the moderator home screen and the revision-record list against a local API server
 * whose tables each test fills before opening a screen. The first test seeds a moderator, two
 * sections, posts and a read mark, and checks the section count, new-post count and application
 * list. It then opens the records screen twice from the intent the home screen started: first
 * while it shows its empty view, then after another revision is added. The second test signs in a
 * non-moderator and checks that the refused records request still stops the refresh spinner.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Dispatcher;
import server.ApiServer;

/** The moderator screens ModcpActivity and ApplyRevistionRecordActivity, for moderator 小梅 (user 2). */
@RunWith(RobolectricTestRunner.class)
public class ModcpActivityTest {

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
     * Reads a TextView under any root, so rows of a RecyclerView can be read as well as the whole
     * window.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void modcpShowsMySectionsWithTheirUnreadPostsAndApplicationsAndOpensTheRecordsWhichMayBeEmpty() throws Exception {
        // Role 1 marks the moderator. Section 1 lists user 2 among its moderators and section 6
        // does not, so "我的板块（1）" is expected.
        server.table("users").add(JSONObject.parseObject("{UserID:2,UserSecret:'s2',NickName:'小梅',role:1}"));
        server.table("sections").add(JSONObject.parseObject("{pId:1,pName:'月季',isHot:1,Moderators:[2]}"));
        server.table("sections").add(JSONObject.parseObject("{pId:6,pName:'兰花',Moderators:[1]}"));
        // new posts: the section's shown posts 小梅 has not read (not 3, read; not the blocked, the draft, another plant's)
        for (String n : new String[]{"NewsID:1", "NewsID:2", "NewsID:3", "NewsID:4,CurStatus:1", "NewsID:5,IsDraft:1", "NewsID:6,NameID:2"}) {
            // Each entry is appended to a base with NameID 1. In the last one the later NameID 2
            // key replaces it, so posts 1 and 2 remain as the unread new posts.
            server.table("news").add(JSONObject.parseObject("{NameID:1," + n + "}"));
        }
        // Marks post 3 as read by user 2, which keeps it out of the new-post count of 2 checked
        // below.
        server.table("sectionreads").add(JSONObject.parseObject("{UserID:2,NewsID:3}"));
        // A type-0 revision, which shows among the applications on the moderator home. The first
        // records screen below still shows its empty view with this row present.
        server.table("revisions").add(JSONObject.parseObject("{title:'月季的花期',userName:'阿兰',total:3,type:0}"));
        TestApp.signIn(2, "s2");
        Bundle b = new Bundle();
        // The screen takes the role and nickname from the bundle stored under BUNDLE_KEY.
        b.putInt("USER_ROLE", 1);
        b.putString("NICKNAME", "小梅");
        ModcpActivity a = Robolectric.buildActivity(ModcpActivity.class, new Intent().putExtra(Constant.BUNDLE_KEY, b)).setup().get();
        View root = a.getWindow().getDecorView();
        // The two counters fill in from separate server replies, so the wait covers both before
        // any list is read.
        TestApp.await(() -> text(root, R.id.tv_my_section).equals("我的板块（1）") && text(root, R.id.tv_text_left).equals("修订申请（1）"));
        // Only the greeting text after its first two characters is checked.
        assertEquals("好，小梅", text(root, R.id.tv_greeting).substring(2));
        RecyclerView sections = a.findViewById(R.id.rv_my_section);
        assertEquals("月季 新帖：2", text(sections.getChildAt(0), R.id.tv_name) + " " + text(sections.getChildAt(0), R.id.rtv_invitation_num));
        RecyclerView applications = a.findViewById(R.id.rv_apply_revision);
        assertEquals("月季的花期", text(applications.getChildAt(1), R.id.rtv_apply_title)); // after the head

        a.findViewById(R.id.fbitv_apply_revision).performClick();
        // The records screen is built from the intent the home screen started, so it gets that
        // intent's extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        ApplyRevistionRecordActivity none = Robolectric.buildActivity(ApplyRevistionRecordActivity.class, next).setup().get();
        TestApp.await(() -> none.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
        assertEquals("暂无审核记录", text(none.getWindow().getDecorView(), R.id.tv_empty_content));

        server.table("revisions").add(JSONObject.parseObject("{title:'兰花的土',total:2,passTotlal:1,type:1}"));
        // A second instance built from the same intent picks up the type-1 revision just added.
        // Its shown passed count comes from passTotlal.
        ApplyRevistionRecordActivity records = Robolectric.buildActivity(ApplyRevistionRecordActivity.class, next).setup().get();
        RecyclerView rv = records.findViewById(R.id.rv);
        // Waits until the list holds more than one child, so the record row is in place.
        TestApp.await(() -> rv.getChildCount() > 1);
        assertEquals("兰花的土 通过 1", text(rv.getChildAt(0), R.id.rtv_apply_title) + " " + text(rv.getChildAt(0), R.id.rtv_passed_num));
    }

    @Test
    public void recordsStopTheSpinnerWhenTheServerRefusesAUserWhoIsNoModerator() throws Exception {
        // A role 0 user, whose records request the server refuses.
        server.table("users").add(JSONObject.parseObject("{UserID:3,UserSecret:'s3',NickName:'阿兰',role:0}"));
        TestApp.signIn(3, "s3");
        ApplyRevistionRecordActivity records = Robolectric.buildActivity(ApplyRevistionRecordActivity.class).setup().get();
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkGo's HTTP client has no call running or queued, so the refusal has come
        // back before the spinner is checked.
        TestApp.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // the refusal, delivered on the main thread
        assertFalse("the spinner stops", ((SwipeRefreshLayout) records.findViewById(R.id.srle)).isRefreshing());
    }
}
