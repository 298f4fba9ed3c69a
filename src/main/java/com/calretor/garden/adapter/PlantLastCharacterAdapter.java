/*
 * Draws key/value rows in one of two modes, chosen by the title passed to the constructor. With
 * the plant-history title, values go to the first value view and breeder values are reformatted.
 * With any other title, values go to the second value view, and the difficulty row uses the rating
 * bar instead. The title never changes, so every row of one adapter uses the same mode.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.SonGrowBBean;
import com.calretor.garden.view.XLHRatingBar;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;

public class PlantLastCharacterAdapter extends BaseSingleTypeAdapter<SonGrowBBean, PlantLastCharacterAdapter.PlantCharacterViewHolder> {
    private String mTitle;

    public PlantLastCharacterAdapter(int itemLayoutResId,String title) {
        super(itemLayoutResId);
        mTitle = title;
    }

    @Override
    public PlantCharacterViewHolder buildViewHolder(View layoutView) {
        return new PlantCharacterViewHolder(layoutView);
    }

    @Override
    public void bindDataToViewHolder(PlantCharacterViewHolder holder, SonGrowBBean data, int position) {
        if ("植物历史".equals(mTitle)) {
            holder.tv_character_value1.setVisibility(View.VISIBLE);
            holder.tv_character_value2.setVisibility(View.GONE);
            String value = data.getValue();
            // The contains check makes sure the split has at least two parts, so split[1] exists.
            // A limit of -1 keeps trailing empty parts: "A/B" becomes "A , B育成", "A/" becomes "A ,
            // 育成", and in "A/B/C" only the first two parts are used.
            if ("育种者".equals(data.getText()) && LibUtils.notNullNorEmpty(value) && value.contains("/")) {
                String[] split = value.split("/", -1);
                value = split[0] + " , " + split[1] + "育成";
            }
            holder.tv_character_value1.setText(value);
        } else {
            holder.tv_character_value1.setVisibility(View.GONE);
            holder.tv_character_value2.setVisibility(View.VISIBLE);
            // Sets value2 visible and then hides it again for the difficulty row, so only the
            // rating bar shows. As in PlantHabitCharacterAdapter, the value must parse as an
            // integer or parseInt throws.
            if ("栽培难度".equals(data.getText())) {
                holder.xrb.setVisibility(View.VISIBLE);
                holder.tv_character_value2.setVisibility(View.GONE);
                int index = Integer.parseInt(data.getValue());
                holder.xrb.setCountSelected(index);
            } else {
                // Showing text hides the bar, since a recycled holder may have shown the bar for a
                // difficulty row.
                holder.xrb.setVisibility(View.GONE);
                holder.tv_character_value2.setVisibility(View.VISIBLE);
                holder.tv_character_value2.setText(data.getValue());
            }
        }
        // The key is set in both modes, after the value handling.
        holder.tv_character_key.setText(data.getText());
    }

    public class PlantCharacterViewHolder extends BaseViewHolder {
        private TextView tv_character_key;
        private TextView tv_character_value1;
        private TextView tv_character_value2;
        private XLHRatingBar xrb;

        public PlantCharacterViewHolder(View itemView) {
            super(itemView);
            tv_character_key = ((TextView) itemView.findViewById(R.id.tv_character_key));
            tv_character_value1 = ((TextView) itemView.findViewById(R.id.tv_character_value1));
            tv_character_value2 = ((TextView) itemView.findViewById(R.id.tv_character_value2));
            xrb = ((XLHRatingBar) itemView.findViewById(R.id.xrb));
        }
    }
}
