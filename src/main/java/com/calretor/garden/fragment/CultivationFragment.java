/*
 * Shows one plant's detail page inside a pull-to-refresh layout. The plant ids given to
 * getInstance are posted to the plant info endpoint, and the parsed PlantInfoBean fills a banner,
 * the names, the moderator and reviser lines, a key/value list, a sorted attitude list, a growth
 * chart, a combined four-season guide and a reading list. onViewCreated must look up the views,
 * then attach listeners and adapters, and only then start the first load, because the response
 * handler writes straight into those views and adapters. The last parsed bean and the moderator
 * beans stay in fields so that taps can open profiles, pictures, rankings or an edit web page for
 * them.
 */
package com.calretor.garden.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.activity.CustomerInfoActivity;
import com.calretor.garden.activity.ImageRotateActivity;
import com.calretor.garden.activity.NewBaseActivity;
import com.calretor.garden.activity.NewWebViewActivity;
import com.calretor.garden.activity.RankFragmentActivity;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.activity.TopicJHActivity;
import com.calretor.garden.adapter.CulivationGuideAdapter;
import com.calretor.garden.adapter.ExpandReadAdapter;
import com.calretor.garden.adapter.PlantAttitudeAdapter;
import com.calretor.garden.adapter.PlantGradenShowAdapter;
import com.calretor.garden.bean.GradenShowBean;
import com.calretor.garden.bean.HxModcpParamsBean;
import com.calretor.garden.bean.NewsJHBean;
import com.calretor.garden.bean.PlantComparator;
import com.calretor.garden.bean.PlantInfoBean;
import com.calretor.garden.bean.PlantInfoRequest;
import com.calretor.garden.bean.SpringBean;
import com.calretor.garden.bean.UsersBean;
import com.calretor.garden.eventbus.SettingPlantTitleEvent;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.SwipeRefreshLayoutEx;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The fragment is its own refresh and click listener, so onRefresh and the single onClick switch
 * below serve every view registered in bindEvent.
 */
