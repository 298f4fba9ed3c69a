/*
 * Renders each GHabitBean as a card. The card has a title, an optional icon, up to five growth
 * entries in separately shown containers, and a nested non-scrolling list of getSonGrowB through
 * PlantLastOtherCharacterAdapter. Each shown entry's description opens a PlantAttrDescDialog with
 * its full text when tapped, but only if it spans three or more lines. Holders are built once and
 * rebound, so visibility is reset at each bind before entries are shown.
 */
package com.calretor.garden.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.GHabitBean;
import com.calretor.garden.bean.SonGrowBean;
import com.calretor.garden.view.dialog.PlantAttrDescDialog;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;

import java.util.List;

public class PlantfourLabelOtherAttitudeAdapter extends BaseSingleTypeAdapter<GHabitBean, PlantfourLabelOtherAttitudeAdapter.PlantAttitudeViewHolder> {
    /**
     * Rebuilt on every bind, so this holds only the nested adapter of the last bound row.
     */
    private PlantLastOtherCharacterAdapter mAdapter;

    public PlantfourLabelOtherAttitudeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public PlantfourLabelOtherAttitudeAdapter.PlantAttitudeViewHolder buildViewHolder(View contentView) {
        return new PlantfourLabelOtherAttitudeAdapter.PlantAttitudeViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(PlantfourLabelOtherAttitudeAdapter.PlantAttitudeViewHolder holder, GHabitBean data, int position) {
        // Only the last position hides the divider. For example, with five items only position 4
        // hides it. Both branches set visibility, so a recycled holder never keeps the wrong
        // state.
        if (position == getDataSize() - 1) {
            holder.line_divide.setVisibility(View.GONE);
        } else {
            holder.line_divide.setVisibility(View.VISIBLE);
        }
        holder.tv_type_name2.setText(data.getTitle());
        // When the picture string fails notNullNorEmpty, the icon is made INVISIBLE rather than
        // GONE, so its space stays reserved in the layout.
        if (LibUtils.notNullNorEmpty(data.getPic())) {
            holder.iv_type_icon2.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(data.getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_type_icon2);
        } else {
            holder.iv_type_icon2.setVisibility(View.INVISIBLE);
        }
        List<SonGrowBean> sonGrow = data.getSonGrow();
        // With at least one entry, the outer cl_2_1 container is shown and all five entry
        // containers are hidden first. The loop then re-shows one container per index. For
        // example, with two entries only cl_1_1 and cl_1_2 end up visible.
        if (sonGrow != null && sonGrow.size() > 0) {
            holder.cl_2_1.setVisibility(View.VISIBLE);
            holder.cl_1_1.setVisibility(View.GONE);
            holder.cl_1_2.setVisibility(View.GONE);
            holder.cl_1_center.setVisibility(View.GONE);
            holder.cl_1_3.setVisibility(View.GONE);
            holder.cl_1_4.setVisibility(View.GONE);
            // Index-to-view mapping: 0 uses cl_1_1, iv_icon_1_left_env, tv_1_1_env and tv_desc1. 1
            // uses cl_1_2 and the center views. 2 uses cl_1_center, iv_icon_2_left_env, tv_2_3_env
            // and tv_desc2. 3 uses cl_1_3, iv_icon_3_left_env, tv_2_4_env and tv_desc3. 4 uses
            // cl_1_4, iv_icon_4_left_env, tv_2_5_env and tv_desc4. Entries past index 4 are
            // ignored.
            for (int i = 0; i < sonGrow.size(); i++) {
                if (i == 0) {
                    holder.cl_1_1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_1_left_env);
                    holder.tv_1_1_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc1.setText(sonGrow.get(i).getValue());
                    // The line count is read when the click happens, after layout, so it reflects
                    // the wrapped text as shown. Descriptions under three lines ignore taps. The
                    // dialog gets the view's current text, not the bean's.
                    holder.tv_desc1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.tv_desc1.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc1.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }

                    });
                } else if (i == 1) {
                    holder.cl_1_2.setVisibility(View.VISIBLE);
                    // Index 1 writes to the separate center view set, not the _2_ views. Those are
                    // used by index 2.
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_2_center_left_env);
                    holder.tv_2_2_center_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc2_center.setText(sonGrow.get(i).getValue());
                    holder.tv_desc2_center.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.tv_desc2_center.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc2_center.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }

                    });
                } else if (i == 2) {
                    holder.cl_1_center.setVisibility(View.VISIBLE);
                    // Index 2 reuses the _2_ icon and tv_desc2, even though it shows in the
                    // cl_1_center container.
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_2_left_env);
                    holder.tv_2_3_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc2.setText(sonGrow.get(i).getValue());
                    holder.tv_desc2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.tv_desc2.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc2.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }

                    });
                } else if (i == 3) {
                    holder.cl_1_3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_3_left_env);
                    holder.tv_2_4_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc3.setText(sonGrow.get(i).getValue());
                    holder.tv_desc3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.tv_desc3.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc3.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }

                    });
                } else if (i == 4) {
                    // Only this branch fills cl_1_4, so a list of exactly five entries is the only
                    // case where every container is visible.
                    holder.cl_1_4.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_4_left_env);
                    holder.tv_2_5_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc4.setText(sonGrow.get(i).getValue());
                    holder.tv_desc4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (holder.tv_desc4.getLineCount() >= 3) {
                                PlantAttrDescDialog plantAttrDescDialog = new PlantAttrDescDialog(mContext);
                                plantAttrDescDialog.setData(holder.tv_desc4.getText().toString());
                                plantAttrDescDialog.show();
                            }
                        }

                    });
                }
            }
        } else {
            // A null or empty list hides the whole cl_2_1 container. The inner containers keep
            // whatever state and text a previous item left, but none of it is visible.
            holder.cl_2_1.setVisibility(View.GONE);
        }
        // The nested list gets a new layout manager each bind, with vertical scrolling disabled so
        // drags are left to the surrounding list.
        holder.rv_2_2_env.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new nested adapter is built per bind from the item layout alone and fed getSonGrowB
        // through refreshDatas.
        mAdapter = new PlantLastOtherCharacterAdapter(R.layout.adapter_son_other_label_character);
        holder.rv_2_2_env.setAdapter(mAdapter);
        mAdapter.refreshDatas(data.getSonGrowB());
    }

    /**
     * The holder resolves every view by id once at construction. That includes the six containers,
     * whose visibility each bind toggles.
     */
    public static class PlantAttitudeViewHolder extends BaseViewHolder {
        private ImageView iv_icon_4_left_env, iv_icon_1_left_env, iv_icon_2_left_env, iv_icon_3_left_env, iv_type_icon2;
        private TextView tv_desc1, tv_desc2, tv_desc3, tv_desc4, tv_type_name2;
        private TextView tv_1_1_env, tv_2_3_env, tv_2_4_env, tv_2_2_center_env, tv_2_5_env, tv_desc2_center;
        private RecyclerView rv_2_2_env;
        private View cl_1_1, cl_1_2, cl_2_1, cl_1_center, cl_1_3, cl_1_4;
        private View line_divide;
        private ImageView iv_icon_2_center_left_env;

        public PlantAttitudeViewHolder(View itemView) {
            super(itemView);
            tv_type_name2 = itemView.findViewById(R.id.tv_type_name2);
            iv_type_icon2 = itemView.findViewById(R.id.iv_type_icon2);
            iv_icon_1_left_env = itemView.findViewById(R.id.iv_icon_1_left_env);
            iv_icon_2_left_env = itemView.findViewById(R.id.iv_icon_2_left_env);
            iv_icon_3_left_env = itemView.findViewById(R.id.iv_icon_3_left_env);
            iv_icon_4_left_env = itemView.findViewById(R.id.iv_icon_4_left_env);
            tv_1_1_env = itemView.findViewById(R.id.tv_1_1_env);
            tv_2_3_env = itemView.findViewById(R.id.tv_2_3_env);
            tv_2_4_env = itemView.findViewById(R.id.tv_2_4_env);
            tv_desc1 = itemView.findViewById(R.id.tv_desc1);
            tv_desc2 = itemView.findViewById(R.id.tv_desc2);
            tv_desc3 = itemView.findViewById(R.id.tv_desc3);
            tv_desc4 = itemView.findViewById(R.id.tv_desc4);
            rv_2_2_env = itemView.findViewById(R.id.rv_2_2_env);
            cl_2_1 = itemView.findViewById(R.id.cl_2_1);
            line_divide = itemView.findViewById(R.id.line_divide);
            tv_2_2_center_env = itemView.findViewById(R.id.tv_2_2_center_env);
            tv_desc2_center = itemView.findViewById(R.id.tv_desc2_center);
            iv_icon_2_center_left_env = itemView.findViewById(R.id.iv_icon_2_center_left_env);
            tv_2_5_env = itemView.findViewById(R.id.tv_2_5_env);
            cl_1_1 = itemView.findViewById(R.id.cl_1_1);
            cl_1_2 = itemView.findViewById(R.id.cl_1_2);
            cl_1_center = itemView.findViewById(R.id.cl_1_center);
            cl_1_3 = itemView.findViewById(R.id.cl_1_3);
            cl_1_4 = itemView.findViewById(R.id.cl_1_4);
        }
    }
}
