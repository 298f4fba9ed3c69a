/*
 * Lists the subclass tags of one plant name and returns the tapped tag's name and id to the
 * caller. The title and name id come from the launching intent, and the list is fetched once on
 * creation through a signed POST request. The adapter starts with a null list and is given the
 * parsed tags only when the response code is positive.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.ShowPlantSonTagAdpter;
import com.calretor.garden.bean.PlantSonInfo;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查看子类标签
 */
public class ShowPlantSonTagActivity extends BaseActivity {

    private String mTitle;
    private int mNameId;
    private ListView lv_dynamic_tag;
    private ShowPlantSonTagAdpter mShowPlantSonTagAdpter;
    private List<PlantSonInfo> mPlantSonInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_plant_son_tag);

        mTitle = getIntent().getStringExtra("intent_title");
        // Defaults to 0 when the intent has no name id; that 0 is then sent as nameid in the
        // request.
        mNameId = getIntent().getIntExtra("intent_nameid", 0);
        findById();
        onClickListener();
        getTag();
    }

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        // Falls back to the default tag title when the intent title is null or empty.
        if (!TextUtils.isEmpty(mTitle)) {
            toolbar_title.setText(mTitle);
        } else {
            toolbar_title.setText(R.string.str_tag);
        }
        lv_dynamic_tag = (ListView) findViewById(R.id.lv_dynamic_tag);
        // mPlantSonInfos is still null here; entries reach the adapter only through setList after
        // the request returns.
        mShowPlantSonTagAdpter = new ShowPlantSonTagAdpter(mContext, mPlantSonInfos);
        lv_dynamic_tag.setAdapter(mShowPlantSonTagAdpter);
    }

    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });
        lv_dynamic_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The list has no header, so the click position is used as the adapter index
                // directly.
                PlantSonInfo info = (PlantSonInfo) mShowPlantSonTagAdpter.getItem(position);

                Intent intent = new Intent();
                intent.putExtra("intent_sonname", info.getSonName());
                intent.putExtra("intent_sonid", info.getSonID());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


    /**
     * 获取子类标签列表
     */
    protected void getTag() {
        // The same timestamp is used to build the token and is also sent as its own field, so the
        // token and timestamp in one request always match.
        long timeStamp = new Date().getTime();
        String token =  TokenUtil.getToken(mUserId, timeStamp);
        Map<String, String> map = new HashMap();
        map.put("userid",mUserId+"");
        map.put("timestamp",timeStamp+"");
        map.put("nameid", mNameId + "");
        map.put("token", token);
        OkHttpUtil.postRequest(mContext, "AHMGetSon.ashx", map, new OkHttpCallBack() {
            @Override
            public void onGetData(String jsonData) {
                int code = -999;
                try {
                    //在try catch 是为了防止后台给的数据不合格或者错误的，保护程序继续继续运行下去
                    JSONObject dataObject = new JSONObject(jsonData);
                    // A missing code field reads as 1, so a response with only a result array is
                    // still shown.
                    code = dataObject.optInt("code", 1);  //没有code字段则认为是正常的
                    String resultStr = dataObject.optString("result");
                    // If this parse fails after code was read, code is reset in the catch below,
                    // so the adapter is not given whatever mPlantSonInfos held before.
                    mPlantSonInfos = JSON.parseArray(resultStr, PlantSonInfo.class);

                } catch (Exception e) {
                    code = -999;
                    e.printStackTrace();
                }
                try {
                    //以下代码为拿到数据后进行的赋值显示
                    if (code > 0) {
                        // Runs only when both the code and the array parsed, since either failure
                        // leaves code at -999.
                        mShowPlantSonTagAdpter.setList(mPlantSonInfos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
