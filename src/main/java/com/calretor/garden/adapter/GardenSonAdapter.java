/*
 * Binds one plant's sub-varieties to the rows of the nested list built by GardenAdapter, each
 * showing a picture, name, unread count and, in edit mode, a delete button. The parent plant id
 * given at construction and the user id and nickname read from preferences go into the intent the
 * camera panel uses to open PlantGrowActivity for that sub-variety. Only the delete button's
 * visibility is set here; GardenAdapter attaches its click handling.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.activity.PlantGrowActivity;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.PlantSonInfo;

import java.util.List;

public class GardenSonAdapter extends BaseListAdapter<PlantSonInfo> {
    private boolean mIsEdit;
    private int mUserId;
    /**
     * Id of the parent plant; every row of this adapter belongs to it, so it is sent with each
     * growth-screen intent.
     */
    private int mNameId;
    private String mNickName;

    public GardenSonAdapter(Context context, List<PlantSonInfo> list, int nameid) {
        super(context, list);
        mNameId = nameid;
        SharedPreferences mSpfn = mContext.getSharedPreferences("xml_userinfo", Context.MODE_PRIVATE);
        mUserId = mSpfn.getInt(Constant.XML_KEY_USERID, 0);
        mNickName = mSpfn.getString("key_nickname", "");
    }

    @Override
    public View bindView(int i, View view, ViewGroup viewGroup) {
        // Recycled views keep old state, so both visibility branches below are set on every bind.
        if (view == null) {
            view = mInflater.inflate(R.layout.listitem_garden_son, null);
        }
        ImageView iv_garden_pic = ViewHolder.get(view, R.id.iv_garden_pic);
        TextView tv_gardenname = ViewHolder.get(view, R.id.tv_gardenname);
        LinearLayout ll_camera = ViewHolder.get(view, R.id.ll_camera);
        TextView tv_unread_count = ViewHolder.get(view, R.id.tv_camera_count);
        TextView tv_plant_del = ViewHolder.get(view, R.id.tv_plant_del);
        final PlantSonInfo mPlantSonInfo = getList().get(i);
        Glide.with(mContext).load(mPlantSonInfo.getPic()).asBitmap().dontAnimate().dontTransform().into(iv_garden_pic);

        tv_gardenname.setText(mPlantSonInfo.getSonName());
        // Unlike the parent row's badge, this one is GONE at zero and shows the full count without
        // a 9+ cap.
        if (mPlantSonInfo.getNewsCount() > 0) {
            tv_unread_count.setVisibility(View.VISIBLE);
            tv_unread_count.setText("" + mPlantSonInfo.getNewsCount());
        } else {
            tv_unread_count.setVisibility(View.GONE);
        }

        if (mIsEdit) {
            tv_plant_del.setVisibility(View.VISIBLE);
        } else {
            tv_plant_del.setVisibility(View.GONE);
        }

        ll_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, PlantGrowActivity.class);
                mIntent.putExtra("intent_title", mPlantSonInfo.getSonName());
                mIntent.putExtra("intent_nameid", mNameId);
                mIntent.putExtra("intent_sonid", mPlantSonInfo.getSonID());
                mIntent.putExtra("intent_pesonid", mUserId);
                mIntent.putExtra("intent_sonname", mPlantSonInfo.getSonName());
                mIntent.putExtra("intent_name", mNickName);
                // true marks the record as a sub-variety, so the intent also carries its son id
                // and name.
                mIntent.putExtra("intent_has_son", true);
                mContext.startActivity(mIntent);
            }
        });

        return view;
    }

    /**
     * GardenAdapter calls this right after construction; rebinding applies the flag to every
     * visible delete button.
     */
    public void setIsEdit(boolean mIsEdit) {
        this.mIsEdit = mIsEdit;
        notifyDataSetChanged();
    }

}
