/*
 * Lists the varieties of one plant. The plant id comes from the fragment arguments and the user id
 * from the xml_userinfo preferences. Each refresh posts both with a timestamp and token, then
 * fills the adapter from the response. Tapping a row opens NewVarietyInfoActivity with the plant
 * id and that variety's id and name, all in a bundle under Constant.BUNDLE_KEY. srle is set to
 * null in onDestroyView, and the response callback checks it, so a reply that arrives after the
 * view is gone does nothing.
 */
package com.calretor.garden.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.garden.R;
import com.calretor.garden.activity.NewVarietyInfoActivity;
import com.calretor.garden.adapter.VarietyAdapter;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.VarietyBean;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 植物页的“品种”标签：该植物（nameid）的所有品种，点击进入品种详情
 */
public class VarietyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout srle;
    private View ll_empty_content;
    private TextView tv_empty_content;
    private VarietyAdapter mAdapter;
    private int mNameId;
    private int mUserId;

    /**
     * If the fragment is built any other way it has no arguments, and onViewCreated then falls
     * back to plant id 0.
     */
    public static VarietyFragment getInstance(int nameId) {
        VarietyFragment fragment = new VarietyFragment();
        Bundle arg = new Bundle();
        arg.putInt("intent_nameid", nameId);
        fragment.setArguments(arg);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blueprint, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNameId = getArguments() != null ? getArguments().getInt("intent_nameid") : 0;
        // When no user id is stored this reads 0, and 0 is still sent as userid and passed to the
        // token.
        mUserId = getContext().getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE).getInt(Constant.XML_KEY_USERID, 0);

        srle = (SwipeRefreshLayout) view.findViewById(R.id.srle);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
        ll_empty_content = view.findViewById(R.id.ll_empty_content);
        tv_empty_content = (TextView) view.findViewById(R.id.tv_empty_content);

        srle.setOnRefreshListener(this);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new VarietyAdapter(R.layout.listitem_variety);
        mAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The adapter position indexes the adapter's current data directly, so the clicked
                // row maps to the list from the latest refresh.
                VarietyBean data = mAdapter.getData(position);
                Bundle bundle = new Bundle();
                bundle.putInt("intent_nameid", mNameId);
                bundle.putInt("intent_sonid", data.getSonID());
                bundle.putString("intent_sonname", data.getSonName());
                Intent intent = new Intent(getContext(), NewVarietyInfoActivity.class);
                intent.putExtra(Constant.BUNDLE_KEY, bundle);
                startActivity(intent);
            }
        });
        rv.setAdapter(mAdapter);

        // Posting runs the first load later on the UI thread, after this method returns. By then
        // the view may already be destroyed and srle cleared, which is why srle is checked.
        srle.post(new Runnable() {
            @Override
            public void run() {
                if (srle != null) {
                    srle.setRefreshing(true);
                    onRefresh();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        srle = null;
    }

    @Override
    public void onRefresh() {
        // The same timestamp goes into both the timestamp parameter and TokenUtil.getToken, so the
        // token is built from exactly the values sent with it.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("nameid", mNameId + "");
        OkHttpUtil.postRequest(getContext(), "HMGetPlantSon.ashx", params, new OkHttpCallBack() {
            @Override
            public void onGetData(String json) {
                // 无法解析时视为连接错误
                int code = -999;
                String des = "";
                List<VarietyBean> list = null;
                try {
                    JSONObject jobj = new JSONObject(json);
                    // A reply without a code field counts as code 1, which the branch below treats
                    // as success.
                    code = jobj.optInt("code", 1);
                    des = jobj.optString("des");
                    list = JSON.parseArray(jobj.optString("result"), VarietyBean.class);
                } catch (Exception e) {
                    // This also replaces a code that was already read when only the result array
                    // fails to parse. Such a reply shows the connection error instead of the
                    // server's result.
                    code = -999;
                    e.printStackTrace();
                }
                if (srle == null) {
                    return;
                }
                srle.setRefreshing(false);
                // Any positive code counts as success. list can still be null here, and then the
                // total is 0 and the empty message shows.
                if (code > 0) {
                    mAdapter.setTotalSize(list == null ? 0 : list.size());
                    mAdapter.refreshDatas(list);
                    boolean empty = list == null || list.isEmpty();
                    ll_empty_content.setVisibility(empty ? View.VISIBLE : View.GONE);
                    if (empty) {
                        tv_empty_content.setText("暂无品种数据");
                    }
                } else if (code == -999) {
                    CommonUtils.showToast(getContext(), R.string.connct_error);
                } else if (!TextUtils.isEmpty(des)) {
                    CommonUtils.showToast(getContext(), des);
                }
            }
        });
    }
}
