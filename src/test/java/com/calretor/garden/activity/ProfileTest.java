/*
 * Robolectric tests that drive the "me" tab, the profile editors and the follow and fans lists
 * against an ApiServer that each test starts fresh. setUp seeds three users and signs in as user
 * 1. Each test then builds screens, waits with TestApp.await for their asynchronous replies, and
 * checks both the shown text and the server's tables. The row, find and text helpers build table
 * rows and read views, and meTabScreen reaches the "me" tab through MainActivity's tab host. The
 * tests change server rows directly to set up each case, and tearDown stops the server afterwards.
 */
package com.calretor.garden.activity;

import static com.calretor.garden.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.view.FdjBasicInfoTextView;
import com.calretor.garden.view.loopView.ProvinceLoopView;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Dispatcher;
import server.ApiServer;

/** The "me" tab, the profile editors and following, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Tests put rows into this server's tables before opening a screen and read the same tables
     * afterwards to see what the screens sent.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        // Users 1 to 3 get phone "1380000000" + id, so user 1's phone is 13800000001, the key that
        // server.user looks rows up by, and the nickname 花友 + id.
        for (int id = 1; id <= 3; id++) {
            server.table("users").add(row("UserID", id, "Phone", "1380000000" + id, "Pwd", "", "UserSecret", "s" + id,
                    "NickName", "花友" + id, "Face", "", "addView", 1));
        }
        // The secret s1 matches user 1's UserSecret row, so requests from the app pass; changing
        // that row later makes them fail.
        TestApp.signIn(1, "s1");
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, since each test starts its own.
        server.stop();
    }

    /**
     * Takes alternating keys and values: row("UserID", 1, "IsPic", 0) gives {UserID:1, IsPic:0}.
     * An odd count throws on kv[i + 1], and a key that is not a String throws ClassCastException.
     */
    static JSONObject row(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The shown text of the first TextView under root with this id and text, or null. */
    static TextView find(View root, int id, String text) {
        // All three must hold: the id matches, the view is a TextView, and its text is exactly
        // equal. Passing View.NO_ID matches views that have no id set.
        if (root.getId() == id && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        // The search is depth first and children are tried in order, so the first match in that
        // order wins. The instanceof test in the loop condition keeps plain views out of the loop.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), id, text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the shown string of the view with this id.
     */
    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // For an FdjBasicInfoTextView the centre TextView is read. Any other view is cast to
        // TextView, so a view of another type throws ClassCastException, and an id that is not
        // found causes a NullPointerException.
        return (v instanceof FdjBasicInfoTextView ? ((FdjBasicInfoTextView) v).getTvTextCenter() : (TextView) v).getText().toString();
    }

    /** The "me" tab as MainActivity starts it, not yet created. */
    private static ActivityController<NewMyInfoActivity> meTabScreen() {
        // The main screen is fully set up, and a click on view_item3 switches its tab host to the
        // "me" tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.view_item3).performClick();
        // The current tab spec's content intent is used to build NewMyInfoActivity on its own. The
        // controller is returned before any lifecycle step, so each caller picks how far to drive
        // it.
        return Robolectric.buildActivity(NewMyInfoActivity.class, shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
    }

    private NewMyInfoActivity meTab(String name) throws Exception {
        NewMyInfoActivity me = meTabScreen().setup().get();
        // The toolbar title only equals the user's nickname once the profile reply has been shown,
        // so this wait also covers the counts loaded with it.
        TestApp.await(() -> text(me, R.id.toolbar_title).equals(name));
        return me;
    }

    @Test
    public void meTabShowsTheSignedInUsersNameAndCountsFromTheServer() throws Exception {
        // server.user returns the live row for this phone, so the fields put on it are what the
        // server then replies with.
        JSONObject me = server.user("13800000001");
        me.put("gold", 7);
        me.put("province", "浙江省");
        me.put("city", "杭州市");
        // Posts: user 1 has two (one picture and one not) and user 2 has one, so the tab reads 帖子
        // 2.
        server.table("news").add(row("UserID", 1, "IsPic", 1));
        server.table("news").add(row("UserID", 1, "IsPic", 0));
        server.table("news").add(row("UserID", 2, "IsPic", 1));
        // One collect for user 1. The only reply belongs to user 2, so user 1's 参与 count stays 0.
        server.table("collects").add(row("UserID", 1));
        server.table("replies").add(row("UserID", 2));
        // User 1 follows user 2, giving an attention count of 1. Users 2 and 3 follow user 1,
        // giving 2 fans.
        server.table("follows").add(row("UserID", 1, "BeUserID", 2));
        server.table("follows").add(row("UserID", 2, "BeUserID", 1));
        server.table("follows").add(row("UserID", 3, "BeUserID", 1));

        NewMyInfoActivity screen = meTab("花友1");
        assertEquals("1", text(screen, R.id.tv_attention_num));
        assertEquals("2", text(screen, R.id.tv_fans_num));
        assertEquals("7", text(screen, R.id.tv_coin_num));
        // On this screen province and city are joined by one space; the edit screen below uses
        // two.
        assertEquals("浙江省 杭州市", text(screen, R.id.tv_location));
        View stl = screen.findViewById(R.id.stl);
        // The tab labels have no id and carry their counts in the text, so they are found by full
        // text under the tab strip.
        for (String tab : new String[]{"帖子 2", "收藏 1", "参与 0"}) {
            assertTrue(tab, find(stl, View.NO_ID, tab) != null);
        }
    }

    @Test
    public void moderatorRowStaysHiddenUntilTheProfileShowsAModerator() throws Exception {
        // Marks user 1 as a moderator on the server before the screen asks for the profile.
        server.user("13800000001").put("role", 1);
        ActivityController<NewMyInfoActivity> screen = meTabScreen().create().start();
        NewMyInfoActivity me = screen.get(); // the profile is asked for on resume
        // Before resume no profile has been asked for, so the moderator row and the left toolbar
        // text both stay GONE.
        assertEquals(View.GONE, me.findViewById(R.id.rl_moderator).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.toolbar_tv_left_without_back).getVisibility());
        // Resuming sends the profile request, and the moderator row shows only once the reply with
        // role 1 arrives.
        screen.resume().visible();
        TestApp.await(() -> me.findViewById(R.id.rl_moderator).isShown());
        me.findViewById(R.id.rl_moderator).performClick();
        // open is given the tab and ModcpActivity, the screen the moderator row's click is
        // expected to have started.
        open(me, ModcpActivity.class);
    }

    @Test
    public void editedNicknameAndPlaceAreStoredAndShownAgain() throws Exception {
        NewMyInfoActivity me = meTab("花友1");
        me.findViewById(R.id.rrl_edit).performClick();
        EditInfoActivity edit = open(me, EditInfoActivity.class);
        // The edit screen loads the nickname from the server, so the test waits for it before
        // reading the location.
        TestApp.await(() -> text(edit, R.id.fbtv_nickname).equals("花友1"));
        // With no province stored, the location field shows 未设置.
        assertEquals("未设置", text(edit, R.id.fbtv_select_location));

        edit.findViewById(R.id.fbtv_nickname).performClick();
        // Peeking leaves the started intent in place for open to use; the intent is kept so the
        // result can be delivered back below.
        Intent toNick = shadowOf(edit).peekNextStartedActivityForResult().intent;
        UpdateNickNameActivity nick = open(edit, UpdateNickNameActivity.class);
        TextView field = nick.findViewById(R.id.et_nickname);
        assertEquals("花友1", field.getText().toString());
        // A nickname of spaces alone is refused, and the nickname screen keeps running.
        field.setText("   ");
        nick.findViewById(R.id.btn_submit).performClick();
        assertFalse("a blank nickname is refused", nick.isFinishing());
        field.setText("兰花控");
        nick.findViewById(R.id.btn_submit).performClick();
        assertTrue(nick.isFinishing());
        // The nickname screen's result is handed to the edit screen here, with the request intent
        // kept earlier.
        shadowOf(edit).receiveResult(toNick, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        // The server must hold the new name before the field is checked, so the field's text comes
        // from a saved edit.
        TestApp.await(() -> "兰花控".equals(server.user("13800000001").getString("NickName")));
        TestApp.await(() -> text(edit, R.id.fbtv_nickname).equals("兰花控"));

        edit.findViewById(R.id.fbtv_select_location).performClick();
        // Tapping the location opens the picker as a dialog; its wheels live in the dialog's
        // window, not in the activity.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        View panel = picker.getWindow().getDecorView();
        ProvinceLoopView provinces = findProvinces(panel);
        // Dragging two rows from the first province lands on the third. Its default city is 杭州市,
        // as the next wait shows.
        dragRows(provinces, 2); // 北京市, 上海市, 浙江省
        // The confirm button is found by its text with no id.
        find(panel, View.NO_ID, "确定").performClick();
        // The edit screen joins province and city with two spaces. The wait ends only after the
        // server reply, so both server fields can be read straight after.
        TestApp.await(() -> text(edit, R.id.fbtv_select_location).equals("浙江省  杭州市"));
        assertEquals("浙江省", server.user("13800000001").getString("province"));
        assertEquals("杭州市", server.user("13800000001").getString("city"));
        assertFalse(picker.isShowing());

        // A new tab that shows the new name and place proves that both were stored on the server
        // and not only on the edit screen.
        NewMyInfoActivity again = meTab("兰花控");
        assertEquals("浙江省 杭州市", text(again, R.id.tv_location));
    }

    @Test
    public void headPictureFromTheAlbumIsUploadedStoredAndShownAgain() throws Exception {
        // Picking a head picture needs the location permission group here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroup.ABS_LOCATION);
        Constant.isAlive = false; // the first screen then asks for the state, and with it the upload settings
        NewMyInfoActivity me = meTab("花友1");
        me.findViewById(R.id.rrl_edit).performClick();
        EditInfoActivity edit = open(me, EditInfoActivity.class);
        // AccountScreensTest.pickHead drives the album choice and crop for the avatar row of the
        // edit screen.
        AccountScreensTest.pickHead(edit, R.id.rl_avatar);
        // key_face is written only after the upload and the profile save, so an empty value means
        // the save is still running.
        TestApp.await(() -> !AccountScreensTest.userPrefs().getString("key_face", "").isEmpty());
        // The expected face address is the upload base URL saved in xml_setting followed by the
        // key of the first uploaded file.
        String face = TestApp.context().getSharedPreferences("xml_setting", 0).getString(Constant.XML_KEY_UPURL, "")
                + server.table("files").getJSONObject(0).getString("key");
        // The server row and the local prefs must hold the same full address.
        assertEquals(face, server.user("13800000001").getString("Face"));
        assertEquals(face, AccountScreensTest.userPrefs().getString("key_face", ""));

        // A new "me" tab loads the face from the stored address.
        ImageView shown = meTab("花友1").findViewById(R.id.iv_face);
        TestApp.await(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth()); // the cropped square, from the file host
    }

    @Test
    public void anEditTheServerRefusesShowsSaveFailedAndKeepsTheOldName() throws Exception {
        // The edit screen is built on its own, without the tab, and loads the signed-in user's
        // profile.
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        TestApp.await(() -> text(edit, R.id.fbtv_nickname).equals("花友1"));
        // Changing the server's secret makes the app's session secret s1 no longer match, so the
        // next save is refused.
        server.user("13800000001").put("UserSecret", "signed in elsewhere");
        edit.findViewById(R.id.fbtv_nickname).performClick();
        // get consumes the started intent. The nickname screen is never built, and its result is
        // made up with the intent_name extra.
        Intent toNick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(toNick, Activity.RESULT_OK, new Intent().putExtra("intent_name", "兰花控"));
        // The refusal only shows as this toast, so the test waits for it.
        TestApp.await(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the screen nor the server row take the new name.
        assertEquals("花友1", text(edit, R.id.fbtv_nickname));
        assertEquals("花友1", server.user("13800000001").getString("NickName"));
    }

    @Test
    public void followerPageOpensWithItsTitle() {
        FollowerInfoActivity page = Robolectric.buildActivity(FollowerInfoActivity.class).setup().get();
        // The title is set without any server reply, so no wait is needed.
        assertEquals("关注主页", text(page, R.id.toolbar_title));
    }

    @Test
    public void followingAddsToTheAttentionListAndFansAndUnfollowingRemoves() throws Exception {
        Bundle b = new Bundle();
        b.putInt("BE_USER_ID", 2); // as a post's author face hands it on
        // The bundle travels under Constant.BUNDLE_KEY, where the profile screen reads BE_USER_ID.
        Intent toAuthor = new Intent(TestApp.context(), CustomerInfoActivity.class).putExtra(Constant.BUNDLE_KEY, b);
        CustomerInfoActivity author = Robolectric.buildActivity(CustomerInfoActivity.class, toAuthor).setup().get();
        // The title becomes the author's nickname once the profile reply arrives.
        TestApp.await(() -> text(author, R.id.toolbar_title).equals("花友2"));
        // With the follows table empty, the button offers "+ 关注" and the fan count is 0.
        assertEquals("+ 关注", text(author, R.id.rtv_attention));
        assertEquals("0", text(author, R.id.tv_fans_num));
        // On another user's profile, rrl_edit is the follow button.
        author.findViewById(R.id.rrl_edit).performClick();
        TestApp.await(() -> text(author, R.id.rtv_attention).equals("已关注"));
        // Following adds a follows row, so the author's fan count goes to 1 in the same refresh.
        assertEquals("1", text(author, R.id.tv_fans_num));

        // The fans row opens MyFansActivity for the author; its title carries the name and the
        // count.
        author.findViewById(R.id.rl_fans).performClick();
        MyFansActivity fans = open(author, MyFansActivity.class);
        TestApp.await(() -> find(fans.getWindow().getDecorView(), R.id.tv_name, "花友1") != null);
        assertTrue(find(fans.getWindow().getDecorView(), R.id.tv_title, "花友2的粉丝(1)") != null);

        // A new tab reads the attention count from the server, so it shows the follow made above.
        NewMyInfoActivity me = meTab("花友1");
        assertEquals("1", text(me, R.id.tv_attention_num));
        me.findViewById(R.id.rl_attention).performClick();
        AttentionActivity attention = open(me, AttentionActivity.class);
        View list = attention.getWindow().getDecorView();
        TestApp.await(() -> find(list, R.id.tv_name, "花友2") != null);
        assertTrue(find(list, R.id.tv_title, "我的关注(1)") != null);
        View row = find(list, R.id.tv_name, "花友2");
        // Climbs from the name text to the RecyclerView's direct child, the whole row, which
        // carries the click listener.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // A row click opens that user's profile with BE_USER_ID 2, in the same bundle form used
        // above.
        assertEquals(2, shadowOf(attention).getNextStartedActivity().getBundleExtra(Constant.BUNDLE_KEY).getInt("BE_USER_ID"));
        // The toggle in the list row unfollows; afterwards it reads "+关注" with no space, unlike
        // the profile button.
        find(list, R.id.rtv_attention, "已关注").performClick();
        TestApp.await(() -> find(list, R.id.rtv_attention, "+关注") != null);
        // Unfollowing removes the only follows row.
        assertEquals(0, server.table("follows").size());

        // A new fans screen built from the same intent reloads from the server, so it shows 0 fans
        // and its empty view.
        MyFansActivity fansAgain = Robolectric.buildActivity(MyFansActivity.class, fans.getIntent()).setup().get();
        TestApp.await(() -> find(fansAgain.getWindow().getDecorView(), R.id.tv_title, "花友2的粉丝(0)") != null);
        assertEquals(View.VISIBLE, fansAgain.findViewById(R.id.ll_empty_content).getVisibility());
    }

    @Test
    public void ownProfileHidesTheFollowButton() throws Exception {
        Bundle b = new Bundle();
        b.putInt("BE_USER_ID", 1);
        CustomerInfoActivity own = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent(TestApp.context(), CustomerInfoActivity.class).putExtra(Constant.BUNDLE_KEY, b)).setup().get();
        TestApp.await(() -> text(own, R.id.toolbar_title).equals("花友1"));
        // On the user's own profile the follow button is INVISIBLE, which keeps its space in the
        // layout.
        assertEquals(View.INVISIBLE, own.findViewById(R.id.rrl_edit).getVisibility());
    }

    @Test
    public void fansAndFollowingRowsOfAProfileTheServerDoesNotKnowOpenNothing() throws Exception {
        Bundle b = new Bundle();
        // No user 9 is seeded, so the server answers that this user does not exist.
        b.putInt("BE_USER_ID", 9);
        CustomerInfoActivity unknown = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent(TestApp.context(), CustomerInfoActivity.class).putExtra(Constant.BUNDLE_KEY, b)).setup().get();
        // OkGo's OkHttp dispatcher; the wait ends when no call is running or queued, that is, when
        // every request has had its answer.
        Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        TestApp.await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle(); // the "no such user" reply, delivered on the main thread
        // Neither the fans row nor the coin row starts any screen for a profile that never loaded.
        unknown.findViewById(R.id.rl_fans).performClick();
        unknown.findViewById(R.id.rl_coin).performClick();
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void oldMeScreenShowsThePhoneAndRenames() throws Exception {
        // MainActivity is set up before the old screen is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        // The old screen shows the bound phone once the profile reply arrives.
        TestApp.await(() -> text(info, R.id.tv_bind_phone).equals("13800000001"));
        info.findViewById(R.id.rl_nickname).performClick();
        // As in the edit test, the started intent is peeked at and kept so the nickname result can
        // be delivered back by hand.
        Intent toNick = shadowOf(info).peekNextStartedActivityForResult().intent;
        UpdateNickNameActivity nick = open(info, UpdateNickNameActivity.class);
        ((TextView) nick.findViewById(R.id.et_nickname)).setText("多肉君");
        nick.findViewById(R.id.btn_submit).performClick();
        shadowOf(info).receiveResult(toNick, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        // Both the shown name and the server row take the new nickname.
        TestApp.await(() -> text(info, R.id.tv_nickname).equals("多肉君"));
        assertEquals("多肉君", server.user("13800000001").getString("NickName"));
    }

    /**
     * Depth-first search for the first ProvinceLoopView under v, or null if there is none.
     */
    private static ProvinceLoopView findProvinces(View v) {
        if (v instanceof ProvinceLoopView) {
            return (ProvinceLoopView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ProvinceLoopView p = findProvinces(((ViewGroup) v).getChildAt(i));
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** Drags the wheel up by n rows slowly, so it settles there without a fling. */
    private static void dragRows(View wheel, int n) {
        // One row is taken as 40 dp, turned into pixels with the screen density.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Starting five rows down keeps every point of the drag at y of zero or more for n up to
        // 5.
        float y = 5 * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each row is crossed in four moves of a quarter row, 200 ms apart. For n = 2 at density 1
        // the finger goes from 200 to 120 in eight 10 px steps, at 50 px a second.
        for (int i = 1; i <= 4 * n; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, 10, y - i * row / 4, 0));
        }
        // The lift comes 2000 ms after the last move at the same spot, so the wheel measures
        // almost no speed and settles on the row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 4 * n * 200 + 2000, MotionEvent.ACTION_UP, 10, y - n * row, 0));
    }
}