public class CultivationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Holds the last parsed response. It stays null until a reply parses, and most onClick
     * branches check it before acting.
     */
    private PlantInfoBean mPlantInfoBean;
    /**
     * The first moderator is set whenever the response lists any moderators. The avatar and both
     * name taps read these two fields.
     */
    private  UsersBean moderatorUsersBean1;
    /**
     * Set only when the response lists two or more moderators. Until then it stays null, and the
     * second-name tap does nothing.
     */
    private  UsersBean moderatorUsersBean2;
    private ImageView iv_head_cover;
    private TextView tv_plant_name;
    private TextView tv_en_name;
    private TextView tv_plant_num;
    private TextView tv_contribution;
    private ImageView iv_face;
    private TextView tv_moderator_name;
    private TextView tv_username;
    private RecyclerView rv_gardening_show;
    private RecyclerView rv_plant_attitude;
    private RecyclerView rv_cultivation_guide;
    private RecyclerView rv_expand_read;
    private ImageView iv_groupth_table;

    private SwipeRefreshLayoutEx srle;
    private View rl_plant_attitude;
    private View cl_four_seasons;
    private View cl_groupth_table;
    private View cl_extend_reading;
    private TextView tv_empty_content;
    private View ll_empty_content;
    private View tv_username_tip;
    private View cl_tv_moderator_name;
    private TextView tv_moderator_name2;

    private View tv_moderator_name_line;
    private TextView tv_moderator_name1;
    private PlantGradenShowAdapter mShowAdapter;
    private PlantAttitudeAdapter mAttitudeAdapter;
    private CulivationGuideAdapter mGuideAdapter;
    private ExpandReadAdapter mReadAdapter;
    /**
     * Plant name id read from the arguments. It is sent with every request and passed on to the
     * topic, ranking and edit screens.
     */
    private int mNameID;
    private View iv_eidt2_1;
    private View rl_gardening_show;
    private ImageView iv_eidt11;
    /**
     * Second id from the arguments, sent only as the request's rec id.
     */
    private int mRecId;

    /**
     * Stores both ids under the argument keys that onViewCreated reads back. Creating the fragment
     * any other way leaves getArguments null there.
     */
    public static CultivationFragment getInstance(int nameID, int recID) {
        CultivationFragment cultivationFragment = new CultivationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("FRAGMENT_STR", nameID);
        bundle.putInt("intent_recid", recID);
        cultivationFragment.setArguments(bundle);
        return cultivationFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cultivation, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        // Relies on getInstance having set the arguments; a missing key reads as 0.
        mNameID = arguments.getInt("FRAGMENT_STR");
        mRecId = arguments.getInt("intent_recid");
        // The order matters. bindEvent uses the views found by initView, and the load started by
        // initilize renders into the adapters that bindEvent creates.
        initView(view);
        bindEvent();
        initilize();
    }

    private void initilize() {
        // Without a refresh view there is no spinner to show, so no initial load is started.
        if (srle == null) {
            return;
        }

        // Posting defers the first load until the refresh view is attached and laid out, so the
        // spinner can show from the start.
        srle.post(new Runnable() {
            @Override
            public void run() {
                if (srle == null) {
                    return;
                }
                // setRefreshing(true) only shows the spinner and does not call onRefresh, so
                // refreshData is called directly here.
                srle.setRefreshing(true);
                refreshData();
            }
        });
    }

    /**
     * 设置监听事件
     */
    private void bindEvent() {
        srle.setOnRefreshListener(this);
        tv_contribution.setOnClickListener(this);
        iv_eidt11.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        iv_groupth_table.setOnClickListener(this);
        iv_head_cover.setOnClickListener(this);
        iv_eidt2_1.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        tv_moderator_name2.setOnClickListener(this);
        tv_moderator_name1.setOnClickListener(this);

        // These three lists refuse vertical scrolling, so scrolling is left to the surrounding
        // container. The reading list further down keeps the default behaviour.
        rv_gardening_show.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mShowAdapter = new PlantGradenShowAdapter(R.layout.adapter_growing_show);
        rv_gardening_show.setAdapter(mShowAdapter);

        rv_plant_attitude.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAttitudeAdapter = new PlantAttitudeAdapter(R.layout.adapter_pant_attribute);
        rv_plant_attitude.setAdapter(mAttitudeAdapter);

        rv_cultivation_guide.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mGuideAdapter = new CulivationGuideAdapter(R.layout.adapter_culivation_guide);
        // A tap on a season guide item opens its topic by the item's news id. The position indexes
        // the data that getSeasonData last produced.
        mGuideAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                SpringBean springBean = mGuideAdapter.getData(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), TopicDetailActivity.class);
                intent.putExtra("intent_newsid", springBean.getNewsID());
                startActivity(intent);
            }
        });
        rv_cultivation_guide.setAdapter(mGuideAdapter);

        rv_expand_read.setLayoutManager(new LinearLayoutManager(getContext()));
        mReadAdapter = new ExpandReadAdapter(R.layout.new_listitem_topic_small_pic);
        // A tap on a reading item opens the same topic screen, using that item's news id.
        mReadAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                NewsJHBean newsJHBean = mReadAdapter.getData(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), TopicDetailActivity.class);
                intent.putExtra("intent_newsid", newsJHBean.getNewsID());
                startActivity(intent);
            }
        });
        rv_expand_read.setAdapter(mReadAdapter);
    }

    private void initView(View view) {
        srle = view.findViewById(R.id.srle);
        ll_empty_content = view.findViewById(R.id.ll_empty_content);
        tv_empty_content = view.findViewById(R.id.tv_empty_content);

        iv_head_cover = view.findViewById(R.id.iv_head_cover);
        tv_plant_name = view.findViewById(R.id.tv_plant_name);
        tv_en_name = view.findViewById(R.id.tv_en_name);
        tv_plant_num = view.findViewById(R.id.tv_plant_num);
        tv_contribution = view.findViewById(R.id.tv_contribution);
        // setFlags replaces the whole flag set of this paint, so the current flags are passed in
        // with underline added.
        tv_contribution.getPaint().setFlags(tv_contribution.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        iv_face = view.findViewById(R.id.iv_face);
        tv_moderator_name = view.findViewById(R.id.tv_moderator_name);
        tv_username = view.findViewById(R.id.tv_username);
        rv_gardening_show = view.findViewById(R.id.rv_gardening_show);
        iv_eidt11 = view.findViewById(R.id.iv_eidt11);
        rv_plant_attitude = view.findViewById(R.id.rv_plant_attitude);
        iv_eidt2_1 = view.findViewById(R.id.iv_eidt2_1);
        iv_groupth_table = view.findViewById(R.id.iv_groupth_table);
        rv_cultivation_guide = view.findViewById(R.id.rv_cultivation_guide);
        rv_expand_read = view.findViewById(R.id.rv_expand_read);
        cl_extend_reading = view.findViewById(R.id.cl_extend_reading);
        cl_four_seasons = view.findViewById(R.id.cl_four_seasons);
        cl_groupth_table = view.findViewById(R.id.cl_groupth_table);
        tv_username_tip = view.findViewById(R.id.tv_username_tip);
        rl_plant_attitude = view.findViewById(R.id.rl_plant_attitude);
        cl_tv_moderator_name = view.findViewById(R.id.cl_tv_moderator_name);
        tv_moderator_name_line = view.findViewById(R.id.tv_moderator_name_line);
        tv_moderator_name1 = view.findViewById(R.id.tv_moderator_name1);
        tv_moderator_name2 = view.findViewById(R.id.tv_moderator_name2);
        rl_gardening_show = view.findViewById(R.id.rl_gardening_show);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh sends the same request as the initial load.
        refreshData();
    }

    private void refreshData() {
        // Builds the request from the two argument ids. The son id is always 0.
        PlantInfoRequest request = new PlantInfoRequest();
        request.setNameId(mNameID);
        request.setRecId(mRecId);
        request.setSonId(0);
        RequestBody requestBogy = CommonUtils.getRequestBogy(request);
        OkHttpUtil.newRequestBody(getContext(), "/api/v2/botany/get_plant_info", requestBogy, new OkHttpCallBack() {
            @Override
            public void onGetData(String response) {
                // The spinner is stopped before parsing, so it also stops when the reply is
                // malformed.
                srle.setRefreshing(false);
                String des = "";
                // -999 stays when the response could not be parsed at all
                int returnCode = -999;
                try{
                    JSONObject object = new JSONObject(response);
                    // A reply without a code field counts as 1 and is treated as success. A code
                    // of 0 or below goes to the description branch.
                    returnCode = object.optInt("code", 1);
                    des = object.optString("des");
                    String result = object.optString("result");
                    // The bean is replaced only if parsing gets this far. If the reply is not
                    // JSON, the constructor throws first and the previous bean is kept.
                    mPlantInfoBean = JSON.parseObject(result, PlantInfoBean.class);
                }catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    // Any positive code hides the empty panel and renders the bean. The -999 value
                    // means nothing was parsed, so a connection-error toast is shown instead.
                    if (returnCode > 0) {
                        ll_empty_content.setVisibility(View.GONE);
                        initNewsDetail();
                    }else if(returnCode == -999){
                        CommonUtils.showToast(getContext(), R.string.connct_error);
                    }else{
                        // A failure code that comes with an empty description leaves the empty
                        // panel and the current content as they were.
                        if(!TextUtils.isEmpty(des)){
                            ll_empty_content.setVisibility(View.VISIBLE);
                            tv_empty_content.setText(des);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void initNewsDetail() {
        // A positive code whose result did not parse into a bean changes nothing on screen.
        if(mPlantInfoBean == null){
            return;
        }
        // With no banner URL, the cover keeps whatever image it already showed.
        if(LibUtils.notNullNorEmpty(mPlantInfoBean.getBannerPic())){
            Glide.with(getContext()).load(mPlantInfoBean.getBannerPic())
                    .asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.img_placeholder).into(iv_head_cover);
        }
        tv_plant_name.setText(mPlantInfoBean.getName());
        // Sends the plant name to EventBus subscribers on every successful render, so they receive
        // it even when it is unchanged.
        EventBus.getDefault().post(new SettingPlantTitleEvent(mPlantInfoBean.getName()));
        if(LibUtils.notNullNorEmpty(mPlantInfoBean.getExplain())){
            // The explanation is wrapped in parentheses, e.g. "Rosa" becomes "(Rosa)". When it is
            // empty, the previous text is kept.
            tv_en_name.setText("("+mPlantInfoBean.getExplain()+")");
        }
        // Builds HTML in which the count and a fixed suffix character sit inside a font tag
        // coloured with the resource colour. The rest of the text follows unstyled.
        tv_plant_num.setText(Html.fromHtml("<font color='"+getContext().getResources().getColor(R.color.black)+"'>"+mPlantInfoBean.getPlantCount()+"人</font> 在种"));
        // Both helpers read mPlantInfoBean without a null check, so they run only after the guard
        // above.
        showModeratorUser();
        showReviser();

        //盆栽形态
        Map<String, Object> horticulture = mPlantInfoBean.getHorticulture();
        // Each map entry becomes one key/value row, in the map's own iteration order. A value that
        // is not a String throws ClassCastException, which the catch in onGetData receives.
        if(horticulture != null && horticulture.size()>0){
            List<GradenShowBean> gardenShowList = new ArrayList<>();
            Set<String> keySet = horticulture.keySet();
            Iterator<String> iterator = keySet.iterator();
            while (iterator.hasNext()){
                String key = iterator.next();
                GradenShowBean gradenShowBean = new GradenShowBean();
                gradenShowBean.setKey(key);
                gradenShowBean.setValue((String) horticulture.get(key));
                gardenShowList.add(gradenShowBean);
            }
            // An empty or missing map leaves the adapter's earlier rows in place rather than
            // clearing them.
            if(gardenShowList.size()> 0){
                mShowAdapter.refreshDatas(gardenShowList);
            }
        }
        //盆栽形态编辑权限
        if(mPlantInfoBean.getPerformanceEdit() == 1){
            iv_eidt11.setVisibility(View.VISIBLE);
        }else{
            iv_eidt11.setVisibility(View.GONE);
        }
        //养护环境编辑权限
        if(mPlantInfoBean.getSurroundingsEdit() == 1){
            iv_eidt2_1.setVisibility(View.VISIBLE);
        }else{
            iv_eidt2_1.setVisibility(View.GONE);
        }

        //植物态度
        if(mPlantInfoBean.getPlants() != null && mPlantInfoBean.getPlants().size() > 0){
            rl_plant_attitude.setVisibility(View.VISIBLE);
            PlantComparator comparator = new PlantComparator();
            // Sorts the bean's own list in place with PlantComparator before handing that same
            // list to the adapter.
            Collections.sort(mPlantInfoBean.getPlants(), comparator);
            mAttitudeAdapter.refreshDatas(mPlantInfoBean.getPlants());
        }else{
            rl_plant_attitude.setVisibility(View.GONE);
        }

        //生长图表
        if(LibUtils.notNullNorEmpty(mPlantInfoBean.getGrowPic())){
            cl_groupth_table.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(mPlantInfoBean.getGrowPic())
                    .asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(iv_groupth_table);
        }else{
            cl_groupth_table.setVisibility(View.GONE);
        }

        //四季养护指南
        List<SpringBean> seasonData = getSeasonData();
        // getSeasonData never returns null, so in effect this shows the section whenever at least
        // one season has an entry.
        if(seasonData != null && seasonData.size() > 0){
            cl_four_seasons.setVisibility(View.VISIBLE);
            mGuideAdapter.refreshDatas(seasonData);
        }else{
            cl_four_seasons.setVisibility(View.GONE);
        }
        //植友拓展阅读
        if(mPlantInfoBean.getNewsJH() != null && mPlantInfoBean.getNewsJH().size() > 0){
            cl_extend_reading.setVisibility(View.VISIBLE);
            mReadAdapter.refreshDatas(mPlantInfoBean.getNewsJH());
        }else{
            cl_extend_reading.setVisibility(View.GONE);
        }

    }



    /**
     * The avatar always comes from the first moderator. With two or more moderators, only the
     * first two are named.
     */
    private void showModeratorUser() {
        if(mPlantInfoBean.getModeratorUsers() != null && mPlantInfoBean.getModeratorUsers().size() >0){
            //设置版主头像
            Glide.with(getContext()).load(mPlantInfoBean.getModeratorUsers().get(0).getFace())
                    .asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(iv_face);
            cl_tv_moderator_name.setVisibility(View.VISIBLE);
            if(mPlantInfoBean.getModeratorUsers().size() > 1){
                moderatorUsersBean1 = mPlantInfoBean.getModeratorUsers().get(0);
                moderatorUsersBean2 = mPlantInfoBean.getModeratorUsers().get(1);
                String nickName1 = moderatorUsersBean1.getNickName();
                String nickName2 = moderatorUsersBean2.getNickName();
                if(LibUtils.notNullNorEmpty(nickName1)){
                    String name1 = nickName1;
                    // Names longer than 4 characters keep their first 3 plus "...". For example,
                    // "Gardener" becomes "Gar...", while "Rose" stays whole.
                    if(name1.length() > 4){
                        name1 = nickName1.substring(0, 3)+"...";
                    }
                    tv_moderator_name1.setText(name1);
                }

                // An empty second name leaves tv_moderator_name2 with its previous text.
                if(LibUtils.notNullNorEmpty(nickName2)){
                    String name2 = nickName2;
                    if(name2.length() > 4){
                        name2 = nickName2.substring(0, 3)+"...";
                    }
                    tv_moderator_name2.setText(name2);
                }
            }else{
                // With exactly one moderator, the separator and second name are hidden and the
                // name gets up to 8 characters. For example, a 10-character name keeps its first 8
                // plus "...".
                tv_moderator_name_line.setVisibility(View.GONE);
                tv_moderator_name2.setVisibility(View.GONE);
                moderatorUsersBean1 = mPlantInfoBean.getModeratorUsers().get(0);
                String nickName1 = moderatorUsersBean1.getNickName();
                if(nickName1 != null && nickName1.length() > 8){
                    nickName1 = nickName1.substring(0, 8)+"...";
                }
                tv_moderator_name1.setText(nickName1);
            }
        }else{
            // Without moderators, the whole name group is hidden and a fixed message is shown in
            // its place.
            cl_tv_moderator_name.setVisibility(View.GONE);
            tv_moderator_name.setText("该植物版面暂无版主");
        }
    }

    /**
     * A known reviser is shown underlined and bold, and the view is enabled so taps reach onClick.
     * An empty name shows a fixed placeholder and disables the view, so it cannot be tapped.
     */
    private void showReviser() {
        if(LibUtils.notNullNorEmpty(mPlantInfoBean.getReviserName())){
            tv_username.getPaint().setFlags(tv_username.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_username.getPaint().setFakeBoldText(true);
            tv_username.setText(mPlantInfoBean.getReviserName());
            tv_username.setEnabled(true);
        }else{
            tv_username.setText("暂无");
            tv_username.setEnabled(false);
        }
    }



    /**
     * Joins the four season lists in the order spring, summer, autumn, winter, and tags each bean
     * with "1" to "4" by setting the type on the bean itself. For example, two spring items and
     * one winter item give three entries typed "1", "1", "4". Null or empty seasons are skipped,
     * so the result may be empty but is never null.
     */
    private List<SpringBean> getSeasonData() {
        List<SpringBean> springs = new ArrayList<>();
        List<SpringBean> spring = mPlantInfoBean.getSpring();
        List<SpringBean> summer = mPlantInfoBean.getSummer();
        List<SpringBean> autumn = mPlantInfoBean.getAutumn();
        List<SpringBean> winter = mPlantInfoBean.getWinter();
        if(spring != null && spring.size() > 0){
            for(SpringBean springData : spring){
                springData.setType("1");
                springs.add(springData);
            }
        }
        if(summer != null && summer.size() > 0){
            for(SpringBean summerData : summer){
                summerData.setType("2");
                springs.add(summerData);
            }
        }
        if(autumn != null && autumn.size() > 0){
            for(SpringBean autumnData : autumn){
                autumnData.setType("3");
                springs.add(autumnData);
            }
        }
        if(winter != null && winter.size() > 0){
            for(SpringBean winterData : winter){
                winterData.setType("4");
                springs.add(winterData);
            }
        }
        return springs;
    }

    @Override
    public void onClick(View v) {
        // Several branches cast the context to NewBaseActivity, so the host activity must be one.
        switch (v.getId()) {
            case R.id.iv_eidt11:
                //盆栽形态编辑权限
                goToAnchor("");
                break;
            case R.id.iv_eidt2_1:
                //养护环境编辑权限
                goToAnchor("环境要求");
                break;
            // Opens the profile given by getReviserId.
            case R.id.tv_username:
                // The reviser tap does nothing until a response has been parsed.
                if (mPlantInfoBean == null) {
                    break;
                }
                    Bundle bundle = new Bundle();
                    bundle.putInt("BE_USER_ID", mPlantInfoBean.getReviserId());
                    ((NewBaseActivity)getContext()).goToActivity(CustomerInfoActivity.class, bundle);
                break;
            case R.id.iv_face:
                // The avatar and the first name both open the first moderator's profile.
                if (moderatorUsersBean1 == null) {
                    break;
                }
                Bundle bundleFace = new Bundle();
                bundleFace.putInt("BE_USER_ID", moderatorUsersBean1.getUserID());
                ((NewBaseActivity)getContext()).goToActivity(CustomerInfoActivity.class, bundleFace);
                break;
            case R.id.iv_groupth_table:
                if (mPlantInfoBean == null) {
                    break;
                }
                // Opens the growth chart URL in the image viewer.
                Intent intent = new Intent(getContext(), ImageRotateActivity.class);
                intent.putExtra("intent_image", mPlantInfoBean.getGrowPic());
                startActivity(intent);
                break;
            case R.id.iv_head_cover:
                if (mPlantInfoBean == null) {
                    break;
                }
                // The cover and the contribution link open different screens, but both pass the
                // same name id and plant name.
                Intent intent1 = new Intent(getContext(), TopicJHActivity.class);
                intent1.putExtra("intent_nameid", mNameID);
                intent1.putExtra("intent_plantname", mPlantInfoBean.getName());
                startActivity(intent1);
                break;
            case R.id.tv_contribution:
                if (mPlantInfoBean == null) {
                    break;
                }
                Intent intent2 = new Intent(getContext(), RankFragmentActivity.class);
                intent2.putExtra("intent_nameid", mNameID);
                intent2.putExtra("intent_plantname", mPlantInfoBean.getName());
                startActivity(intent2);
                break;
            case R.id.tv_moderator_name1:
                if (moderatorUsersBean1 == null) {
                    break;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putInt("BE_USER_ID", moderatorUsersBean1.getUserID());
                ((NewBaseActivity)getContext()).goToActivity(CustomerInfoActivity.class, bundle1);
                break;
            case R.id.tv_moderator_name2:
                // Stays inert until a response has listed at least two moderators.
                if (moderatorUsersBean2 == null) {
                    break;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putInt("BE_USER_ID", moderatorUsersBean2.getUserID());
                ((NewBaseActivity)getContext()).goToActivity(CustomerInfoActivity.class, bundle2);
                break;
        }
    }

    /**
     * Opens the plant edit web page at the given anchor with a "submit" right button. The parcel
     * passes along the device id, a millisecond timestamp, the local user id, a token, the city
     * and the plant name id.
     */
    private void goToAnchor(String anchorName) {
        HxModcpParamsBean hxModcpParamsBean = new HxModcpParamsBean();
        hxModcpParamsBean.setImei(OpenUDID_manager.getOpenUDID());
        Date date = new Date();
        // The same millisecond value is used both as the timestamp and as the token input, so the
        // two agree.
        Long time = date.getTime();
        hxModcpParamsBean.setTimestamp(String.valueOf(time));
        final int userId = ((NewBaseActivity) getContext()).getLocalUserId();
        hxModcpParamsBean.setUserid(userId+"");
        // The token is derived from the local user id and the timestamp above.
        hxModcpParamsBean.setToken(TokenUtil.getToken(userId,time));
        hxModcpParamsBean.setVersion("1.7.0");
        hxModcpParamsBean.setCity(getCity());
        hxModcpParamsBean.setNameId(mNameID);
        hxModcpParamsBean.setHost("http://api.plantsite.example");
        Bundle bundle = new Bundle();
        bundle.putString("intent_type", "fromThreeLevel");
        bundle.putString("BTN_RIGHT","提交");
        // The title is taken from the on-screen plant name, so before any data loads it is the
        // layout's default text.
        bundle.putString("intent_name", tv_plant_name.getText().toString());
        // The anchor is appended after "#" in the page URL.
        bundle.putString("intent_url", "http://h5.plantsite.example/plant/plant.html#"+anchorName);
        bundle.putParcelable("HXMODCPPARAMS",hxModcpParamsBean);
        ((NewBaseActivity)getContext()).goToActivity(NewWebViewActivity.class, bundle);

    }



    /**
     * Reads the saved city from the host activity's location preferences. When none is stored, the
     * empty string is used.
     */
    private String getCity() {
        String locationCity = ((NewBaseActivity) getContext()).mPreferences_location.getString("key_city", "");
        return getLocation(locationCity);
    }

    /**
     * Removes every occurrence of the city-suffix character 市, e.g. "Hangzhou市" gives "Hangzhou".
     * An empty or null address is returned unchanged.
     */
    private String getLocation(String address){
        if(LibUtils.notNullNorEmpty(address) && address.contains("市")){
            address = address.replace("市","");
        }
        return address;
    }
}
