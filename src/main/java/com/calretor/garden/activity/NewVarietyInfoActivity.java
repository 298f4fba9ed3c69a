/*
 * Shows the detail page of one plant variety. The ids passed in the launching bundle are sent to
 * the son_info endpoint, and the parsed PlantSonBean fills the names, cover image, labels,
 * moderators, reviser, descriptions, three attribute lists and the grid of people growing it.
 * initView reads the bundle and finds the views, and bindEvent wires listeners and adapters onto
 * those views, so it must run after initView; initialize starts the first load and pull-to-refresh
 * repeats it. mSonBean and the two moderator fields hold what the last load set, and the click
 * handlers read them, so taps that need them do nothing before a successful load. The edit icons
 * open a web page at a section anchor, and the add-to-garden button posts a store request and
 * turns into a disabled planted state when the server accepts it.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.PersonHeadShowAdapter;
import com.calretor.garden.adapter.PlantHabitAttitudeAdapter;
import com.calretor.garden.adapter.PlantfourLabelAttitudeAdapter;
import com.calretor.garden.adapter.PlantfourLabelOtherAttitudeAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.HxModcpParamsBean;
import com.calretor.garden.bean.PlantInfoRequest;
import com.calretor.garden.bean.PlantSonBean;
import com.calretor.garden.bean.UsersBean;
import com.calretor.garden.decoration.GridSpacingItemDecoration;
import com.calretor.garden.openudid.OpenUDID_manager;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.SwipeRefreshLayoutEx;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;
import com.fudaojun.fudaojunlib.utils.LibUtils;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;
import com.zzhoujay.richtext.RichText;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 品种信息
 */
