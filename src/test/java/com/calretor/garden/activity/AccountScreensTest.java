/*
 * Robolectric tests that drive the account screens against a local ApiServer started fresh for
 * each test. Helpers type into and click views by id, and they run the main looper through
 * TestApp.await until a server reply, a toast or a started screen appears. A test continues across
 * screens by building the next activity from the Intent the previous one recorded. Assertions
 * check both the server's tables and the user prefs, so each flow is verified at both ends.
 * tearDown also cancels the RegisterTimer instance, so a code countdown started in one test does
 * not carry into the next.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.util.MD5;
import com.calretor.garden.util.PermissionGroup;
import com.calretor.garden.util.RegisterTimer;
import com.calretor.garden.view.FdjSwitchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import server.ApiServer;

/** Sign up, sign in, password and settings, through the screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * This is the phone of the user addUser creates and of the sign-up flows.
     */
    public static final String PHONE = "13800000011";
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        // A countdown started by a code request would otherwise keep running after this test.
        RegisterTimer.getInstance().cancelTimer();
        server.stop();
    }

    /** User 500 with a phone, a face and password "garden1"; signed in on the app when signIn. */
    public static JSONObject addUser(ApiServer server, boolean signIn) {
        // addView 1 starts this user with the visibility switch on, which the settings test
        // expects to turn to 0.
        JSONObject u = JSONObject.parseObject("{UserID:500,UserSecret:'s500',NickName:'花友500',addView:1}");
        // The password is stored as MD5, as the app sends it. Setting Face gives this user a face,
        // unlike the new user in newUserWithoutAFaceSetsTheHeadThenTheNameAndGoesOn, who is sent
        // to the head screen.
        u.fluentPut("Phone", PHONE).fluentPut("Pwd", MD5.getMD5("garden1")).put("Face", server.base() + "files/500.jpg");
        server.table("users").add(u);
        if (signIn) {
            TestApp.signIn(500, "s500");
        }
        return u;
    }

    public static SharedPreferences userPrefs() {
        return TestApp.context().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the phone, asks for a code and types the code the server issued. */
    public static void enterCode(ApiServer server, Activity a, String phone) throws Exception {
        type(a, R.id.et_phonenum, phone);
        click(a, R.id.tv_get_code);
        // The code request is asynchronous, so this waits until the server has issued a code for
        // the phone.
        TestApp.await(() -> server.code(phone) != null);
        type(a, R.id.et_code, server.code(phone));
    }

    /** The next of the app's screens the activity starts (past permission requests and WeChat). */
    public static Intent awaitNext(Activity a) throws Exception {
        // A one-element array lets the lambda keep the Intent it found.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes each Intent it returns, so Intents for other packages are
        // dropped and polling goes on until one of the app's activities shows up.
        TestApp.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().startsWith("com.calretor.garden.activity"));
        return next[0];
    }

    static String nextName(Activity a) throws Exception {
        return awaitNext(a).getComponent().getClassName();
    }

    static void awaitToast(String text) throws Exception {
        // Only the latest toast is compared, so an earlier toast with the same text does not
        // count.
        TestApp.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newUserSignsUpWithACodeAndLandsOnTheMainScreen() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        enterCode(server, reg, PHONE);
        TextView getCode = reg.findViewById(R.id.tv_get_code);
        // After the code request, the button counts down and stays disabled; waiting for a text
        // ending in (30) checks the countdown began.
        TestApp.await(() -> getCode.getText().toString().endsWith("(30)"));
        assertFalse(getCode.isEnabled());
        type(reg, R.id.et_setpwd, "garden1");
        click(reg, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), nextName(reg));
        JSONObject u = server.user(PHONE);
        assertEquals(MD5.getMD5("garden1"), u.getString("Pwd"));
        // The app keeps the id and secret the server gave the new user.
        assertEquals(u.getIntValue("UserID"), userPrefs().getInt(Constant.XML_KEY_USERID, 0));
        assertEquals(u.getString("UserSecret"), userPrefs().getString("key_usersecret", ""));
    }

    @Test
    public void signInByCodeOnLoginOrRegisterKeepsTheUserAndOpensTheMainScreen() throws Exception {
        addUser(server, false);
        LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        enterCode(server, login, PHONE);
        click(login, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), nextName(login));
        assertEquals(500, userPrefs().getInt(Constant.XML_KEY_USERID, 0));
        assertEquals("s500", userPrefs().getString("key_usersecret", ""));
        assertFalse(userPrefs().getBoolean("key_need_check_phone", true));
    }

    @Test
    public void userStateTheServerCannotGiveSendsTheUserBackToSignIn() throws Exception {
        // The server has no user with id 99, so the state request fails.
        TestApp.signIn(99, "secret"); // no such user on the server
        LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        login.getUserStat();
        assertEquals(LoginOrRegisterActivity.class.getName(), nextName(login));
    }

    @Test
    public void emptyPhoneOrUntickedAgreementIsCaughtBeforeAnyRequest() {
        LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        type(login, R.id.et_phonenum, "   ");
        click(login, R.id.tv_get_code);
        assertEquals(login.getString(R.string.input_phonenum), ShadowToast.getTextOfLatestToast());
        // A code request starts the countdown and disables the button, so an enabled button shows
        // no request went out.
        assertTrue("no code request went out", login.findViewById(R.id.tv_get_code).isEnabled());

        type(login, R.id.et_code, "123456");
        click(login, R.id.btn_register);
        assertEquals(login.getString(R.string.input_phonenum), ShadowToast.getTextOfLatestToast());
        // With the agreement row tapped and a phone typed, register still gives the register_first
        // toast. No screen is started and no user row is created.
        click(login, R.id.ll_user_agreement);
        type(login, R.id.et_phonenum, PHONE);
        click(login, R.id.btn_register);
        assertEquals(login.getString(R.string.register_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, server.table("users").size());
    }

    @Test
    public void signInWithAWrongPasswordIsRefusedAndAPasswordRecoveredByCodeGetsIn() throws Exception {
        JSONObject u = addUser(server, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phonenum, PHONE);
        type(login, R.id.et_pwd, "garden2");
        click(login, R.id.btn_login);
        awaitToast("手机号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        // A stored id of 0 means nobody was kept as signed in.
        assertEquals(0, userPrefs().getInt(Constant.XML_KEY_USERID, 0));

        click(login, R.id.tv_forget_pwd);
        // Forgot-password opens RegisterActivity from the Intent the login screen recorded, and
        // the code flow is used to set the new password.
        RegisterActivity get = Robolectric.buildActivity(RegisterActivity.class, awaitNext(login)).setup().get();
        enterCode(server, get, PHONE);
        type(get, R.id.et_setpwd, "garden2");
        click(get, R.id.btn_register);
        // The screen finishes once the server has accepted the new password.
        TestApp.await(get::isFinishing);
        // u is the same object added to the server's users table, so this reads the server's
        // update.
        assertEquals(MD5.getMD5("garden2"), u.getString("Pwd"));
        // The login screen still holds the phone and garden2, which is now the right password.
        click(login, R.id.btn_login);
        assertEquals(GardenActivity.class.getName(), nextName(login));
        assertEquals(500, userPrefs().getInt(Constant.XML_KEY_USERID, 0));
    }

    @Test
    public void passwordChangeKeepsTheNewOneAndSignsOut() throws Exception {
        JSONObject u = addUser(server, true);
        ModifyPwdActivity mod = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(mod, R.id.et_old_pwd, "garden1");
        type(mod, R.id.et_new_pwd, "garden22");
        // A confirmation that differs from the new password is refused on the screen before any
        // request.
        type(mod, R.id.et_con_pwd, "garden23");
        click(mod, R.id.btn_submit);
        assertEquals(mod.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());

        // A wrong old password reaches the server, which refuses it and leaves the stored hash
        // unchanged.
        type(mod, R.id.et_old_pwd, "garden9");
        type(mod, R.id.et_con_pwd, "garden22");
        click(mod, R.id.btn_submit);
        awaitToast("原密码错误");
        assertEquals(MD5.getMD5("garden1"), u.getString("Pwd"));

        type(mod, R.id.et_old_pwd, "garden1");
        click(mod, R.id.btn_submit);
        // A successful change signs out and opens the sign-in screen.
        assertEquals(LoginOrRegisterActivity.class.getName(), nextName(mod));
        assertEquals(MD5.getMD5("garden22"), u.getString("Pwd"));
        assertEquals("signed out", 0, userPrefs().getInt(Constant.XML_KEY_USERID, 0));
    }

    @Test
    public void settingsShowAndStoreTheVisibilitySwitchAndSignOut() throws Exception {
        JSONObject u = addUser(server, true);
        Robolectric.buildActivity(MainActivity.class).setup(); // settings open over the main screen
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        FdjSwitchView visible = set.findViewById(R.id.sv_allow_look_over);
        // This waits until the switch shows on, as loaded from the server's addView of 1.
        TestApp.await(visible::getCurrentBtnStatus);
        visible.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the switch's animation
        awaitToast("设置成功");
        // Tapping the switch turned visibility off on the server.
        assertEquals(0, u.getIntValue("addView"));

        click(set, R.id.rlv_logout);
        // Sign-out goes through a confirmation dialog, accepted with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginOrRegisterActivity.class.getName(), nextName(set));
        assertEquals(0, userPrefs().getInt(Constant.XML_KEY_USERID, 0));
    }

    @Test
    public void feedbackReachesTheServerButEmptyCannotBeSent() throws Exception {
        addUser(server, true);
        AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class, new Intent().putExtra("intent_type", 1)).setup().get();
        TextView submit = advice.findViewById(R.id.toolbar_tv_right);
        // Submit stays disabled while the content is empty.
        assertFalse(submit.isEnabled());
        type(advice, R.id.et_content, "请收录蓝雪花");
        type(advice, R.id.et_contact, PHONE);
        submit.performClick();
        // The dialog appears after the server's reply, so the advice row exists by then.
        TestApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        JSONObject row = server.table("advice").getJSONObject(0);
        assertEquals("请收录蓝雪花", row.getString("Content"));
        assertEquals(500, row.getIntValue("UserID"));
        // The intent_type extra of 1 reaches the server as Type.
        assertEquals(1, row.getIntValue("Type"));
    }

    /** Taps the face row, picks a new picture from the album and takes the crop as offered; the screen then uploads it. */
    static void pickHead(Activity a, int faceRow) throws Exception {
        // Granting the storage group up front keeps a permission request from coming before the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroup.ABS_STORAGE);
        click(a, faceRow);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_photo).performClick();
        File f = new File(TestApp.context().getFilesDir(), "head.png");
        // A real 60 by 40 PNG is written, so the picked path points at a file that can be decoded.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        // The first app screen started is the picker; its result hands back the file path under
        // intent_image.
        shadowOf(a).receiveResult(awaitNext(a), Activity.RESULT_OK, new Intent().putExtra("intent_image", f.getPath()));
        Intent toCrop = awaitNext(a);
        // The crop screen is built from the Intent the face screen started. Its toolbar button
        // accepts the crop, and once it finishes its result Intent goes back to the face screen.
        ImageFilterCropActivity crop = Robolectric.buildActivity(ImageFilterCropActivity.class, toCrop).setup().get();
        click(crop, R.id.toolbar_tv_right);
        TestApp.await(crop::isFinishing);
        shadowOf(a).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    @Test
    public void newUserWithoutAFaceSetsTheHeadThenTheNameAndGoesOn() throws Exception {
        LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        enterCode(server, login, PHONE);
        click(login, R.id.btn_register);
        // A phone with no user on the server signs in by code and is sent to UpdateHeadActivity.
        UpdateHeadActivity head = Robolectric.buildActivity(UpdateHeadActivity.class, awaitNext(login)).setup().get();
        type(head, R.id.et_nickname, "新名字");
        click(head, R.id.btn_confirm);
        // Confirming before a head is uploaded is refused.
        assertEquals(head.getString(R.string.please_upload_head), ShadowToast.getTextOfLatestToast());

        pickHead(head, R.id.rl_face);
        TestApp.await(() -> !userPrefs().getString("key_face", "").isEmpty());
        // The expected face is the stored upload URL plus the key of the first file the server
        // received.
        String face = TestApp.context().getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPURL, "") + server.table("files").getJSONObject(0).getString("key");
        assertEquals(face, server.user(PHONE).getString("Face"));
        assertEquals(face, userPrefs().getString("key_face", ""));
        click(head, R.id.btn_confirm);
        assertEquals(MainActivity.class.getName(), nextName(head));
        // The head screen closes as the main screen opens.
        assertTrue(head.isFinishing());
        assertEquals("新名字", server.user(PHONE).getString("NickName"));
        assertEquals("新名字", userPrefs().getString("key_nickname", ""));
    }
}
