/*
 * Renders each UHabitBean as a card with a title and icon, four fixed icon/name/value slots filled
 * from getSonGrow, and a nested list of getSonGrowB entries drawn by PlantHabitCharacterAdapter.
 * bindDataToViewHolder runs in a fixed order: header, clear all slots, fill slots by index, then
 * rebuild the nested list. clearSlot is the only shared helper, and mAdapter is overwritten on
 * every bind.
 */
package com.calretor.garden.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.SonGrowBBean;
import com.calretor.garden.bean.UHabitBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

import java.util.List;

public class PlantHabitAttitudeAdapter extends BaseSingleTypeAdapter<UHabitBean, PlantHabitAttitudeAdapter.PlantAttitudeViewHolder> {
    /**
     * Holds only the nested adapter created by the most recent bind; each card's RecyclerView
     * keeps its own adapter through setAdapter.
     */
    private PlantHabitCharacterAdapter mAdapter;

    public PlantHabitAttitudeAdapter(int itemLayoutResId) {
        super(itemLayoutResId);
    }

    @Override
    public PlantAttitudeViewHolder buildViewHolder(View layoutView) {
        return new PlantAttitudeViewHolder(layoutView);
    }

    @Override
    public void bindDataToViewHolder(PlantAttitudeViewHolder holder, UHabitBean data, int position) {
        holder.tv_type_name2.setText(data.getTitle());
        // The user_face drawable shows while the icon loads.
        Glide.with(mContext)
                .load(data.getPic())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.user_face)
                .into(holder.iv_type_icon2);
        List<SonGrowBBean> sonGrowBBeans = data.getSonGrow();
        // Only the first four entries fill the four fixed slots, and later entries are ignored.
        // All four slots are cleared first, so slots past the list size, or every slot for a null
        // or empty list, show nothing instead of what a recycled holder showed before.
        clearSlot(holder.iv_icon_1_left_env, holder.tv_1_1_env, holder.tv_desc1);
        clearSlot(holder.iv_icon_2_left_env, holder.tv_2_2_env, holder.tv_desc2);
        clearSlot(holder.iv_icon_3_left_env, holder.tv_2_3_env, holder.tv_desc3);
        clearSlot(holder.iv_icon_4_left_env, holder.tv_2_4_env, holder.tv_desc4);
        if (sonGrowBBeans != null && sonGrowBBeans.size() > 0) {
            // The index picks which slot's views receive the entry, and each branch repeats the
            // same image, name and value steps. A two-entry list fills slots 1 and 2 and leaves
            // slots 3 and 4 cleared; in a six-entry list, indices 4 and 5 match no branch and
            // write nothing.
            for (int i = 0; i < sonGrowBBeans.size(); i++) {
                if (i == 0) {
                    Glide.with(mContext)
                            .load(sonGrowBBeans.get(i).getPic())
                            .asBitmap()
                            .dontAnimate()
                            .dontTransform()
                            .placeholder(R.drawable.user_face)
                            .into(holder.iv_icon_1_left_env);
                    holder.tv_1_1_env.setText(sonGrowBBeans.get(i).getText());
                    holder.tv_desc1.setText(sonGrowBBeans.get(i).getValue());
                } else if (i == 1) {
                    Glide.with(mContext)
                            .load(sonGrowBBeans.get(i).getPic())
                            .asBitmap()
                            .dontAnimate()
                            .dontTransform()
                            .placeholder(R.drawable.user_face)
                            .into(holder.iv_icon_2_left_env);
                    holder.tv_2_2_env.setText(sonGrowBBeans.get(i).getText());
                    holder.tv_desc2.setText(sonGrowBBeans.get(i).getValue());
                } else if (i == 2) {
                    Glide.with(mContext)
                            .load(sonGrowBBeans.get(i).getPic())
                            .asBitmap()
                            .dontAnimate()
                            .dontTransform()
                            .placeholder(R.drawable.user_face)
                            .into(holder.iv_icon_3_left_env);
                    holder.tv_2_3_env.setText(sonGrowBBeans.get(i).getText());
                    holder.tv_desc3.setText(sonGrowBBeans.get(i).getValue());
                } else if (i == 3) {
                    Glide.with(mContext)
                            .load(sonGrowBBeans.get(i).getPic())
                            .asBitmap()
                            .dontAnimate()
                            .dontTransform()
                            .placeholder(R.drawable.user_face)
                            .into(holder.iv_icon_4_left_env);
                    holder.tv_2_4_env.setText(sonGrowBBeans.get(i).getText());
                    holder.tv_desc4.setText(sonGrowBBeans.get(i).getValue());
                }
            }
        }
        // The layout manager never scrolls vertically on its own, so the nested list moves with
        // the card and vertical scrolling is left to the outer list.
        holder.rv_2_2_env.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new nested adapter is made on every bind, including for recycled holders, and replaces
        // whatever the RecyclerView showed before; refreshDatas then loads this item's getSonGrowB
        // list.
        mAdapter = new PlantHabitCharacterAdapter(R.layout.adapter_son_habit_character);
        holder.rv_2_2_env.setAdapter(mAdapter);
        mAdapter.refreshDatas(data.getSonGrowB());
    }

    /**
     * Glide.clear cancels any load still pending for the icon, so an image requested for an
     * earlier item cannot land after the reset. The drawable and both texts are then emptied.
     */
    private void clearSlot(ImageView icon, TextView name, TextView desc) {
        Glide.clear(icon);
        icon.setImageDrawable(null);
        name.setText("");
        desc.setText("");
    }

    /**
     * Slot 1 is iv_icon_1_left_env, tv_1_1_env and tv_desc1; slots 2 to 4 pair iv_icon_N_left_env
     * with tv_2_2_env, tv_2_3_env or tv_2_4_env and tv_descN. All views are found once, in the
     * constructor.
     */
    public static class PlantAttitudeViewHolder extends BaseViewHolder {

        private TextView tv_type_name2; // 分类名称
        private ImageView iv_type_icon2; // 类型图标
        private ImageView iv_icon_1_left_env;
        private ImageView iv_icon_2_left_env;
        private ImageView iv_icon_3_left_env;
        private ImageView iv_icon_4_left_env;
        private TextView tv_1_1_env;
        private TextView tv_2_2_env;
        private TextView tv_2_3_env;
        private TextView tv_2_4_env;
        private TextView tv_desc1;
        private TextView tv_desc2;
        private TextView tv_desc3;
        private TextView tv_desc4;
        private RecyclerView rv_2_2_env; // 性格条目

        public PlantAttitudeViewHolder(View itemView) {
            super(itemView);
            tv_type_name2 = ((TextView) itemView.findViewById(R.id.tv_type_name2));
            iv_type_icon2 = ((ImageView) itemView.findViewById(R.id.iv_type_icon2));

            iv_icon_1_left_env = ((ImageView) itemView.findViewById(R.id.iv_icon_1_left_env));
            iv_icon_2_left_env = ((ImageView) itemView.findViewById(R.id.iv_icon_2_left_env));
            iv_icon_3_left_env = ((ImageView) itemView.findViewById(R.id.iv_icon_3_left_env));
            iv_icon_4_left_env = ((ImageView) itemView.findViewById(R.id.iv_icon_4_left_env));
            tv_1_1_env = ((TextView) itemView.findViewById(R.id.tv_1_1_env));
            tv_2_2_env = ((TextView) itemView.findViewById(R.id.tv_2_2_env));
            tv_2_3_env = ((TextView) itemView.findViewById(R.id.tv_2_3_env));
            tv_2_4_env = ((TextView) itemView.findViewById(R.id.tv_2_4_env));
            tv_desc1 = ((TextView) itemView.findViewById(R.id.tv_desc1));
            tv_desc2 = ((TextView) itemView.findViewById(R.id.tv_desc2));
            tv_desc3 = ((TextView) itemView.findViewById(R.id.tv_desc3));
            tv_desc4 = ((TextView) itemView.findViewById(R.id.tv_desc4));
            rv_2_2_env = ((RecyclerView) itemView.findViewById(R.id.rv_2_2_env));

        }
    }
}
