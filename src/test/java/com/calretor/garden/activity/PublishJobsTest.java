package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.PublishDraftBean;
import com.calretor.garden.bean.PublishDraftBean_Table;
import com.calretor.garden.view.richeditor.RichEditor;

import com.raizlabs.android.dbflow.sql.language.Select;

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
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import server.ApiServer;

/** The publishing jobs through their screens against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        JSONObject u = new JSONObject();
        u.put("UserID", 7);
        u.put("UserSecret", "s7");
        u.put("NickName", "花友7");
        u.put("Phone", "13800000007");
        u.put("Face", "f.png");
        u.put("gold", 40);
        server.table("users").add(u);
        TestApp.signIn(7, "s7");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE");
        Constant.isAlive = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A small PNG in the app's files dir, as the picker would hand its path back. */
    private static String png(String name, int w, int h) throws Exception {
        File f = new File(TestApp.context().getFilesDir(), name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f.getPath();
    }

    private static Intent picked(String path) {
        return new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(path)));
    }

    private static String upUrl() {
        return TestApp.context().getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(Constant.XML_KEY_UPURL, "");
    }

    /** The chooser, once the start-up state call has handed out the upload settings. */
    private PublishActivity chooser() throws Exception {
        PublishActivity chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        TestApp.await(() -> !upUrl().isEmpty());
        return chooser;
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void articleWithTitleTextAndPictureIsPublishedWithThePicturesAddress() throws Exception {
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_article).performClick();
        PublishArticleActivity article = open(chooser, PublishArticleActivity.class);
        ((EditText) article.findViewById(R.id.tv_text_title)).setText("我的月季");

        article.findViewById(R.id.rl_release_ic_type).performClick();
        EditorTextActivity editor = open(article, EditorTextActivity.class);
        RichEditor rich = editor.findViewById(R.id.editor);
        Object page = shadowOf(rich).getJavascriptInterface("RE_bridge");
        Method typed = page.getClass().getMethod("onTextChange", String.class);
        typed.setAccessible(true);
        typed.invoke(page, "开花了<b>很香</b>");
        TestApp.await(() -> editor.findViewById(R.id.text_right_top_bar).isEnabled());
        editor.findViewById(R.id.text_right_top_bar).performClick();

        article.findViewById(R.id.rl_release_ic_img).performClick();
        Intent picker = shadowOf(article).getNextStartedActivity();
        shadowOf(article).receiveResult(picker, Activity.RESULT_OK, picked(png("rose.png", 40, 30)));
        TestApp.await(() -> server.table("files").size() == 1);
        String address = upUrl() + server.table("files").getJSONObject(0).getString("key");

        article.findViewById(R.id.text_right_top_bar).performClick();
        Intent plants = shadowOf(article).getNextStartedActivity();
        assertEquals(PlantListActivity.class.getName(), plants.getComponent().getClassName());
        shadowOf(article).receiveResult(plants, Activity.RESULT_OK, new Intent().putExtra("intent_nameid", 1).putExtra("intent_classid", 2)
                .putExtra("intent_typeid", 21).putExtra("intent_plantname", "月季"));
        TestApp.await(() -> server.table("news").size() == 1);
        JSONObject news = server.table("news").getJSONObject(0);
        assertEquals("我的月季", news.getString("Summary"));
        assertEquals(6, news.getIntValue("TagID"));
        assertEquals(7, news.getIntValue("UserID"));
        assertEquals("月季", news.getString("Name"));
        assertTrue(news.getString("Contents").contains("开花了<b>很香</b>"));
        assertTrue(news.getString("Contents").contains("<img src=" + address));
        assertEquals(address, news.getString("Pic"));
        try (InputStream in = new URL(address).openStream()) {
            assertEquals(server.table("files").getJSONObject(0).getIntValue("fsize"), in.readAllBytes().length);
        }

        TestApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_essence).performClick();
        TestApp.await(article::isFinishing);
        assertNotNull(news.getString("ReportJH"));
    }

    private static void clickItem(Activity a, int recycler, int position) {
        RecyclerView rv = a.findViewById(recycler);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The two fixed picture slots as the picker fills them, and the plant as the plant list returns it. */
    private static void picturesAndPlant(PublishQuestionActivity question) throws Exception {
        for (int slot = 0; slot < 2; slot++) {
            clickItem(question, R.id.srv, slot);
            shadowOf(question).receiveResult(shadowOf(question).getNextStartedActivity(), Activity.RESULT_OK, picked(png("q" + slot + ".png", 30, 30)));
        }
        question.findViewById(R.id.fbitv_select_plant).performClick();
        shadowOf(question).receiveResult(shadowOf(question).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("intent_nameid", 1).putExtra("intent_plantname", "月季"));
    }

    /** The second label of groups from..to-1 of the options the server sent. */
    private static void chooseLabels(PublishQuestionActivity question, int from, int to) throws Exception {
        RecyclerView groups = question.findViewById(R.id.rv_question_opration);
        TestApp.await(() -> groups.getAdapter().getItemCount() == 2);
        for (int g = from; g < to; g++) {
            groups.measure(0, 0);
            groups.layout(0, 0, 1000, 3000);
            RecyclerView labels = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.rv_selection);
            labels.measure(0, 0);
            labels.layout(0, 0, 1000, 300);
            labels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rtv_label).performClick();
        }
    }

    @Test
    public void questionWithItsPicturesPlantPlaceAndLabelsIsPublished() throws Exception {
        PublishActivity chooser = chooser();
        TestApp.context().getSharedPreferences("xml_bdlocation", Context.MODE_PRIVATE).edit().putString("key_city", "杭州市").commit();
        chooser.findViewById(R.id.cl_question).performClick();
        PublishQuestionActivity question = open(chooser, PublishQuestionActivity.class);
        ((EditText) question.findViewById(R.id.tv_text_title)).setText("叶子发黄");
        ((EditText) question.findViewById(R.id.fet_detail)).setText("最近一周");
        picturesAndPlant(question);
        chooseLabels(question, 0, 2);

        question.findViewById(R.id.text_right_top_bar).performClick();
        confirm();
        TestApp.await(() -> server.table("news").size() == 1);
        JSONObject news = server.table("news").getJSONObject(0);
        assertEquals("叶子发黄", news.getString("Summary"));
        assertEquals(1, news.getIntValue("IsQuestion"));
        assertEquals(2, news.getJSONArray("Pics").size());
        assertTrue(news.getString("Contents").contains("最近一周"));
        assertTrue(news.getString("Contents").contains("杭州"));
        assertTrue(news.getString("Contents").contains("症状：落叶"));
        assertEquals(4, server.user("13800000007").getIntValue("gold"));
    }

    private static String draftTitles(PublishDraftActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.tv_title);
            titles.append(t == null ? "" : t.getText());
        }
        return titles.toString();
    }

    @Test
    public void articleDraftIsSavedListedAfterARestartReopenedAndDeleted() throws Exception {
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_article).performClick();
        PublishArticleActivity article = open(chooser, PublishArticleActivity.class);
        ((EditText) article.findViewById(R.id.tv_text_title)).setText("未完的文章");
        article.findViewById(R.id.tv_back_top_bar).performClick();
        confirm();
        assertTrue(article.isFinishing());

        chooser.findViewById(R.id.cl_draft).performClick();
        Intent toList = shadowOf(chooser).getNextStartedActivity();
        Robolectric.buildActivity(PublishDraftActivity.class, toList).setup().destroy();
        PublishDraftActivity list = Robolectric.buildActivity(PublishDraftActivity.class, toList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未完的文章", draftTitles(list));

        chooser.findViewById(R.id.cl_article).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        PublishArticleActivity reopened = open(chooser, PublishArticleActivity.class);
        EditText title = reopened.findViewById(R.id.tv_text_title);
        assertEquals("未完的文章", title.getText().toString());
        title.setText("");
        reopened.findViewById(R.id.tv_back_top_bar).performClick();
        assertTrue(reopened.isFinishing());

        list = Robolectric.buildActivity(PublishDraftActivity.class, toList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", draftTitles(list));
        assertEquals(android.view.View.VISIBLE, list.findViewById(R.id.tv_empty_content).getVisibility());
    }

    @Test
    public void serverDraftIsListedAndDeletedInTheDraftBox() throws Exception {
        JSONObject draft = new JSONObject();
        draft.put("NewsID", 31);
        draft.put("UserID", 7);
        draft.put("Title", "草稿箱里的");
        draft.put("Summary", "草稿箱里的");
        draft.put("IsEdit", 1);
        server.table("news").add(draft);
        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        android.widget.ListView lv = box.findViewById(R.id.lv_draft_box);
        TestApp.await(() -> lv.getAdapter().getCount() == 1);
        lv.measure(0, 0);
        lv.layout(0, 0, 1000, 3000);
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(0), 0, 0);
        confirm();
        TestApp.await(() -> lv.getAdapter().getCount() == 0);
        assertTrue(server.table("news").isEmpty());
    }

    @Test
    public void cropGivesASquareOfTheRatioTheCallerChose() throws Exception {
        Intent in = new Intent().putExtra("intent_path", png("wide.png", 60, 40));
        ImageFilterCropActivity crop = Robolectric.buildActivity(ImageFilterCropActivity.class, in).setup().get();
        crop.findViewById(R.id.toolbar_tv_right).performClick();
        TestApp.await(crop::isFinishing);
        String path = shadowOf(crop).getResultIntent().getStringExtra("intent_path");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        assertEquals(40, size.outWidth);
        assertEquals(40, size.outHeight);
    }

    @Test
    public void questionChecksItsFieldsBeforeAnyRequestAndWithTooLittleGoldIsKeptAsADraft() throws Exception {
        server.user("13800000007").put("gold", 35);
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_question).performClick();
        PublishQuestionActivity noPlace = open(chooser, PublishQuestionActivity.class);
        ((EditText) noPlace.findViewById(R.id.tv_text_title)).setText("烂根");
        picturesAndPlant(noPlace);
        noPlace.findViewById(R.id.text_right_top_bar).performClick();
        assertEquals("您栽培地未选择，请选择栽培地后提交", ShadowToast.getTextOfLatestToast());

        TestApp.context().getSharedPreferences("xml_bdlocation", Context.MODE_PRIVATE).edit().putString("key_city", "杭州市").commit();
        chooser.findViewById(R.id.cl_question).performClick();
        PublishQuestionActivity question = open(chooser, PublishQuestionActivity.class);
        question.findViewById(R.id.text_right_top_bar).performClick();
        assertEquals("您标题未填写，请填写后提交", ShadowToast.getTextOfLatestToast());
        ((EditText) question.findViewById(R.id.tv_text_title)).setText("烂根");
        question.findViewById(R.id.text_right_top_bar).performClick();
        assertEquals("您植物全貌未上传，请上传后提交", ShadowToast.getTextOfLatestToast());
        picturesAndPlant(question);
        chooseLabels(question, 0, 1);
        question.findViewById(R.id.text_right_top_bar).performClick();
        assertEquals("您症状（多选）标签内容未选择，请选择后提交", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        chooseLabels(question, 1, 2);
        question.findViewById(R.id.text_right_top_bar).performClick();
        confirm();
        TestApp.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        assertTrue(question.isFinishing());
        assertTrue(server.table("news").isEmpty());
        PublishDraftBean draft = new Select().from(PublishDraftBean.class).where(PublishDraftBean_Table.type.eq(2)).querySingle();
        assertEquals("烂根", draft.getTitle());
        assertEquals(7, draft.getUserId());
    }
}
