/*
 * Hosts the app's four main screens in a TabHost and drives them from a custom bottom bar of four
 * item views plus a publish button, keeping the TabHost's current tab, mInt_currentTab and the
 * bar's selected states in step. onCreate looks up the bar views, builds the tabs and then sends a
 * request for reminder counts. If the reply is successful and has any non-zero count, a single
 * non-cancelable dialog opens. Other screens reach this activity through the static instance, for
 * example to switch to the plant tab and open a group there. The back key finishes the activity
 * only when pressed twice within two seconds.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends TabActivity implements View.OnClickListener {
    private TabHost mTabHost;
    private View view_add_topic;
    private View view_item0;
    private View view_item1;
    private View view_item2;
    private View view_item3;
    /**
     * Index of the shown tab, from 0 to 3, matching the order in which initTab adds the tabs;
     * onClick compares against it to skip re-selecting the current tab.
     */
    private int mInt_currentTab=0;//默认是第一个Tab

    /**
     * Set in onCreate to the most recently created activity and never cleared here, so getInstance
     * returns null only before the first onCreate.
     */
    private static MainActivity instance=null;
    public static MainActivity getInstance() {
        return instance;
    }

    private Context mContext;
    /**
     * Non-null while the reminder dialog is open; showGoodNewsDialog checks it so a second dialog
     * is never stacked on top.
     */
    private Dialog mGoodNewsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instance=this;
        mContext = this;
        // findById highlights bar item 0 and initTab shows tab 0 in the TabHost, both taken from
        // mInt_currentTab, so the bar and the content start in agreement.
        findById();//初始化组件
        initTab();//初始化Tab
        // On API 21 and later the layout extends under the status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        // The request is asynchronous, so the dialog can appear only after onCreate has returned.
        getGoodNews();
    }

    /**
     * 初始化组件
     */
    private void findById(){
        // These bar views come from activity_main and are separate from the indicator views that
        // setIndicator inflates for the TabHost.
        view_add_topic = findViewById(R.id.view_add_topic);
        view_item0 = findViewById(R.id.view_item0);
        view_item1 = findViewById(R.id.view_item1);
        view_item2 = findViewById(R.id.view_item2);
        view_item3 = findViewById(R.id.view_item3);

        ((ImageView)view_item0.findViewById(R.id.tab_item_icon))
                .setImageResource(R.drawable.tab_first_selector);
        ((TextView)view_item0.findViewById(R.id.tab_item_name)).setText(R.string.str_homepage);
        ((ImageView)view_item1.findViewById(R.id.tab_item_icon))
                .setImageResource(R.drawable.tab_second_selector);
        ((TextView)view_item1.findViewById(R.id.tab_item_name)).setText(R.string.my_garden_home);
        ((ImageView)view_item2.findViewById(R.id.tab_item_icon))
                .setImageResource(R.drawable.tab_third_selector);
        ((TextView)view_item2.findViewById(R.id.tab_item_name)).setText(R.string.str_plant_home);
        ((ImageView)view_item3.findViewById(R.id.tab_item_icon))
                .setImageResource(R.drawable.tab_forth_selector);
        ((TextView)view_item3.findViewById(R.id.tab_item_name)).setText(R.string.personal_center_home);

        // All five views share onClick, which dispatches on the view id.
        view_item0.setOnClickListener(this);
        view_item1.setOnClickListener(this);
        view_item2.setOnClickListener(this);
        view_item3.setOnClickListener(this);
        view_add_topic.setOnClickListener(this);

        initTabChanged(mInt_currentTab);
    }

    /**
     * 初始化Tab
     */
    private void initTab(){
        // Tab indices follow the order of addTab: homepage is 0, garden is 1, plant is 2 and my is
        // 3. onClick and jumpToPlantList rely on this numbering.
        mTabHost = this.getTabHost();
        setIndicator("homepage", R.string.str_homepage, new Intent().setClass(this,
                HomePageActivity.class), R.drawable.tab_first_selector);
        setIndicator("garden", R.string.my_garden_home,  new Intent().setClass(this,
                GardenActivity.class), R.drawable.tab_second_selector);
        setIndicator("plant", R.string.str_plant_home, new Intent().setClass(this,
                PlantListActivity.class), R.drawable.tab_third_selector);
        setIndicator("my", R.string.personal_center_home, new Intent().setClass(this,
                NewMyInfoActivity.class), R.drawable.tab_forth_selector);
        mTabHost.setCurrentTab(mInt_currentTab);
    }

    /**
     * Resolves the string resource, then delegates to the String overload.
     */
    private void setIndicator(String tag, int labelId, Intent intent, int icon) {
        String label = getResources().getString(labelId);
        setIndicator(tag, label, intent, icon);
    }

    private void setIndicator(String tag, String label, Intent intent, int icon) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_main_tab_item, null);
        ((ImageView)view.findViewById(R.id.tab_item_icon)).setImageResource(icon);
        ((TextView)view.findViewById(R.id.tab_item_name)).setText(label);
        // setContent with an Intent runs that activity as the tab's content rather than as a
        // separate screen.
        TabHost.TabSpec spec = mTabHost.newTabSpec(tag).setIndicator(view).setContent(intent);
        mTabHost.addTab(spec);
    }

    @Override
    public void onClick(View v) {
        // Each of the four item cases returns early if its tab is already current; otherwise it
        // stores the index, switches the TabHost and updates the bar highlight.
        switch (v.getId()) {
            case R.id.view_item0:
                if(mInt_currentTab==0){
                    return;
                }
                mInt_currentTab=0;
                mTabHost.setCurrentTab(mInt_currentTab);
                initTabChanged(mInt_currentTab);
                break;
            case R.id.view_item1:
                if(mInt_currentTab==1){
                    return;
                }
                mInt_currentTab=1;
                mTabHost.setCurrentTab(mInt_currentTab);
                initTabChanged(mInt_currentTab);
                break;
            case R.id.view_item2:
                if(mInt_currentTab==2){
                    return;
                }
                mInt_currentTab=2;
                mTabHost.setCurrentTab(mInt_currentTab);
                initTabChanged(mInt_currentTab);
                break;
            case R.id.view_item3:
                if(mInt_currentTab==3){
                    return;
                }
                mInt_currentTab=3;
                mTabHost.setCurrentTab(mInt_currentTab);
                initTabChanged(mInt_currentTab);
                break;
            case R.id.view_add_topic:
                //跳转到发布页面
                goToActivity(PublishActivity.class);
                // Called right after startActivity so that the publish screen slides up from the
                // bottom. This case leaves mInt_currentTab unchanged because it opens a screen,
                // not a tab.
                overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_none);
                break;
        }
    }

    public void goToActivity(Class c) {
        Intent intent = new Intent(this, c);
        this.startActivity(intent);
    }

    public void goToActivity(Class c, Bundle bundle) {
        Intent intent = new Intent(this, c);
        // The whole bundle travels as one extra under Constant.BUNDLE_KEY, so the receiving screen
        // must read that Bundle rather than separate extras.
        intent.putExtra(Constant.BUNDLE_KEY, bundle);
        this.startActivity(intent);
    }

    /**
     * 根据选中的Tab更新各标签的选中状态
     * @param t 选中的Tab位置
     */
    private void initTabChanged(int position){
        // For positions 0 to 3, exactly one item is selected; any other value leaves all states
        // unchanged.
        if (position == 0) {
            view_item0.setSelected(true);
            view_item1.setSelected(false);
            view_item2.setSelected(false);
            view_item3.setSelected(false);
        }
        else if (position == 1) {
            view_item0.setSelected(false);
            view_item1.setSelected(true);
            view_item2.setSelected(false);
            view_item3.setSelected(false);
        }
        else if (position==2){
            view_item0.setSelected(false);
            view_item1.setSelected(false);
            view_item2.setSelected(true);
            view_item3.setSelected(false);
        }
        else if (position==3){
            view_item0.setSelected(false);
            view_item1.setSelected(false);
            view_item2.setSelected(false);
            view_item3.setSelected(true);
        }
    }

    /**
     * 跳转到PlantList
     */
    public void jumpToPlantList(){
        // Works like tapping item 2, but without the early return when the plant tab is already
        // current.
        mInt_currentTab=2;
        mTabHost.setCurrentTab(mInt_currentTab);
        initTabChanged(mInt_currentTab);
    }

    /**
     * 跳转到PlantList，并且自动展开的相对应的Group
     * @param parentPosition = level1 位置
     * @param childPosition = level2 位置
     */
    public void jumpToPlantList(int parentPosition,int childPosition){
        mInt_currentTab = 2;
        mTabHost.setCurrentTab(mInt_currentTab);
        initTabChanged(mInt_currentTab);

        // The tab is switched first. If PlantListActivity has no instance, the two positions are
        // dropped silently.
        if(PlantListActivity.getInstance()!=null){
            PlantListActivity.getInstance().redirectToGroupFromExternal(parentPosition,childPosition);
        }

    }


    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press
     * always shows the toast.
     */
    private long exitTime = 0;

    //监听手机back按钮，重写该方法
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here on both down and up, so the default back handling never runs. Only
        // the first down event, with a repeat count of 0, counts, so holding the key does not
        // exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    exitApp();
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void exitApp(){
        // Example: a press at 10000 ms stores exitTime. A press at 11500 ms gives a difference of
        // 1500, which is at most 2000, so the activity finishes. A press at 12500 ms instead gives
        // 2500, which shows the toast again and resets the time.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    protected void getGoodNews() {


        long timestamp = new Date().getTime();
        Map<String, String> map = new HashMap<String, String>();

        // The user id defaults to 0 when none is stored. The same userid and timestamp are sent
        // and fed to TokenUtil, so the token matches the fields sent with it.
        SharedPreferences userInfo = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        int userid = userInfo.getInt(Constant.XML_KEY_USERID, 0);
        map.put("userid", "" + userid);
        map.put("timestamp", "" + timestamp);
        map.put("token", TokenUtil.getToken(userid, timestamp));

        OkHttpUtil.postRequest(mContext, "HMGetRemind.ashx", map, new OkHttpCallBack() {

            @Override
            public void onGetData(String jsonData) {
                // code starts at -999, so a parse failure before "code" is read blocks the dialog.
                // A missing "code" key defaults to 1, which counts as success. If "result" is
                // missing, optJSONObject returns null and the exception is caught; the counts then
                // stay 0, so showGoodNewsDialog returns without showing anything.
                int code = -999;
                int hxTopic = 0;
                int hxCoin = 0;
                int hxBadge = 0;
                try {
                    JSONObject o = new JSONObject(jsonData);

                    code = o.optInt("code", 1);
                    JSONObject result = o.optJSONObject("result");
                    hxTopic = result.optInt("HXTopic");//话题
                    hxCoin = result.optInt("HXCoin");//好coin
                    hxBadge = result.optInt("HXBadge");//勋章
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {//获取成功
                        showGoodNewsDialog(hxTopic, hxCoin, hxBadge);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showGoodNewsDialog(int hxTopic, int hxCoin, int hxBadge) {
        // The dialog appears only when at least one count is non-zero and no dialog is open yet.
        if (hxTopic == 0 && hxCoin == 0 && hxBadge == 0) {
            return;
        } else if (mGoodNewsDialog != null) {
            return;
        }
        // 透明样式的dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.dialog_translucent);
        View dlgView = LayoutInflater.from(mContext).inflate(R.layout.view_dlg_good_news, null);
        builder.setView(dlgView);
        // Not cancelable, so back and outside touches leave it open; only iv_close dismisses it.
        builder.setCancelable(false);
        // 控件实例化
        LinearLayout ll_vip_panel = (LinearLayout) dlgView.findViewById(R.id.ll_vip_panel);

        LinearLayout ll_hxtopic_panel = (LinearLayout) dlgView.findViewById(R.id.ll_hxtopic_panel);
        LinearLayout ll_hxcoin_panel = (LinearLayout) dlgView.findViewById(R.id.ll_hxcoin_panel);
        LinearLayout ll_hxbadge_panel = (LinearLayout) dlgView.findViewById(R.id.ll_hxbadge_panel);

        TextView tv_hxtopic = (TextView) dlgView.findViewById(R.id.tv_hxtopic);
        TextView tv_hxcoin = (TextView) dlgView.findViewById(R.id.tv_hxcoin);
        TextView tv_hxbadge = (TextView) dlgView.findViewById(R.id.tv_hxbadge);

        ImageView iv_close = (ImageView) dlgView.findViewById(R.id.iv_close);

        // 调整宽度
        int width = CommonUtils.getScreenWidth(mContext) * 7 / 8;
        ll_vip_panel.getLayoutParams().width = width;

        // Each panel shows only for a positive count; negative values are hidden just as zero is.
        if (hxTopic > 0) {
            ll_hxtopic_panel.setVisibility(View.VISIBLE);
            tv_hxtopic.setText("" + hxTopic);
        } else {
            ll_hxtopic_panel.setVisibility(View.GONE);
        }
        if (hxCoin > 0) {
            ll_hxcoin_panel.setVisibility(View.VISIBLE);
            tv_hxcoin.setText("" + hxCoin);
        } else {
            ll_hxcoin_panel.setVisibility(View.GONE);

        }
        if (hxBadge > 0) {
            ll_hxbadge_panel.setVisibility(View.VISIBLE);
            tv_hxbadge.setText("" + hxBadge);
        } else {
            ll_hxbadge_panel.setVisibility(View.GONE);
        }

        // The dialog is created before the close listener, because the listener reads the field.
        mGoodNewsDialog = builder.create();
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mGoodNewsDialog.dismiss();
                // Clearing the field lets a later call to showGoodNewsDialog open a new dialog.
                mGoodNewsDialog = null;
            }
        });

        mGoodNewsDialog.show();
    }
}