public class NewVarietyInfoActivity extends NewBaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private TextView tvTopBar;
    private SwipeRefreshLayoutEx srle;
    /**
     * Variety, species and record ids from the launching bundle; each stays 0 when its key is
     * absent, and all three go into every son_info request.
     */
    private int mSonId;
    private int mNameId;
    private int mRecId;
    /**
     * Variety parsed from the last son_info response; null until a result arrives, and the
     * title-bar button and the reviser tap check it before use.
     */
    private PlantSonBean mSonBean;
    private TextView tv_plant_name;
    private TextView tv_en_plant_name;
    private View iv_plant4_ic_hint;
    private RoundTextView tv_plant_label1;
    private RoundTextView tv_plant_label2;
    private TextView tv_plant_num;
    private ImageView iv_face;
    private TextView tv_moderator_name;
    private TextView tv_moderator_name1;
    private TextView tv_moderator_name2;
    private TextView tv_username;
    private TextView tv_plant_desc;
    private RecyclerView rv_attitude_show;
    private ImageView iv_head_cover;
    private RoundTextView tv_add_to_garden;
    private RoundTextView rtv_style1;
    private RoundTextView rtv_style2;
    private RoundTextView rtv_style3;
    private TextView tv_en_plant_nickname;
    private PlantfourLabelAttitudeAdapter mLabelAttitudeAdapter;
    private PlantfourLabelOtherAttitudeAdapter mOtherAttitudeAdapter;
    private PlantHabitAttitudeAdapter mHabitAttitudeAdapter;
    private RecyclerView rv_character_show;
    private RecyclerView rv_habit_show;
    /**
     * Bundle name used as the title and heading when the loaded variety has no son name of its
     * own.
     */
    private String mPlantName;
    private View rl_attitude_show;
    private View rl_character_show;
    private View rl_habit_show;
    /**
     * Moderators named on screen, set by showModeratorUser; the avatar and name taps do nothing
     * while the matching field is null.
     */
    private UsersBean moderatorUsersBean1;
    private UsersBean moderatorUsersBean2;
    private View iv_eidt;
    private RecyclerView rv_persons_show;
    private PersonHeadShowAdapter mPersonHeadShowAdapter;
    private View rl_persons;
    private View iv_eidt1;
    private View iv_eidt2;
    private View iv_eidt3;
    private View cl_tv_moderator_name;
    private View tv_moderator_name_line;
    private View cl_1;
    /**
     * The height of cl_user_info decides the top padding of cl_plant_attribution in
     * dynamicSettingPlanAttrPadding.
     */
    private ConstraintLayout cl_user_info;
    private ConstraintLayout cl_plant_attribution;

    @Override
    protected int initLayout() {
        return R.layout.activity_new_variety;
    }

    @Override
    public void initView() {
        // Each extra is read only when its key exists, so a missing bundle or key leaves the ids
        // at 0 and mPlantName at null.
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("intent_sonid")) {
            mSonId = bundle.getInt("intent_sonid");
        }
        if (bundle != null && bundle.containsKey("intent_nameid")) {
            mNameId = bundle.getInt("intent_nameid");
        }
        if (bundle != null && bundle.containsKey("intent_recid")) {
            mRecId = bundle.getInt("intent_recid");
        }
        if (bundle != null && bundle.containsKey("intent_sonname")) {
            mPlantName = bundle.getString("intent_sonname");
        }
        srle = (SwipeRefreshLayoutEx) findViewById(R.id.srl_mine_info);

        rtv_style1 = findViewById(R.id.rtv_style1);
        rtv_style2 = findViewById(R.id.rtv_style2);
        rtv_style3 = findViewById(R.id.rtv_style3);
        tv_add_to_garden = findViewById(R.id.tv_add_to_garden);
        tv_plant_name = findViewById(R.id.tv_plant_name);
        tv_en_plant_name = findViewById(R.id.tv_en_plant_name);
        iv_plant4_ic_hint = findViewById(R.id.iv_plant4_ic_hint);
        // The empty-state views are declared next to showEmpty but found here with the others;
        // showContent and showEmpty need them set before the first response.
        ll_empty_content = findViewById(R.id.ll_empty_content);
        tv_empty_content = findViewById(R.id.tv_empty_content);
        tv_plant_label1 = findViewById(R.id.tv_plant_label1);
        tv_plant_label2 = findViewById(R.id.tv_plant_label2);
        tv_plant_num = findViewById(R.id.tv_plant_num);
        iv_face = findViewById(R.id.iv_face);
        tv_moderator_name = findViewById(R.id.tv_moderator_name);
        tv_moderator_name1 = findViewById(R.id.tv_moderator_name1);
        tv_moderator_name2 = findViewById(R.id.tv_moderator_name2);
        tv_username = findViewById(R.id.tv_username);
        tv_plant_desc = findViewById(R.id.tv_plant_desc);
        rv_attitude_show = findViewById(R.id.rv_attitude_show);
        rv_character_show = findViewById(R.id.rv_character_show);
        rv_habit_show = findViewById(R.id.rv_habit_show);
        iv_head_cover = findViewById(R.id.iv_head_cover);
        iv_eidt = findViewById(R.id.iv_eidt);
        rv_persons_show = findViewById(R.id.rv_persons_show);
        rl_attitude_show = findViewById(R.id.rl_attitude_show);
        rl_character_show = findViewById(R.id.rl_character_show);
        rl_habit_show = findViewById(R.id.rl_habit_show);
        rl_persons = findViewById(R.id.rl_persons);
        iv_eidt1 = findViewById(R.id.iv_eidt1);
        iv_eidt2 = findViewById(R.id.iv_eidt2);
        iv_eidt3 = findViewById(R.id.iv_eidt3);
        cl_tv_moderator_name = findViewById(R.id.cl_tv_moderator_name);
        tv_moderator_name_line = findViewById(R.id.tv_moderator_name_line);
        cl_1 = findViewById(R.id.cl_1);
        tv_en_plant_nickname = findViewById(R.id.tv_en_plant_nickname);
        cl_plant_attribution = findViewById(R.id.cl_plant_attribution);
        cl_user_info = findViewById(R.id.cl_user_info);
    }

    @Override
    public void bindEvent() {
        // A single onClick handles every tap listed here by switching on the view id.
        srle.setOnRefreshListener(this);
        iv_eidt.setOnClickListener(this);
        iv_eidt1.setOnClickListener(this);
        iv_eidt2.setOnClickListener(this);
        iv_eidt3.setOnClickListener(this);
        tv_add_to_garden.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        tv_moderator_name2.setOnClickListener(this);
        tv_moderator_name1.setOnClickListener(this);
        iv_plant4_ic_hint.setOnClickListener(this);

        // Vertical scrolling is turned off in each attribute list, so a list never scrolls by
        // itself inside the page.
        rv_attitude_show.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mLabelAttitudeAdapter = new PlantfourLabelAttitudeAdapter(R.layout.adapter_pant_son_attribute);
        rv_attitude_show.setAdapter(mLabelAttitudeAdapter);

        rv_character_show.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mOtherAttitudeAdapter = new PlantfourLabelOtherAttitudeAdapter(R.layout.adapter_pant_son_other_attribute);
        rv_character_show.setAdapter(mOtherAttitudeAdapter);

        rv_habit_show.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mHabitAttitudeAdapter = new PlantHabitAttitudeAdapter(R.layout.adapter_pant_habit_attribute);
        rv_habit_show.setAdapter(mHabitAttitudeAdapter);

        // Seven heads per row. The spacing decoration, 5 dp between cells, is added only when none
        // exists, so a repeated bindEvent does not stack gaps.
        rv_persons_show.setLayoutManager(new GridLayoutManager(this, 7));
        if (rv_persons_show.getItemDecorationCount() == 0) {
            rv_persons_show.addItemDecoration(new GridSpacingItemDecoration(7, (int) LibCalcUtil.dp2px(getContext(), 5), false));
        }
        mPersonHeadShowAdapter = new PersonHeadShowAdapter(R.layout.adapter_person_head_show);
        // A tapped head opens the profile of the user at that adapter position, passed under
        // BE_USER_ID inside the bundle extra.
        mPersonHeadShowAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("BE_USER_ID", mPersonHeadShowAdapter.getData(position).getUserID());
                Intent intent = new Intent(mContext, CustomerInfoActivity.class);
                intent.putExtra(Constant.BUNDLE_KEY, bundle);
                mContext.startActivity(intent);
            }
        });
        rv_persons_show.setAdapter(mPersonHeadShowAdapter);

    }

    @Override
    public void initTitleBar() {
        tvTopBar = findViewById(R.id.text_top_bar);
        // The right button opens the cultivation guide for the species name id. It does nothing
        // until a variety has loaded, and intent_has_son is put only when getSonCount is above 0,
        // so otherwise the key is absent.
        initTopbarWithRightBtn("", "栽培指南", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSonBean == null) return;
                Bundle bundle = new Bundle();
                bundle.putString("intent_title", mSonBean.getName());
                bundle.putInt("intent_nameid", mNameId);
                if (mSonBean.getSonCount() > 0) {
                    bundle.putBoolean("intent_has_son", true);
                }
                goToActivity(NewTopicFragmentActivity.class, bundle);
            }
        });
    }

    @Override
    public void initialize() {
        if (srle == null) return;
        // The spinner and the first request start from a posted runnable, after srle has been
        // attached to the window; srle is checked again when the runnable runs.
        srle.post(new Runnable() {
            @Override
            public void run() {
                if (srle == null) return;
                srle.setRefreshing(true);
                getSonInfo();
            }
        });
    }

    private void getSonInfo() {
        // All three ids go into the request body, and the handler turns the spinner off first so
        // it stops on every outcome, errors included.
        PlantInfoRequest request = new PlantInfoRequest();
        request.setSonId(mSonId);
        request.setNameId(mNameId);
        request.setRecId(mRecId);
        OkHttpUtil.newRequestBody(this, "/api/v2/botany/son_info", CommonUtils.getRequestBogy(request), new OkHttpCallBack() {
            @Override
            public void onGetData(String obj) {
                srle.setRefreshing(false);

                // code stays -999 only when the text cannot be parsed as JSON before code is set;
                // a response without a code defaults to 1 and counts as success.
                int code = -999;
                String des = "";
                try {
                    JSONObject object = new JSONObject(obj);
                    code = object.optInt("code", 1);
                    des = object.optString("des");
                    mSonBean = JSON.parseObject(object.optString("result"), PlantSonBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A positive code with a result renders the page, and a positive code without
                    // one shows the empty state. -999 shows a connection toast; any other code
                    // shows the empty state only when a message came back, otherwise the screen is
                    // left as it was.
                    if (code > 0) {//加载数据成功
                        if (mSonBean != null) {
                            showContent();
                            initNewsDetail();
                        } else {
                            showEmpty();//显示为空
                        }
                    } else if (code == -999) {
                        CommonUtils.showToast(getContext(), R.string.connct_error);
                    } else {//加载数据失败
                        if (!TextUtils.isEmpty(des)) {
                            showEmpty();//显示为空
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示品种详情资料
     */
    private void initNewsDetail() {
        // The loaded son name wins over the bundle name for both the bar title and the heading;
        // goToAnchor later sends this heading text to the web page.
        if (LibUtils.notNullNorEmpty(mSonBean.getSonName())) {
            tvTopBar.setText(mSonBean.getSonName());
            tv_plant_name.setText(mSonBean.getSonName());
        } else {
            tvTopBar.setText(mPlantName);
            tv_plant_name.setText(mPlantName);
        }

        // The italic or plain English name goes under the heading, and the author line beneath it
        // is hidden when there is no author.
        showPlantNickName();

        if (LibUtils.notNullNorEmpty(mSonBean.getSonAuthor())) {
            tv_en_plant_nickname.setVisibility(View.VISIBLE);
            tv_en_plant_nickname.setText(mSonBean.getSonAuthor());
        } else {
            tv_en_plant_nickname.setVisibility(View.GONE);
        }

        // Only the first entry of bPic becomes the cover, and only when it is a non-empty string;
        // otherwise the cover view is left unchanged.
        if (mSonBean.getbPic() != null && mSonBean.getbPic().size() > 0
                && LibUtils.notNullNorEmpty(mSonBean.getbPic().get(0))) {
            Glide.with(mContext).load(mSonBean.getbPic().get(0))
                    .asBitmap()
                    .dontAnimate().dontTransform()
                    .placeholder(R.drawable.img_placeholder)
                    .into(iv_head_cover);
        }

        // isStore 1 shows the button in its disabled planted state; any other value just makes it
        // visible.
        if (mSonBean.getIsStore() == 1) {
            alreadyPlantTip();
        } else {
            tv_add_to_garden.setVisibility(View.VISIBLE);
        }

        if (LibUtils.notNullNorEmpty(mSonBean.getFamily())) {
            tv_plant_label1.setVisibility(View.VISIBLE);
            tv_plant_label1.setText(mSonBean.getFamily());
        }
        if (LibUtils.notNullNorEmpty(mSonBean.getGenera())) {
            tv_plant_label2.setVisibility(View.VISIBLE);
            tv_plant_label2.setText(mSonBean.getGenera());
        }
        showModeratorUser();
        showReviser();

        // Each edit icon appears only when its flag is exactly 1. In onClick the four icons open
        // the recommendation text, the growth habit, the usage habit and the cultural meaning
        // sections.
        if (mSonBean.getRecommendationsEdit() == 1) {
            iv_eidt.setVisibility(View.VISIBLE);
        } else {
            iv_eidt.setVisibility(View.GONE);
        }
        if (mSonBean.getgHabitEdit() == 1) {
            iv_eidt2.setVisibility(View.VISIBLE);
        } else {
            iv_eidt2.setVisibility(View.GONE);
        }
        if (mSonBean.getuHabitEdit() == 1) {
            iv_eidt3.setVisibility(View.VISIBLE);
        } else {
            iv_eidt3.setVisibility(View.GONE);
        }
        if (mSonBean.getMoralEdit() == 1) {
            iv_eidt1.setVisibility(View.VISIBLE);
        } else {
            iv_eidt1.setVisibility(View.GONE);
        }

        // The style text is split on the Chinese enumeration comma and only the first three parts
        // fill chips: "A、B、C、D" fills three chips and drops D, while "A" fills only the first.
        if (LibUtils.notNullNorEmpty(mSonBean.getVarietyStyle())) {
            String[] styles = mSonBean.getVarietyStyle().split("、");
            for (int i = 0; i < styles.length; i++) {
                if (i == 0) {
                    rtv_style1.setVisibility(View.VISIBLE);
                    rtv_style1.setText(styles[i]);
                } else if (i == 1) {
                    rtv_style2.setVisibility(View.VISIBLE);
                    rtv_style2.setText(styles[i]);
                } else if (i == 2) {
                    rtv_style3.setVisibility(View.VISIBLE);
                    rtv_style3.setText(styles[i]);
                }
            }
        }

        if (LibUtils.notNullNorEmpty(mSonBean.getRecommendations())) {
            cl_1.setVisibility(View.VISIBLE);
            tv_plant_desc.setText(mSonBean.getRecommendations());
        } else {
            cl_1.setVisibility(View.GONE);
        }

        // Each attribute section is shown only when its list is non-empty and is hidden otherwise,
        // so a reload with fewer lists hides the stale ones.
        if (mSonBean.getMoral() != null && mSonBean.getMoral().size() > 0) {
            rl_attitude_show.setVisibility(View.VISIBLE);
            mLabelAttitudeAdapter.refreshDatas(mSonBean.getMoral());
        } else {
            rl_attitude_show.setVisibility(View.GONE);
        }
        if (mSonBean.getgHabit() != null && mSonBean.getgHabit().size() > 0) {
            rl_character_show.setVisibility(View.VISIBLE);
            mOtherAttitudeAdapter.refreshDatas(mSonBean.getgHabit());
        } else {
            rl_character_show.setVisibility(View.GONE);
        }
        if (mSonBean.getuHabit() != null && mSonBean.getuHabit().size() > 0) {
            rl_habit_show.setVisibility(View.VISIBLE);
            mHabitAttitudeAdapter.refreshDatas(mSonBean.getuHabit());
        } else {
            rl_habit_show.setVisibility(View.GONE);
        }

        if (mSonBean.getUsers() != null && mSonBean.getUsers().size() > 0) {
            rl_persons.setVisibility(View.VISIBLE);
            List<UsersBean> list = mSonBean.getUsers();
            // The count uses every grower before the cap below: with 30 users the red text reads
            // 30 followed by the growing label, while the grid shows 21 heads.
            tv_plant_num.setText(Html.fromHtml("<font color='"+getContext().getResources().getColor(R.color.red)+"'>" + list.size() + "人</font> 在种"));
            // 21 heads fill exactly three rows of the 7-column grid; subList gives a view of the
            // bean's list, not a copy.
            if (mSonBean.getUsers().size() > 21) {
                list = mSonBean.getUsers().subList(0, 21);
            }
            mPersonHeadShowAdapter.refreshDatas(list);
        } else {
            rl_persons.setVisibility(View.GONE);
        }
        // Runs after every field has been filled, because the padding depends on the final height
        // of the user info block.
        dynamicSettingPlanAttrPadding();

    }

    /**
     * 按用户信息区的高度设置植物属性区的上边距
     */
    private void dynamicSettingPlanAttrPadding() {
        // The 200 ms delay lets cl_user_info be measured before its height is read. Padding is
        // that height minus 20 dp, so the attribute section rises 20 dp into the user block: a 300
        // px block at density 3 gives 300 - 60 = 240 px.
        cl_user_info.postDelayed(new Runnable() {
            @Override
            public void run() {
                int user_info_height = cl_user_info.getHeight();
                //上推20dp
                int pull_up_dp = 20;
                cl_plant_attribution.setPadding(0, user_info_height - (int)LibCalcUtil.dp2px(NewVarietyInfoActivity.this, pull_up_dp), 0, 0);
            }
        }, 200);

    }

    /**
     * 显示植物英文名
     */
    private void showPlantNickName() {
        // The italic name is rendered from Markdown and takes precedence, and the plain English
        // name is the fallback. The hint icon shows exactly when one of them does.
        if (!TextUtils.isEmpty(mSonBean.getSonENameItalic())) {
            tv_en_plant_name.setVisibility(View.VISIBLE);
            iv_plant4_ic_hint.setVisibility(View.VISIBLE);
            RichText.fromMarkdown(mSonBean.getSonENameItalic()).into(tv_en_plant_name);
        } else {
            if (LibUtils.notNullNorEmpty(mSonBean.getSonEName())) {
                tv_en_plant_name.setVisibility(View.VISIBLE);
                iv_plant4_ic_hint.setVisibility(View.VISIBLE);
                tv_en_plant_name.setText(mSonBean.getSonEName());
            } else {
                tv_en_plant_name.setVisibility(View.GONE);
                iv_plant4_ic_hint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示版主的信息
     */
    private void showModeratorUser() {
        // The avatar always shows the first moderator. With two or more, only the first two are
        // named, each cut to 3 characters plus an ellipsis when longer than 4, so "abcdef" becomes
        // "abc..."; with one, the name is cut to 8 characters plus an ellipsis when longer than 8,
        // and the separator and second name are hidden.
        if (mSonBean.getModeratorUsers() != null && mSonBean.getModeratorUsers().size() > 0) {
            Glide.with(getContext()).load(mSonBean.getModeratorUsers().get(0).getFace()).asBitmap()
                    .dontAnimate()
                    .dontTransform()
                    .placeholder(R.drawable.user_face)
                    .into(iv_face);
            cl_tv_moderator_name.setVisibility(View.VISIBLE);

            if (mSonBean.getModeratorUsers().size() > 1) {
                moderatorUsersBean1 = mSonBean.getModeratorUsers().get(0);
                moderatorUsersBean2 = mSonBean.getModeratorUsers().get(1);

                String name1 = moderatorUsersBean1.getNickName();
                String name2 = moderatorUsersBean2.getNickName();

                if (LibUtils.notNullNorEmpty(name1)) {
                    if (name1.length() > 4) {
                        name1 = name1.substring(0, 3) + "...";
                    }
                    tv_moderator_name1.setText(name1);
                }
                if (LibUtils.notNullNorEmpty(name2)) {
                    if (name2.length() > 4) {
                        name2 = name2.substring(0, 3) + "...";
                    }
                    tv_moderator_name2.setText(name2);
                }
            } else {
                tv_moderator_name_line.setVisibility(View.GONE);
                tv_moderator_name2.setVisibility(View.GONE);
                moderatorUsersBean1 = mSonBean.getModeratorUsers().get(0);
                String nickName = moderatorUsersBean1.getNickName();
                if(nickName != null && nickName.length() > 8){
                    tv_moderator_name1.setText(nickName.substring(0, 8) + "...");
                }else {
                    tv_moderator_name1.setText(nickName);
                }

            }
        } else {
            // With no moderators the name row is hidden and tv_moderator_name shows a message that
            // the board has no moderator.
            cl_tv_moderator_name.setVisibility(View.GONE);
            tv_moderator_name.setText("该品种版面暂无版主");
        }

    }

    /**
     * 显示修订人的信息
     */
    private void showReviser() {
        // A named reviser makes the name tappable, underlined and bold so it reads as a link.
        // Without one a placeholder is shown and the view is disabled, so it takes no taps.
        if (LibUtils.notNullNorEmpty(mSonBean.getReviserName())) {
            tv_username.setText(mSonBean.getReviserName());
            tv_username.setEnabled(true);
            // setFlags replaces the whole flag set, so the current flags are passed in with
            // underline added, and fake bold is then added on top of it.
            tv_username.getPaint().setFlags(tv_username.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_username.getPaint().setFakeBoldText(true);
        } else {
            tv_username.setText("暂无");
            tv_username.setEnabled(false);
        }
    }

    private void showContent() {
        ll_empty_content.setVisibility(View.GONE);
    }

    private void showEmpty() {
        // The empty view and its message that the variety is still being added stay until
        // showContent hides them on a later successful load.
        ll_empty_content.setVisibility(View.VISIBLE);
        tv_empty_content.setText("品种正在添加中，敬请期待");
    }

    private View ll_empty_content;
    private TextView tv_empty_content;

    @Override
    public void onRefresh() {
        // Pull-to-refresh repeats the whole load; the spinner is already showing, and the response
        // handler turns it off.
        getSonInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The recommendation icon passes an empty anchor, so the URL ends in a bare #; the
            // other icons name their section after the #.
            case R.id.iv_eidt:
                goToAnchor("");
                break;
            case R.id.iv_eidt3:
                goToAnchor("使用习性");
                break;
            case R.id.iv_eidt2:
                goToAnchor("生长习性");
                break;
            case R.id.iv_eidt1:
                goToAnchor("文化寓意");
                break;
            case R.id.tv_username:
                if (mSonBean == null) break;
                Bundle bundle1 = new Bundle();
                // The reviser name opens the reviser's profile.
                bundle1.putInt("BE_USER_ID", mSonBean.getReviserId());
                goToActivity(CustomerInfoActivity.class, bundle1);
                break;
            case R.id.iv_face:
                if (moderatorUsersBean1 == null) break;
                Bundle bundle3 = new Bundle();
                // The avatar shows the first moderator, so it opens that moderator's profile.
                bundle3.putInt("BE_USER_ID", moderatorUsersBean1.getUserID());
                goToActivity(CustomerInfoActivity.class, bundle3);
                break;
            // The hint icon beside the English name opens a fixed topic in TopicDetailActivity.
            case R.id.iv_plant4_ic_hint:
                Intent intent = new Intent();
                intent.setClass(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_newsid", 36202);
                mContext.startActivity(intent);
                break;
            case R.id.tv_add_to_garden:
                // Only the add request, type 1, is sent from here; the button switches state only
                // after the server answers with a positive code.
                setPlantStore(1);
                break;
            case R.id.tv_moderator_name1:
                if (moderatorUsersBean1 == null) break;
                Bundle bundle = new Bundle();
                bundle.putInt("BE_USER_ID", moderatorUsersBean1.getUserID());
                goToActivity(CustomerInfoActivity.class, bundle);
                break;
            case R.id.tv_moderator_name2:
                if (moderatorUsersBean2 == null) break;
                Bundle bundle2 = new Bundle();
                bundle2.putInt("BE_USER_ID", moderatorUsersBean2.getUserID());
                goToActivity(CustomerInfoActivity.class, bundle2);
                break;
            default:
                break;
        }
    }

    private void goToAnchor(String attr) {
        // The bean handed to the web view carries the device id, the current millisecond
        // timestamp, the local user id and a token that TokenUtil computes from that user id and
        // that same timestamp, so all three must be sent together unchanged.
        HxModcpParamsBean params = new HxModcpParamsBean();
        params.setImei(OpenUDID_manager.getOpenUDID());
        Long timestamp = new Date().getTime();
        params.setTimestamp(timestamp + "");
        int userId = getLocalUserId();
        params.setUserid(userId + "");
        params.setToken(TokenUtil.getToken(userId, timestamp));
        params.setVersion("1.7.0");
        params.setCity(getCity());
        params.setNameId(mNameId);
        params.setSonId(mSonId);
        params.setHost("http://api.garden.example");

        // The section name becomes the fragment of the page URL, so the growth habit icon gives a
        // URL ending in #生长习性, and the current heading text becomes the page name.
        Bundle bundle = new Bundle();
        bundle.putString("intent_type", "fromFourLevel");
        bundle.putString("BTN_RIGHT", "提交");
        bundle.putString("intent_name", tv_plant_name.getText().toString());
        bundle.putString("intent_url", "http://h5.garden.example/plant/varieties.html#" + attr);
        bundle.putParcelable("HXMODCPPARAMS", params);

        goToActivity(NewWebViewActivity.class, bundle);
    }

    /**
     * @param mTypeId = 1代表加入我的花园
     */
    private void setPlantStore(final int mTypeId) {
        // Signed like goToAnchor: the timestamp put in the map is the same value given to
        // getToken, here with the mUserId field as the user.
        long timestamp = new Date().getTime();
        Map<String, String> map = new HashMap<>();
        map.put("imei", OpenUDID_manager.getOpenUDID());
        map.put("userid", mUserId + "");
        map.put("timestamp", timestamp + "");
        map.put("token", TokenUtil.getToken(mUserId, timestamp));
        map.put("nameid", mNameId + "");
        map.put("sonid", mSonId + "");
        map.put("typeid", mTypeId + "");

        OkHttpUtil.newPostRequest(mContext, "/api/v1/botany/set_plant_store", map, new OkHttpCallBack() {

            @Override
            public void onGetData(String obj) {
                int code = -999;
                String des = "";
                try {
                    JSONObject object = new JSONObject(obj);
                    code = object.optInt("code", 1);
                    des = object.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only a positive code counts as stored. Other non-positive codes show the
                    // server's message.
                    if (code > 0) {//加载数据成功
                        //标记首页活动需要刷新
                        HomePageActivity.mIsNeedRefresh = true;
                        // Only the add request turns the button into its planted state; both
                        // refresh flags are set for any successful type.
                        if (mTypeId == 1) {
                            alreadyPlantTip();
                        }
                        //标记我的花园界面需要刷新
                        GardenActivity.mIsNeedRefresh = true;
                    } else if (code == -999) {
                        //网络连接错误
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void alreadyPlantTip() {
        // The disabled colours are set before the button is disabled, so it appears with white
        // text on the grey background; initNewsDetail also calls this for a variety that is
        // already stored.
        tv_add_to_garden.setVisibility(View.VISIBLE);
        tv_add_to_garden.getDelegate().setTextDisableColor(getResources().getColor(R.color.white));
        tv_add_to_garden.getDelegate().setBackgroundDisableColor(getResources().getColor(R.color.default_color_d));
        tv_add_to_garden.setText("我已种植");
        tv_add_to_garden.setEnabled(false);
    }

    private String getCity() {
        // The city comes from this screen's location preferences, with an empty
        // string when none is saved.
        return getLocation(mPreferences_location.getString("key_city", ""));
    }

    private String getLocation(String location) {
        // Every 市 character is removed, not only a trailing one: "上海市" becomes "上海". Null, empty
        // or strings without 市 come back unchanged.
        if (LibUtils.notNullNorEmpty(location) && location.contains("市")) {
            location = location.replace("市", "");
            return location;
        } else {
            return location;
        }
    }

}
