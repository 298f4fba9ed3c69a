package com.calretor.garden.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.calretor.garden.R;
import com.calretor.garden.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ReportUserActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        // as on Android, no screenshot chosen (a path to no file) decodes to no picture, so nothing is uploaded
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        server = TestApp.startServer();
        server.table("users").add(JSONObject.parseObject("{UserID:2,Phone:'13800000002',UserSecret:'s2',NickName:'小梅',Face:''}"));
        server.table("news").add(JSONObject.parseObject("{NewsID:7,UserID:1,Title:'月季'}"));
        TestApp.signIn(2, "s2");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aReportReachesTheServerWithItsReasonsAndOneWithoutIsRefused() throws Exception {
        ReportUserActivity a = Robolectric.buildActivity(ReportUserActivity.class,
                new Intent().putExtra("intent_pesonid", 1).putExtra("intent_newsid", 7)).setup().get();
        a.findViewById(R.id.toolbar_tv_right).performClick();
        TestApp.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请选择或填写举报原因", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("reports").isEmpty());

        a.findViewById(R.id.ll_ads).performClick();
        a.findViewById(R.id.ll_fraud).performClick();
        a.findViewById(R.id.ll_fraud).performClick(); // a second tap takes it back
        ImageView ads = a.findViewById(R.id.iv_ads);
        assertEquals(R.drawable.ico_checked, shadowOf(ads.getDrawable()).getCreatedFromResId());
        ((EditText) a.findViewById(R.id.et_other)).setText("卖假花苗");
        a.findViewById(R.id.toolbar_tv_right).performClick();
        TestApp.await(() -> !server.table("reports").isEmpty());
        JSONObject report = server.table("reports").getJSONObject(0);
        assertEquals(2, report.getIntValue("UserID"));
        assertEquals(1, report.getIntValue("PersonID"));
        assertEquals(7, report.getIntValue("NewsID"));
        assertEquals("[0, 0, 1, 0]", "[" + report.get("Item1") + ", " + report.get("Item2") + ", " + report.get("Item3") + ", " + report.get("Item4") + "]");
        assertEquals("卖假花苗", report.getString("Summary"));

        TestApp.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals("举报成功，我们会尽快处理", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(a.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(a::isFinishing);
    }
}
