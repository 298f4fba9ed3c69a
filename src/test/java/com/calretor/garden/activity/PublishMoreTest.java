/*
 * Robolectric tests that drive the publishing screens against an ApiServer started for each test,
 * then check the rows that land in its "files" and "news" tables. setUp seeds user 7, signs in,
 * grants runtime permissions and opens PublishActivity, then waits for the upload address that
 * later assertions build picture URLs from. Each test clicks through a screen, feeds activity
 * results with TestApp.answer and uses TestApp.await to poll until the server or the UI reaches
 * the expected state. The images helper writes a real PNG for the album result. The page helper
 * plays the editor script's reply to the last JavaScript call.
 */
package com.calretor.garden.activity;

import static com.calretor.garden.TestApp.answer;
import static com.calretor.garden.TestApp.upUrl;
import static com.calretor.garden.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import javax.imageio.ImageIO;

import server.ApiServer;

/** More publishing screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PublishMoreTest {

    /**
     * Result answered to the plant choice a screen asks for when publishing; the name id 1 and
     * plant name travel back as that activity result.
     */
    private static final Intent PLANT = new Intent().putExtra("intent_nameid", 1).putExtra("intent_plantname", "月季");
    private ApiServer server;
    private PublishActivity chooser;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, stopped in tearDown, so no table rows carry over between tests.
        server = TestApp.startServer();
        // The seeded UserID and UserSecret must match the signIn call below, or the server would
        // not recognise the session.
        server.table("users").add(JSONObject.parseObject("{UserID:7,UserSecret:'s7',NickName:'n7',Phone:'13800000007',Face:'f.png',gold:40}"));
        TestApp.signIn(7, "s7");
        // Granted on the shadow application so runtime permission checks in the album, camera and
        // location paths pass.
        for (String p : new String[]{"READ_EXTERNAL_STORAGE", "WRITE_EXTERNAL_STORAGE", "CAMERA", "ACCESS_FINE_LOCATION", "ACCESS_COARSE_LOCATION"}) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission." + p);
        }
        Constant.isAlive = false; // the first screen asks for the state, and with it the upload settings
        chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // Tests build expected picture addresses as upUrl() plus a file key, so they cannot run
        // before the settings have arrived.
        TestApp.await(() -> !upUrl().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes a 60x40 PNG into the app's files directory and returns an intent whose intent_images
     * list holds only that path, the shape the album result takes here.
     */
    private static Intent images(String name) throws Exception {
        File f = new File(TestApp.context().getFilesDir(), name);
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
        return new Intent().putStringArrayListExtra("intent_images", new ArrayList<>(java.util.Collections.singletonList(f.getPath())));
    }

    /** What the editor page's script hands back for the call the screen made last. */
    private static void page(WebView w, String call, String value) {
        // Fails unless the screen's most recent script call is exactly the expected one, so the
        // calls must be answered in the order the screen makes them.
        assertEquals(call, shadowOf(w).getLastEvaluatedJavascript());
        // The value is JSON-encoded as evaluateJavascript callbacks deliver it, so "<p>新芽</p>"
        // arrives as a quoted JSON string.
        shadowOf(w).getLastEvaluatedJavascriptCallback().onReceiveValue(JSON.toJSONString(value));
    }

    private static void albumFromPopup() {
        // Needs a popup to have just been shown; it clicks the album entry of the latest popup
        // window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_photo).performClick();
    }

    @Test
    public void paragraphTitleIsPreviewedAndPublished() throws Exception {
        chooser.findViewById(R.id.cl_article).performClick();
        PublishArticleActivity article = open(chooser, PublishArticleActivity.class);
        ((EditText) article.findViewById(R.id.tv_text_title)).setText("换盆记");
        article.findViewById(R.id.release_ic_title).performClick();
        EditorPictureTitleActivity title = open(article, EditorPictureTitleActivity.class);
        View done = title.findViewById(R.id.text_right_top_bar);
        ((EditText) title.findViewById(R.id.et_input)).setText("第一步");
        // Entering text alone is not enough: the done button stays disabled until a background is
        // picked.
        assertFalse(done.isEnabled()); // no background chosen yet
        title.findViewById(R.id.subtitle_img_2).performClick();
        assertTrue(done.isEnabled());
        done.performClick();
        // Finishing hands the paragraph title back to the article screen.
        assertTrue(title.isFinishing());

        // The preview button is polled rather than clicked at once, since it turns enabled only
        // after the article screen has taken the paragraph title.
        TestApp.await(() -> article.findViewById(R.id.text_right_top_bar_assistant).isEnabled());
        article.findViewById(R.id.text_right_top_bar_assistant).performClick();
        PreviewPublishArticleActivity preview = open(article, PreviewPublishArticleActivity.class);
        WebView shown = preview.findViewById(R.id.ewv);
        String html = shadowOf(shown).getLastLoadDataWithBaseURL().data;
        // The preview HTML must carry the article title, the paragraph text and the style string
        // chosen by the second background.
        assertTrue(html.contains("换盆记") && html.contains("#7FBA82;") && html.contains("第一步"));
        // Robolectric loads no page, so onPageFinished is fired by hand; the loading dialog must
        // be gone after it.
        shadowOf(shown).getWebViewClient().onPageFinished(shown, "about:blank");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        article.findViewById(R.id.text_right_top_bar).performClick();
        // Publishing opens the plant choice; the news row appears only after PLANT is answered.
        answer(article, PLANT);
        TestApp.await(() -> server.table("news").size() == 1);
        JSONObject news = server.table("news").getJSONObject(0);
        // The article title is stored as the Summary, and the paragraph title ends up inside
        // Contents.
        assertEquals("换盆记", news.getString("Summary"));
        assertTrue(news.getString("Contents").contains("第一步"));
    }

    @Test
    public void editorPagePostNeedsAPictureAndIsPublished() throws Exception {
        Intent in = new Intent().putExtra("intent_tagid", 3).putExtra("intent_tagname", "晒图").putExtra("intent_plantname", ""); // as HomePageActivity
        AddTopicArticleActivity a = Robolectric.buildActivity(AddTopicArticleActivity.class, in).setup().get();
        WebView editor = a.findViewById(R.id.editor_webview);
        // First attempt with no picture: the screen asks the page for the title, then for the
        // HTML, and refuses because the HTML holds no image.
        a.findViewById(R.id.toolbar_tv_right).performClick();
        page(editor, "zz_gettitle();", ""); // a picture post needs no title
        page(editor, "zz_gethtml();", "<p>新芽</p>");
        assertEquals(a.getString(R.string.please_at_least_chooser_a_pic), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_insert_pic).performClick();
        albumFromPopup();
        answer(a, images("t.png"));
        // After the upload the screen inserts the picture and refocuses the editor, so a last call
        // of "zz_focus();" marks the insertion as done.
        TestApp.await(() -> "zz_focus();".equals(shadowOf(editor).getLastEvaluatedJavascript()));
        // The address the server serves the first uploaded file under, used as the img src the
        // page hands back.
        String address = upUrl() + server.table("files").getJSONObject(0).getString("key");
        a.findViewById(R.id.toolbar_tv_right).performClick();
        page(editor, "zz_gettitle();", "");
        page(editor, "zz_gethtml();", "<p>新芽</p><p><img src=\"" + address + "\"></p>");
        // A valid post is not stored yet; the screen first waits for the plant choice.
        assertTrue(server.table("news").isEmpty());
        answer(a, PLANT);
        TestApp.await(() -> server.table("news").size() == 1);
        JSONObject news = server.table("news").getJSONObject(0);
        // Pic takes the address of the picture in the HTML, and TagID comes from the launch
        // intent's intent_tagid 3.
        assertEquals(address, news.getString("Pic"));
        assertEquals(3, news.getIntValue("TagID"));
        TestApp.await(a::isFinishing);
    }

    @Test
    public void onePicturePostNeedsItsPictureAndIsPublished() throws Exception {
        AddShowPicActivity a = Robolectric.buildActivity(AddShowPicActivity.class, new Intent().putExtra("intent_nameid", 1)).setup().get();
        answer(a, images("s.png")); // the album opens first
        TestApp.await(() -> server.table("files").size() == 1);
        a.findViewById(R.id.iv_pic).performClick(); // the preview, where the picture is dropped
        // An empty intent_images list is what the preview returns when the picture is removed,
        // leaving the post without a picture.
        answer(a, new Intent().putStringArrayListExtra("intent_images", new ArrayList<>()));
        a.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals(a.getString(R.string.please_choose_a_pic), ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.iv_pic).performClick();
        // A second upload, so "files" now has two rows and the expected Pic below uses the row at
        // index 1.
        answer(a, images("s2.png"));
        // Publishing is only tried once the upload's progress dialog has closed.
        TestApp.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) a.findViewById(R.id.et_contents)).setText("一盆多肉");
        a.findViewById(R.id.toolbar_tv_right).performClick();
        TestApp.await(a::isFinishing);
        JSONObject news = server.table("news").getJSONObject(0);
        assertEquals("一盆多肉", news.getString("Summary"));
        assertEquals(upUrl() + server.table("files").getJSONObject(1).getString("key"), news.getString("Pic"));
    }

    @Test
    public void olderArticleScreenNeedsATitleAndPublishes() throws Exception {
        AddTopicArticleActivity1 a = Robolectric.buildActivity(AddTopicArticleActivity1.class,
                new Intent().putExtra("intent_nameid", 1).putExtra("intent_tagid", 6)).setup().get();
        // The older screen checks the title before anything else.
        a.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals(a.getString(R.string.please_input_title), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_topic_title)).setText("老界面");
        a.findViewById(R.id.iv_insert_pic).performClick();
        albumFromPopup();
        answer(a, images("o.png"));
        TestApp.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.toolbar_tv_right).performClick();
        TestApp.await(a::isFinishing);
        JSONObject news = server.table("news").getJSONObject(0);
        assertEquals("老界面", news.getString("Summary"));
        assertEquals(1, news.getIntValue("NameID"));
        // This screen writes Contents as the literal "<img>" followed by the picture address, and
        // NameID comes from intent_nameid 1.
        assertEquals("<img>" + upUrl() + server.table("files").getJSONObject(0).getString("key"), news.getString("Contents"));
    }

    @Test
    public void rotatedViewerShowsAndSavesThePicture() throws Exception {
        // A 30x20 PNG stored base64-encoded under key leaf.png, so the server can serve upUrl() +
        // "leaf.png".
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        server.table("files").add(new JSONObject().fluentPut("key", "leaf.png").fluentPut("mimeType", "image/png")
                .fluentPut("data", Base64.getEncoder().encodeToString(png.toByteArray())));
        String url = upUrl() + "leaf.png";
        ImageRotateActivity a = Robolectric.buildActivity(ImageRotateActivity.class, new Intent().putExtra("intent_image", url)).setup().get();
        // The viewer shows the picture turned 90 degrees from the start.
        assertEquals(90f, a.findViewById(R.id.image).getRotation(), 0);
        // The download button is polled because it only becomes visible once the picture has
        // loaded.
        TestApp.await(() -> a.findViewById(R.id.iv_download).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.iv_download).performClick();
        TestApp.await(() -> a.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Constant.DOWNLOAD_IMAGE_DIR).listFiles()[0];
        // The one saved file must have exactly as many bytes as the PNG the server served.
        assertEquals(png.size(), Files.size(saved.toPath()));
    }
}
