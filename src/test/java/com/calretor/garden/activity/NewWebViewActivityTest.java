/*
 * Tests the web page screen from the page's side. It opens the screen with a bundle under
 * BUNDLE_KEY, calls the page bridge's JavaScript methods by reflection and reads the scripts the
 * screen evaluates back into the page. Every test works through the screen and shadow WebView
 * fields set by open, against a local API server with user 7 signed in. The cases cover photo
 * upload, page parameters and submit, plant picking, page loading and closing, link handling, and
 * the page's file field with its popup.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.HxModcpParamsBean;
import com.calretor.garden.util.PermissionGroup;
import com.lidong.photopicker.PhotoPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NewWebViewActivityTest {

    private ApiServer server;
    /**
     * Set by open, together with web. A test that calls open again replaces both and then works on
     * the new screen.
     */
    private NewWebViewActivity screen;
    private ShadowWebView web;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        TestApp.signIn(7, "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen as goToActivity does (bundle under BUNDLE_KEY). */
    private void open(Bundle bundle) {
        Intent intent = new Intent(TestApp.context(), NewWebViewActivity.class).putExtra(Constant.BUNDLE_KEY, bundle);
        screen = Robolectric.buildActivity(NewWebViewActivity.class, intent).setup().get();
        web = shadowOf((WebView) screen.findViewById(R.id.webview));
    }

    /** Calls the bridge as the page's script would: JsCallNative.name(args). */
    private void page(String name, Object... args) throws Exception {
        Object bridge = web.getJavascriptInterface("JsCallNative");
        for (Method m : bridge.getClass().getMethods()) {
            // Only methods marked @JavascriptInterface count, as those are the ones a page script
            // can reach. The first such method with the name is invoked with the arguments as
            // given, so their count and types must fit it.
            if (m.getName().equals(name) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                m.invoke(bridge, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The script the screen last ran in the page (it posts them 200 ms later). */
    private String lastScript() {
        // Advances the main looper by 200 ms so evaluations the screen posted with that delay have
        // run before the last script is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        return web.getLastEvaluatedJavascript();
    }

    @Test
    public void galleryCallOpensThePickerAndThePageHearsTheUpload() throws Exception {
        shadowOf((android.app.Application) TestApp.context()).grantPermissions(PermissionGroup.ABS_LOCATION);
        // With isAlive false, opening the screen triggers the state request that also stores the
        // upload settings.
        Constant.isAlive = false; // the screen then asks for the state, and with it the upload settings
        open(new Bundle());
        SharedPreferences settings = TestApp.context().getSharedPreferences("xml_setting", Context.MODE_PRIVATE);
        // Waits until the upload address is stored in the xml_setting preferences, because the
        // result sent to the page is built from it.
        TestApp.await(() -> !settings.getString(Constant.XML_KEY_UPURL, "").isEmpty());
        // The page asks for at most 3 cover images, and the picker intent must carry that count as
        // its selection limit.
        page("callUpdateImage", "{\"type\":\"cover\",\"max\":3}");
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra(PhotoPickerActivity.EXTRA_SELECT_COUNT, 0));

        File gif = new File(TestApp.context().getCacheDir(), "a.gif");
        // Writes a small file to upload. The server keeps its bytes Base64-encoded in the files
        // table, so the check decodes them and compares.
        Files.write(gif.toPath(), "GIF89a".getBytes());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(gif.getPath()))));
        // The upload's progress dialog closing marks the end of the upload.
        TestApp.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        com.alibaba.fastjson.JSONObject file = server.table("files").getJSONObject(0);
        assertEquals("GIF89a", new String(java.util.Base64.getDecoder().decode(file.getString("data"))));
        // The page hears the stored upload address joined directly with the server's file key, in
        // an imgs array tagged with the type the page asked for.
        assertEquals("javascript:imageSuccess({\"type\":\"cover\",\"imgs\":[\"" + settings.getString(Constant.XML_KEY_UPURL, "")
                + file.getString("key") + "\"]})", lastScript());
    }

    @Test
    public void pageGetsItsParamsSubmitsAndGetsThePickedPlant() throws Exception {
        HxModcpParamsBean params = new HxModcpParamsBean();
        params.setVersion("1.7.0");
        Bundle b = new Bundle();
        // The parameters object is handed to the page as getParams on callParams, and its version
        // string is what the check looks for.
        b.putParcelable("HXMODCPPARAMS", params);
        b.putString("BTN_RIGHT", "提交");
        b.putString("intent_type", "fromThreeLevel");
        open(b);
        page("callParams");
        String script = lastScript();
        assertTrue(script, script.startsWith("javascript:getParams({") && script.contains("\"1.7.0\""));

        // The right toolbar button, labelled from BTN_RIGHT, asks the page to submit by evaluating
        // postPlant.
        screen.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals("javascript:postPlant()", lastScript());

        // The page's request for a plant opens the plant list in select mode. Its result comes
        // back to the page wrapped with the type string passed here.
        page("callGetPlant", "plant");
        Intent plants = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PlantListActivity.class.getName(), plants.getComponent().getClassName());
        assertEquals(PlantListActivity.TYPE_SELECT, plants.getIntExtra("intent_type", 0));
        shadowOf(screen).receiveResult(plants, Activity.RESULT_OK,
                new Intent().putExtra("intent_nameid", 9).putExtra("intent_plantname", "月季"));
        script = lastScript();
        assertTrue(script, script.startsWith("javascript:getPlant({\"type\":\"plant\",\"plant\":{\"PlantID\":9,\"PlantName\":\"月季\""));
    }

    @Test
    public void loadsItsPageAndClosesAsThePageSays() throws Exception {
        Bundle b = new Bundle();
        b.putString("intent_url", "127.0.0.1/rule.html");
        b.putString("intent_name", "规则");
        open(b);
        assertEquals("http://127.0.0.1/rule.html", web.getLastLoadedUrl());
        assertEquals("规则", screen.toolbar_title.getText().toString());
        // The WebView's user agent carries a segment with the signed-in user id 7.
        assertTrue(((WebView) screen.findViewById(R.id.webview)).getSettings().getUserAgentString().contains("/ddtdyy/7/"));
        // The toolbar's back control does not close the screen. It asks the page through
        // jsSetGoBack.
        screen.findViewById(R.id.toolbar_tv_left).performClick();
        assertEquals("javascript:jsSetGoBack()", lastScript());

        // callGoback with true asks for confirmation first. The negative button keeps the screen
        // open and the positive one finishes it.
        page("callGoback", true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(screen.isFinishing());
        page("callGoback", true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        open(new Bundle());
        // With false the screen finishes at once, with no dialog.
        page("callGoback", false);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void linksStayOnTheOpenedSiteAndOtherSitesOpenInTheBrowser() {
        Bundle b = new Bundle();
        b.putString("intent_url", "http://h5.app.example/mobile/rule.html");
        open(b);
        WebView view = screen.findViewById(R.id.webview);
        // A link on the opened site returns false, so the WebView loads it itself. A link to
        // another site returns true and is handed to an ACTION_VIEW intent for the browser
        // instead.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://h5.app.example/mobile/about.html"));
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "https://other.example/page.html"));
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/page.html", browser.getDataString());
    }

    @Test
    public void fileFieldOffersTheAlbumAndGetsThePictureOrNothing() throws Exception {
        ShadowApplication app = shadowOf((android.app.Application) TestApp.context());
        app.grantPermissions(PermissionGroup.ABS_STORAGE);
        open(new Bundle());
        Uri[][] chosen = new Uri[1][];
        // Records what the screen hands to the file field's callback; the one-slot array lets the
        // lambda store it.
        ValueCallback<Uri[]> field = uris -> chosen[0] = uris;
        web.getWebChromeClient().onShowFileChooser(null, field, null);
        // Taps the album entry in the popup the screen shows for the file field.
        app.getLatestPopupWindow().getContentView().findViewById(R.id.ll_photo).performClick();
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AlbumImageFileActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("intent_image", "/sdcard/a.jpg"));
        // The returned path is turned into a file URI and handed back as the only chosen entry.
        assertEquals("file:///sdcard/a.jpg", chosen[0][0].toString());

        web.getWebChromeClient().onShowFileChooser(null, field, null);
        // Cancelling the popup still answers the callback, with null, as a WebView file chooser
        // callback must be answered.
        app.getLatestPopupWindow().getContentView().findViewById(R.id.ll_cancel).performClick();
        assertEquals(null, chosen[0]);
    }
}
