/*
 * Runs the WeChat sign-up and binding flows end to end without the WeChat app. setUp registers a
 * package under WeChat's name, reroutes OkGo calls for the WeChat web API host to the test server,
 * and adds a WeChat account keyed by an auth code. answer sends a SendAuth response through the
 * SDK, so it reaches WXEntryActivity as a real intent. The first test signs up through WeChat and
 * then binds a phone; the second binds WeChat to a signed-in account from the edit screen.
 * tearDown puts the original HTTP client back.
 */
package com.calretor.garden.wxapi;

import static com.calretor.garden.activity.AccountScreensTest.awaitNext;
import static com.calretor.garden.activity.AccountScreensTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.activity.AccountScreensTest;
import com.calretor.garden.activity.EditInfoActivity;
import com.calretor.garden.activity.LoginOrRegisterActivity;
import com.calretor.garden.activity.MainActivity;
import com.calretor.garden.activity.RegisterActivity;
import com.calretor.garden.application.Constant;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import server.ApiServer;

/** The test plays WeChat: a package com.tencent.mm, its answer sent by the SDK's MMessageActV2, its web API routed to the server. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private ApiServer server;
    private OkHttpClient client;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // With the package installed, a check for the WeChat app finds it.
        shadowOf(TestApp.context().getPackageManager()).installPackage(wechat);
        // The original client is kept for tearDown, and the replacement is built from it so it
        // keeps its other settings.
        client = OkGo.getInstance().getOkHttpClient();
        HttpUrl base = HttpUrl.parse(server.base());
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            okhttp3.Request q = chain.request();
            if (q.url().host().equals("api.weixin.qq.com")) {
                // Only the scheme, host and port change, so the server receives the same path and
                // query over plain http.
                q = q.newBuilder().url(q.url().newBuilder().scheme("http").host(base.host()).port(base.port()).build()).build();
            }
            return chain.proceed(q);
        }).build());
        // The account row is found by the auth code 'wxcode1', which both tests pass to answer.
        server.table("wx_accounts").add(JSONObject.parseObject("{code:'wxcode1',openid:'o-wx-1',unionid:'u-wx-1',nickname:'微信花友',sex:'2'}"));
    }

    @After
    public void tearDown() {
        // OkGo holds one client for the whole process, so without this the rerouting interceptor
        // would stay in place for later tests.
        OkGo.getInstance().setOkHttpClient(client);
        server.stop();
    }

    /** WeChat's answer to the auth request, delivered as WeChat delivers it. */
    private static WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = TestApp.context().getPackageName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.bundle = b;
        // send starts an activity in the target package; Robolectric only records it, so the
        // intent is taken from the started-activity queue and the activity is built from it.
        MMessageActV2.send(TestApp.context(), args);
        Intent intent = shadowOf((Application) TestApp.context()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void anAuthCodeSignsUpWithWeChatAndThenAPhoneIsBound() throws Exception {
        LoginOrRegisterActivity login = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        click(login, R.id.tv_wx_login);
        // The entry activity finishes as soon as it has handled the response.
        assertTrue(answer(BaseResp.ErrCode.ERR_OK, "wxcode1").isFinishing());

        Intent next = awaitNext(login); // no phone yet: HMGetUserStat asks to bind one
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        JSONObject u = server.table("users").getJSONObject(0);
        assertEquals("o-wx-1", u.getString("wxOpenID"));
        assertEquals("微信花友", u.getString("NickName"));
        // The user id saved in prefs equals the new row's UserID, showing the app signed in as the
        // account created from WeChat.
        assertEquals(u.getIntValue("UserID"), AccountScreensTest.userPrefs().getInt(Constant.XML_KEY_USERID, 0));

        // Building the screen from the recorded intent gives it the extras the app passed for
        // binding.
        RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        AccountScreensTest.enterCode(server, bind, "13900000001");
        click(bind, R.id.btn_register);
        assertEquals(MainActivity.class.getName(), awaitNext(bind).getComponent().getClassName());
        // u is the server's own row object, so reading Phone after the call shows the server's
        // update.
        assertEquals("13900000001", u.getString("Phone"));
    }

    @Test
    public void anAuthCodeBindsTheSignedInAccount() throws Exception {
        JSONObject u = AccountScreensTest.addUser(server, true);
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // The bind button's label is its child tv_text_center, and both waits below read that
        // label.
        android.widget.TextView wx = edit.findViewById(R.id.fbtv_bind_wx).findViewById(R.id.tv_text_center);
        TestApp.await(() -> edit.getString(R.string.not_bind_wx).equals(wx.getText().toString())); // get_me has come
        click(edit, R.id.fbtv_bind_wx);
        // The returned activity goes unchecked here; the bind shows through the edit screen's
        // label and the account row.
        answer(BaseResp.ErrCode.ERR_OK, "wxcode1");
        TestApp.await(() -> edit.getString(R.string.has_bind_wx).equals(wx.getText().toString()));
        // The openid of the seeded WeChat account now sits on the signed-in user's row.
        assertEquals("o-wx-1", u.getString("wxOpenID"));
    }
}
