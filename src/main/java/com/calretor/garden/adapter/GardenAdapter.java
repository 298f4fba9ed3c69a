/*
 * Binds each plant in the garden list to a row showing its picture, name, unread count, remarks or
 * description, tip and an expandable nested list of sub-varieties. Expanding a row calls
 * getPlantSonList, which reuses the sub-variety list cached on the PlantInfo or posts
 * HMGetPlantSon.ashx and caches the reply before attaching a GardenSonAdapter. Deleting a
 * sub-variety, either from its delete button or after a long-press confirmation dialog, goes
 * through removePlantStore, which posts AHMSetPlantStore.ashx and on success drops that row from
 * the nested adapter. The user id and nickname read at construction and the edit flag are shared
 * by every row and passed on to each nested adapter.
 */
package com.calretor.garden.adapter;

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
import com.calretor.garden.activity.PlantGrowActivity;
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

public class GardenAdapter extends BaseListAdapter<PlantInfo> {
    /**
     * When true, every parent row and every nested sub-variety row shows its delete button; it
     * changes only through setIsEdit.
     */
    private boolean mIsEdit;
    /**
     * Read once at construction from the xml_userinfo preferences, falling back to 0 if absent;
     * sent with every request and used to derive its token.
     */
    private int mUserId;
    private String mNickName;
    /**
     * Holds the nested adapter built most recently by getPlantSonList, for whichever row that was;
     * removePlantStore reads the adapter from the row's own ListView instead.
     */
    private GardenSonAdapter mGardenSonAdapter;

    public GardenAdapter(Context context, List<PlantInfo> list) {
        super(context, list);
        SharedPreferences mSpfn = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        mUserId = mSpfn.getInt(Constant.XML_KEY_USERID, 0);
        mNickName = mSpfn.getString("key_nickname", "");
    }

