/*
 * Renders each MoralBean as a card. The card has a title and icon, up to four fixed slots filled
 * from getSonGrow, and a nested non-scrolling RecyclerView that lists getSonGrowB through a
 * PlantLastCharacterAdapter. The base adapter calls buildViewHolder for each new row view and
 * bindDataToViewHolder whenever a holder is given data. Because holders are reused, each bind
 * resets every view it touches, so a holder never shows the previous item's images or texts.
 */
package com.calretor.garden.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.MoralBean;
import com.calretor.garden.bean.SonGrowBBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

import java.util.List;

public class PlantfourLabelAttitudeAdapter extends BaseSingleTypeAdapter<MoralBean, PlantfourLabelAttitudeAdapter.PlantAttitudeViewHolder> {
    /**
     * This field is replaced on every bind, so it refers only to the nested adapter of the most
     * recently bound row, not to one per row.
     */
    private PlantLastCharacterAdapter mAdapter;

    public PlantfourLabelAttitudeAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public PlantfourLabelAttitudeAdapter.PlantAttitudeViewHolder buildViewHolder(View contentView) {
        return new PlantfourLabelAttitudeAdapter.PlantAttitudeViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(PlantfourLabelAttitudeAdapter.PlantAttitudeViewHolder holder, MoralBean data, int position) {
        // With three items, position 2 hides the divider and positions 0 and 1 show it. The else
        // branch matters because a holder that was last can be recycled into a middle position.
        if (position == getDataSize() - 1) {
            holder.line_divide.setVisibility(View.GONE);
        } else {
            holder.line_divide.setVisibility(View.VISIBLE);
        }
        holder.tv_type_name2.setText(data.getTitle());
        // The user_face drawable shows until the title icon loads.
        Glide.with(mContext).load(data.getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_type_icon2);
        List<SonGrowBBean> sonGrow = data.getSonGrow();
        // Only the first four entries have slots. Index 0 fills the _1_ views, 1 the _2_ views, 2
        // the _3_ views and 3 the _4_ views. Further entries are ignored, and slots without an
        // entry are cleared.
        clearSlot(holder.iv_icon_1_left_env, holder.tv_1_1_env, holder.tv_desc1);
        clearSlot(holder.iv_icon_2_left_env, holder.tv_2_2_env, holder.tv_desc2);
        clearSlot(holder.iv_icon_3_left_env, holder.tv_2_3_env, holder.tv_desc3);
        clearSlot(holder.iv_icon_4_left_env, holder.tv_2_4_env, holder.tv_desc4);
        // A null or empty list leaves all four slots in the cleared state set just above.
        if (sonGrow != null && sonGrow.size() > 0) {
            // The loop walks the whole list, but only indexes 0 to 3 match a branch. With six
            // entries, indexes 4 and 5 fall through and change nothing.
            for (int i = 0; i < sonGrow.size(); i++) {
                if (i == 0) {
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_1_left_env);
                    holder.tv_1_1_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc1.setText(sonGrow.get(i).getValue());
                } else if (i == 1) {
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_2_left_env);
                    holder.tv_2_2_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc2.setText(sonGrow.get(i).getValue());
                } else if (i == 2) {
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_3_left_env);
                    holder.tv_2_3_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc3.setText(sonGrow.get(i).getValue());
                } else if (i == 3) {
                    Glide.with(mContext).load(sonGrow.get(i).getPic()).asBitmap().dontAnimate().dontTransform().placeholder(R.drawable.user_face).into(holder.iv_icon_4_left_env);
                    holder.tv_2_4_env.setText(sonGrow.get(i).getText());
                    holder.tv_desc4.setText(sonGrow.get(i).getValue());
                }
            }
        }
        // A new layout manager is set on every bind. Vertical scrolling is turned off, so the
        // nested list never scrolls on its own and vertical drags are left to the list around it.
        holder.rv_2_2_env.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A fresh nested adapter is built per bind from the item layout and this row's title.
        // refreshDatas then hands it the getSonGrowB list.
        mAdapter = new PlantLastCharacterAdapter(R.layout.adapter_four_label_son_character, data.getTitle());
        holder.rv_2_2_env.setAdapter(mAdapter);
        List<SonGrowBBean> sonGrowB = data.getSonGrowB();
        mAdapter.refreshDatas(sonGrowB);
    }

    /**
     * Glide.clear cancels any load still pending for this icon, so a slow request started for the
     * holder's previous item cannot land after the rebind. The drawable and both texts are then
     * emptied.
     */
    private void clearSlot(ImageView icon, TextView text, TextView desc) {
        Glide.clear(icon);
        icon.setImageDrawable(null);
        text.setText("");
        desc.setText("");
    }

     /**
      * Every view is looked up once by id when the holder is built, so binding only reads fields
      * and never searches the view tree.
      */
     public static class PlantAttitudeViewHolder extends BaseViewHolder {
        private ImageView iv_icon_4_left_env, iv_icon_1_left_env, iv_icon_2_left_env, iv_icon_3_left_env, iv_type_icon2;
        private TextView tv_desc1, tv_desc2, tv_desc3, tv_desc4, tv_type_name2;
        private TextView tv_1_1_env, tv_2_2_env, tv_2_3_env, tv_2_4_env;
        private RecyclerView rv_2_2_env;
        private View line_divide;

        public PlantAttitudeViewHolder(View itemView) {
            super(itemView);
            tv_type_name2 = itemView.findViewById(R.id.tv_type_name2);
            iv_type_icon2 = itemView.findViewById(R.id.iv_type_icon2);
            iv_icon_1_left_env = itemView.findViewById(R.id.iv_icon_1_left_env);
            iv_icon_2_left_env = itemView.findViewById(R.id.iv_icon_2_left_env);
            iv_icon_3_left_env = itemView.findViewById(R.id.iv_icon_3_left_env);
            iv_icon_4_left_env = itemView.findViewById(R.id.iv_icon_4_left_env);
            tv_1_1_env = itemView.findViewById(R.id.tv_1_1_env);
            tv_2_2_env = itemView.findViewById(R.id.tv_2_2_env);
            tv_2_3_env = itemView.findViewById(R.id.tv_2_3_env);
            tv_2_4_env = itemView.findViewById(R.id.tv_2_4_env);
            tv_desc1 = itemView.findViewById(R.id.tv_desc1);
            tv_desc2 = itemView.findViewById(R.id.tv_desc2);
            tv_desc3 = itemView.findViewById(R.id.tv_desc3);
            tv_desc4 = itemView.findViewById(R.id.tv_desc4);
            rv_2_2_env = itemView.findViewById(R.id.rv_2_2_env);
            line_divide = itemView.findViewById(R.id.line_divide);
        }
    }
}
