/*
 * Exercises the plant library, plant and variety pages, the garden, home care tasks, the tag page
 * and the variety pickers. It runs against a local API server whose catalogue each test can extend
 * through put, with user 7 signed in. Helpers read row texts through adapters, find laid-out rows,
 * and open screens with plain extras or with int bundles under BUNDLE_KEY. Where a row must be
 * clicked or a nested list read, the list is measured and laid out at a fixed 1080 by 4000 so its
 * rows exist as child views. Checks wait through TestApp.await because the screens fill from
 * server replies.
 */
package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.PlantSonInfo;
import com.calretor.garden.fragment.PrettyPictureFragment;
import com.calretor.garden.fragment.QueAndAnswFragment;
import com.calretor.garden.fragment.VarietyFragment;
import com.calretor.garden.view.dialog.PlantAttrDescDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The plant library, its pages and the garden against the catalogue in stubs/server/plants.json. */
@RunWith(RobolectricTestRunner.class)
public class PlantLibraryTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        // Adds the user row whose id and secret the sign-in then uses.
        put("users", "{UserID:7,UserSecret:'s7',NickName:'花友7'}");
        TestApp.signIn(7, "s7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Appends one JSON row to the named server table; the relaxed syntax with bare keys and single
     * quotes is parsed by fastjson.
     */
    private void put(String table, String json) {
        server.table(table).add(JSONObject.parseObject(json));
    }

    /** The texts of one view in each row (headers and footers left out). */
    private static List<String> names(AdapterView<?> list, int textId) {
        // Builds a fresh view for each row through the adapter, so rows need not be laid out or on
        // screen. Null items are skipped.
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) != null) {
                out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
            }
        }
        return out;
    }

    /** The text of a TextView, "" while it is not there. */
    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    /** The laid-out row of a plant list showing this name. */
    private static View row(ListView list, String name) throws Exception {
        View[] found = new View[1];
        // Measure and layout are repeated inside the wait, since rows only become children after a
        // layout and the data may arrive later.
        TestApp.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.tv_gardenname);
                // Keeps the last child whose name matches; found stays null, and the wait goes on,
                // until such a row appears.
                found[0] = t != null && name.contentEquals(t.getText()) ? list.getChildAt(i) : found[0];
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setClass fills in the component, so intents made by bundle or taken from a started
        // screen can be reused.
        return Robolectric.buildActivity(c, i.setClass(TestApp.context(), c)).setup().get();
    }

    /**
     * Takes key and value pairs and parses each value as an int, so an odd count or a non-number
     * throws. For example, bundle("intent_nameid", "1") gives an intent whose BUNDLE_KEY bundle
     * holds intent_nameid = 1.
     */
    private static Intent bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putInt(kv[i], Integer.parseInt(kv[i + 1]));
        }
        return new Intent().putExtra(Constant.BUNDLE_KEY, b);
    }

    @Test
    public void libraryListsTheClassesAndPlantsAndAClassNarrowsTheList() throws Exception {
        PlantListActivity a = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        ExpandableListView classes = a.findViewById(R.id.elv_plant_classify);
        ListView plants = a.findViewById(R.id.lv_plant);
        // Before any class is chosen, the catalogue gives four classes and seven plants in all.
        TestApp.await(() -> classes.getExpandableListAdapter().getGroupCount() == 4 && names(plants, R.id.tv_gardenname).size() == 7);
        ExpandableListAdapter ea = classes.getExpandableListAdapter();
        // Group 2's header shows "多肉植物", and group 0 holds three children.
        assertEquals("多肉植物", ((TextView) ea.getGroupView(2, false, null, classes).findViewById(R.id.tv_groudname)).getText().toString());
        assertEquals(3, ea.getChildrenCount(0));
        // Expanding group 1 narrows the plant list to that class's three plants, in the order
        // shown.
        classes.expandGroup(1);
        TestApp.await(() -> names(plants, R.id.tv_gardenname).equals(List.of("月季", "铁线莲", "绣球")));
    }

    @Test
    public void searchFindsTheMatchingPlantsAndVarietiesAndNothingForAnUnknownName() throws Exception {
        PlantListActivity a = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        EditText query = a.findViewById(R.id.et_query);
        View panel = a.findViewById(R.id.sv_search_panel);
        View plants = a.findViewById(R.id.ll_search_plant_panel);
        View sons = a.findViewById(R.id.ll_search_plant_variety_panel);

        // A blank query only raises a toast and leaves the search panel hidden.
        query.setText("  ");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(a.getString(R.string.please_input_search_content), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());

        // A Latin name finds the plant; the variety panel stays hidden for it.
        query.setText("rosa");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(List.of("月季"), names(a.findViewById(R.id.lv_search_plant), R.id.tv_gardenname));
        assertEquals(View.GONE, sons.getVisibility());

        query.setText("仙人掌");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // An unknown name hides the plant, variety and type panels.
        TestApp.await(() -> plants.getVisibility() == View.GONE);
        assertEquals(View.GONE, sons.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_plant_type_panel).getVisibility());
    }

    @Test
    public void varietyPageShowsItsAttributesAndAddsItToTheGarden() throws Exception {
        // Variety 101 of plant 1 opens the newer variety page with its name, family label and
        // style tag.
        NewVarietyInfoActivity a = open(NewVarietyInfoActivity.class, bundle("intent_nameid", "1", "intent_sonid", "101"));
        TestApp.await(() -> "龙沙宝石".equals(text(a, R.id.tv_plant_name)));
        assertEquals("蔷薇科", text(a, R.id.tv_plant_label1));
        assertEquals("浓香", text(a, R.id.rtv_style3));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_habit_show).getVisibility());

        // a long attribute opens in full in a dialog, a short one does not
        RecyclerView rv = a.findViewById(R.id.rv_character_show);
        TestApp.await(() -> rv.getChildCount() == 1);
        TextView longDesc = rv.getChildAt(0).findViewById(R.id.tv_desc1);
        // Waits for the text to wrap to at least three lines, the case in which tapping it opens
        // the full text.
        TestApp.await(() -> longDesc.getLineCount() >= 3);
        rv.getChildAt(0).findViewById(R.id.tv_desc2_center).performClick();
        // No dialog has been shown earlier in this test, so null here means the short attribute
        // opened none.
        assertNull(ShadowDialog.getLatestDialog());
        longDesc.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog must be a PlantAttrDescDialog, showing, with the same text as the tapped
        // attribute.
        assertTrue(d instanceof PlantAttrDescDialog && d.isShowing());
        assertEquals(longDesc.getText().toString(), ((TextView) d.findViewById(R.id.tv_desc)).getText().toString());

        TextView add = a.findViewById(R.id.tv_add_to_garden);
        add.performClick();
        // Adding disables the button and relabels it. The server's stores table then holds a row
        // with the variety's SonID.
        TestApp.await(() -> !add.isEnabled());
        assertEquals("我已种植", add.getText().toString());
        assertEquals(101, server.table("stores").getJSONObject(0).getIntValue("SonID"));

        // An unknown variety id ends in the empty-content view.
        NewVarietyInfoActivity missing = open(NewVarietyInfoActivity.class, bundle("intent_nameid", "1", "intent_sonid", "999"));
        TestApp.await(() -> missing.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void varietyPageShowsABreederWithNoFarmNamedAndAModeratorWithoutANickname() throws Exception {
        // The breeder value ends in a slash with no farm after it, and the page shows only the
        // name followed by " , 育成".
        put("plantSons", "{SonID:198,NameID:1,SonName:'张氏蔷薇',VarietyStyle:'藤本、大花、浓香',Moral:[{title:'植物历史',sonGrowB:[{Text:'育种者',Value:'张三/'}]}]}");
        // A user row with no nickname, made a moderator of plant 1.
        put("users", "{UserID:8}");
        put("moderators", "{NameID:1,UserID:8}");
        NewVarietyInfoActivity a = open(NewVarietyInfoActivity.class, bundle("intent_nameid", "1", "intent_sonid", "198"));
        TestApp.await(() -> "张氏蔷薇".equals(text(a, R.id.tv_plant_name)));
        assertEquals("浓香", text(a, R.id.rtv_style3));
        RecyclerView cards = a.findViewById(R.id.rv_attitude_show);
        TestApp.await(() -> cards.getChildCount() == 1);
        RecyclerView history = cards.getChildAt(0).findViewById(R.id.rv_2_2_env);
        TestApp.await(() -> history.getChildCount() == 1);
        assertEquals("张三 , 育成", ((TextView) history.getChildAt(0).findViewById(R.id.tv_character_value1)).getText().toString());
    }

    @Test
    public void olderVarietyPageListsItsTraitsAndTogglesTheGarden() throws Exception {
        // The older variety page takes its ids as plain int extras, not as a bundle.
        VarietyInfoActivity a = open(VarietyInfoActivity.class, new Intent().putExtra("intent_nameid", 1).putExtra("intent_sonid", 102));
        TestApp.await(() -> "冰山".equals(text(a, R.id.tv_sonname)));
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_plant_son_area1)).getAdapter().getCount());
        // The attention panel toggles. The first tap stores variety 102 and shows a toast; the
        // second removes the row again.
        a.findViewById(R.id.fl_attention_panel).performClick();
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(102, server.table("stores").getJSONObject(0).getIntValue("SonID"));
        a.findViewById(R.id.fl_attention_panel).performClick();
        TestApp.await(() -> server.table("stores").isEmpty());
    }

    @Test
    public void plantPagesShowTheGuideAndAClass129PlantOpensTheFirstVarietyWhoseGridOpensAVariety() throws Exception {
        Intent page = bundle("intent_nameid", "1");
        page.getBundleExtra(Constant.BUNDLE_KEY).putString("intent_title", "月季");
        NewTopicFragmentActivity guide = open(NewTopicFragmentActivity.class, page);
        TestApp.await(() -> "月季".equals(text(guide, R.id.tv_plant_name)));
        // The guide list on the newer plant page holds two items for plant 1.
        assertEquals(2, ((RecyclerView) guide.findViewById(R.id.rv_gardening_show)).getAdapter().getItemCount());

        PlantListActivity lib = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        // The row's inner panel is checked to be shown with a height before it is clicked, so the
        // click lands on what a user would touch.
        View plantPanel = row(lib.findViewById(R.id.lv_plant), "龟背竹").findViewById(R.id.ll_plant_panel);
        assertTrue("the tapped row panel holds the row", plantPanel.isShown() && plantPanel.getHeight() > 0);
        plantPanel.performClick();
        // This plant opens the older topic page, which shows its first variety's name.
        TopicFragmentActivity a = TestApp.open(lib, TopicFragmentActivity.class);
        TestApp.await(() -> "白斑龟背竹".equals(text(a, R.id.tv_plant_son)));
        a.findViewById(R.id.tv_plant_son_count).performClick();
        PlantVarietyActivity grid = open(PlantVarietyActivity.class, shadowOf(a).getNextStartedActivity());
        AdapterView<?> gv = grid.findViewById(R.id.gv_plant_variety);
        TestApp.await(() -> gv.getAdapter().getCount() == 2);
        assertEquals(List.of("白斑龟背竹", "泰国星座"), names(gv, R.id.tv_sonname));
        // Clicks position 1 of the two-variety grid. The started page gets variety id 702 in its
        // bundle.
        gv.performItemClick(null, 1, 1);
        assertEquals(702, shadowOf(grid).getNextStartedActivity().getBundleExtra(Constant.BUNDLE_KEY).getInt("intent_sonid"));
    }

    /** The summaries shown in a plant page's tab of this kind, laid out; "empty" when its empty view shows. */
    private static List<String> tab(NewTopicFragmentActivity page, Class<? extends Fragment> kind) {
        // Collects from every fragment of the given class that has a view, laying its list out
        // first so its rows exist as children.
        List<String> out = new ArrayList<>();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.rv);
                rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                rv.layout(0, 0, 1080, 4000);
                for (int i = 0; i < rv.getChildCount(); i++) {
                    TextView t = rv.getChildAt(i).findViewById(R.id.tv_summary);
                    if (t != null) {
                        out.add(t.getText().toString());
                    }
                }
                // The empty marker is added after any summaries the same fragment showed.
                if (f.getView().findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE) {
                    out.add("empty");
                }
            }
        }
        return out;
    }

    @Test
    public void plantPageTabsListThatPlantsPicturePostsAndQuestions() throws Exception {
        // Plant 1's posts split by tag: tag 3 shows in the picture tab, tag 5 in the questions
        // tab, and tag 1 in neither. Post 3 belongs to plant 4, so only the tulip page shows it.
        put("news", "{NewsID:1,UserID:7,NameID:1,TagID:3,Summary:'花开了'}");
        put("news", "{NewsID:2,UserID:7,NameID:1,TagID:5,Summary:'叶子黄了怎么办'}");
        put("news", "{NewsID:3,UserID:7,NameID:4,TagID:3,Summary:'郁金香的图'}");
        put("news", "{NewsID:4,UserID:7,NameID:1,TagID:1,Summary:'月季话题'}");
        NewTopicFragmentActivity rose = open(NewTopicFragmentActivity.class, bundle("intent_nameid", "1"));
        TestApp.await(() -> tab(rose, PrettyPictureFragment.class).equals(List.of("花开了")));
        TestApp.await(() -> tab(rose, QueAndAnswFragment.class).equals(List.of("叶子黄了怎么办")));

        NewTopicFragmentActivity tulip = open(NewTopicFragmentActivity.class, bundle("intent_nameid", "4"));
        TestApp.await(() -> tab(tulip, PrettyPictureFragment.class).equals(List.of("郁金香的图")));
        // Plant 4 has no question posts, so its questions tab shows only its empty view.
        TestApp.await(() -> tab(tulip, QueAndAnswFragment.class).equals(List.of("empty")));
    }

    @Test
    public void varietyTabHeaderCountsThePlantsVarietiesOnTheServer() throws Exception {
        put("plantSons", "{SonID:199,NameID:1,SonName:'新品种'}");
        // Counts plant 1's varieties on the server after the addition, so the header check follows
        // the catalogue rather than a fixed number.
        long held = server.table("plantSons").stream().filter(o -> ((JSONObject) o).getIntValue("NameID") == 1).count();
        NewTopicFragmentActivity rose = open(NewTopicFragmentActivity.class, bundle("intent_nameid", "1"));
        // Takes the first variety fragment; get throws if the page made none.
        RecyclerView rv = rose.getSupportFragmentManager().getFragments().stream().filter(VarietyFragment.class::isInstance).findFirst().get().getView().findViewById(R.id.rv);
        TestApp.await(() -> rv.getChildCount() > 0 && ("所有品种（" + held + "）").contentEquals(((TextView) rv.getChildAt(0).findViewById(R.id.tv_title)).getText()));
    }

    @Test
    public void aPlantAddedFromTheLibraryShowsInTheGardenWithItsCareTasksOnHomeAndIsGoneAfterRemoval() throws Exception {
        PlantListActivity lib = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        // Adds the plant straight from its library row, which stores one row on the server.
        row(lib.findViewById(R.id.lv_plant), "郁金香").findViewById(R.id.iv_add_plant).performClick();
        TestApp.await(() -> server.table("stores").size() == 1);
        HomePageActivity withTasks = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ListView tasks = withTasks.findViewById(R.id.lv_curing_task);
        // The new plant gives two care tasks on the home screen, in this order.
        TestApp.await(() -> names(tasks, R.id.tv_curing_tag).equals(List.of("浇水", "施肥")));
        // Each task's content is the plant name followed by two spaces.
        assertEquals(List.of("郁金香  ", "郁金香  "), names(tasks, R.id.tv_curing_content));
        withTasks.findViewById(R.id.tv_task_more).performClick();
        // The more link opens the full care task list with the same two tasks.
        assertEquals(List.of("浇水", "施肥"), names(TestApp.open(withTasks, CuringTaskActivity.class).findViewById(R.id.lv_task), R.id.tv_curing_tag));

        GardenActivity garden = Robolectric.buildActivity(GardenActivity.class).setup().get();
        ListView list = garden.findViewById(R.id.lv_garden);
        row(list, "郁金香");
        assertEquals(List.of("郁金香"), names(list, R.id.tv_gardenname));
        // The right toolbar button switches the garden rows to show their delete control.
        garden.findViewById(R.id.toolbar_tv_right).performClick();
        row(list, "郁金香").findViewById(R.id.tv_plant_del).performClick();
        TestApp.await(() -> names(list, R.id.tv_gardenname).isEmpty());
        assertEquals(View.VISIBLE, garden.findViewById(R.id.ll_empty_content).getVisibility());
        // After removal the stores table is empty. A newly built home screen then shows the
        // no-plant text and hides its task list.
        assertTrue(server.table("stores").isEmpty());
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TestApp.await(() -> home.getString(R.string.curing_task_no_plant).equals(text(home, R.id.tv_task_empty)));
        assertEquals(View.GONE, home.findViewById(R.id.lv_curing_task).getVisibility());
    }

    @Test
    public void gardenShowsKeptVarietiesAndTheGrowthLogOfAPlant() throws Exception {
        // Two kept plants: plant 1 with variety 102, and plant 4 with SonID 0.
        put("stores", "{UserID:7,NameID:1,SonID:102}");
        put("stores", "{UserID:7,NameID:4,SonID:0}");
        // Only post 1 should reach plant 4's growth log, because post 2 is another user's and post
        // 3 is a draft.
        put("news", "{NewsID:1,UserID:7,NameID:4,Summary:'发芽了'}");
        put("news", "{NewsID:2,UserID:8,NameID:4,Summary:'别人的郁金香'}");
        put("news", "{NewsID:3,UserID:7,NameID:4,Summary:'草稿',IsDraft:1}");
        GardenActivity garden = Robolectric.buildActivity(GardenActivity.class).setup().get();
        ListView list = garden.findViewById(R.id.lv_garden);
        View rose = row(list, "月季");
        // Expanding the rose row loads its kept varieties into a nested list inside the row.
        rose.findViewById(R.id.iv_son_down).performClick();
        ListView sons = rose.findViewById(R.id.lv_plant_son);
        TestApp.await(() -> sons.getAdapter() != null && sons.getAdapter().getCount() == 1);
        assertEquals(List.of("冰山"), names(sons, R.id.tv_gardenname));

        row(list, "郁金香").findViewById(R.id.ll_camera).performClick();
        // The camera entry starts the growth log, which is built from the garden's started intent.
        PlantGrowActivity grow = open(PlantGrowActivity.class, shadowOf(garden).getNextStartedActivity());
        ListView log = grow.findViewById(R.id.lv_plant_grow);
        TestApp.await(() -> log.getAdapter().getCount() == 1);
        assertEquals(List.of("发芽了"), names(log, R.id.tv_summary));
    }

    @Test
    public void tagPageGroupsItsPostsByPart() throws Exception {
        // Two tag-9 posts in different parts give two groups of one child each. The tag-5 post is
        // left out, and the toolbar shows the tag's name.
        put("news", "{NewsID:1,UserID:7,TagID:9,TagName:'春播',PartName:'准备',Title:'选种'}");
        put("news", "{NewsID:2,UserID:7,TagID:9,TagName:'春播',PartName:'播种',Title:'点播'}");
        put("news", "{NewsID:4,UserID:7,TagID:5,TagName:'答疑',Title:'别的'}");
        TagInfoActivity a = open(TagInfoActivity.class, new Intent().putExtra("intent_tagid", 9));
        ExpandableListView elv = a.findViewById(R.id.elv_taginfo);
        TestApp.await(() -> elv.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, elv.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("春播", text(a, R.id.toolbar_title));
    }

    @Test
    public void thePickersReturnTheChosenVariety() throws Exception {
        ShowPlantSonTagActivity tags = open(ShowPlantSonTagActivity.class, new Intent().putExtra("intent_nameid", 1));
        ListView lv = tags.findViewById(R.id.lv_dynamic_tag);
        TestApp.await(() -> lv.getAdapter().getCount() == 2);
        // Position 1 of the two-row list returns variety 102 together with its name as the result.
        lv.performItemClick(null, 1, 1);
        assertEquals(102, shadowOf(tags).getResultIntent().getIntExtra("intent_sonid", 0));
        assertEquals("冰山", shadowOf(tags).getResultIntent().getStringExtra("intent_sonname"));

        ArrayList<PlantSonInfo> sons = new ArrayList<>();
        for (int id : new int[]{101, 102}) {
            PlantSonInfo s = new PlantSonInfo();
            s.setSonID(id);
            sons.add(s);
        }
        // From the two varieties handed in, position 2 resolves to 102, and the right toolbar
        // button returns that choice.
        SelectPlantSonActivity pick = open(SelectPlantSonActivity.class, new Intent().putParcelableArrayListExtra("intent_plantson_list", sons));
        ((ListView) pick.findViewById(R.id.lv_plant_son)).performItemClick(null, 2, 2);
        pick.findViewById(R.id.toolbar_tv_right).performClick();
        assertEquals(102, shadowOf(pick).getResultIntent().getIntExtra("intent_sonid", 0));
    }
}
