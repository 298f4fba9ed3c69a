/*
 * Shows news items that match a keyword. initView reads KEY_WORD from the bundle, and mKeyWord
 * stays null when the bundle lacks it. bindEvent sets up the list and its click handler, and
 * initialize sends mKeyWord to the search endpoint and fills the adapter. Tapping an item opens
 * TopicDetailActivity for that item's news id with request code 110.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.adapter.SearchResultAdapter;
import com.calretor.garden.bean.KeywordInfo;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultActivity extends NewBaseActivity {
    private String mKeyWord;
    /**
     * Replaced on each response; it stays null until then, and also when parsing throws before
     * assignment.
     */
    private List<KeywordInfo> mKeywordInfoList;
    private RecyclerView mRv;
    private SearchResultAdapter mAdapter;

    @Override
    public void initTitleBar() {
        initTopbarWithBackBtn("搜索");
    }

    @Override
    public void initView() {
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("KEY_WORD")) {
            mKeyWord = bundle.getString("KEY_WORD");
        }
        mRv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    public void bindEvent() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchResultAdapter(R.layout.adatper_item_text);
        mRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item comes from the adapter's current data, which is the list last passed to
                // refreshDatas.
                KeywordInfo keywordInfo = (KeywordInfo) mAdapter.getData(position);
                Intent intent = new Intent();
                intent.setClass(getContext(), TopicDetailActivity.class);
                intent.putExtra("intent_newsid", keywordInfo.getNewsID());
                startActivityForResult(intent, 110);
            }
        });
    }

    @Override
    protected int initLayout() {
        return R.layout.search_result;
    }

    @Override
    public void initialize() {
        queryKeyword(mKeyWord);
    }

    /**
     * Sends the keyword as key. The list refreshes only when the code is positive and the result
     * array is non-empty, so an empty or failed result leaves the list as it was.
     */
    private void queryKeyword(String keyword) {

        Map<String, String> params = new HashMap<>();
        params.put("key", keyword);

        OkHttpUtil.newGetRequest(this, "/api/v2/news/wd_search", params, new OkHttpCallBack() {

            @Override
            public void onGetData(String json) {
                // -999 remains only if the JSON text cannot be parsed, since a missing code
                // defaults to 1.
                int code = -999;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    code = jsonObject.optInt("code", 1);
                    mKeywordInfoList = JSON.parseArray(jsonObject.optString("result"), KeywordInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (code > 0) {
                        if (mKeywordInfoList != null && mKeywordInfoList.size() > 0) {
                            mAdapter.refreshDatas(mKeywordInfoList);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

}
