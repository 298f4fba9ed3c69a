package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.view.LinearLayoutForListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** TopicDetailActivity against the server replacement; signed in as user 2 (小梅), post 7 by user 1 (阿兰). */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        server.table("users").add(JSONObject.parseObject("{UserID:1,Phone:'13800000001',UserSecret:'s1',NickName:'阿兰',Face:''}"));
        server.table("users").add(JSONObject.parseObject("{UserID:2,Phone:'13800000002',UserSecret:'s2',NickName:'小梅',Face:''}"));
        server.table("news").add(JSONObject.parseObject("{NewsID:7,UserID:1,Title:'月季',Summary:'月季怎么养',Contents:'<p>多晒太阳</p>',PostTime:'2026-12-01'}"));
        server.table("replies").add(JSONObject.parseObject("{RecID:3,NewsID:7,UserID:1,Content:'第一条',PostTime:'2026-12-02'}"));
        TestApp.signIn(2, "s2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TopicDetailActivity open(Intent intent, int rows) throws Exception {
        TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, intent.putExtra("intent_newsid", 7)).setup().get();
        TestApp.await(() -> replies(a).getChildCount() == rows && text(a, R.id.tv_nickname).equals("阿兰"));
        return a;
    }

    private static LinearLayoutForListView replies(Activity a) {
        return a.findViewById(R.id.lv_reply);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(Activity a, int i, int id) {
        return ((TextView) replies(a).getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Sends text through the reply dialog the screen has just opened. */
    private static void send(TopicDetailActivity a, String say) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("reply")).getView();
        ((EditText) dialog.findViewById(R.id.et_reply_content)).setText(say);
        dialog.findViewById(R.id.tv_add_reply).performClick();
    }

    /** The labels of the share window's icon row, after opening it from the toolbar. */
    private static List<String> openMenu(TopicDetailActivity a) {
        a.findViewById(R.id.toolbar_iv_right).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rv = popup().getContentView().findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 2000, 200);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            labels.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString());
        }
        return labels;
    }

    private static void clickMenu(TopicDetailActivity a, String label) {
        RecyclerView rv = popup().getContentView().findViewById(R.id.rv);
        rv.getChildAt(openMenuIndex(rv, label)).performClick();
    }

    private static int openMenuIndex(RecyclerView rv, String label) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString().equals(label)) {
                return i;
            }
        }
        throw new AssertionError("no " + label);
    }

    private static PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private JSONObject only(String table) {
        JSONArray rows = server.table(table);
        assertEquals(1, rows.size());
        return rows.getJSONObject(0);
    }

    @Test
    public void showsThePostAndItsReplies() throws Exception {
        TopicDetailActivity a = open(new Intent(), 1);
        assertEquals("月季怎么养", text(a, R.id.tv_summary));
        assertEquals("<p>多晒太阳</p>", shadowOf(a.<android.webkit.WebView>findViewById(R.id.wv_article)).getLastLoadData().data);
        assertEquals("1", text(a, R.id.tv_replycount));
        assertEquals("第一条", row(a, 0, R.id.tv_summary));
        assertEquals("1F", row(a, 0, R.id.tv_floor));
        assertEquals("another's reply has no delete", View.GONE, replies(a).getChildAt(0).findViewById(R.id.tv_reply_del).getVisibility());
    }

    @Test
    public void aReplyAndAReplyToAReplyAppearInTheListAndInTheServer() throws Exception {
        TopicDetailActivity a = open(new Intent(), 1);
        a.findViewById(R.id.tv_write_reply).performClick();
        send(a, "浇水要透");
        TestApp.await(() -> replies(a).getChildCount() == 2);
        assertEquals("浇水要透", row(a, 1, R.id.tv_summary));
        assertEquals("2", text(a, R.id.tv_replycount));

        replies(a).getChildAt(0).performClick(); // the row menu of 阿兰's reply
        popup().getContentView().findViewById(R.id.ll_reply).performClick();
        send(a, "谢谢");
        TestApp.await(() -> replies(a).getChildCount() == 3);
        assertEquals("回复阿兰：谢谢", row(a, 2, R.id.tv_summary));
        JSONObject stored = server.table("replies").getJSONObject(2);
        assertEquals(2, stored.getIntValue("UserID"));
        assertEquals("阿兰", stored.getString("ReplyNickName"));
        assertEquals("浇水要透", server.table("replies").getJSONObject(1).getString("Content"));
    }

    @Test
    public void anEmptyReplyCannotBeSent() throws Exception {
        TopicDetailActivity a = open(new Intent(), 1);
        a.findViewById(R.id.tv_write_reply).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("reply")).getView();
        View sendButton = dialog.findViewById(R.id.tv_add_reply);
        assertFalse(sendButton.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_reply_content)).setText("   ");
        assertFalse(sendButton.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_reply_content)).setText("好");
        assertTrue(sendButton.isEnabled());
        assertEquals(1, server.table("replies").size());
    }

    @Test
    public void aLikeAndACollectAreStoredAndShown() throws Exception {
        TopicDetailActivity a = open(new Intent(), 1);
        ImageView like = a.findViewById(R.id.iv_like);
        assertEquals(R.drawable.i_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.fl_like).performClick();
        TestApp.await(() -> a.findViewById(R.id.tv_likecount).getVisibility() == View.VISIBLE);
        assertEquals("1", text(a, R.id.tv_likecount));
        assertEquals(R.drawable.i_like_select, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertEquals(2, only("stores").getIntValue("UserID"));

        assertEquals(3, openMenu(a).size()); // no moderator items for a plain user
        clickMenu(a, "收藏");
        TestApp.await(() -> server.table("collects").size() == 1);
        assertEquals(7, only("collects").getIntValue("NewsID"));
        TestApp.await(() -> openMenu(a).contains("已收藏"));

        a.findViewById(R.id.fl_like).performClick(); // and off again
        TestApp.await(() -> a.findViewById(R.id.tv_likecount).getVisibility() == View.GONE);
        assertEquals(R.drawable.i_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertTrue(server.table("stores").isEmpty());
    }

    @Test
    public void sharingGoesToWeChatOrElseTheSystemChooser() throws Exception {
        TopicDetailActivity a = open(new Intent(), 1);
        TestApp.await(() -> {
            openMenu(a);
            clickMenu(a, "微信"); // does nothing until the share picture has loaded (or failed to)
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals(a.getString(R.string.wx_no_installed), ShadowToast.getTextOfLatestToast());

        openMenu(a);
        popup().getContentView().findViewById(R.id.tv_more).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("  " + server.base() + "share.html?newsid=7"));
    }

    @Test
    public void deletingOnesReplyRemovesIt() throws Exception {
        server.table("replies").add(JSONObject.parseObject("{RecID:4,NewsID:7,UserID:2,Content:'我的',PostTime:'2026-12-03'}"));
        TopicDetailActivity a = open(new Intent(), 2);
        View del = replies(a).getChildAt(1).findViewById(R.id.tv_reply_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> replies(a).getChildCount() == 1);
        assertEquals("第一条", row(a, 0, R.id.tv_summary));
        assertEquals(3, only("replies").getIntValue("RecID"));
        assertEquals("1", text(a, R.id.tv_replycount));
    }

    @Test
    public void theAuthorDeletesThePostAndOthersMayReportIt() throws Exception {
        TopicDetailActivity a = open(new Intent(), 1);
        openMenu(a);
        PopupWindow menu = popup();
        assertEquals("only the author may delete", View.GONE, menu.getContentView().findViewById(R.id.tv_topic_del).getVisibility());
        menu.getContentView().findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1, report.getIntExtra("intent_pesonid", 0));
        assertEquals(7, report.getIntExtra("intent_newsid", 0));

        TestApp.signIn(1, "s1");
        TopicDetailActivity mine = open(new Intent(), 1);
        openMenu(mine);
        View del = popup().getContentView().findViewById(R.id.tv_topic_del);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(mine::isFinishing);
        assertEquals(1, shadowOf(mine).getResultIntent().getIntExtra("res_code", 0));
        assertTrue(server.table("news").isEmpty());
        assertTrue(server.table("replies").isEmpty());
    }

    @Test
    public void aModeratorDigestsAndBlocksAndTheBlockedPostIsGoneForOthers() throws Exception {
        server.user("13800000002").put("role", 1);
        TopicDetailActivity a = open(new Intent().putExtra("INTENT_FROME_SECTION", true), 1);
        List<String> menu = openMenu(a);
        assertTrue(menu.toString(), menu.contains("加精") && menu.contains("屏蔽"));
        clickMenu(a, "加精");
        TestApp.await(() -> server.table("news").getJSONObject(0).getIntValue("IsJH") == 1);
        TestApp.await(() -> openMenu(a).contains("已加精"));
        clickMenu(a, "屏蔽");
        TestApp.await(() -> server.table("news").getJSONObject(0).getIntValue("CurStatus") == 1);

        server.user("13800000002").put("role", 0);
        TopicDetailActivity b = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("intent_newsid", 7)).setup().get();
        TestApp.await(() -> b.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
        assertEquals("帖子不存在或已删除", text(b, R.id.tv_empty_content));
    }
}
