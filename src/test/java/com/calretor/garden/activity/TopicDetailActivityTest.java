/*
 * Robolectric tests of the post detail screen against an ApiServer that setUp seeds with two
 * users, post 7 by user 1 and one reply by user 1, signed in as user 2. The open helper launches
 * the screen for post 7 and waits until both the detail and its single reply are shown. Other
 * helpers reach the latest popup, alert dialog and reply DialogFragment. openMenu lays out the
 * share window's RecyclerView by hand so its items exist to read and click. Each test performs
 * taps and then checks both the screen and the server's tables ("replies", "likes", "collects",
 * "reports", "news", "files").
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.LinearLayoutForListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import server.ApiServer;

/** TopicDetailActivity against the server replacement; signed in as user 2 (小梅), post 7 by user 1 (阿兰). */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        server.table("users").add(JSONObject.parseObject("{UserID:1,Phone:'1',UserSecret:'s1',NickName:'阿兰',Face:''}"));
        server.table("users").add(JSONObject.parseObject("{UserID:2,Phone:'2',UserSecret:'s2',NickName:'小梅',Face:''}"));
        server.table("news").add(JSONObject.parseObject("{NewsID:7,UserID:1,Title:'月季',Summary:'月季怎么养',Contents:'<p>多晒太阳</p>'}"));
        // RecID 3 is the only reply row at the start; the reply test's final check depends on the
        // ids the server gives to later replies.
        server.table("replies").add(JSONObject.parseObject("{RecID:3,NewsID:7,UserID:1,Content:'第一条'}"));
        // Signed in as user 2, so the post and its first reply belong to someone else.
        TestApp.signIn(2, "s2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TopicDetailActivity open(Intent intent) throws Exception {
        // putExtra changes the intent passed in, so callers can add their own extras before the
        // post id is set.
        TopicDetailActivity a = Robolectric.buildActivity(TopicDetailActivity.class, intent.putExtra("intent_newsid", 7)).setup().get();
        // Waiting on the nickname as well as on one reply row makes sure the detail request has
        // arrived, not only the reply list.
        TestApp.await(() -> replies(a).getChildCount() == 1 && text(a, R.id.tv_nickname).equals("阿兰"));
        return a;
    }

    private static LinearLayoutForListView replies(Activity a) {
        return a.findViewById(R.id.lv_reply);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String row(Activity a, int i) {
        return ((TextView) replies(a).getChildAt(i).findViewById(R.id.tv_summary)).getText().toString();
    }

    private static View popup(int id) {
        // Throws or returns null if the latest popup is not the one holding the id, so it must be
        // called right after that popup opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The reply dialog the screen has just opened. */
    private static View replyDialog(TopicDetailActivity a) {
        // Runs pending main-thread work first; the DialogFragment's transaction may not have been
        // executed yet, and the tag lookup would then return null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("reply")).getView();
    }

    private static void send(TopicDetailActivity a, String say) {
        View dialog = replyDialog(a);
        ((EditText) dialog.findViewById(R.id.et_reply_content)).setText(say);
        dialog.findViewById(R.id.tv_add_reply).performClick();
    }

    /** Opens the toolbar's share window; the labels of its icon row. */
    private static List<String> openMenu(TopicDetailActivity a) {
        a.findViewById(R.id.toolbar_iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) popup(R.id.rv);
        // A width of 2000 exactly and an unspecified height (spec 0), followed by a layout, make
        // the RecyclerView create its item views; without it getChildCount is 0.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 2000, 200);
        return labels(rv);
    }

    private static List<String> labels(RecyclerView rv) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            labels.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_desc)).getText().toString());
        }
        return labels;
    }

    private static void clickMenu(String label) {
        RecyclerView rv = (RecyclerView) popup(R.id.rv);
        // If the label is missing, indexOf gives -1, getChildAt(-1) returns null and the click
        // throws.
        rv.getChildAt(labels(rv).indexOf(label)).performClick();
    }

    @Test
    public void showsThePostAndItsReplies() throws Exception {
        TopicDetailActivity a = open(new Intent());
        assertEquals("月季怎么养", text(a, R.id.tv_summary));
        // The post's Contents go into the web view unchanged.
        assertEquals("<p>多晒太阳</p>", shadowOf(a.<android.webkit.WebView>findViewById(R.id.wv_article)).getLastLoadDataWithBaseURL().data);
        assertEquals("1", text(a, R.id.tv_replycount));
        assertEquals("第一条", row(a, 0));
        assertEquals("another's reply has no delete", View.GONE, replies(a).getChildAt(0).findViewById(R.id.tv_reply_del).getVisibility());
    }

    @Test
    public void aVideoPostClosesItsLoadingDialogOnceTheDetailArrives() throws Exception {
        // A VedioFile address makes this a video post, which brings up the player path.
        server.table("news").getJSONObject(0).put("VedioFile", server.base() + "v.mp4");
        ConnectivityManager cm = (ConnectivityManager) TestApp.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // on Wi-Fi the player asks nothing
        open(new Intent());
        // The latest alert dialog is the loading dialog, which must be dismissed once the detail
        // is in.
        assertFalse("the loading dialog is still showing", ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void repliesAndRepliesToAReplyAreStoredAndShownAndOnesOwnIsDeleted() throws Exception {
        TopicDetailActivity a = open(new Intent());
        a.findViewById(R.id.tv_write_reply).performClick();
        // The new reply is added as a second row and the reply count goes from 1 to 2.
        send(a, "浇水要透");
        TestApp.await(() -> replies(a).getChildCount() == 2);
        assertEquals("浇水要透", row(a, 1));
        assertEquals("2", text(a, R.id.tv_replycount));

        replies(a).getChildAt(0).performClick(); // the row menu of 阿兰's reply
        // The row popup's reply entry reopens the reply dialog aimed at that reply.
        popup(R.id.ll_reply).performClick();
        send(a, "谢谢");
        TestApp.await(() -> replies(a).getChildCount() == 3);
        // A reply to a reply is shown prefixed with 回复, the other user's nickname and a full-width
        // colon, and is stored as the third row with ReplyNickName set.
        assertEquals("回复阿兰：谢谢", row(a, 2));
        JSONObject stored = server.table("replies").getJSONObject(2);
        assertEquals(2, stored.getIntValue("UserID"));
        assertEquals("阿兰", stored.getString("ReplyNickName"));

        // Row 1 is user 2's own reply, so it carries a delete button, unlike row 0.
        replies(a).getChildAt(1).findViewById(R.id.tv_reply_del).performClick();
        confirm();
        TestApp.await(() -> replies(a).getChildCount() == 2);
        assertEquals("回复阿兰：谢谢", row(a, 1));
        // The two new replies got RecIDs 4 and 5; after deleting 4, the rows left are 3 and 5.
        assertEquals("[3, 5]", "[" + server.table("replies").getJSONObject(0).get("RecID") + ", " + server.table("replies").getJSONObject(1).get("RecID") + "]");
    }

    @Test
    public void anEmptyReplyCannotBeSent() throws Exception {
        TopicDetailActivity a = open(new Intent());
        a.findViewById(R.id.tv_write_reply).performClick();
        View dialog = replyDialog(a);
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
        TopicDetailActivity a = open(new Intent());
        ImageView like = a.findViewById(R.id.iv_like);
        a.findViewById(R.id.fl_like).performClick();
        TestApp.await(() -> a.findViewById(R.id.tv_likecount).getVisibility() == View.VISIBLE);
        assertEquals("1", text(a, R.id.tv_likecount));
        assertEquals(R.drawable.i_like_select, shadowOf(like.getDrawable()).getCreatedFromResId());
        // The stored like holds exactly the user id and the post id.
        assertEquals("{\"UserID\":2,\"NewsID\":7}", server.table("likes").getJSONObject(0).toJSONString());

        // A plain user's share window holds three items.
        assertEquals("no moderator items for a plain user", 3, openMenu(a).size());
        clickMenu("收藏");
        TestApp.await(() -> server.table("collects").size() == 1);
        assertEquals("{\"UserID\":2,\"NewsID\":7}", server.table("collects").getJSONObject(0).toJSONString());
        // The collect label turns into 已收藏; the window is reopened on each poll until it does.
        TestApp.await(() -> openMenu(a).contains("已收藏"));

        // A second tap removes the like row, hides the count and restores the plain icon.
        a.findViewById(R.id.fl_like).performClick(); // and off again
        TestApp.await(() -> a.findViewById(R.id.tv_likecount).getVisibility() == View.GONE);
        assertEquals(R.drawable.i_like, shadowOf(like.getDrawable()).getCreatedFromResId());
        assertTrue(server.table("likes").isEmpty());
    }

    @Test
    public void sharingGoesToWeChatOrElseTheSystemChooser() throws Exception {
        TopicDetailActivity a = open(new Intent());
        openMenu(a);
        // The click is retried inside the poll until some toast appears, since the first taps may
        // do nothing.
        TestApp.await(() -> {
            clickMenu("微信"); // does nothing until the share picture has loaded (or failed to)
            return ShadowToast.getTextOfLatestToast() != null;
        });
        // With WeChat not installed under Robolectric, the screen shows the not-installed toast.
        assertEquals(a.getString(R.string.wx_no_installed), ShadowToast.getTextOfLatestToast());

        openMenu(a);
        popup(R.id.tv_more).performClick();
        // The more entry starts a chooser, and the share intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with two spaces and then the share page address for post 7.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("  " + server.base() + "share.html?newsid=7"));
    }

    @Test
    public void othersReportThePostWithTheirReasonsAndOnlyTheAuthorDeletesIt() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no screenshot file, no picture to upload
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroup.ABS_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroup.ABS_LOCATION);
        Constant.isAlive = false; // the screen then asks for the state, and with it the upload settings
        TopicDetailActivity a = open(new Intent());
        openMenu(a);
        assertEquals("only the author may delete", View.GONE, popup(R.id.tv_topic_del).getVisibility());
        popup(R.id.tv_report).performClick();
        // The report screen is built from the intent the detail screen started.
        ReportUserActivity r = Robolectric.buildActivity(ReportUserActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        r.findViewById(R.id.toolbar_tv_right).performClick();
        // Sending with no reason picked or typed is refused with this toast.
        TestApp.await(() -> "请选择或填写举报原因".equals(ShadowToast.getTextOfLatestToast()));
        r.findViewById(R.id.ll_ads).performClick();
        r.findViewById(R.id.ll_fraud).performClick();
        // After ads is tapped once and fraud twice, only one item is left selected; in the stored
        // row that is Item3.
        r.findViewById(R.id.ll_fraud).performClick(); // a second tap takes it back
        ((EditText) r.findViewById(R.id.et_other)).setText("卖假花苗");
        r.findViewById(R.id.rl_screenshot).performClick();
        popup(R.id.ll_photo).performClick();
        File shot = new File(TestApp.context().getFilesDir(), "shot.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", shot);
        // The screenshot path comes back as if picked in the album, which starts its upload.
        shadowOf(r).receiveResult(shadowOf(r).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("intent_image", shot.getPath()));
        // Sending waits until an upload token has been fetched, since the screenshot cannot be
        // uploaded without one.
        TestApp.await(() -> !TokenUtil.getUpToken(r).isEmpty());
        r.findViewById(R.id.toolbar_tv_right).performClick();
        // Polls until the latest alert dialog is no longer the progress dialog, which means the
        // report request has finished.
        TestApp.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        JSONObject report = server.table("reports").getJSONObject(0);
        // Reporter 2, reported author 1 and post 7, then the four item flags and the typed text as
        // Summary.
        assertEquals("2 1 7 0 0 1 0 卖假花苗", report.getString("UserID") + " " + report.get("PersonID") + " " + report.get("NewsID") + " "
                + report.get("Item1") + " " + report.get("Item2") + " " + report.get("Item3") + " " + report.get("Item4") + " " + report.get("Summary"));
        // Key is the key of the uploaded screenshot.
        assertEquals(server.table("files").getJSONObject(0).getString("key"), report.getString("Key"));
        confirm();
        TestApp.await(r::isFinishing);

        // Signing in as the author shows the delete entry that was hidden for user 2.
        TestApp.signIn(1, "s1");
        TopicDetailActivity mine = open(new Intent());
        openMenu(mine);
        popup(R.id.tv_topic_del).performClick();
        confirm();
        TestApp.await(mine::isFinishing);
        // The screen finishes with res_code 1, and the server has dropped the post together with
        // its reply.
        assertEquals(1, shadowOf(mine).getResultIntent().getIntExtra("res_code", 0));
        assertTrue(server.table("news").isEmpty());
        assertTrue(server.table("replies").isEmpty());
    }

    @Test
    public void aModeratorDigestsAndUndoesItBlocksAndUnblocksAndABlockedPostIsGoneForOthers() throws Exception {
        // Role 1 on user 2 gives the moderator items in the share window.
        server.user("2").put("role", 1);
        TopicDetailActivity a = open(new Intent().putExtra("INTENT_FROME_SECTION", true));
        List<String> menu = openMenu(a);
        assertTrue(menu.toString(), menu.contains("加精") && menu.contains("屏蔽"));
        clickMenu("加精");
        // Digest toggles IsJH between 1 and 0, and the menu label follows once the window is
        // reopened.
        TestApp.await(() -> server.table("news").getJSONObject(0).getIntValue("IsJH") == 1);
        TestApp.await(() -> openMenu(a).contains("已加精"));
        clickMenu("已加精");
        TestApp.await(() -> server.table("news").getJSONObject(0).getIntValue("IsJH") == 0);
        TestApp.await(() -> openMenu(a).contains("加精"));
        clickMenu("屏蔽");
        // Blocking sets CurStatus to 1 on the post.
        TestApp.await(() -> server.table("news").getJSONObject(0).getIntValue("CurStatus") == 1);

        server.user("2").put("role", 0);
        TopicDetailActivity b = Robolectric.buildActivity(TopicDetailActivity.class, new Intent().putExtra("intent_newsid", 7)).setup().get();
        // With the role back at 0, a new screen for the blocked post shows the empty view with the
        // not-found text.
        TestApp.await(() -> b.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
        assertEquals("帖子不存在或已删除", text(b, R.id.tv_empty_content));

        server.user("2").put("role", 1);
        // The first screen, still open, shows the blocked label again once the role is back at 1;
        // tapping it sets CurStatus back to 0.
        TestApp.await(() -> openMenu(a).contains("已屏蔽"));
        clickMenu("已屏蔽");
        TestApp.await(() -> server.table("news").getJSONObject(0).getIntValue("CurStatus") == 0);
    }
}