    @Override
    public View bindView(int i, View view, ViewGroup viewGroup) {
        // Rows are recycled and a reused view keeps its old child state, so every branch below
        // sets visibility for both cases.
        if (view == null) {
            view = mInflater.inflate(R.layout.listitem_garden, null);
        }

        ImageView iv_garden_pic = ViewHolder.get(view, R.id.iv_garden_pic);
        final ImageView iv_son_down = ViewHolder.get(view, R.id.iv_son_down);
        LinearLayout ll_camera = ViewHolder.get(view, R.id.ll_camera);
        final TextView tv_gardenname = ViewHolder.get(view, R.id.tv_gardenname);
        TextView tv_plantdes = ViewHolder.get(view, R.id.tv_plantdes);
        TextView tv_planttip = ViewHolder.get(view, R.id.tv_planttip);
        TextView tv_unread_count = ViewHolder.get(view, R.id.tv_new_count);
        TextView tv_camera_count = ViewHolder.get(view, R.id.tv_camera_count);
        TextView tv_plant_del = ViewHolder.get(view, R.id.tv_plant_del);
        LinearLayout ll_remark = ViewHolder.get(view, R.id.ll_remark_panel);
        TextView tv_remark1 = ViewHolder.get(view, R.id.tv_remark1);
        TextView tv_remark2 = ViewHolder.get(view, R.id.tv_remark2);
        final MyListView myListView = ViewHolder.get(view, R.id.lv_plant_son);

        // Copied into a final local so the listeners below can capture it; the listeners are
        // replaced on every bind, so they refer to the plant currently in this row.
        final int position = i;
        final PlantInfo mPlantInfo = getList().get(i);
        Glide.with(mContext).load(mPlantInfo.getPic()).asBitmap().dontAnimate().dontTransform().into(iv_garden_pic);

        tv_gardenname.setText(mPlantInfo.getName());
        // INVISIBLE rather than GONE keeps the badge's space reserved, so the row layout does not
        // shift when the count drops to zero.
        if (mPlantInfo.getNewCount() > 0) {
            tv_unread_count.setVisibility(View.VISIBLE);
            tv_unread_count.setText("" + mPlantInfo.getNewCount());
        } else {
            tv_unread_count.setVisibility(View.INVISIBLE);
        }

        // Remarks take precedence over the description: if either remark is non-empty the remark
        // panel is shown and the description hidden, otherwise only the description is considered.
        if (TextUtils.isEmpty(mPlantInfo.getRemark1()) && TextUtils.isEmpty(mPlantInfo.getRemark2())) {
            ll_remark.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mPlantInfo.getDes())) {
                tv_plantdes.setText(mPlantInfo.getDes());
                tv_plantdes.setVisibility(View.VISIBLE);
            } else {
                tv_plantdes.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(mPlantInfo.getRemark1())) {
                tv_remark1.setVisibility(View.VISIBLE);
                tv_remark1.setText(mPlantInfo.getRemark1());
            } else {
                tv_remark1.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mPlantInfo.getRemark2())) {
                tv_remark2.setVisibility(View.VISIBLE);
                tv_remark2.setText(mPlantInfo.getRemark2());
            } else {
                tv_remark2.setVisibility(View.GONE);
            }

            tv_plantdes.setVisibility(View.GONE);
            ll_remark.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(mPlantInfo.getTips())) {
            tv_planttip.setText(mPlantInfo.getTips());
            tv_planttip.setVisibility(View.VISIBLE);
        } else {
            tv_planttip.setVisibility(View.GONE);
        }

        // The expanded flag lives on the PlantInfo, not the view, so a row scrolled away and back,
        // or rebound by notifyDataSetChanged, restores its open or closed state and rebuilds the
        // nested adapter.
        if (mPlantInfo.isExpand()) {
            getPlantSonList(position, myListView);
            myListView.setVisibility(View.VISIBLE);
            iv_son_down.setImageResource(R.drawable.icon_up);
        } else {
            // Clearing the adapter stops a recycled row from still showing the previous plant's
            // sub-varieties.
            myListView.setAdapter(null);
            myListView.setVisibility(View.GONE);
            iv_son_down.setImageResource(R.drawable.icon_down);
        }

        // Plants with sub-varieties show the expand arrow; plants without show the camera panel,
        // which opens the growth screen for the plant itself.
        if (mPlantInfo.getSonCount() > 0) {
            iv_son_down.setVisibility(View.VISIBLE);
            ll_camera.setVisibility(View.GONE);
        } else {
            iv_son_down.setVisibility(View.GONE);
            ll_camera.setVisibility(View.VISIBLE);
            if (mPlantInfo.getNewsCount() > 0) {
                tv_camera_count.setVisibility(View.VISIBLE);
                // The badge is capped: a count of 12 displays as 9+, a count of 5 as 5.
                if (mPlantInfo.getNewsCount() > 9) {
                    tv_camera_count.setText("9+");
                } else {
                    tv_camera_count.setText("" + mPlantInfo.getNewsCount());
                }
            } else {
                tv_camera_count.setVisibility(View.GONE);
            }
        }

        if (mIsEdit) {
            tv_plant_del.setVisibility(View.VISIBLE);
        } else {
            tv_plant_del.setVisibility(View.GONE);
        }

        tv_planttip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlantTipDialog(mPlantInfo.getTips());
            }
        });

        iv_son_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the model flag first so the branch below and any later bind see the same
                // state.
                mPlantInfo.setExpand(!mPlantInfo.isExpand());
                if (mPlantInfo.isExpand()) {
                    getPlantSonList(position, myListView);
                    myListView.setVisibility(View.VISIBLE);
                    iv_son_down.setImageResource(R.drawable.icon_up);
                } else {
                    myListView.setAdapter(null);
                    myListView.setVisibility(View.GONE);
                    iv_son_down.setImageResource(R.drawable.icon_down);
                }
            }
        });

        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, PlantGrowActivity.class);
                mIntent.putExtra("intent_title", mPlantInfo.getName());
                mIntent.putExtra("intent_nameid", mPlantInfo.getNameID());
                mIntent.putExtra("intent_pesonid", mUserId);
                mIntent.putExtra("intent_name", mNickName);
                // false marks the record as the plant itself, unlike the nested adapter, which
                // passes true together with a son id.
                mIntent.putExtra("intent_has_son", false);
                mContext.startActivity(mIntent);
            }
        });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int sonPosition, long l) {
                // sonPosition indexes the sub-variety list cached on the PlantInfo at the captured
                // parent position.
                PlantSonInfo mPlantSonInfo = getList().get(position).getPlantSonInfos().get(sonPosition);

                Bundle mBundleIntent = new Bundle();
                mBundleIntent.putInt("intent_nameid", getList().get(position).getNameID());
                mBundleIntent.putInt("intent_sonid", mPlantSonInfo.getSonID());
                mBundleIntent.putString("intent_sonname", mPlantSonInfo.getSonName());
                ((BaseActivity) mContext).goToActivity(NewVarietyInfoActivity.class, mBundleIntent);
            }
        });

        // Returning true consumes the long press so the item click does not also fire.
        myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int sonPosition, long l) {
                // A long press asks for confirmation before deleting, whereas the delete button
                // inside the nested row deletes at once.
                showRemovePlantDialog(position, sonPosition, myListView);
                return true;
            }
        });

        return view;
    }

    /**
     * Shows the full tip text in a dialog whose single confirm button only dismisses it.
     */
    private void showPlantTipDialog(String tip) {
        AlertDialog.Builder mDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        mDialogBuilder.setMessage(tip).setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlertDialog = mDialogBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Fills a row's nested list for the plant at position. An empty cached list counts as not yet
     * loaded, so a plant whose reply held no sub-varieties is requested again on each expand or
     * bind; the cached list must not be null.
     */
    private void getPlantSonList(final int position, final ListView listView) {
        final PlantInfo mPlantInfo = getList().get(position);
        // Tags the ListView with the plant it now belongs to; the reply handler compares this tag
        // to drop replies that arrive after the row was recycled for another plant.
        listView.setTag(R.id.lv_plant_son, mPlantInfo);
        if (mPlantInfo.getPlantSonInfos().size() == 0) {
            // Empties the nested list while the request is in flight so a recycled row does not
            // show stale children.
            listView.setAdapter(null);
            long timestamp = new Date().getTime();

            Map<String, String> params = new HashMap<>();
            params.put("userid", "" + mUserId);
            params.put("timestamp", "" + timestamp);
            // The token is derived from the user id and the same millisecond timestamp sent
            // alongside it, so both must come from this one value.
            params.put("token", TokenUtil.getToken(mUserId, timestamp));
            params.put("nameid", "" + mPlantInfo.getNameID());
            params.put("sid", "1");

            OkHttpUtil.postRequest(mContext, "HMGetPlantSon.ashx", params, new OkHttpCallBack() {
                @Override
                public void onGetData(String response) {
                    String des = "";
                    // -999 survives only if the reply cannot be parsed as JSON at all, which is
                    // reported as a connection error; a reply lacking code defaults to 1 and
                    // counts as success.
                    int errCode = -999;
                    List<PlantSonInfo> arrayList = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(response);
                        errCode = json.optInt("code", 1);
                        des = json.optString("des");
                        arrayList = JSON.parseArray(json.optString("result"), PlantSonInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (errCode > 0) {
                            // The list is cached on the PlantInfo before the recycling check, so a
                            // reply for a row now showing another plant still saves its data for
                            // the next expand.
                            mPlantInfo.setPlantSonInfos(arrayList);
                            // A late reply is not shown in a row that now holds another plant.
                            if (listView.getTag(R.id.lv_plant_son) != mPlantInfo) {
                                return;
                            }
                            // Passes on the current edit flag so nested delete buttons match the
                            // parent rows.
                            mGardenSonAdapter = new GardenSonAdapter(mContext, arrayList, mPlantInfo.getNameID());
                            mGardenSonAdapter.setIsEdit(mIsEdit);
                            listView.setAdapter(mGardenSonAdapter);
                            // The nested delete button removes without a confirmation dialog;
                            // position and listView are the values captured when this request was
                            // made.
                            mGardenSonAdapter.setOnInViewClickListener(R.id.tv_plant_del, new onInternalClickListener() {
                                @Override
                                public void OnClickListener(View parentV, View v, Integer sonPosition, Object values) {
                                    removePlantStore(position, sonPosition, listView);
                                }
                            });
                        } else if (errCode == -999) {
                            CommonUtils.showToast(mContext, R.string.connct_error);
                        } else if (!TextUtils.isEmpty(des)) {
                            CommonUtils.showToast(mContext, des);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Cached path: rebuilds the nested adapter from the stored list without a request,
            // which is also how an edit-mode change reaches expanded rows after
            // notifyDataSetChanged.
            mGardenSonAdapter = new GardenSonAdapter(mContext, mPlantInfo.getPlantSonInfos(), mPlantInfo.getNameID());
            mGardenSonAdapter.setIsEdit(mIsEdit);
            listView.setAdapter(mGardenSonAdapter);

            if (mGardenSonAdapter != null) {
                mGardenSonAdapter.setOnInViewClickListener(R.id.tv_plant_del, new onInternalClickListener() {
                    @Override
                    public void OnClickListener(View parentV, View v, Integer sonPosition, Object values) {
                        removePlantStore(position, sonPosition, listView);
                    }
                });
            }
        }
    }

    /**
     * Confirms a long-press delete; only the positive button calls removePlantStore, cancel just
     * dismisses.
     */
    private void showRemovePlantDialog(final int position, final int secondPosition, final ListView listView) {
        AlertDialog.Builder mDialogBuilder = CommonUtils.getAlertDialogBuilder(mContext);
        mDialogBuilder.setMessage(R.string.dialog_remove_plant)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        removePlantStore(position, secondPosition, listView);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog mAlertDialog = mDialogBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Asks the server to remove the sub-variety at secondPosition under the plant at position.
     * Both indexes are resolved against the cached list when the request is built, and
     * secondPosition is reused on success to remove the row from the nested adapter.
     */
    private void removePlantStore(final int position, final int secondPosition, final ListView listView) {
        long timestamp = new Date().getTime();

        Map<String, String> params = new HashMap<>();
        params.put("userid", "" + mUserId);
        params.put("timestamp", "" + timestamp);
        params.put("token", TokenUtil.getToken(mUserId, timestamp));
        params.put("nameid", "" + getList().get(position).getNameID());
        params.put("sonid", "" + getList().get(position).getPlantSonInfos().get(secondPosition).getSonID());
        params.put("typeid", "2");

        OkHttpUtil.postRequest(mContext, "AHMSetPlantStore.ashx", params, new OkHttpCallBack() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
            }

            @Override
            public void onGetData(String response) {
                String des = "";
                int errCode = -999;

                try {
                    JSONObject json = new JSONObject(response);
                    errCode = json.optInt("code", 1);
                    des = json.optString("des");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Any server message is shown whatever the outcome, before the code is
                    // checked.
                    if (!TextUtils.isEmpty(des)) {
                        CommonUtils.showToast(mContext, des);
                    }
                    if (errCode > 0) {
                        // Static flag on HomePageActivity, set so that screen knows the garden
                        // changed.
                        HomePageActivity.mIsNeedRefresh = true;

                        // Takes the adapter from this row's ListView rather than the shared field,
                        // which may belong to another row.
                        GardenSonAdapter mGardenSonAdapter = (GardenSonAdapter) listView.getAdapter();
                        mGardenSonAdapter.remove(secondPosition);
                        // When the last sub-variety is gone the plant row itself needs updating,
                        // so the garden screen is flagged and, if an instance exists, refreshed at
                        // once.
                        if(mGardenSonAdapter.getCount() == 0){
                            GardenActivity.mIsNeedRefresh = true;
                            if (GardenActivity.getInstance() != null) {
                                GardenActivity.getInstance().onRefresh();
                            }
                        }
                    } else if (errCode == -999) {
                        CommonUtils.showToast(mContext, R.string.connct_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebinding every row applies the flag to the parent delete buttons and, through
     * getPlantSonList, to each expanded row's nested adapter.
     */
    public void setIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
        notifyDataSetChanged();
    }
}
