/*
 * Shows the detail screen for one plant variety and lets the user add it to or remove it from
 * their plants. onCreate reads the name id, variety id and variety name from the intent, binds the
 * views and their listeners, then posts a request to HMGetSonInfo.ashx. A positive response is
 * parsed into mPlantSonDetailInfo, which initVarietyDetail uses to fill the text, author, picture
 * and user panels. The attention panel reads and updates that same object's isStore value. It
 * posts to AHMSetPlantStore.ashx and then sets refresh flags on HomePageActivity and
 * GardenActivity.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.JhNewsAdpter;
import com.calretor.garden.adapter.PicPagerAdapter;
import com.calretor.garden.adapter.PlantVarietyKeyValueAdapter;
import com.calretor.garden.adapter.VarietyPlantUserAdpter;
import com.calretor.garden.bean.NewsInfo;
import com.calretor.garden.bean.PlantSonDetailInfo;
import com.calretor.garden.bean.SonCharacterInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.MyGridView;
import com.calretor.garden.view.MyListView;
import com.calretor.garden.view.viewpagerindicator.CirclePageIndicator;
import com.calretor.garden.view.viewpagerindicator.HackyViewPager;
import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class VarietyInfoActivity extends BaseActivity {


    /**
     * Name id from the intent. It is sent with both requests and passed on when a picture is
     * tapped; it is 0 when the extra is absent.
     */
    private int mNameId;
    /**
     * Variety id used for the detail request and the picture click. The store request instead
     * sends the id returned in mPlantSonDetailInfo.
     */
    private int mSonId;
    private String mSonName;
    private TextView tv_sonname;
    private TextView tv_text1;
    private TextView tv_text2;
    private ListView lv_plant_son_area1;
    private ListView lv_plant_son_area2;
    private ListView lv_plant_son_area3;
    private TextView tv_Author;
    private TextView tv_add_plant;
    private TextView tv_plant_user_count;
    private ScrollView sv_son_detail_panel;

    private LinearLayout ll_text1_panel;
    private LinearLayout ll_text2_panel;
    private MyListView lv_jhnews;
    private LinearLayout ll_jhnews_panel;
    private LinearLayout ll_Author_panel;
    private LinearLayout ll_text3_panel;
    private LinearLayout ll_plant_user_panel;
    private FrameLayout fl_attention_panel;

    private RelativeLayout rl_pic_panel;
    private HackyViewPager pic_pager;
    private CirclePageIndicator pic_indicator;
    private ImageView iv_add_plant;

    private MyGridView gv_plant_user;

    private JhNewsAdpter mJhNewsAdpter;
    private VarietyPlantUserAdpter mVarietyPlantUserAdpter;



    /**
     * Holds the last parsed detail response, and is null until one arrives. setPlantStore flips
     * its isStore flag after a successful change, so the next tap on the attention panel sends the
     * opposite type.
     */
    private PlantSonDetailInfo mPlantSonDetailInfo;

    private PicPagerAdapter mPicPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_varietyinfo);
        // getIntExtra falls back to 0, and getStringExtra returns null when "intent_sonname" is
        // missing.
        mNameId = getIntent().getIntExtra("intent_nameid", 0);
        mSonId = getIntent().getIntExtra("intent_sonid", 0);
        mSonName = getIntent().getStringExtra("intent_sonname");
        // The views must be bound before the listeners are attached and before the response
        // callback fills them, hence this order.
        findById();
        onClickListener();
        getSonDetailInfo();
    }

    private void findById() {

        toolbar_title.setText(getResources().getString(R.string.variety_intro_with_str, mSonName));
        toolbar_iv_left.setVisibility(View.VISIBLE);

        tv_sonname = (TextView) findViewById(R.id.tv_sonname);
        tv_text1 = (TextView) findViewById(R.id.tv_text1);
        tv_text2 = (TextView) findViewById(R.id.tv_text2);
        lv_plant_son_area1 = (ListView) findViewById(R.id.lv_plant_son_area1);
        lv_plant_son_area2 = (ListView) findViewById(R.id.lv_plant_son_area2);
        lv_plant_son_area3 = (ListView) findViewById(R.id.lv_plant_son_area3);

        tv_Author = (TextView) findViewById(R.id.tv_Author);
        tv_add_plant = (TextView) findViewById(R.id.tv_add_plant);
        tv_plant_user_count = (TextView) findViewById(R.id.tv_plant_user_count);
        sv_son_detail_panel = (ScrollView) findViewById(R.id.sv_son_detail_panel);

        ll_text1_panel = (LinearLayout) findViewById(R.id.ll_text1_panel);
        ll_text2_panel = (LinearLayout) findViewById(R.id.ll_text2_panel);
        ll_text3_panel = (LinearLayout) findViewById(R.id.ll_text3_panel);
        ll_Author_panel = (LinearLayout) findViewById(R.id.ll_Author_panel);
        ll_jhnews_panel = (LinearLayout) findViewById(R.id.ll_jhnews_panel);

        ll_plant_user_panel = (LinearLayout) findViewById(R.id.ll_plant_user_panel);
        fl_attention_panel = (FrameLayout) findViewById(R.id.fl_attention_panel);

        iv_add_plant = (ImageView) findViewById(R.id.iv_add_plant);
        rl_pic_panel = (RelativeLayout) findViewById(R.id.rl_pic_panel);
        // The picture panel is 3/5 of the screen width tall. Multiplying before dividing keeps
        // integer precision, so a width of 1080 gives 648.
        rl_pic_panel.getLayoutParams().height = CommonUtils.getScreenWidth(mContext) * 3 / 5;
        pic_pager = (HackyViewPager) findViewById(R.id.pic_pager);
        pic_indicator = (CirclePageIndicator) findViewById(R.id.pic_indicator);

        lv_jhnews = (MyListView) findViewById(R.id.lv_jhnews);

        gv_plant_user = (MyGridView) findViewById(R.id.gv_plant_user);

        // Both adapters start with a null list so the views have adapters before any data arrives.
        // The user grid is filled later through setList.
        mJhNewsAdpter = new JhNewsAdpter(mContext, null);
        lv_jhnews.setAdapter(mJhNewsAdpter);

        mVarietyPlantUserAdpter = new VarietyPlantUserAdpter(mContext, null);
        gv_plant_user.setAdapter(mVarietyPlantUserAdpter);

    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });

        lv_jhnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped item by position in the adapter's own list and opens
                // TopicDetailActivity with that news id.
                NewsInfo newsInfo = (NewsInfo) mJhNewsAdpter.getList().get(position);
                Intent mIntent = new Intent(mContext, TopicDetailActivity.class);
                mIntent.putExtra("intent_newsid", newsInfo.getNewsID());
                startActivity(mIntent);
            }
        });

        fl_attention_panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An isStore of 0 means the variety is not yet added, so type 1 (add) is sent; any
                // other value sends type 2 (remove).
                if(mPlantSonDetailInfo.getIsStore() == 0) {
                    setPlantStore(1);
                } else {
                    setPlantStore(2);
                }
            }
        });
    }

    protected void getSonDetailInfo() {

        // The token is derived from the user id and this same timestamp, and both values are sent
        // together in the request.
        long mCurrentTimestamp = new Date().getTime();
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("userid", mUserId + "");
        mParams.put("timestamp", "" + mCurrentTimestamp);
        mParams.put("token", TokenUtil.getToken(mUserId, mCurrentTimestamp));
        mParams.put("nameid", "" + mNameId);
        mParams.put("sonid", "" + mSonId);
        OkHttpUtil.postRequest(mContext, "HMGetSonInfo.ashx", mParams, new OkHttpCallBack() {
            @Override
            public void onGetData(String response) {
                // -999 survives only when the response is not valid JSON, and that case is
                // reported as a connection error. optInt defaults to 1, so a body with no "code"
                // field is treated as a success.
                int resultCode = -999;
                String resultDesc = "";
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    resultCode = mJSONObject.optInt("code", 1);
                    resultDesc = mJSONObject.optString("des");
                    mPlantSonDetailInfo = JSON.parseObject(mJSONObject.optString("result"), PlantSonDetailInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Positive codes fill the screen; other codes show the server's "des" text
                    // only when it is non-empty. The surrounding catch logs any exception thrown
                    // while filling the views instead of letting it escape the callback.
                    if (resultCode > 0) {
                        initVarietyDetail();
                    } else if (resultCode == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else {
                        if (!TextUtils.isEmpty(resultDesc)) {
                            CommonUtils.showToast(mContext, resultDesc);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initVarietyDetail() {


        // The detail scroll panel is only made visible here, once a successful response has been
        // parsed.
        sv_son_detail_panel.setVisibility(View.VISIBLE);
        tv_sonname.setText(mPlantSonDetailInfo.getSonName());

        // TextUtils.isEmpty is true for both null and "", so a missing text field hides its panel.
        // The same pattern repeats for text2 and text3, each feeding its own list.
        if(!TextUtils.isEmpty(mPlantSonDetailInfo.getText1())) {
            ll_text1_panel.setVisibility(View.VISIBLE);
            List<SonCharacterInfo> characterInfos = SplitText(mPlantSonDetailInfo.getText1());
            PlantVarietyKeyValueAdapter mPlantVarietyKeyValueAdapter = new PlantVarietyKeyValueAdapter(mContext, characterInfos);
            lv_plant_son_area1.setAdapter(mPlantVarietyKeyValueAdapter);
        } else {
            ll_text1_panel.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(mPlantSonDetailInfo.getText2())) {
            ll_text2_panel.setVisibility(View.VISIBLE);
            List<SonCharacterInfo> characterInfos = SplitText(mPlantSonDetailInfo.getText2());
            PlantVarietyKeyValueAdapter mPlantVarietyKeyValueAdapter = new PlantVarietyKeyValueAdapter(mContext, characterInfos);
            lv_plant_son_area2.setAdapter(mPlantVarietyKeyValueAdapter);
        } else {
            ll_text2_panel.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mPlantSonDetailInfo.getText3())) {
            ll_text3_panel.setVisibility(View.VISIBLE);
            List<SonCharacterInfo> characterInfos = SplitText(mPlantSonDetailInfo.getText3());
            PlantVarietyKeyValueAdapter mPlantVarietyKeyValueAdapter = new PlantVarietyKeyValueAdapter(mContext, characterInfos);
            lv_plant_son_area3.setAdapter(mPlantVarietyKeyValueAdapter);
        } else {
            ll_text3_panel.setVisibility(View.GONE);
        }

        // The author panel is shown only when an author string is present.
        if(!TextUtils.isEmpty(mPlantSonDetailInfo.getAuthor())) {
            ll_Author_panel.setVisibility(View.VISIBLE);
            tv_Author.setText(mPlantSonDetailInfo.getAuthor());
        } else {
            ll_Author_panel.setVisibility(View.GONE);
        }

        // Tapping any picture opens TopicJHActivity with the ids and name from the intent; the
        // tapped position is not used.
        mPicPagerAdapter = new PicPagerAdapter(mPlantSonDetailInfo.getPics(), mContext, new PicPagerAdapter.OnclickCallBack() {
            @Override
            public void onCallBack(int position) {
                Intent intent = new Intent(mContext, TopicJHActivity.class);
                intent.putExtra("intent_nameid", mNameId);
                intent.putExtra("intent_sonid", mSonId);
                intent.putExtra("intent_plantname", mSonName);
                startActivity(intent);
            }
        });
        pic_pager.setAdapter(mPicPagerAdapter);
        pic_indicator.setViewPager(pic_pager);

        // The page dots appear only when there are at least two pictures; with one picture or none
        // the indicator is hidden.
        if(mPlantSonDetailInfo.getPics().length > 1) {
            pic_indicator.setVisibility(View.VISIBLE);
        } else {
            pic_indicator.setVisibility(View.GONE);
        }

        // The icon mirrors isStore: unchecked for 0 and checked otherwise.
        if(mPlantSonDetailInfo.getIsStore() == 0) {
            iv_add_plant.setImageResource(R.drawable.ico_plant_unchecked);

        } else {
            iv_add_plant.setImageResource(R.drawable.ico_plant_checked);
        }
        // The user count goes into a formatted string, and the same list is handed to the grid
        // adapter.
        if(mPlantSonDetailInfo.getUsers().size() > 0) {
            ll_plant_user_panel.setVisibility(View.VISIBLE);
            tv_plant_user_count.setText(getResources().getString(R.string.plant_user_count, mPlantSonDetailInfo.getUsers().size()));
            mVarietyPlantUserAdpter.setList(mPlantSonDetailInfo.getUsers());
        } else {
            ll_plant_user_panel.setVisibility(View.GONE);
        }
    }

    /**
     * typeid 1 asks the server to add the variety and 2 to remove it. The success branch below
     * uses the same value to decide how to update the local state.
     */
    private void setPlantStore(final int mTypeId) {

        long mCurrentTimestamp = new Date().getTime();
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("userid", mUserId + "");
        mParams.put("timestamp", "" + mCurrentTimestamp);
        mParams.put("token", TokenUtil.getToken(mUserId, mCurrentTimestamp));
        mParams.put("nameid", mNameId + "");
        mParams.put("sonid", mPlantSonDetailInfo.getSonID() + "");
        mParams.put("typeid", mTypeId + "");
        OkHttpUtil.postRequest(mContext, "AHMSetPlantStore.ashx", mParams, new OkHttpCallBack() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);

            }

            @Override
            public void onGetData(String response) {
                // The response is read the same way as in getSonDetailInfo: -999 means unparsable
                // JSON, and a missing "code" field counts as success.
                int resultCode = -999;
                String resultDesc = "";
                try {
                    JSONObject mJSONObject = new JSONObject(response);
                    resultCode = mJSONObject.optInt("code", 1);
                    resultDesc = mJSONObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (resultCode > 0) {
                        // 标记主界面刷新
                        HomePageActivity.mIsNeedRefresh = true;
                        // Only the add path shows a success toast, which includes the variety
                        // name; removal just switches the icon back.
                        if(mTypeId == 1) {
                            mPlantSonDetailInfo.setIsStore(1);
                            iv_add_plant.setImageResource(R.drawable.ico_plant_checked);
                            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.add_plant_success_tip, mPlantSonDetailInfo.getSonName()));
                        } else if(mTypeId == 2) {
                            mPlantSonDetailInfo.setIsStore(0);
                            iv_add_plant.setImageResource(R.drawable.ico_plant_unchecked);
                        }
                        // The garden screen is flagged for refresh after either an add or a
                        // removal succeeds.
                        GardenActivity.mIsNeedRefresh = true;
                    } else if (resultCode == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    } else if (!TextUtils.isEmpty(resultDesc)) {
                        CommonUtils.showToast(mContext, resultDesc);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns a multi-line text into key/value rows. Each line is split on the full-width colon "：";
     * the first piece becomes the text and the second piece the value, and any further pieces are
     * dropped.
     */
    private List<SonCharacterInfo> SplitText(String text) {

        List<SonCharacterInfo> characterInfos = new ArrayList<>();

        // String.split discards trailing empty pieces, so a text of only "\n" yields zero lines.
        // That is why the length check below matters and why an empty list is returned in that
        // case.
        String[] mStrLines = text.split("\n");
        if(mStrLines.length > 0) {
            for(String mStrLine : mStrLines) {
                SonCharacterInfo sonCharacterInfo = new SonCharacterInfo();
                // A line with no colon keeps the whole line as its text and leaves the value
                // unset. "Key：" also leaves the value unset, because the empty trailing piece is
                // removed by split.
                String[] mValueText = mStrLine.split("：");
                if(mValueText.length > 0) {
                    sonCharacterInfo.setText(mValueText[0]);
                }
                if(mValueText.length > 1) {
                    sonCharacterInfo.setValue(mValueText[1]);
                }
                characterInfos.add(sonCharacterInfo);
            }
        }
        return characterInfos;
    }
}
