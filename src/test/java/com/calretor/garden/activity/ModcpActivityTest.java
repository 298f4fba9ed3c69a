package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import server.ApiServer;

/** The moderator screens: ModcpActivity and ApplyRevistionRecordActivity, for moderator 小梅 (user 2). */
@RunWith(RobolectricTestRunner.class)
public class ModcpActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = TestApp.startServer();
        server.table("users").add(JSONObject.parseObject("{UserID:2,Phone:'13800000002',UserSecret:'s2',NickName:'小梅',Face:'',role:1}"));
        server.table("sections").add(JSONObject.parseObject("{pId:5,pName:'月季',markId:2,isHot:1,newsCount:150,Moderators:[2]}"));
        server.table("sections").add(JSONObject.parseObject("{pId:6,pName:'兰花',markId:3,Moderators:[1]}"));
        server.table("revisions").add(JSONObject.parseObject("{title:'月季的花期',userName:'阿兰',total:3,createTime:'2026-12-01',type:0}"));
        server.table("revisions").add(JSONObject.parseObject("{title:'兰花的土',userName:'阿兰',total:2,passTotlal:1,createTime:'2026-11-01',type:1}"));
        TestApp.signIn(2, "s2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent with(Bundle b) {
        return new Intent().putExtra(Constant.BUNDLE_KEY, b);
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void modcpShowsMySectionsAndApplicationsAndOpensTheRecords() throws Exception {
        Bundle b = new Bundle();
        b.putInt("USER_ROLE", 1);
        b.putString("NICKNAME", "小梅");
        ModcpActivity a = Robolectric.buildActivity(ModcpActivity.class, with(b)).setup().get();
        TestApp.await(() -> text(a, R.id.tv_my_section).equals("我的板块（1）") && text(a, R.id.tv_text_left).equals("修订申请（1）"));
        assertTrue(text(a, R.id.tv_greeting).endsWith("好，小梅"));
        RecyclerView sections = a.findViewById(R.id.rv_my_section);
        assertEquals(1, sections.getAdapter().getItemCount());
        assertEquals("月季", text(sections.getChildAt(0), R.id.tv_name));
        assertEquals("新帖：99+", text(sections.getChildAt(0), R.id.rtv_invitation_num));
        RecyclerView applications = a.findViewById(R.id.rv_apply_revision);
        assertEquals("月季的花期", text(applications.getChildAt(1), R.id.rtv_apply_title));

        a.findViewById(R.id.fbitv_apply_revision).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApplyRevistionRecordActivity.class.getName(), next.getComponent().getClassName());
        ApplyRevistionRecordActivity records = Robolectric.buildActivity(ApplyRevistionRecordActivity.class, next).setup().get();
        RecyclerView rv = records.findViewById(R.id.rv);
        TestApp.await(() -> rv.getChildCount() > 1);
        assertEquals("兰花的土", text(rv.getChildAt(0), R.id.rtv_apply_title));
        assertEquals("通过 1", text(rv.getChildAt(0), R.id.rtv_passed_num));
    }

    @Test
    public void noRecordsShowTheEmptyState() throws Exception {
        server.table("revisions").clear();
        Bundle b = new Bundle();
        b.putInt("USER_ROLE", 1);
        ApplyRevistionRecordActivity records = Robolectric.buildActivity(ApplyRevistionRecordActivity.class, with(b)).setup().get();
        TestApp.await(() -> records.findViewById(R.id.ll_empty_content).getVisibility() == View.VISIBLE);
        assertEquals("暂无审核记录", text(records, R.id.tv_empty_content));
    }
}
