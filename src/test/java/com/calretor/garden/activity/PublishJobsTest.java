/*
 * Robolectric tests that run the publishing jobs through their screens against an ApiServer:
 * articles, picture posts, questions, local and server drafts, the crop screen and the album
 * picker. setUp seeds user 7 with 40 gold, signs in, grants storage, camera and location
 * permissions and clears Constant.isAlive so that the first screen loads the upload settings.
 * picked writes real PNG files and wraps their paths as the picker's result. chooser opens the
 * publish menu and waits for the upload URL, laidOut forces a layout so list rows exist, and
 * confirm presses an alert's positive button. Uploaded pictures show up as rows of the server's
 * files table, and published posts as rows of news.
 */
package com.calretor.garden.activity;

import static com.calretor.garden.TestApp.answer;
import static com.calretor.garden.TestApp.upUrl;
import static com.calretor.garden.TestApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.FolderInfo;
import com.calretor.garden.bean.PublishDraftBean;
import com.calretor.garden.bean.PublishDraftBean_Table;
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
import java.lang.reflect.Method;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.ApiServer;

/** The publishing jobs through their screens against the server replacement; pictures go up through the Qiniu SDK. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

    /**
     * The plant chooser's result: plant id 1 named 月季. Tests hand it back when a screen asks for a
     * plant on publishing or on the plant row.
     */
    private static final Intent PLANT = new Intent().putExtra("intent_nameid", 1).putExtra("intent_plantname", "月季");
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        // User 7's phone 13800000007 is the key server.user uses below, and gold 40 is the balance
        // the question test changes.
        server.table("users").add(JSONObject.parseObject("{UserID:7,UserSecret:'s7',NickName:'n7',Phone:'13800000007',Face:'f.png',gold:40}"));
        TestApp.signIn(7, "s7");
        // The picker, camera and location steps ask for these permissions, and granting them up
        // front keeps the screens from stopping to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Constant.isAlive = false; // the first screen then asks for the state, and with it the upload settings
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Small PNGs in the app's files dir, handed back as the picker does. */
    private static Intent picked(String... names) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : names) {
            File f = new File(TestApp.context().getFilesDir(), name);
            // Each file is a 60x40 RGB picture written on the JVM side with ImageIO; a name used
            // twice overwrites the earlier file.
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", f);
            paths.add(f.getPath());
        }
        // Screens read the chosen paths from the select_result list extra.
        return new Intent().putStringArrayListExtra("select_result", paths);
    }

    private PublishActivity chooser() throws Exception {
        PublishActivity chooser = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // Uploaded addresses are built from upUrl, which is empty until the state reply brings the
        // upload settings, so uploads must wait for it.
        TestApp.await(() -> !upUrl().isEmpty());
        // The stored city is what the question test later finds in the post text; commit writes it
        // at once, before any screen reads it.
        TestApp.context().getSharedPreferences("xml_bdlocation", Context.MODE_PRIVATE).edit().putString("key_city", "杭州市").commit();
        return chooser;
    }

    private static <T extends View> T laidOut(View v) {
        // A measure spec of 0 is UNSPECIFIED; the layout to 1000x3000 then makes the adapters bind
        // the rows that the tests index into.
        v.measure(0, 0);
        v.layout(0, 0, 1000, 3000);
        // An unchecked cast to the caller's type, so a wrong type only fails where the result is
        // used.
        return (T) v;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the click, so its effects are in place when confirm
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleWithTitleTextAndPictureIsPublished() throws Exception {
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_article).performClick();
        PublishArticleActivity article = open(chooser, PublishArticleActivity.class);
        ((EditText) article.findViewById(R.id.tv_text_title)).setText("我的月季");

        article.findViewById(R.id.rl_release_ic_type).performClick();
        EditorTextActivity editor = open(article, EditorTextActivity.class);
        // The rich text editor's page talks to the app through the RE_bridge JavaScript interface,
        // which is read from the WebView's shadow.
        Object page = shadowOf((android.webkit.WebView) editor.findViewById(R.id.editor)).getJavascriptInterface("RE_bridge");
        // setAccessible lets the reflective call reach the method when the interface class itself
        // is not public.
        Method typed = page.getClass().getMethod("onTextChange", String.class); // what the page reports as the user types
        typed.setAccessible(true);
        typed.invoke(page, "开花了<b>很香</b>");
        // The editor's confirm button is enabled once the page has reported some text.
        TestApp.await(() -> editor.findViewById(R.id.text_right_top_bar).isEnabled());
        editor.findViewById(R.id.text_right_top_bar).performClick();

        article.findViewById(R.id.rl_release_ic_img).performClick();
        // The picked picture goes back to the article, which then uploads it behind a progress
        // dialog.
        answer(article, picked("rose.png"));
        TestApp.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the upload's progress
        // The expected address is the upload base URL followed by the key of the only file
        // uploaded.
        String address = upUrl() + server.table("files").getJSONObject(0).getString("key");
        article.findViewById(R.id.text_right_top_bar).performClick();
        // Publishing first asks for a plant, and answering with PLANT lets the post go out.
        answer(article, PLANT);
        TestApp.await(() -> server.table("news").size() == 1);
        JSONObject news = server.table("news").getJSONObject(0);
        // The article title is stored as Summary, and the HTML body as Contents.
        assertEquals("我的月季", news.getString("Summary"));
        assertTrue(news.getString("Contents").contains("开花了<b>很香</b>"));
        // The picture appears in the body as an img tag with an unquoted src followed by a space,
        // and as Pic.
        assertTrue(news.getString("Contents").contains("<img src=" + address + " "));
        assertEquals(address, news.getString("Pic"));

        // After publishing, a dialog with an option to apply for essence appears; tapping it sends
        // that request and closes the editor.
        TestApp.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_essence) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply_essence).performClick();
        TestApp.await(article::isFinishing);
        // The essence request stores the current month as yyyy-MM in ReportJH.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), news.getString("ReportJH"));
    }

    @Test
    public void articleFromAPlantsIntroColumnIsPublishedAndTheEditorCloses() throws Exception {
        // The menu's own screen is not used; the call only makes the upload settings and the city
        // ready.
        chooser();
        Bundle intro = new Bundle();
        // Open type 0 with tag id 5 opens the editor as it is opened from a plant's intro column.
        intro.putInt("PUBLISH_OPEN_TYPE", 0);
        intro.putInt("intent_tagid", 5);
        PublishArticleActivity article = Robolectric.buildActivity(PublishArticleActivity.class, new Intent().putExtra(Constant.BUNDLE_KEY, intro)).setup().get();
        ((EditText) article.findViewById(R.id.tv_text_title)).setText("月季简介");
        article.findViewById(R.id.release_ic_title).performClick();
        EditorPictureTitleActivity title = open(article, EditorPictureTitleActivity.class);
        ((EditText) title.findViewById(R.id.et_input)).setText("习性");
        // Picks the second subtitle style before confirming the subtitle.
        title.findViewById(R.id.subtitle_img_2).performClick();
        title.findViewById(R.id.text_right_top_bar).performClick();
        // The article's publish button is enabled once the subtitle paragraph is added.
        TestApp.await(() -> article.findViewById(R.id.text_right_top_bar).isEnabled());
        article.findViewById(R.id.text_right_top_bar).performClick();
        answer(article, PLANT);
        TestApp.await(() -> shadowOf(article).getResultCode() == Activity.RESULT_OK); // the server's reply
        // The tag id from the opening bundle is sent with the post.
        assertEquals(5, server.table("news").getJSONObject(0).getIntValue("TagID"));
        assertTrue("the editor stays open after publishing", article.isFinishing());
    }

    @Test
    public void aParagraphsSwipeMenuDeletesIt() throws Exception {
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_article).performClick();
        PublishArticleActivity article = open(chooser, PublishArticleActivity.class);
        article.findViewById(R.id.rl_release_ic_img).performClick();
        // Two pictures give two picture paragraphs after the title.
        answer(article, picked("a.png", "b.png"));
        RecyclerView list = article.findViewById(R.id.recycler_view);
        TestApp.await(() -> list.getAdapter().getItemCount() == 4); // the title, both pictures once uploaded, the tools
        // Lays the list out so its rows exist as children that can be indexed.
        laidOut(list);
        android.view.ViewGroup rightMenu = (android.view.ViewGroup) ((android.view.ViewGroup) list.getChildAt(1)).getChildAt(2); // row 0 is the title
        rightMenu.getChildAt(0).performClick(); // its delete button
        // Deleting one picture paragraph leaves the title, one picture and the tools.
        TestApp.await(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void picturePostIsPublishedWithItsPicturesAndText() throws Exception {
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_picture).performClick();
        PublishPictureActivity pictures = open(chooser, PublishPictureActivity.class);
        // The two pictures are answered straight after the picture screen opens.
        answer(pictures, picked("p1.png", "p2.png"));
        ((EditText) pictures.findViewById(R.id.fet_experience)).setText("阳台一角");
        pictures.findViewById(R.id.text_right_top_bar).performClick();
        // Publishing uploads both pictures first; the plant is asked for only after both files
        // reach the server.
        TestApp.await(() -> server.table("files").size() == 2);
        answer(pictures, PLANT);
        TestApp.await(() -> server.table("news").size() == 1);
        JSONObject news = server.table("news").getJSONObject(0);
        // A picture post has IsPic 1, and each Pics entry is the base URL followed by that file's
        // key, in upload order.
        assertEquals(1, news.getIntValue("IsPic"));
        assertEquals(upUrl() + server.table("files").getJSONObject(1).getString("key"), news.getJSONArray("Pics").getString(1));
        // The written text goes into Contents as one paragraph.
        assertTrue(news.getString("Contents").contains("<p>阳台一角</p>"));
    }

    private static void chooseLabels(PublishQuestionActivity question, int from, int to) throws Exception {
        RecyclerView groups = question.findViewById(R.id.rv_question_opration);
        // The form starts with two label groups, so the wait ends once both are bound.
        TestApp.await(() -> ((RecyclerView) laidOut(groups)).getChildCount() == 2);
        // Taps the label at position 1 in each group from from up to but not including to; when
        // from equals to it only waits.
        for (int g = from; g < to; g++) {
            RecyclerView labels = laidOut(groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.rv_selection));
            labels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rtv_label).performClick();
        }
    }

    @Test
    public void questionFieldsAreCheckedTooLittleGoldKeepsADraftAndTheDraftIsPublished() throws Exception {
        // With 35 gold, publishing this question costs more than the user has.
        server.user("13800000007").put("gold", 35);
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_question).performClick();
        PublishQuestionActivity question = open(chooser, PublishQuestionActivity.class);
        ((EditText) question.findViewById(R.id.fet_detail)).setText("最近一周");
        // The title is checked first, so the missing title is reported before the missing
        // pictures.
        question.findViewById(R.id.text_right_top_bar).performClick(); // no title
        assertEquals("您标题未填写，请填写后提交", ShadowToast.getTextOfLatestToast());
        ((EditText) question.findViewById(R.id.tv_text_title)).setText("烂根");
        question.findViewById(R.id.text_right_top_bar).performClick();
        assertEquals("您植物全貌未上传，请上传后提交", ShadowToast.getTextOfLatestToast());
        for (int slot = 0; slot < 2; slot++) { // the fixed slots: whole plant, sick part
            ((RecyclerView) laidOut(question.findViewById(R.id.srv))).findViewHolderForAdapterPosition(slot).itemView.performClick();
            answer(question, picked("q" + slot + ".png"));
        }
        question.findViewById(R.id.fbitv_select_plant).performClick();
        answer(question, PLANT);
        // Only the first group gets a label, so the check stops at the symptoms group, which has
        // none.
        chooseLabels(question, 0, 1);
        question.findViewById(R.id.text_right_top_bar).performClick();
        assertEquals("您症状（多选）标签内容未选择，请选择后提交", ShadowToast.getTextOfLatestToast());

        chooseLabels(question, 1, 2);
        question.findViewById(R.id.text_right_top_bar).performClick();
        // The first confirm accepts the publishing prompt, and the server then refuses for lack of
        // gold.
        confirm();
        TestApp.await(() -> ShadowDialog.getLatestDialog().isShowing()); // too little gold: keep it as a draft?
        // Accepting the draft question saves the question locally and closes the screen without
        // posting.
        confirm();
        assertTrue(question.isFinishing());
        assertTrue(server.table("news").isEmpty());
        // The draft is read back with DBFlow; the query takes type 2 as the question draft.
        PublishDraftBean draft = new Select().from(PublishDraftBean.class).where(PublishDraftBean_Table.type.eq(2)).querySingle();
        assertEquals("烂根", draft.getTitle());

        // With 40 gold the second attempt can be paid.
        server.user("13800000007").put("gold", 40);
        chooser.findViewById(R.id.cl_question).performClick();
        // Opening a question while a draft exists asks whether to continue it, and tv_continue
        // reopens it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        PublishQuestionActivity reopened = open(chooser, PublishQuestionActivity.class);
        chooseLabels(reopened, 0, 0); // the draft's labels shown again
        reopened.findViewById(R.id.text_right_top_bar).performClick();
        confirm();
        TestApp.await(() -> server.table("news").size() == 1);
        JSONObject news = server.table("news").getJSONObject(0);
        assertEquals("烂根", news.getString("Summary"));
        assertEquals(1, news.getIntValue("IsQuestion"));
        assertEquals(2, news.getJSONArray("Pics").size());
        // The body holds the detail text, the city stored in chooser (杭州 is within 杭州市) and the
        // chosen symptom label.
        for (String part : new String[]{"最近一周", "杭州", "症状：落叶"}) {
            assertTrue(part, news.getString("Contents").contains(part));
        }
        // Gold goes from 40 to 4, a drop of 36, which the earlier balance of 35 could not cover.
        assertEquals(4, server.user("13800000007").getIntValue("gold"));
        TestApp.await(reopened::isFinishing);
    }

    @Test
    public void questionWithMoreGroupsThanAScreenIsPublishedWithTheLastGroupsLabel() throws Exception {
        for (String group : new String[]{"光照", "浇水", "施肥", "土壤"}) {
            // Each extra group has three values, 少, 适中 and 多, with muSelection 0.
            server.table("wdOptions").add(JSONObject.parseObject("{Text:'" + group + "',Value:'少,适中,多',muSelection:0}"));
        }
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_question).performClick();
        PublishQuestionActivity question = open(chooser, PublishQuestionActivity.class);
        ((EditText) question.findViewById(R.id.tv_text_title)).setText("叶子发黄");
        for (int slot = 0; slot < 2; slot++) {
            ((RecyclerView) laidOut(question.findViewById(R.id.srv))).findViewHolderForAdapterPosition(slot).itemView.performClick();
            answer(question, picked("q" + slot + ".png"));
        }
        question.findViewById(R.id.fbitv_select_plant).performClick();
        answer(question, PLANT);
        RecyclerView groups = question.findViewById(R.id.rv_question_opration);
        // Two default groups plus the four added give six.
        TestApp.await(() -> groups.getChildCount() == 6); // every group bound as the screen lays the form out
        assertTrue(((View) groups.getParent().getParent()).canScrollVertically(1)); // the form runs past the screen and scrolls
        for (int g = 0; g < 6; g++) {
            RecyclerView labels = groups.findViewHolderForAdapterPosition(g).itemView.findViewById(R.id.rv_selection);
            // Position 2 in every group is its third value; for the last group, 土壤, that is 多.
            labels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rtv_label).performClick();
        }
        question.findViewById(R.id.text_right_top_bar).performClick();
        confirm();
        TestApp.await(() -> server.table("news").size() == 1);
        // The last group's choice reaching the post shows that groups past the first screen were
        // still read.
        assertTrue(server.table("news").getJSONObject(0).getString("Contents").contains("土壤：多"));
    }

    private static String draftTitles(Intent toList) {
        // Each call builds a new draft list from the same intent, so the list reflects what is
        // stored at that moment.
        RecyclerView rv = laidOut(Robolectric.buildActivity(PublishDraftActivity.class, toList).setup().get().findViewById(R.id.rv));
        // The draft rows are delivered on the main thread, so the looper is run before the second
        // layout binds them.
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(rv);
        TextView title = rv.getChildAt(0).findViewById(R.id.tv_title); // null: the footer alone
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void articleDraftIsSavedListedReopenedAndDeleted() throws Exception {
        PublishActivity chooser = chooser();
        chooser.findViewById(R.id.cl_article).performClick();
        PublishArticleActivity article = open(chooser, PublishArticleActivity.class);
        ((EditText) article.findViewById(R.id.tv_text_title)).setText("未完的文章");
        // Going back with a title filled in asks whether to keep a draft; confirm keeps it.
        article.findViewById(R.id.tv_back_top_bar).performClick();
        confirm();
        assertTrue(article.isFinishing());

        chooser.findViewById(R.id.cl_draft).performClick();
        // get consumes the draft list intent, which is kept so the list can be built again below.
        Intent toList = shadowOf(chooser).getNextStartedActivity();
        assertEquals("未完的文章", draftTitles(toList));
        // A second listing still shows the draft, so listing leaves it in place.
        assertEquals("未完的文章", draftTitles(toList));

        chooser.findViewById(R.id.cl_article).performClick();
        // The continue choice reopens the article with the draft's title.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        PublishArticleActivity reopened = open(chooser, PublishArticleActivity.class);
        EditText title = reopened.findViewById(R.id.tv_text_title);
        assertEquals("未完的文章", title.getText().toString());
        title.setText("");
        reopened.findViewById(R.id.tv_back_top_bar).performClick(); // nothing left to keep: the draft goes
        assertTrue(reopened.isFinishing());
        // The list then has only its footer, which draftTitles reads as "".
        assertEquals("", draftTitles(toList));
    }

    @Test
    public void serverDraftIsListedAndDeleted() throws Exception {
        // A news row of user 7's with IsEdit 1 is what the draft box lists as a server draft.
        server.table("news").add(JSONObject.parseObject("{NewsID:31,UserID:7,Title:'草稿箱里的',Summary:'草稿箱里的',IsEdit:1}"));
        DraftBoxActivity box = Robolectric.buildActivity(DraftBoxActivity.class).setup().get();
        ListView lv = box.findViewById(R.id.lv_draft_box);
        TestApp.await(() -> lv.getAdapter().getCount() == 1);
        // The long-click listener is called directly with the first laid-out row and position 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, ((ListView) laidOut(lv)).getChildAt(0), 0, 0);
        // Confirming the delete removes the row on the server, and the list then shrinks to 0.
        confirm();
        TestApp.await(() -> lv.getAdapter().getCount() == 0);
        assertTrue(server.table("news").isEmpty());
    }

    @Test
    public void cropGivesTheChosenSquare() throws Exception {
        // The crop screen takes one file path as intent_path; the 60x40 picture written by picked
        // is used.
        Intent in = new Intent().putExtra("intent_path", picked("wide.png").getStringArrayListExtra("select_result").get(0));
        ImageFilterCropActivity crop = Robolectric.buildActivity(ImageFilterCropActivity.class, in).setup().get();
        View frame = crop.findViewById(R.id.imagefilter_crop_display); // the 60x40 picture fitted, the largest square framed
        // The largest square in a 60x40 picture is 40x40, so half a side is 20 picture pixels
        // scaled by the fit factor. In a 600x400 frame the factor is min(10, 10) = 10, so half =
        // 200 px.
        float cx = frame.getWidth() / 2f, cy = frame.getHeight() / 2f, half = 20 * Math.min(frame.getWidth() / 60f, frame.getHeight() / 40f);
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + half, cy + half, 0)); // its corner
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, cx, cy, 0)); // to the middle
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx, cy, 0));
        // The toolbar's right button saves the crop and hands back the new file's path as
        // intent_path.
        crop.findViewById(R.id.toolbar_tv_right).performClick();
        TestApp.await(crop::isFinishing);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded, which is enough to check the size.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("intent_path"), size);
        // Dragging the corner to the centre halves the 40-pixel square, leaving 20x20.
        assertEquals(20, size.outWidth);
        assertEquals(20, size.outHeight);
    }

    /** MediaStore's pictures: one, in the app's files dir. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Rows have the _id, _data and bucket_id columns the album reads: one picture in the
            // files dir and one in the cache dir, each in its own bucket.
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "_data", "bucket_id"});
            c.addRow(new Object[]{1, new File(TestApp.context().getFilesDir(), "m.png").getPath(), "b1"});
            c.addRow(new Object[]{2, new File(TestApp.context().getCacheDir(), "c.png").getPath(), "b2"});
            return c;
        }

        // @formatter:off
        public boolean onCreate() { return true; }
        /**
         * The other operations do nothing, since the album only queries.
         */
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        // @formatter:on
    }

    @Test
    public void albumListsTheDevicesPicturesAndHandsBackTheChosenOne() throws Exception {
        String path = picked("m.png").getStringArrayListExtra("select_result").get(0);
        // The second picture is written to the cache dir so both folders point to real files.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", new File(TestApp.context().getCacheDir(), "c.png"));
        // Registers Media under the media authority, so the album's queries go to it.
        Robolectric.setupContentProvider(Media.class, "media");
        AlbumImageFileActivity folders = Robolectric.buildActivity(AlbumImageFileActivity.class, new Intent().putExtra("intentpiccount", 1)).setup().get();
        // The folder list is the only child of the content view.
        ListView list = (ListView) ((android.view.ViewGroup) folders.findViewById(android.R.id.content)).getChildAt(0);
        // Finds which folder row is the files dir instead of relying on the folder order.
        int mine = ((FolderInfo) list.getItemAtPosition(0)).getPath().equals(new File(path).getParent()) ? 0 : 1;
        list.performItemClick(null, mine, 0);
        // Peeking keeps the grid intent, which is later used to deliver the grid's result back.
        Intent toGrid = shadowOf(folders).peekNextStartedActivity();
        AlbumImageGridActivity grid = open(folders, AlbumImageGridActivity.class);
        // Each folder holds one picture, so a count of 1 shows the grid lists only the tapped
        // folder.
        assertEquals("only the tapped folder's picture", 1, ((android.widget.GridView) grid.findViewById(R.id.myGrid)).getAdapter().getCount());
        ((android.view.ViewGroup) laidOut(grid.findViewById(R.id.myGrid))).getChildAt(0).findViewById(R.id.toggle_button).performClick();
        grid.findViewById(R.id.ok_button).performClick();
        // The grid's result is handed to the folder screen, which then finishes with the chosen
        // paths.
        shadowOf(folders).receiveResult(toGrid, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        assertTrue(folders.isFinishing());
        // The chosen path comes back first in the intent_images list.
        assertEquals(path, shadowOf(folders).getResultIntent().getStringArrayListExtra("intent_images").get(0));
    }
}
