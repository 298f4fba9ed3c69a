/*
 * Browses a plant catalogue and, when started for a result, lets the user pick a class, type,
 * plant or variety to send back. The "intent_type" extra picks the mode: show mode opens topic or
 * variety screens on taps, while add-topic and select modes record taps in the mSelect* fields and
 * return them through setResult. onCreate binds views and adapters in findById, wires the handlers
 * in onClickListener, then loads the class tree with getItemList and the unfiltered plant list
 * with getPlantList(0, 0). The group expand, collapse and child-click handlers, the row handlers
 * and selectPlantSon all write the shared selection, and getPlantList drops any response whose
 * class and type no longer match it. Other screens reach the live instance through getInstance;
 * redirectToGroupFromExternal waits for the class tree before it moves the expandable list.
 */
package com.calretor.garden.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.PlantAdapter;
import com.calretor.garden.adapter.PlantClassifyExpandableAdapter;
import com.calretor.garden.adapter.PlantSearchTopicAdapter;
import com.calretor.garden.adapter.PlantTypeAdapter;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.PlantClassifyInfo;
import com.calretor.garden.bean.PlantInfo;
import com.calretor.garden.bean.PlantSearchInfo;
import com.calretor.garden.bean.PlantSonInfo;
import com.calretor.garden.bean.PlantTypeInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 植物列表
 *
 */
public class PlantListActivity extends BaseActivity{
    //type:0 显示 1选择分类并发布 2选择植物
    public static final int TYPE_SHOW = 0;
    /**
     * In add-topic mode the toolbar button reads "publish" and asks for confirmation before it
     * returns the selection. Select mode returns it at once with the same extras.
     */
    public static final int TYPE_ADD_TOPIC = 1;
    public static final int TYPE_SELECT = 2;
    private LinearLayout ll_show_plant, ll_search_plant_type_panel, ll_search_plant_topic_panel, ll_search_plant_variety_panel, ll_search_plant_panel;
    private ListView lv_plant, lv_search_plant, lv_search_plant_type, lv_search_plant_topic, lv_search_plant_variety;
    private ExpandableListView elv_plant_classify;
    private View view_homepage_footer, view_homepage_footer2, view_plant_list_header;
    /**
     * Stays null until getItemList gets a positive code. redirectToGroup walks this list, so every
     * call to it is gated on mIsHasItems or comes after a search result.
     */
    private List<PlantClassifyInfo> mPlantClassifyInfos;
    private List<PlantInfo> mPlantInfoList;
    /**
     * mIsHasItems turns true on the first successful class load. mIsNeedRedirectToGroup marks a
     * redirect that was asked for earlier and still has to run.
     */
    private boolean mIsNeedRedirectToGroup, mIsHasItems;
    /**
     * Class and type ids held for a pending redirect. A later call before the load overwrites
     * them, so only the last request is honoured.
     */
    private int mCliassIdFromExternal, mSelectTypeIdFromExternal;
    private PlantClassifyExpandableAdapter mPlantClassifyExpandableAdapter;
    /**
     * Three separate plant adapters: the main list, the search "plants" section and the search
     * "varieties" section. The selection handlers clear the other two highlights so only one row
     * stays marked.
     */
    private PlantAdapter mPlantAdapter, mSearchPlantAdapter, mSearchPlantVarietyAdapter;
    private PlantTypeAdapter mPlantTypeAdapter;
    private PlantSearchTopicAdapter mPlantSearchTopicAdapter;
    private int mType;
    /**
     * Ids start at 0, the same values as the first getPlantList(0, 0), so that first response
     * passes the staleness check. mSelectChildPosition is -1 when no child is pending;
     * redirectToGroup sets it and the expand listener uses it, then resets it.
     */
    private int mSelectClassId, mSelectTypeId, mSelectNameId, mselectSonId, mSelectChildPosition = -1;
    /**
     * Null until something is selected. showPlantSelectDialog refuses to go on while it is empty.
     */
    private String mSelectPlantName;

    private ScrollView sv_search_panel;
    private EditText et_query;
    private ImageButton iv_search_clear;
    private ImageView iv_plant_pic, iv_search_plant, iv_search_plant_type, iv_search_plant_variety, iv_search_plant_topic;
    private Dialog mDialog;
    private TextView tv_search_plant_topic_text, tv_search_plant_type_text, tv_search_plant_page_text, tv_search_plant_variety_text;
    /**
     * Trimmed keyword of the last search action. It is reset to "" when the query box empties.
     */
    private String mStr_search_word;
    /**
     * Last successful search result. The four expand toggles rebuild their lists from it, so they
     * rely on a search having succeeded first.
     */
    private PlantSearchInfo mPlantSearchInfo;
    /**
     * Expanded or collapsed state of each search section. initSearchView resets all of them to
     * collapsed on every new result.
     */
    private boolean mIsSearchPlantTypeExpand, mIsSearchPlantExpand, mIsSearchPlantVarietyExpand, mIsSearchPlantTopicExpand;
    private static PlantListActivity instance;
    /**
     * Banner image URL and news id from the last plant-list response that passed the staleness
     * check. Both are overwritten before the response code is examined.
     */
    private String mBanner = "";
    private int mNewsId = 0;

    /**
     * Returns the most recently created instance; it is set in onCreate and cleared in onDestroy
     * when that instance is destroyed.
     */
    public static PlantListActivity getInstance(){
        return instance;
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points at this instance. A newer instance
        // that was created before this one is destroyed keeps its registration.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plantlist);
        instance = this;
        // When the extra is missing the screen opens in show mode.
        mType = getIntent().getIntExtra("intent_type", TYPE_SHOW);
        // Only show mode, on Lollipop and later, pushes the toolbar panel down by the status-bar
        // height.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mType == TYPE_SHOW){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_toolbar_panel.getLayoutParams();
            layoutParams.topMargin = CommonUtils.getStatusBarHeight(PlantListActivity.this);
        }
        findById();
        onClickListener();

