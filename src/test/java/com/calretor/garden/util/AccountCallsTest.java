/*
 * Drives the app's OkHttpUtil against the test server. post gathers key/value pairs into a form
 * map, sends it, waits until the callback delivers the reply text and parses it as JSON. The first
 * test walks through a phone sign-up: request a code, read the issued code from the server,
 * register, then sign in. It also checks that a wrong code, a wrong password or an already used
 * phone each yield a code of zero or less. The second test clears the stored server address and
 * records the URLs both request helpers build.
 */
package com.calretor.garden.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.lzy.okgo.request.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

/** The account calls of the start and sign-in screens, sent through the app's own OkHttpUtil to the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AccountCallsTest {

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
     * kv must hold keys and values in turn, so its length must be even; an odd length throws on
     * the last key.
     */
    private JSONObject post(String endpoint, String... kv) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        // A one-element array lets the anonymous callback hand back the reply, and the wait ends
        // once it is non-null.
        final String[] reply = new String[1];
        OkHttpUtil.postRequest(TestApp.context(), endpoint, params, new OkHttpCallBack() {
            @Override
            public void onGetData(String json) {
                reply[0] = json;
            }
        });
        TestApp.await(() -> reply[0] != null);
        // A reply that is not a JSON object makes this constructor throw JSONException, which
        // fails the test.
        return new JSONObject(reply[0]);
    }

    @Test
    public void newUserSignsUpWithTheIssuedCodeAndSignsInButAWrongPasswordIsRefused() throws Exception {
        String phone = "13800000001";
        assertEquals(1, post("HMSetMobileCode.ashx", "phone", phone, "otype", "0").getInt("code"));
        // Reads from the server the code it issued for this phone, so the test needs no SMS.
        String code = server.code(phone);
        assertNotNull(code);

        // The same MD5 digest of the password goes to register and to sign-in, so sign-in can
        // match what was stored.
        String digest = MD5.getMD5("garden1");
        // Chooses a code sure to differ from the issued one: "111111" if the issued code is
        // "000000", else "000000".
        assertTrue(post("HMRegister.ashx", "phone", phone, "code", code.equals("000000") ? "111111" : "000000", "pwd", digest).getInt("code") <= 0);
        JSONObject user = post("HMRegister.ashx", "phone", phone, "code", code, "pwd", digest).getJSONObject("result");
        assertTrue(user.getInt("UserID") > 0);

        JSONObject signIn = post("HMValiUser.ashx", "phone", phone, "pwd", digest);
        assertEquals(1, signIn.getInt("code"));
        assertEquals(user.getInt("UserID"), signIn.getJSONObject("result").getInt("UserID"));
        assertTrue(post("HMValiUser.ashx", "phone", phone, "pwd", MD5.getMD5("wrong")).getInt("code") <= 0);

        // A fresh code is requested so that the refusal below can only come from the phone being
        // taken, not from a missing or spent code.
        post("HMSetMobileCode.ashx", "phone", phone, "otype", "0");
        assertTrue("a taken phone is refused", post("HMRegister.ashx", "phone", phone, "code", server.code(phone), "pwd", digest).getInt("code") <= 0);
    }

    @Test
    public void withNoServerSetTheCallsGoOverHttps() throws Exception {
        // With the stored server address removed, the helpers fall back to their built-in base
        // address, which is the one checked here.
        TestApp.context().getSharedPreferences("xml_setting", Context.MODE_PRIVATE).edit().remove(Constant.XML_KEY_SERVERAPPWEB).commit();
        final List<String> urls = new ArrayList<>();
        OkHttpCallBack record = new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                try {
                    // okgo's Request keeps the full URL in the private field "url". onBefore reads
                    // it through reflection before the call is sent, so no reply is needed.
                    Field url = Request.class.getDeclaredField("url");
                    url.setAccessible(true);
                    urls.add((String) url.get(request));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onGetData(String json) {
            }
        };
        // Calls postRequest for the .ashx endpoint and newPostRequest for the /api path, so both
        // helpers' base addresses are checked.
        OkHttpUtil.postRequest(TestApp.context(), "HMGetUserStat.ashx", new HashMap<>(), record);
        OkHttpUtil.newPostRequest(TestApp.context(), "/api/v1/botany/set_plant_store", new HashMap<>(), record);
        TestApp.await(() -> urls.size() == 2);
        // urls.toString() as the message shows both recorded URLs when the check fails.
        assertTrue(urls.toString(), urls.get(0).startsWith("https://") && urls.get(1).startsWith("https://"));
    }
}
