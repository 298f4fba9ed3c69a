/*
 * Backs a list of plants in which each row can expand into its varieties and, in browse mode,
 * toggle the plant in the user's personal collection. bindView draws each row from its PlantInfo.
 * The expand flag and the cached variety list live on that model, so a recycled view redraws in
 * the right state. getPlantSonList fills a nested list from that cache or from an
 * HMGetPlantSon.ashx request, and setPlantStore posts to AHMSetPlantStore.ashx. In selection modes
 * 1 and 2, mSelectedPosition and mPlantSonPosition track the chosen row and the chosen variety,
 * and choosing one clears the other before the redraw.
 */
package com.calretor.garden.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.activity.BaseActivity;
import com.calretor.garden.activity.GardenActivity;
import com.calretor.garden.activity.HomePageActivity;
import com.calretor.garden.activity.NewVarietyInfoActivity;
import com.calretor.garden.activity.PlantListActivity;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.PlantInfo;
import com.calretor.garden.bean.PlantSonInfo;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.util.OkHttpCallBack;
import com.calretor.garden.util.OkHttpUtil;
import com.calretor.garden.util.TokenUtil;
import com.calretor.garden.view.MyListView;
import com.lzy.okgo.request.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PlantAdapter extends BaseListAdapter<PlantInfo> {

    /**
     * 操作类型
     * <p>
     * 1、2：选择植株模式
     * 其他：常规浏览，点击品种进入详情
     */
    private int mOperationType;

    /**
     * Index of the chosen top-level row in selection mode; -1 means no row is chosen.
     */
    private int mSelectedPosition = -1;
    /**
     * Chosen variety as {parent row index, variety index within that row}; {-1, -1} means none is
     * chosen.
     */
    private int[] mPlantSonPosition = {-1, -1};

    /**
     * Identifier sent with every request and signed into its token. It is 0 when the preferences
     * hold no stored user.
     */
    private int mUserId;

    public PlantAdapter(Context context, List<PlantInfo> list, int operationType) {
        super(context, list);
        // Reads the same "xml_userinfo" preferences file that holds the logged-in user's ID.
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        mUserId = mSharedPreferences.getInt(Constant.XML_KEY_USERID, 0);
        this.mOperationType = operationType;
    }

    /**
     * Operation type 0 takes the browse branch everywhere: the store toggle is clickable and
     * tapping a variety opens its details.
     */
    public PlantAdapter(Context context, List<PlantInfo> list) {
        this(context, list, 0);
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row when one is given, so every branch below must set each view's
        // state explicitly rather than rely on layout defaults.
        View itemView = convertView;
        if (convertView == null) {
            itemView = mInflater.inflate(R.layout.listitem_plant, null);
        }

        LinearLayout layout = (LinearLayout) ViewHolder.get(itemView, R.id.ll_plant_panel);

        ImageView ivGardenPic = (ImageView) ViewHolder.get(itemView, R.id.iv_garden_pic);

        ImageView ivAddPlant = (ImageView) ViewHolder.get(itemView, R.id.iv_add_plant);

        final ImageView iv_son_down = (ImageView) ViewHolder.get(itemView, R.id.iv_son_down);

        TextView tvGardenName = (TextView) ViewHolder.get(itemView, R.id.tv_gardenname);
        TextView tvEName = (TextView) ViewHolder.get(itemView, R.id.tv_ename);
        final MyListView lv_plant_son = (MyListView) ViewHolder.get(itemView, R.id.lv_plant_son);
        final ImageView bottom_line = (ImageView) ViewHolder.get(itemView, R.id.bottom_line);
        final ImageView bottom_line_gap = (ImageView) ViewHolder.get(itemView, R.id.bottom_line_gap);

        // The row's state comes only from this model, not from the view. This keeps recycled rows
        // consistent.
        final PlantInfo mPlantInfo = (PlantInfo) getList().get(position);
        // Glide is told to skip animation and transformation, so the picture is drawn as loaded.
        Glide.with(mContext).load(mPlantInfo.getPic()).asBitmap().dontAnimate().dontTransform().into(ivGardenPic);
        tvGardenName.setText(mPlantInfo.getName());
        // The English name line is hidden when the name is empty, letting the layout close up the
        // gap.
        if (!TextUtils.isEmpty(mPlantInfo.getEName())) {
            tvEName.setText(mPlantInfo.getEName());
            tvEName.setVisibility(View.VISIBLE);
        } else {
            tvEName.setVisibility(View.GONE);
        }

        // An expanded row rebuilds its nested list on every bind. getPlantSonList reuses the
        // cached varieties when there are any and otherwise requests them.
        if (mPlantInfo.isExpand()) {
            getPlantSonList(position, lv_plant_son);
            lv_plant_son.setVisibility(View.VISIBLE);
            iv_son_down.setImageResource(R.drawable.icon_up);

            bottom_line.setVisibility(View.VISIBLE);
            bottom_line_gap.setVisibility(View.GONE);
        } else {

            // Detaching the adapter stops a recycled view from showing another plant's varieties
            // while collapsed.
            lv_plant_son.setAdapter(null);
            lv_plant_son.setVisibility(View.GONE);
            iv_son_down.setImageResource(R.drawable.icon_down);

            // A collapsed row shows the full-width bottom line only when it is the last row; other
            // rows show the gapped line. For example, with 5 rows, position 4 gets the full line.
            if (position == getCount() - 1) {
                bottom_line.setVisibility(View.VISIBLE);
                bottom_line_gap.setVisibility(View.GONE);
            } else {
                bottom_line.setVisibility(View.GONE);
                bottom_line_gap.setVisibility(View.VISIBLE);
            }
        }

        // A plant with varieties shows the expand arrow and is never drawn as selected. Only
        // plants without varieties get the add/check icon.
        if (mPlantInfo.getSonCount() > 0) {
            layout.setSelected(false);
            iv_son_down.setVisibility(View.VISIBLE);
            ivAddPlant.setVisibility(View.GONE);
        } else {
            iv_son_down.setVisibility(View.GONE);
            ivAddPlant.setVisibility(View.VISIBLE);

            // In selection modes the icon is a disabled indicator: it shows checked only for the
            // row matching mSelectedPosition.
            if (mOperationType == 1 || mOperationType == 2) {
                ivAddPlant.setEnabled(false);

                if (mSelectedPosition == position) {
                    ivAddPlant.setImageResource(R.drawable.ico_plant_checked);
                    layout.setSelected(true);
                } else {
                    ivAddPlant.setImageResource(R.drawable.ico_plant_unchecked);
                    layout.setSelected(false);
                }
            } else {
                // In browse mode the icon is clickable and reflects the stored flag, where isStore
                // 1 means checked.
                ivAddPlant.setEnabled(true);
                if (mPlantInfo.getIsStore() == 1) {
                    ivAddPlant.setImageResource(R.drawable.ico_plant_checked);
                } else {
                    ivAddPlant.setImageResource(R.drawable.ico_plant_unchecked);
                }
            }
        }

        iv_son_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the model flag and updates the views in place, using the same branches as
                // bindView. The next bind then draws the same state without a full refresh.
                mPlantInfo.setExpand(!mPlantInfo.isExpand());
                if (mPlantInfo.isExpand()) {
                    getPlantSonList(position, lv_plant_son);
                    lv_plant_son.setVisibility(View.VISIBLE);
                    iv_son_down.setImageResource(R.drawable.icon_up);

                    bottom_line.setVisibility(View.VISIBLE);
                    bottom_line_gap.setVisibility(View.GONE);
                } else {

                    lv_plant_son.setAdapter(null);
                    lv_plant_son.setVisibility(View.GONE);
                    iv_son_down.setImageResource(R.drawable.icon_down);

                    if (position == getCount() - 1) {
                        bottom_line.setVisibility(View.VISIBLE);
                        bottom_line_gap.setVisibility(View.GONE);
                    } else {
                        bottom_line.setVisibility(View.GONE);
                        bottom_line_gap.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The store toggle is wired only in browse mode. The current isStore value picks the
        // request type: 1 sends a removal (2), anything else sends an add (1).
        if (mOperationType != 1 && mOperationType != 2) {
            ivAddPlant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlantInfo.getIsStore() == 1) {
                        setPlantStore(position, 2);
                    } else {
                        setPlantStore(position, 1);
                    }
                }
            });
        }
        return itemView;
    }

    /**
     * 添加、删除个人收藏的植物
     *
     * @param position
     * @param mTypeId  1：添加
     *                 2：删除
     */
    private void setPlantStore(final int position, final int mTypeId) {

        // The user ID, the current time in milliseconds and a token derived from both make up the
        // request's signature fields.
        long time = new Date().getTime();
        Map<String, String> pg = new HashMap<String, String>();
        pg.put("userid", "" + mUserId);
        pg.put("timestamp", "" + time);
        pg.put("token", TokenUtil.getToken(mUserId, time));
        // The PlantInfo is captured now, so the callback updates this same object even if the list
        // changes before the reply arrives.
        final PlantInfo plantInfo = (PlantInfo) getList().get(position);
        pg.put("nameid", "" + plantInfo.getNameID());
        pg.put("sonid", "" + plantInfo.getSonID());
        pg.put("typeid", "" + mTypeId);

        OkHttpUtil.postRequest(mContext, "AHMSetPlantStore.ashx", pg, new OkHttpCallBack() {

            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String returnString) {
                // -999 marks a reply that could not be parsed. Because optInt defaults to 1, a
                // JSON reply with no "code" field counts as success.
                int code = -999;
                String des = "";
                try {
                    JSONObject jsonObject = new JSONObject(returnString);
                    code = jsonObject.optInt("code", 1);
                    des = jsonObject.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (code > 0) {
                        // On success, other screens are flagged for a reload through their static
                        // fields, because collection membership changed.
                        HomePageActivity.mIsNeedRefresh = true;
                        if (mTypeId == 1) {
                            // Only an add shows a toast; a removal updates the flag silently.
                            CommonUtils.showToast(mContext, mContext.getResources().getString(R.string.add_plant_success_tip, plantInfo.getName()));
                            plantInfo.setIsStore(1);
                        } else if (mTypeId == 2) {
                            plantInfo.setIsStore(0);
                        }
                        // Redraws the list so the icon picks up the new isStore value.
                        notifyDataSetChanged();
                        GardenActivity.mIsNeedRefresh = true;

                    } else {
                        // An unparsable reply shows the connection error. Other non-positive codes
                        // show the server's message.
                        if (code == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                        } else if (!TextUtils.isEmpty(des)) {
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
     * Builds a fresh variety adapter for this row on every call and binds it, either at once from
     * the cache or after a network reply. The click listener attached here handles both selection
     * and navigation.
     */
    private void getPlantSonList(final int position, final ListView listView) {

        final PlantInfo plantInfo = (PlantInfo) getList().get(position);
        final PlantSonAdapter mPlantSonAdapter = new PlantSonAdapter(mContext, null, plantInfo.getNameID(), mOperationType);
        // Tags the list view with this adapter. A late reply is applied only if the tag still
        // matches, so a view recycled for another plant keeps its own list.
        listView.setTag(R.id.lv_plant_son, mPlantSonAdapter);
        // An empty cached list triggers a request. A reply with an empty result is stored but,
        // still having size 0, is requested again on the next expand.
        if (plantInfo.getPlantSonInfos().size() == 0) {
            listView.setAdapter(null);

            long time = new Date().getTime();
            Map<String, String> pg = new HashMap<String, String>();
            pg.put("userid", "" + mUserId);
            pg.put("timestamp", "" + time);
            pg.put("token", TokenUtil.getToken(mUserId, time));
            pg.put("nameid", "" + plantInfo.getNameID());
            OkHttpUtil.postRequest(mContext, "HMGetPlantSon.ashx", pg, new OkHttpCallBack() {

                @Override
                public void onGetData(String returnString) {
                    int code = -999;
                    String des = "";
                    List<PlantSonInfo> mLists = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(returnString);
                        code = jsonObject.optInt("code", 1);
                        des = jsonObject.optString("des");
                        mLists = JSON.parseArray(jsonObject.optString("result"), PlantSonInfo.class);
                    } catch (Exception e) {
                        // Any parse failure, including a bad "result" array, is forced to the
                        // connection-error case.
                        code = -999;
                        e.printStackTrace();
                    }

                    try {
                        if (code > 0) {
                            // The cache is filled on the model even when the view has moved on, so
                            // the next expand of this plant needs no request.
                            plantInfo.setPlantSonInfos(mLists);
                            if (listView.getTag(R.id.lv_plant_son) == mPlantSonAdapter) {
                                mPlantSonAdapter.setList(mLists);
                                listView.setAdapter(mPlantSonAdapter);
                            }
                        } else {
                            if (code == -999) {
                                CommonUtils.showToast(mContext, R.string.connct_error);
                            } else {
                                if (!TextUtils.isEmpty(des)) {
                                    CommonUtils.showToast(mContext, des);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        } else {
            // Cached varieties are bound at once with no network call.
            mPlantSonAdapter.setList(plantInfo.getPlantSonInfos());
            listView.setAdapter(mPlantSonAdapter);
        }

        // Restores the variety highlight only in the row that owns it. For example, {3, 1} marks
        // the second variety when row 3 is rebound.
        if (mPlantSonPosition[0] == position) {
            mPlantSonAdapter.setSelectedPosition(mPlantSonPosition[1]);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int sonPosition, long id) {

                // Reads from the model's cached list, which is the list given to the nested
                // adapter, so sonPosition indexes the same items.
                final PlantSonInfo mPlantSonInfo = (PlantSonInfo) plantInfo.getPlantSonInfos().get(sonPosition);

                if (mOperationType == 1 || mOperationType == 2) {
                    // Choosing a variety clears any top-level row choice, so at most one selection
                    // of either kind exists.
                    mPlantSonPosition = new int[]{position, sonPosition};
                    mSelectedPosition = -1;

                    // Rebinds all rows so the previously chosen row or variety loses its
                    // highlight. Each expanded row is rebuilt with the selection taken from
                    // mPlantSonPosition.
                    notifyDataSetChanged();

                    // Also marks the adapter that received the click, in case it is still the one
                    // on screen.
                    mPlantSonAdapter.setSelectedPosition(sonPosition);
                    // Passes the choice to the plant list screen through its static instance, and
                    // only when that screen exists.
                    if (null != PlantListActivity.getInstance()) {
                        PlantListActivity.getInstance().selectPlantSon(mPlantSonInfo, plantInfo.getNameID(), mPlantSonInfo.getSonID());
                    }
                } else {

                    // Browse mode opens the variety details with its name ID, variety ID and
                    // variety name. The context must be a BaseActivity for this cast to hold.
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_nameid", ((PlantInfo) getList().get(position)).getNameID());
                    bundle.putInt("intent_sonid", mPlantSonInfo.getSonID());
                    bundle.putString("intent_sonname", mPlantSonInfo.getSonName());
                    ((BaseActivity) mContext).goToActivity(NewVarietyInfoActivity.class, bundle);
                }
            }
        });
    }

    private void showPlantSelectDialog(PlantSonInfo mPlantSonInfo, final int nameId) {
        AlertDialog.Builder alertDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        alertDialogBuilder
                .setMessage(mContext.getResources().getString(R.string.dialog_plant_select, mPlantSonInfo.getSonName()))
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                Intent mIntent = new Intent();
                                mIntent.putExtra("intent_nameid", nameId);
                                ((Activity) mContext).setResult(Activity.RESULT_OK, mIntent);
                                ((Activity) mContext).finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Choosing a top-level row clears any chosen variety, which is the reverse of the variety
     * click, and then redraws.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        mPlantSonPosition = new int[]{-1, -1};
        notifyDataSetChanged();
    }
}