        // Both requests go out at once and finish independently. The plant list does not wait for
        // the class tree.
        getItemList();
        getPlantList(0, 0);
    }

    /**
     * Sets the toolbar for the current mode, binds views, attaches header and footer views, and
     * creates every adapter with an empty list so the later responses only need setList.
     */
    private void findById(){
        if(mType == TYPE_SHOW){
            toolbar_iv_left.setVisibility(View.GONE);
            toolbar_title.setText(R.string.str_plant_home);
            toolbar_tv_right.setText(R.string.no_plant);
        }else if(mType == TYPE_ADD_TOPIC){
            toolbar_iv_left.setVisibility(View.VISIBLE);
            toolbar_title.setText(R.string.select_classify);
            toolbar_tv_right.setText(R.string.publish);
            toolbar_tv_right.setTextColor(getResources().getColor(R.color.text_pink_color));
        }else if(mType == TYPE_SELECT){
            toolbar_iv_left.setVisibility(View.VISIBLE);
            toolbar_title.setText(R.string.select_classify);
            toolbar_tv_right.setText(R.string.confirm);
            toolbar_tv_right.setTextColor(getResources().getColor(R.color.text_pink_color));
        }
        toolbar_tv_right.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        ll_show_plant = (LinearLayout) findViewById(R.id.ll_show_plant);
        ll_search_plant_topic_panel = (LinearLayout) findViewById(R.id.ll_search_plant_topic_panel);
        ll_search_plant_type_panel = (LinearLayout) findViewById(R.id.ll_search_plant_type_panel);
        ll_search_plant_panel = (LinearLayout) findViewById(R.id.ll_search_plant_panel);
        ll_search_plant_variety_panel = (LinearLayout) findViewById(R.id.ll_search_plant_variety_panel);
        sv_search_panel = (ScrollView) findViewById(R.id.sv_search_panel);
        lv_plant = (ListView) findViewById(R.id.lv_plant);
        lv_search_plant_topic = (ListView) findViewById(R.id.lv_search_plant_topic);
        lv_search_plant = (ListView) findViewById(R.id.lv_search_plant);
        lv_search_plant_type = (ListView) findViewById(R.id.lv_search_plant_type);
        lv_search_plant_variety = (ListView) findViewById(R.id.lv_search_plant_variety);
        iv_search_plant = (ImageView) findViewById(R.id.iv_search_plant);
        iv_search_plant_type = (ImageView) findViewById(R.id.iv_search_plant_type);
        iv_search_plant_variety = (ImageView) findViewById(R.id.iv_search_plant_variety);
        iv_search_plant_topic = (ImageView) findViewById(R.id.iv_search_plant_topic);
        tv_search_plant_topic_text = (TextView) findViewById(R.id.tv_search_plant_topic_text);
        tv_search_plant_type_text = (TextView) findViewById(R.id.tv_search_plant_type_text);
        tv_search_plant_page_text = (TextView) findViewById(R.id.tv_search_plant_page_text);
        tv_search_plant_variety_text = (TextView) findViewById(R.id.tv_search_plant_variety_text);
        et_query = (EditText) findViewById(R.id.et_query);
        iv_search_clear = (ImageButton) findViewById(R.id.iv_search_clear);
        elv_plant_classify = (ExpandableListView) findViewById(R.id.elv_plant_classify);
        view_plant_list_header = LayoutInflater.from(mContext).inflate(R.layout.view_plant_list_header, null);
        view_homepage_footer = LayoutInflater.from(mContext).inflate(R.layout.view_homepage_footer, null);
        view_homepage_footer2 = LayoutInflater.from(mContext).inflate(R.layout.view_homepage_footer, null);
        ((TextView) view_homepage_footer2.findViewById(R.id.tv_load_finish)).setText("");
        elv_plant_classify.addFooterView(view_homepage_footer2, null, false);

        iv_plant_pic = (ImageView) view_plant_list_header.findViewById(R.id.iv_plant_pic);

        // Header and footer are added before setAdapter, which older ListView versions require.
        // Because the header occupies flat position 0, selection index 0 scrolls to the banner.
        lv_plant.addHeaderView(view_plant_list_header, null, false);
        lv_plant.addFooterView(view_homepage_footer, null, false);

        // The mode is passed to each PlantAdapter, and the adapters start with a null list until a
        // response arrives.
        mPlantAdapter = new PlantAdapter(mContext, null, mType);
        lv_plant.setAdapter(mPlantAdapter);

        mPlantSearchTopicAdapter = new PlantSearchTopicAdapter(mContext, null);
        lv_search_plant_topic.setAdapter(mPlantSearchTopicAdapter);
        mPlantTypeAdapter = new PlantTypeAdapter(mContext, null);
        lv_search_plant_type.setAdapter(mPlantTypeAdapter);
        mSearchPlantAdapter = new PlantAdapter(mContext, null, mType);
        lv_search_plant.setAdapter(mSearchPlantAdapter);
        mSearchPlantVarietyAdapter = new PlantAdapter(mContext, null, mType);
        lv_search_plant_variety.setAdapter(mSearchPlantVarietyAdapter);


        // mPlantClassifyInfos is still null at this point. getItemList supplies the real list
        // through setList.
        mPlantClassifyExpandableAdapter = new PlantClassifyExpandableAdapter(mContext, mPlantClassifyInfos);
        elv_plant_classify.setAdapter(mPlantClassifyExpandableAdapter);
        // The footer stays hidden until the first successful plant list shows it.
        showTimePhotoListFooterView(false);
    }


    /**
     * 根据情况显示或者隐藏FooterView
     *
     * @param isShow true: 显示 false: 隐藏
     */
    private void showTimePhotoListFooterView(boolean isShow) {
        // To hide, the footer is set GONE and also given a negative top padding equal to its
        // height. Before the first layout that height is 0, so the padding changes nothing then.
        if (isShow) {
            view_homepage_footer.setVisibility(View.VISIBLE);
            view_homepage_footer.setPadding(0, 0, 0, 0);
        } else {
            view_homepage_footer.setVisibility(View.GONE);
            view_homepage_footer.setPadding(0, -view_homepage_footer.getHeight(),
                    0, 0);
        }

    }

    /**
     * Registers every click, editor and list listener. Most handlers branch on mType: selecting
     * modes update the mSelect* fields and the toolbar title, while show mode opens another
     * screen.
     */
    private void onClickListener(){
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In show mode the right toolbar text opens AdviceActivity with intent_type 1.
                if(mType == TYPE_SHOW){
                    Intent intent = new Intent(mContext, AdviceActivity.class);
                    intent.putExtra("intent_type", 1);
                    startActivity(intent);
                } else if(mType == TYPE_ADD_TOPIC){
                    // Add-topic mode confirms through a dialog. It toasts instead if nothing has
                    // been chosen yet.
                    showPlantSelectDialog();
                } else if(mType == TYPE_SELECT){
                    // Confirm returns the current selection as it stands. Ids never chosen are 0,
                    // and the son id is non-zero only after selectPlantSon or a variety pick.
                    Intent intent = new Intent();
                    intent.putExtra("intent_classid", mSelectClassId);
                    intent.putExtra("intent_typeid", mSelectTypeId);
                    intent.putExtra("intent_nameid", mSelectNameId);
                    intent.putExtra("intent_sonid", mselectSonId);
                    intent.putExtra("intent_plantname", mSelectPlantName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The emptiness check runs before the action id is tested, so any editor action on
                // an empty box shows the toast. Returning false leaves the IME's default behaviour
                // in place.
                mStr_search_word = et_query.getText().toString().trim();; // 搜索内容
                if (TextUtils.isEmpty(mStr_search_word)) {
                    CommonUtils.showToast(mContext, R.string.please_input_search_content);
                    return false;
                }

                // Only the search action runs a query. It hides the soft keyboard and the browse
                // view and clears the old highlights in both search plant adapters before the
                // request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideSoftInput(PlantListActivity.this);
                    ll_show_plant.setVisibility(View.GONE);
                    mSearchPlantAdapter.setSelectedPosition(-1);
                    mSearchPlantVarietyAdapter.setSelectedPosition(-1);
                    getPlantSearch();
                    return true;
                }
                return false;
            }
        });

        et_query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the text length. Reaching zero length, by typing or by
                // the clear button, also resets the keyword and swaps the search panel back for
                // the browse view.
                if (s.length() > 0) {
                    iv_search_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_search_clear.setVisibility(View.INVISIBLE);
                    mStr_search_word = "";
                    ll_show_plant.setVisibility(View.VISIBLE);
                    sv_search_panel.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        iv_search_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.hideSoftInput(PlantListActivity.this);
                // Clearing the text fires onTextChanged with length 0, and that restores the
                // browse view.
                et_query.getText().clear();
                mStr_search_word = "";
            }
        });

        // Only selecting modes react. The selection falls back to the class itself (type, name and
        // son reset to 0, title set to the class name) only when the collapsed group is the
        // selected class.
        elv_plant_classify.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if(mType == TYPE_ADD_TOPIC || mType == TYPE_SELECT){
                    PlantClassifyInfo plantClassifyInfo = (PlantClassifyInfo) mPlantClassifyExpandableAdapter.getGroup(groupPosition);
                    int classId = plantClassifyInfo.getClassID();
                    mPlantAdapter.setSelectedPosition(-1);
                    // The expand handler sets mSelectClassId before it collapses the other groups.
                    // Those collapses therefore see a different class id and leave the new
                    // selection alone.
                    if (classId == mSelectClassId) {
                        mSelectTypeId = 0;
                        mSelectNameId = 0;
                        mselectSonId = 0;
                        mSelectPlantName = ((PlantClassifyInfo) mPlantClassifyExpandableAdapter.getGroup(groupPosition)).getClassName();
                        toolbar_title.setText(mSelectPlantName);
                    }
                }
            }
        });

        elv_plant_classify.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // Highlights the pending child when a redirect is in progress. After a plain user
                // expand the child index is -1 and only the group is marked.
                mPlantClassifyExpandableAdapter.setPosition(groupPosition, mSelectChildPosition);

                mSelectClassId = ((PlantClassifyInfo) mPlantClassifyExpandableAdapter.getGroup(groupPosition)).getClassID();
                // A pending child gives the type id. Without one the request asks for the whole
                // class with type 0.
                if(mSelectChildPosition == -1){
                    mSelectTypeId = 0;
                }else{
                    mSelectTypeId = ((PlantTypeInfo) mPlantClassifyExpandableAdapter.getChild(groupPosition, mSelectChildPosition)).getTypeID();
                }
                // In selecting modes any earlier plant or variety choice is dropped, and the
                // toolbar title shows the type name if a child is pending or the class name if
                // not.
                if(mType == TYPE_ADD_TOPIC || mType == TYPE_SELECT){
                    mPlantAdapter.setSelectedPosition(-1);
                    mSelectNameId = 0;
                    mselectSonId = 0;
                    if(mSelectChildPosition >= 0){
                        mSelectPlantName = ((PlantTypeInfo) mPlantClassifyExpandableAdapter.getChild(groupPosition, mSelectChildPosition)).getTypeName();
                        toolbar_title.setText(mSelectPlantName);
                    }else{
                        mSelectTypeId = 0;
                        mSelectPlantName = ((PlantClassifyInfo) mPlantClassifyExpandableAdapter.getGroup(groupPosition)).getClassName();
                        toolbar_title.setText(mSelectPlantName);
                    }
                }
                // The list request carries the new ids, so responses for earlier groups fail the
                // staleness check and are dropped.
                getPlantList(mSelectClassId, mSelectTypeId);
                // Accordion behaviour: every other group is collapsed, so at most one group stays
                // open after an expand.
                for (int i = 0; i < mPlantClassifyExpandableAdapter.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        elv_plant_classify.collapseGroup(i);
                    }
                }
                // The scroll and the reset of mSelectChildPosition run 50 ms later on the main
                // thread. Example: a redirect to child 2 of group 1 scrolls to
                // getFlatListPosition(1, 2) and then sets the index back to -1, so a later manual
                // expand selects only the group.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        elv_plant_classify.setSelection(getFlatListPosition(groupPosition, mSelectChildPosition));
                        mSelectChildPosition = -1;
                    }
                }, 50);
            }

        });

        elv_plant_classify.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // A child click sets class and type directly from the tapped row. Returning false
                // lets ExpandableListView apply its default child-click handling.
                mPlantClassifyExpandableAdapter.setPosition(groupPosition, childPosition);

                mSelectClassId = ((PlantClassifyInfo) mPlantClassifyExpandableAdapter.getGroup(groupPosition)).getClassID();
                mSelectTypeId = ((PlantTypeInfo) mPlantClassifyExpandableAdapter.getChild(groupPosition, childPosition)).getTypeID();
                getPlantList(mSelectClassId, mSelectTypeId);
                if(mType == TYPE_ADD_TOPIC || mType == TYPE_SELECT){
                    mPlantAdapter.setSelectedPosition(-1);
                    mSelectNameId = 0;
                    mselectSonId = 0;
                    mSelectPlantName = ((PlantTypeInfo) mPlantClassifyExpandableAdapter.getChild(groupPosition, childPosition)).getTypeName();
                    toolbar_title.setText(mSelectPlantName);
                }
                return false;
            }
        });

        lv_search_plant_topic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the topic detail screen for the tapped search article by its news id.
                NewsInfo newsInfo = mPlantSearchTopicAdapter.getList().get(position);
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", newsInfo.getNewsID());
                startActivity(intent);
            }
        });

        // Main-list row taps. Selecting modes mark the row and take its name id, with the son id
        // reset to 0. Show mode opens a topic screen chosen by the row's class id.
        mPlantAdapter.setOnInViewClickListener(R.id.ll_plant_panel, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                PlantInfo plantInfo = mPlantAdapter.getList().get(position);
                if(mType == TYPE_ADD_TOPIC || mType == TYPE_SELECT){
                    mPlantAdapter.setSelectedPosition(position);
                    mSelectNameId = plantInfo.getNameID();
                    mselectSonId = 0;
                    mSelectPlantName = plantInfo.getName();
                    toolbar_title.setText(mSelectPlantName);
                }else{
                    // Class id 129 goes to TopicFragmentActivity through intent extras, and every
                    // other class goes to NewTopicFragmentActivity through goToActivity. In both
                    // cases intent_has_son is sent only when the son count is above 0; otherwise
                    // the extra is absent.
                    if(plantInfo.getClassID() == 129){
                        Intent intent = new Intent(mContext, TopicFragmentActivity.class);
                        intent.putExtra("intent_title", plantInfo.getName());
                        intent.putExtra("intent_nameid", plantInfo.getNameID());
                        intent.putExtra("intent_zid", plantInfo.getZID());
                        if (plantInfo.getSonCount() > 0) {
                            intent.putExtra("intent_has_son", true);
                        }
                        startActivity(intent);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("intent_title", plantInfo.getName());
                        bundle.putInt("intent_nameid", plantInfo.getNameID());
                        bundle.putInt("intent_zid", plantInfo.getZID());
                        if (plantInfo.getSonCount() > 0) {
                            bundle.putBoolean("intent_has_son", true);
                        }
                        goToActivity(NewTopicFragmentActivity.class, bundle);
                    }
                }
            }
        });

        // Search type rows. Selecting modes clear all three plant highlights and select the type
        // with name and son reset. Show mode jumps the class list to that type and leaves search.
        lv_search_plant_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PlantTypeInfo plantTypeInfo = mPlantTypeAdapter.getList().get(position);
                if(mType == TYPE_ADD_TOPIC || mType == TYPE_SELECT){
                    mPlantAdapter.setSelectedPosition(-1);
                    mSearchPlantAdapter.setSelectedPosition(-1);
                    mSearchPlantVarietyAdapter.setSelectedPosition(-1);
                    mSelectClassId = plantTypeInfo.getClassID();
                    mSelectTypeId = plantTypeInfo.getTypeID();
                    mSelectNameId = 0;
                    mselectSonId = 0;
                    mSelectPlantName = plantTypeInfo.getTypeName();
                    toolbar_title.setText(mSelectPlantName);
                }else{
                    // redirectToGroup reads mPlantClassifyInfos directly, without the mIsHasItems
                    // check used by redirectToGroupFromExternal.
                    redirectToGroup(plantTypeInfo.getClassID(), plantTypeInfo.getTypeID());
                    sv_search_panel.setVisibility(View.GONE);
                    ll_show_plant.setVisibility(View.VISIBLE);
                    // Emptying the query also fires the text watcher, which repeats the visibility
                    // swap done just above and resets the keyword.
                    et_query.setText("");
                }
            }
        });

        // Search plant rows. A positive son id opens the variety screen; otherwise the routing
        // matches the main list. In selecting modes the son id is set to 0 even when the row
        // carries one.
        mSearchPlantAdapter.setOnInViewClickListener(R.id.ll_plant_panel, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                PlantInfo plantInfo = mSearchPlantAdapter.getList().get(position);
                if(mType == TYPE_ADD_TOPIC || mType == TYPE_SELECT){
                    mPlantAdapter.setSelectedPosition(-1);
                    mSearchPlantVarietyAdapter.setSelectedPosition(-1);
                    mSearchPlantAdapter.setSelectedPosition(position);
                    mSelectNameId = plantInfo.getNameID();
                    mselectSonId = 0;
                    mSelectPlantName = plantInfo.getName();
                    toolbar_title.setText(mSelectPlantName);
                }else{
                    Intent intent = new Intent();
                    if (plantInfo.getSonID() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent_nameid", plantInfo.getNameID());
                        bundle.putInt("intent_sonid", plantInfo.getSonID());
                        bundle.putString("intent_sonname", plantInfo.getName());
                        ((BaseActivity) mContext).goToActivity(NewVarietyInfoActivity.class, bundle);
                    } else {
                        if (plantInfo.getClassID() == 129) {
                            intent.setClass(mContext, TopicFragmentActivity.class);
                            intent.putExtra("intent_title", plantInfo.getName());
                            intent.putExtra("intent_nameid", plantInfo.getNameID());
                            intent.putExtra("intent_zid", plantInfo.getZID());
                            if (plantInfo.getSonCount() > 0) {
                                intent.putExtra("intent_has_son", true);
                            }
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent_title", plantInfo.getName());
                            bundle.putInt("intent_nameid", plantInfo.getNameID());
                            bundle.putInt("intent_zid", plantInfo.getZID());
                            if (plantInfo.getSonCount() > 0) {
                                bundle.putBoolean("intent_has_son", true);
                            }
                            goToActivity(NewTopicFragmentActivity.class, bundle);
                        }
                    }
                }
            }
        });

        // Variety rows are handled like search plant rows, except that selecting modes keep the
        // row's own son id, so the returned intent_sonid is non-zero.
        mSearchPlantVarietyAdapter.setOnInViewClickListener(R.id.ll_plant_panel, new BaseListAdapter.onInternalClickListener() {
            @Override
            public void OnClickListener(View parentV, View v, Integer position, Object values) {
                PlantInfo plantInfo = mSearchPlantVarietyAdapter.getList().get(position);
                if(mType == TYPE_ADD_TOPIC || mType == TYPE_SELECT){
                    mPlantAdapter.setSelectedPosition(-1);
                    mSearchPlantAdapter.setSelectedPosition(-1);
                    mSearchPlantVarietyAdapter.setSelectedPosition(position);
                    mSelectNameId = plantInfo.getNameID();
                    mselectSonId = plantInfo.getSonID();
                    mSelectPlantName = plantInfo.getName();
                    toolbar_title.setText(mSelectPlantName);
                }else{
                    Intent intent = new Intent();
                    if (plantInfo.getSonID() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("intent_nameid", plantInfo.getNameID());
                        bundle.putInt("intent_sonid", plantInfo.getSonID());
                        bundle.putString("intent_sonname", plantInfo.getName());
                        ((BaseActivity) mContext).goToActivity(NewVarietyInfoActivity.class, bundle);
                    } else {
                        if (plantInfo.getClassID() == 129) {
                            intent.setClass(mContext, TopicFragmentActivity.class);
                            intent.putExtra("intent_title", plantInfo.getName());
                            intent.putExtra("intent_nameid", plantInfo.getNameID());
                            intent.putExtra("intent_zid", plantInfo.getZID());
                            if (plantInfo.getSonCount() > 0) {
                                intent.putExtra("intent_has_son", true);
                            }
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent_title", plantInfo.getName());
                            bundle.putInt("intent_nameid", plantInfo.getNameID());
                            bundle.putInt("intent_zid", plantInfo.getZID());
                            if (plantInfo.getSonCount() > 0) {
                                bundle.putBoolean("intent_has_son", true);
                            }
                            goToActivity(NewTopicFragmentActivity.class, bundle);
                        }
                    }
                }
            }
        });

        // The toggle flips between every matching type and only the first one. On collapse the
        // search panel is also scrolled back to the top.
        iv_search_plant_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSearchPlantTypeExpand = !mIsSearchPlantTypeExpand;
                if(mIsSearchPlantTypeExpand){
                    iv_search_plant_type.setImageResource(R.drawable.icon_up);
                    mPlantTypeAdapter.setList(mPlantSearchInfo.getTypes());
                }else{
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant_type.setImageResource(R.drawable.icon_down);
                    List<PlantTypeInfo> typeList = new ArrayList<PlantTypeInfo>();
                    typeList.add(mPlantSearchInfo.getTypes().get(0));
                    mPlantTypeAdapter.setList(typeList);
                }
            }
        });

        // Expanded shows every article in its sorted order; collapsed shows the first three. The
        // toggle is only visible when there are more than three articles.
        iv_search_plant_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSearchPlantTopicExpand = !mIsSearchPlantTopicExpand;
                if(mIsSearchPlantTopicExpand){
                    iv_search_plant_topic.setImageResource(R.drawable.icon_up);
                    mPlantSearchTopicAdapter.setList(mPlantSearchInfo.getNews());
                }else{
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant_topic.setImageResource(R.drawable.icon_down);
                    List<NewsInfo> topicLit = new ArrayList<NewsInfo>();
                    topicLit.add(mPlantSearchInfo.getNews().get(0));
                    topicLit.add(mPlantSearchInfo.getNews().get(1));
                    topicLit.add(mPlantSearchInfo.getNews().get(2));
                    mPlantSearchTopicAdapter.setList(topicLit);
                }
            }
        });

        // Same three-item collapse rule as the articles, applied to the search plants section.
        iv_search_plant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSearchPlantExpand = !mIsSearchPlantExpand;
                if(mIsSearchPlantExpand){
                    iv_search_plant.setImageResource(R.drawable.icon_up);
                    mSearchPlantAdapter.setList(mPlantSearchInfo.getPlants());
                }else{
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant.setImageResource(R.drawable.icon_down);
                    List<PlantInfo> plantInfoList = new ArrayList<PlantInfo>();
                    plantInfoList.add(mPlantSearchInfo.getPlants().get(0));
                    plantInfoList.add(mPlantSearchInfo.getPlants().get(1));
                    plantInfoList.add(mPlantSearchInfo.getPlants().get(2));
                    mSearchPlantAdapter.setList(plantInfoList);
                }
            }
        });

        // Same three-item collapse rule, applied to the varieties section.
        iv_search_plant_variety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsSearchPlantVarietyExpand = !mIsSearchPlantVarietyExpand;
                if(mIsSearchPlantVarietyExpand){
                    iv_search_plant_variety.setImageResource(R.drawable.icon_up);
                    mSearchPlantVarietyAdapter.setList(mPlantSearchInfo.getSons());
                }else{
                    sv_search_panel.scrollTo(0, 0);
                    iv_search_plant_variety.setImageResource(R.drawable.icon_down);
                    List<PlantInfo> plantInfoList = new ArrayList<PlantInfo>();
                    plantInfoList.add(mPlantSearchInfo.getSons().get(0));
                    plantInfoList.add(mPlantSearchInfo.getSons().get(1));
                    plantInfoList.add(mPlantSearchInfo.getSons().get(2));
                    mSearchPlantVarietyAdapter.setList(plantInfoList);
                }
            }
        });

    }

    /**
     * Records a variety pick made elsewhere. It sets name, son id and title but leaves the class
     * and type ids and every adapter highlight as they were.
     */
    public void selectPlantSon(PlantSonInfo plantSonInfo, int nameid, int sonid){
        mSelectNameId = nameid;
        mselectSonId = sonid;
        mSelectPlantName = plantSonInfo.getSonName();
        toolbar_title.setText(mSelectPlantName);
    }

    /**
     * If the class tree is loaded the redirect runs now. Otherwise the ids are stored and
     * getItemList runs the redirect once after its first successful load.
     */
    public void redirectToGroupFromExternal(int classId, int typeId) {
        if (mIsHasItems) {
            redirectToGroup(classId, typeId);
        } else {
            mIsNeedRedirectToGroup = true;
            mCliassIdFromExternal = classId;
            mSelectTypeIdFromExternal = typeId;
        }
    }

    /**
     * Finds the group whose class id matches and the child index whose type id matches, then
     * reopens that group. Example: class 7 at index 2 with type 15 at child 1 gives group 2 and
     * mSelectChildPosition 1.
     */
    private void redirectToGroup(int classId, int typeId) {

        // If no class matches, group 0 is opened. If the class matches but no type does,
        // mSelectChildPosition keeps whatever value it already had.
        int groupPosition = 0;
        for (int i = 0; i < mPlantClassifyInfos.size(); i++) {
            PlantClassifyInfo plantClassifyInfo = mPlantClassifyInfos.get(i);
            if (plantClassifyInfo.getClassID() == classId) {
                List<PlantTypeInfo> types = plantClassifyInfo.getTypes();
                for (int j = 0; j < types.size(); j++) {
                    if (types.get(j).getTypeID() == typeId) {
                        mSelectChildPosition = j;
                        break;
                    }
                }

                groupPosition = i;
                break;
            }
        }
        // An already open group is collapsed first so it goes through a fresh collapse and then
        // expand. That runs the collapse listener and then the expand listener with the new child
        // index.
        if (elv_plant_classify.isGroupExpanded(groupPosition)) {
            elv_plant_classify.collapseGroup(groupPosition);
        }
        elv_plant_classify.expandGroup(groupPosition);
    }

    /**
     * Packs a group position (child -1) or a child position into a packed position, then converts
     * it to the list's flat index, which counts the rows of expanded groups above it.
     */
    public int getFlatListPosition(int groupPosition, int childPosition) {
        long expandablePosition;
        if (childPosition == -1) {
            expandablePosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
        } else {
            expandablePosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
        }
        return elv_plant_classify.getFlatListPosition(expandablePosition);
    }

    private void showPlantSelectDialog(){
        // Any earlier class, type, plant or variety selection leaves a name here, so the check
        // only rejects the case where nothing has been picked.
        if(TextUtils.isEmpty(mSelectPlantName)){
            CommonUtils.showToast(mContext, R.string.please_choose_plant);
        } else{
            AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
            // The selected name is inserted into the dialog_plant_select message. On confirm the
            // same five extras as select mode are returned and the screen finishes.
            String str_dialog = getResources().getString(R.string.dialog_plant_select, mSelectPlantName);
            alertDialogBuilder.setMessage(str_dialog)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("intent_classid", mSelectClassId);
                            intent.putExtra("intent_typeid", mSelectTypeId);
                            intent.putExtra("intent_nameid", mSelectNameId);
                            intent.putExtra("intent_sonid", mselectSonId);
                            intent.putExtra("intent_plantname", mSelectPlantName);
                            setResult(RESULT_OK, intent);
                            finish();

                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            alertDialogBuilder.create().show();
        }
    }

    /**
     * 获取植物图鉴分类
     */
    private void getItemList() {

        // Each request carries the user id, the current time in milliseconds and a token that
        // TokenUtil builds from those two values.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        String token = TokenUtil.getToken(mUserId, timestamp);
        params.put("token", token);

        OkHttpUtil.postRequest(mContext, "HMGetItem.ashx", params, new OkHttpCallBack() {

            @Override
            public void onGetData(String result) {
                // -999 marks a network or parse failure. optInt defaults to 1, so a reply with no
                // "code" field counts as success.
                int code = -999; // 网络断开
                String des = "";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    mPlantClassifyInfos = JSON.parseArray(jsonObject.optString("result"), PlantClassifyInfo.class);
                } catch (Exception e) {
                    // Any exception while parsing, including a malformed "result" array, forces
                    // the failure code even if a code was already read.
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    // Positive codes install the classes and mark the tree as loaded. Zero or
                    // other negative codes show the server's "des" text, but only when it is
                    // non-empty.
                    if (code > 0) {
                        mIsHasItems = true;
                        mPlantClassifyExpandableAdapter.setList(mPlantClassifyInfos);
                        // The flag is cleared before redirecting, so a stored redirect runs at
                        // most once.
                        if (mIsNeedRedirectToGroup) {
                            mIsNeedRedirectToGroup = false;
                            redirectToGroup(mCliassIdFromExternal, mSelectTypeIdFromExternal);
                        }
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取植物列表
     */
    private void getPlantList(final int classId, final int typeId) {

        // The same authentication fields as getItemList, plus the class and type filters. A value
        // of 0 leaves that filter open, as in the first getPlantList(0, 0) call.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        String token = TokenUtil.getToken(mUserId, timestamp);
        params.put("token", token);
        params.put("classid", "" + classId);
        params.put("typeid", "" + typeId);

        OkHttpUtil.postRequest(mContext, "HMGetPlantListNew.ashx", params, new OkHttpCallBack() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String result) {
                // mDialog is the search spinner. This request shows no spinner of its own in
                // onBefore, but it still stops mDialog, and does so before the staleness check.
                CommonUtils.stopProgressDialog(mDialog);

                // 只处理当前选中分类的结果，忽略过期的请求
                if (mSelectClassId != classId || mSelectTypeId != typeId) {
                    // Example: the user opens class 3, then class 5 before the reply arrives. The
                    // (3, 0) response sees mSelectClassId 5 and is discarded, so only the list for
                    // the current class is shown.
                    return;
                }

                int code = -999; // 网络断开
                String des = "";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    // Banner and news id are stored before the code is checked, so a failed reply
                    // still overwrites them.
                    mBanner = jsonObject.optString("Banner");
                    mNewsId = jsonObject.optInt("NewsID");
                    mPlantInfoList = JSON.parseArray(jsonObject.optString("result"), PlantInfo.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {
                        // On success the list is replaced, the footer is shown and the list
                        // scrolls to index 0, which is the banner header.
                        mPlantAdapter.setList(mPlantInfoList);
                        showTimePhotoListFooterView(true);
                        lv_plant.setSelection(0);
                        // A non-empty banner URL is loaded as a bitmap without animation or
                        // transformation. After layout, the layout params height is set to a
                        // quarter of the measured width, e.g. 1080 px wide gives 270.
                        if(!TextUtils.isEmpty(mBanner)){
                            Glide.with(mContext).load(mBanner).asBitmap().dontAnimate().dontTransform().into(iv_plant_pic);
                            iv_plant_pic.setVisibility(View.VISIBLE);
                            iv_plant_pic.post(new Runnable() {
                                public void run() {
                                    int h = iv_plant_pic.getMeasuredWidth() * 1 / 4;
                                    ViewGroup.LayoutParams lp = iv_plant_pic.getLayoutParams();
                                    lp.height = h;
                                }
                            });

                            // The listener is replaced on each load and reads mNewsId when tapped,
                            // so it opens the news id from the latest accepted response.
                            iv_plant_pic.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                                    intent.putExtra("intent_newsid", mNewsId);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            iv_plant_pic.setVisibility(View.GONE);
                        }

                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                    }
                    // Code 0 empties the main list, in addition to any "des" toast from the branch
                    // above.
                    if (code == 0) {
                        mPlantAdapter.setList(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 植物搜索
     */
    private void getPlantSearch() {

        // Sends the trimmed keyword under "key", along with the same authentication fields used by
        // the other requests.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        String token = TokenUtil.getToken(mUserId, timestamp);
        params.put("token", token);
        params.put("key", mStr_search_word);

        OkHttpUtil.postRequest(mContext, "HMGetPlantListSearch.ashx", params, new OkHttpCallBack() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                // Shows the round progress dialog and keeps it in mDialog so the response handler
                // can stop it.
                mDialog = CommonUtils.showRoundProcessDialog(mContext, mDialog);
            }

            @Override
            public void onGetData(String result) {
                CommonUtils.stopProgressDialog(mDialog);

                int code = -999; // 网络断开
                String des = "";

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                    // The result is parsed as one object. Its article, type, plant and variety
                    // lists feed initSearchView and the expand toggles.
                    mPlantSearchInfo = JSON.parseObject(jsonObject.optString("result"), PlantSearchInfo.class);
                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {
                        // The search panel is rebuilt only on a positive code. Failures keep
                        // whatever panel was shown before.
                        initSearchView();
                    } else if (code == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                    }
                    if (code == 0) {
                        // Code 0 clears mPlantAdapter, the main browse list, not any of the search
                        // section adapters.
                        mPlantAdapter.setList(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the search panel scrolled to the top with every section collapsed. Each section is
     * hidden when its list is empty; otherwise its header shows the count and a preview. Example:
     * 5 plants gives the header count 5, rows 0 to 2 and a visible toggle, and the toggle then
     * shows all 5.
     */
    private void initSearchView(){
        sv_search_panel.setVisibility(View.VISIBLE);
        sv_search_panel.scrollTo(0, 0);
        mIsSearchPlantExpand = false;
        mIsSearchPlantTypeExpand = false;
        mIsSearchPlantVarietyExpand = false;
        mIsSearchPlantTopicExpand = false;
        iv_search_plant_type.setImageResource(R.drawable.icon_down);
        iv_search_plant.setImageResource(R.drawable.icon_down);
        iv_search_plant_variety.setImageResource(R.drawable.icon_down);
        iv_search_plant_topic.setImageResource(R.drawable.icon_down);

        // Articles appear only in show mode. In selecting modes their section is always hidden.
        if (mType == TYPE_SHOW && mPlantSearchInfo.getNews().size() > 0) {
            ll_search_plant_topic_panel.setVisibility(View.VISIBLE);
            tv_search_plant_topic_text.setText(getResources().getString(R.string.str_plant_article_with_count, mPlantSearchInfo.getNews().size()));
            // The sort works in place on the result's own list, so an expanded toggle later shows
            // the same sorted order.
            Collections.sort(mPlantSearchInfo.getNews(), new TopicComparator());
            if(mPlantSearchInfo.getNews().size() > 3){
                iv_search_plant_topic.setVisibility(View.VISIBLE);
                List<NewsInfo> topicLit = new ArrayList<NewsInfo>();
                topicLit.add(mPlantSearchInfo.getNews().get(0));
                topicLit.add(mPlantSearchInfo.getNews().get(1));
                topicLit.add(mPlantSearchInfo.getNews().get(2));
                mPlantSearchTopicAdapter.setList(topicLit);
            }else{
                mPlantSearchTopicAdapter.setList(mPlantSearchInfo.getNews());
                iv_search_plant_topic.setVisibility(View.GONE);
            }
        } else {
            ll_search_plant_topic_panel.setVisibility(View.GONE);
        }
        // Types use a one-row preview, so their toggle appears as soon as there are two or more
        // types.
        if (mPlantSearchInfo.getTypes().size() > 0) {
            ll_search_plant_type_panel.setVisibility(View.VISIBLE);
            tv_search_plant_type_text.setText(getResources().getString(R.string.str_plant_type_with_count, mPlantSearchInfo.getTypes().size()));
            if(mPlantSearchInfo.getTypes().size() > 1){
                iv_search_plant_type.setVisibility(View.VISIBLE);
                List<PlantTypeInfo> typeList = new ArrayList<PlantTypeInfo>();
                typeList.add(mPlantSearchInfo.getTypes().get(0));
                mPlantTypeAdapter.setList(typeList);
            }else{
                mPlantTypeAdapter.setList(mPlantSearchInfo.getTypes());
                iv_search_plant_type.setVisibility(View.GONE);
            }
        } else {
            ll_search_plant_type_panel.setVisibility(View.GONE);
        }
        // Plants use a three-row preview; the toggle is hidden when all of them already fit.
        if (mPlantSearchInfo.getPlants().size() > 0) {
            ll_search_plant_panel.setVisibility(View.VISIBLE);
            tv_search_plant_page_text.setText(getResources().getString(R.string.str_plant_page_with_count, mPlantSearchInfo.getPlants().size()));
            if(mPlantSearchInfo.getPlants().size() > 3){
                iv_search_plant.setVisibility(View.VISIBLE);
                List<PlantInfo> plantInfoList = new ArrayList<PlantInfo>();
                plantInfoList.add(mPlantSearchInfo.getPlants().get(0));
                plantInfoList.add(mPlantSearchInfo.getPlants().get(1));
                plantInfoList.add(mPlantSearchInfo.getPlants().get(2));
                mSearchPlantAdapter.setList(plantInfoList);
            }else{
                mSearchPlantAdapter.setList(mPlantSearchInfo.getPlants());
                iv_search_plant.setVisibility(View.GONE);
            }
        } else {
            ll_search_plant_panel.setVisibility(View.GONE);
        }
        // Varieties follow the same three-row rule as plants, but use their own adapter and
        // toggle.
        if (mPlantSearchInfo.getSons().size() > 0) {
            ll_search_plant_variety_panel.setVisibility(View.VISIBLE);
            tv_search_plant_variety_text.setText(getResources().getString(R.string.str_plant_variety_with_count, mPlantSearchInfo.getSons().size()));
            if(mPlantSearchInfo.getSons().size() > 3){
                iv_search_plant_variety.setVisibility(View.VISIBLE);
                List<PlantInfo> plantInfoList = new ArrayList<PlantInfo>();
                plantInfoList.add(mPlantSearchInfo.getSons().get(0));
                plantInfoList.add(mPlantSearchInfo.getSons().get(1));
                plantInfoList.add(mPlantSearchInfo.getSons().get(2));
                mSearchPlantVarietyAdapter.setList(plantInfoList);
            }else{
                mSearchPlantVarietyAdapter.setList(mPlantSearchInfo.getSons());
                iv_search_plant_variety.setVisibility(View.GONE);
            }
        } else {
            ll_search_plant_variety_panel.setVisibility(View.GONE);
        }
    }

    /**
     * 根据IsJH降序排序
     */
    private class TopicComparator implements Comparator<NewsInfo> {
        /**
         * Orders articles by getIsJH from high to low. Example: for 1 and 0, compare returns 0 - 1
         * = -1, so the article with 1 comes first. Collections.sort is stable, so ties keep the
         * server's order.
         */
        @Override
        public int compare(NewsInfo arg0, NewsInfo arg1) {
            return arg1.getIsJH() - arg0.getIsJH();
        }
    }
}
