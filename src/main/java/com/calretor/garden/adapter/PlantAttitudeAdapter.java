/*
 * Binds plant attribute groups into a recycler list. Each item shows a title and icon, up to four
 * growth-condition slots, and a nested list of traits. Each slot shows an icon, a label and a
 * value. Tapping a value that lays out on three or more lines opens PlantAttrDescDialog with the
 * full text. The traits come from getSonGrowB and are drawn by a PlantCharacterAdapter that is
 * newly created on every bind.
 */
package com.calretor.garden.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.PlantsBean;
import com.calretor.garden.bean.SonGrowBean;
import com.calretor.garden.view.dialog.PlantAttrDescDialog;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

import java.util.List;

/**
 * 植物属性
 */
public class PlantAttitudeAdapter extends BaseSingleTypeAdapter<PlantsBean, PlantAttitudeAdapter.PlantAttitudeViewHolder> {

    /**
     * Holds only the nested adapter of the item bound most recently; each bind replaces it.
     */
    private PlantCharacterAdapter mAdapter;

    /**
     * The layout resource is passed to the library base class, which inflates it for each item.
     */
    public PlantAttitudeAdapter(int layoutResID) {
        super(layoutResID);
    }

    @Override
    public PlantAttitudeViewHolder buildViewHolder(View contentView) {
        return new PlantAttitudeViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(final PlantAttitudeViewHolder holder, PlantsBean data, int position) {
        // The first item hides its top divider, and every other item shows it.
        if (position == 0)
            holder.iv_coin_line.setVisibility(View.GONE);
        else
            holder.iv_coin_line.setVisibility(View.VISIBLE);

        holder.tv_type_name2.setText(data.getTitle());
        // The user_face drawable stands in while the icon loads or if no image arrives.
        Glide.with(mContext).load(data.getPic()).asBitmap().dontAnimate().dontTransform().
                placeholder(R.drawable.user_face).
                into(holder.iv_type_icon2);

        // All slots are hidden first; null or empty sonGrow leaves them hidden. Only the first four
        // entries have slots; later ones are skipped.
        holder.cl_1_1.setVisibility(View.GONE);
        holder.cl_1_2.setVisibility(View.GONE);
        holder.cl_1_3.setVisibility(View.GONE);
        holder.cl_1_4.setVisibility(View.GONE);
        // The loop index chooses the slot: index 0 fills slot one, index 1 slot two, and so on up
        // to index 3.
        List<SonGrowBean> sonGrow = data.getSonGrow();
        if (null != sonGrow && sonGrow.size() > 0) {
            for (int i = 0; i < sonGrow.size(); i++) {
                if (i == 0) {
                    holder.cl_1_1.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().
                            placeholder(R.drawable.user_face).
                            into(holder.iv_icon_1_left_env);
                    holder.tv_1_1_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc1.setText(sonGrow.get(i).getValue());

                    // The listener is set again on every bind and reads the view's text at click
                    // time, so a recycled holder shows its current value.
                    holder.tv_desc1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getLineCount reflects the last layout. A value that wraps to two
                            // lines does nothing on tap, while one that wraps to three or more
                            // opens the dialog.
                            if (holder.tv_desc1.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc1.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }
                    });
                } else if (i == 1) {
                    // Slot two repeats slot one's steps with its own icon, label, value and dialog
                    // listener.
                    holder.cl_1_2.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().
                            placeholder(R.drawable.user_face).
                            into(holder.iv_icon_2_left_env);
                    holder.tv_2_2_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc2.setText(sonGrow.get(i).getValue());

                    holder.tv_desc2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.tv_desc2.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc2.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }
                    });
                } else if (i == 2) {
                    // Slot three follows the same pattern with its own views.
                    holder.cl_1_3.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().
                            placeholder(R.drawable.user_face).
                            into(holder.iv_icon_3_left_env);
                    holder.tv_2_3_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc3.setText(sonGrow.get(i).getValue());

                    holder.tv_desc3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.tv_desc3.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc3.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }
                    });
                } else if (i == 3) {
                    // Slot four is the last slot, so list entries beyond it are never shown.
                    holder.cl_1_4.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().
                            placeholder(R.drawable.user_face).
                            into(holder.iv_icon_4_left_env);
                    holder.tv_2_4_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc4.setText(sonGrow.get(i).getValue());

                    holder.tv_desc4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (holder.tv_desc4.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc4.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }
                    });
                }
            }
        }

        // Vertical scrolling is turned off, so the nested list does not scroll by itself.
        holder.rv_2_2_env.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new adapter is created for each bind, so a recycled holder never keeps another item's
        // traits.
        mAdapter = new PlantCharacterAdapter(R.layout.adapter_character);
        holder.rv_2_2_env.setAdapter(mAdapter);

        // Hands this item's trait list to the nested adapter through the library's refresh method.
        mAdapter.refreshDatas(data.getSonGrowB());
    }

    /**
     * Looks up every child view once per item view, so binding only sets data.
     */
    public static class PlantAttitudeViewHolder extends BaseViewHolder {
        private TextView tv_type_name2;
        private ImageView iv_type_icon2;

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
        private RecyclerView rv_2_2_env;
        /**
         * Divider above the item, hidden for position 0.
         */
        private View iv_coin_line;

        /**
         * Containers of the four growth-condition slots, shown one by one as entries exist.
         */
        private View cl_1_1;
        private View cl_1_2;
        private View cl_1_3;
        private View cl_1_4;

        public PlantAttitudeViewHolder(View itemView) {
            super(itemView);

            tv_type_name2 = (TextView) itemView.findViewById(R.id.tv_type_name2);
            iv_type_icon2 = (ImageView) itemView.findViewById(R.id.iv_type_icon2);

            iv_icon_1_left_env = (ImageView) itemView.findViewById(R.id.iv_icon_1_left_env);
            iv_icon_2_left_env = (ImageView) itemView.findViewById(R.id.iv_icon_2_left_env);
            iv_icon_3_left_env = (ImageView) itemView.findViewById(R.id.iv_icon_3_left_env);
            iv_icon_4_left_env = (ImageView) itemView.findViewById(R.id.iv_icon_4_left_env);

            tv_1_1_env = (TextView) itemView.findViewById(R.id.tv_1_1_env);
            tv_2_2_env = (TextView) itemView.findViewById(R.id.tv_2_2_env);
            tv_2_3_env = (TextView) itemView.findViewById(R.id.tv_2_3_env);
            tv_2_4_env = (TextView) itemView.findViewById(R.id.tv_2_4_env);
            tv_desc1 = (TextView) itemView.findViewById(R.id.tv_desc1);
            tv_desc2 = (TextView) itemView.findViewById(R.id.tv_desc2);
            tv_desc3 = (TextView) itemView.findViewById(R.id.tv_desc3);
            tv_desc4 = (TextView) itemView.findViewById(R.id.tv_desc4);

            rv_2_2_env = (RecyclerView) itemView.findViewById(R.id.rv_2_2_env);
            iv_coin_line = itemView.findViewById(R.id.iv_coin_line);

            cl_1_1 = itemView.findViewById(R.id.cl_1_1);
            cl_1_2 = itemView.findViewById(R.id.cl_1_2);
            cl_1_3 = itemView.findViewById(R.id.cl_1_3);
            cl_1_4 = itemView.findViewById(R.id.cl_1_4);
        }
    }
}
