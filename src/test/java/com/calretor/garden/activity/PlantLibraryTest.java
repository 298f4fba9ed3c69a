package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/** The plant library and the garden against the catalogue in stubs/server/plants.json. */
@RunWith(RobolectricTestRunner.class)
public class PlantLibraryTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        JSONObject user = new JSONObject();
        user.put("UserID", 7);
        user.put("UserSecret", "secret7");
        user.put("NickName", "花友7");
        server.table("users").add(user);
        TestApp.signIn(7, "secret7");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The names shown in a list's rows (headers and footers left out). */
    static List<String> names(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) != null) {
                out.add(((TextView) a.getView(i, null, list).findViewById(textId)).getText().toString());
            }
        }
        return out;
    }

    private static View row(ListView list, String name) throws Exception {
        final View[] found = new View[1];
        TestApp.await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.tv_gardenname);
                if (t != null && name.contentEquals(t.getText())) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void libraryListsTheClassesAndPlantsAndAClassNarrowsTheList() throws Exception {
        PlantListActivity a = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        ExpandableListView classes = a.findViewById(R.id.elv_plant_classify);
        ListView plants = a.findViewById(R.id.lv_plant);
        TestApp.await(() -> classes.getExpandableListAdapter().getGroupCount() == 3 && names(plants, R.id.tv_gardenname).size() == 6);
        assertEquals("多肉植物", ((TextView) classes.getExpandableListAdapter().getGroupView(2, false, null, classes)
                .findViewById(R.id.tv_groudname)).getText().toString());
        assertEquals(3, classes.getExpandableListAdapter().getChildrenCount(0));

        classes.expandGroup(1);
        TestApp.await(() -> names(plants, R.id.tv_gardenname).size() == 3);
        assertEquals(List.of("月季", "铁线莲", "绣球"), names(plants, R.id.tv_gardenname));
    }

    @Test
    public void searchFindsTheMatchingPlantsAndVarietiesAndNothingForAnUnknownName() throws Exception {
        PlantListActivity a = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        EditText query = a.findViewById(R.id.et_query);
        View panel = a.findViewById(R.id.sv_search_panel);

        query.setText("  ");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(a.getString(R.string.please_input_search_content), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());

        query.setText("rosa");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(List.of("月季"), names(a.findViewById(R.id.lv_search_plant), R.id.tv_gardenname));
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_plant_variety_panel).getVisibility());

        query.setText("夜皇后");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> a.findViewById(R.id.ll_search_plant_variety_panel).getVisibility() == View.VISIBLE);
        assertEquals(List.of("夜皇后"), names(a.findViewById(R.id.lv_search_plant_variety), R.id.tv_gardenname));
        assertEquals(View.GONE, a.findViewById(R.id.ll_search_plant_panel).getVisibility());

        query.setText("仙人掌");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.await(() -> a.findViewById(R.id.ll_search_plant_variety_panel).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.ll_search_plant_panel, R.id.ll_search_plant_type_panel, R.id.ll_search_plant_topic_panel}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
    }

    private static Intent variety(int nameId, int sonId) {
        Bundle b = new Bundle();
        b.putInt("intent_nameid", nameId);
        b.putInt("intent_sonid", sonId);
        return new Intent(TestApp.context(), NewVarietyInfoActivity.class).putExtra(Constant.BUNDLE_KEY, b);
    }

    @Test
    public void varietyPageShowsItsAttributesAndAddsItToTheGarden() throws Exception {
        NewVarietyInfoActivity a = Robolectric.buildActivity(NewVarietyInfoActivity.class, variety(1, 101)).setup().get();
        TextView name = a.findViewById(R.id.tv_plant_name);
        TestApp.await(() -> "龙沙宝石".contentEquals(name.getText()));
        assertEquals("蔷薇科", ((TextView) a.findViewById(R.id.tv_plant_label1)).getText().toString());
        assertEquals("蔷薇属", ((TextView) a.findViewById(R.id.tv_plant_label2)).getText().toString());
        assertEquals("浓香", ((TextView) a.findViewById(R.id.rtv_style3)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_character_show).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_habit_show).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rl_attitude_show).getVisibility());

        TextView add = a.findViewById(R.id.tv_add_to_garden);
        add.performClick();
        TestApp.await(() -> !add.isEnabled());
        assertEquals("我已种植", add.getText().toString());
        assertEquals(101, server.table("stores").getJSONObject(0).getIntValue("SonID"));

        NewVarietyInfoActivity missing = Robolectric.buildActivity(NewVarietyInfoActivity.class, variety(1, 999)).setup().get();
        TestApp.await(() -> missing.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPlantAddedFromTheLibraryShowsInTheGardenAndIsGoneAfterRemoval() throws Exception {
        PlantListActivity lib = Robolectric.buildActivity(PlantListActivity.class).setup().get();
        row(lib.findViewById(R.id.lv_plant), "郁金香").findViewById(R.id.iv_add_plant).performClick();
        TestApp.await(() -> server.table("stores").size() == 1);

        GardenActivity garden = Robolectric.buildActivity(GardenActivity.class).setup().get();
        ListView list = garden.findViewById(R.id.lv_garden);
        row(list, "郁金香");
        assertEquals(List.of("郁金香"), names(list, R.id.tv_gardenname));

        garden.findViewById(R.id.toolbar_tv_right).performClick();
        row(list, "郁金香").findViewById(R.id.tv_plant_del).performClick();
        TestApp.await(() -> names(list, R.id.tv_gardenname).isEmpty());
        assertEquals(View.VISIBLE, garden.findViewById(R.id.ll_empty_content).getVisibility());
        assertTrue(server.table("stores").isEmpty());
    }
}
