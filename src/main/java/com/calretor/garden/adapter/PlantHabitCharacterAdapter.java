/*
 * Draws the key/value trait rows of the nested list inside the habit cards. The row whose text is
 * the cultivation-difficulty label shows its value as a rating bar. Every other row shows it as
 * text, with a fallback when the value is missing.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.SonGrowBBeanXX;
import com.calretor.garden.view.XLHRatingBar;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;

public class PlantHabitCharacterAdapter extends BaseSingleTypeAdapter<SonGrowBBeanXX, PlantHabitCharacterAdapter.PlantCharacterViewHolder> {

    public PlantHabitCharacterAdapter(int itemLayoutResId) {
        super(itemLayoutResId);
    }

    @Override
    public PlantCharacterViewHolder buildViewHolder(View layoutView) {
        return new PlantCharacterViewHolder(layoutView);
    }

    @Override
    public void bindDataToViewHolder(PlantCharacterViewHolder holder, SonGrowBBeanXX data, int position) {
        // For the difficulty row, the value must be an integer string; "3" gives
        // setCountSelected(3), while a non-numeric or null value makes Integer.parseInt throw.
        if ("栽培难度".equals(data.getText())) {
            // Each branch sets the visibility of both the bar and the text, because a holder may
            // be recycled between difficulty rows and text rows.
            holder.xrb.setVisibility(View.VISIBLE);
            holder.tv_character_value.setVisibility(View.GONE);
            int index = Integer.parseInt(data.getValue());
            holder.xrb.setCountSelected(index);
        } else {
            holder.xrb.setVisibility(View.GONE);
            holder.tv_character_value.setVisibility(View.VISIBLE);
            // A null or empty value shows the placeholder 暂无 instead of a blank cell.
            if (LibUtils.notNullNorEmpty(data.getValue())) {
                holder.tv_character_value.setText(data.getValue());
            } else {
                holder.tv_character_value.setText("暂无");
            }
        }
        holder.tv_character_key.setText(data.getText());
    }

    public class PlantCharacterViewHolder extends BaseViewHolder {
        private TextView tv_character_key;
        private TextView tv_character_value;
        private XLHRatingBar xrb;

        public PlantCharacterViewHolder(View itemView) {
            super(itemView);
            tv_character_key = ((TextView) itemView.findViewById(R.id.tv_character_key));
            tv_character_value = ((TextView) itemView.findViewById(R.id.tv_character_value));
            xrb = ((XLHRatingBar) itemView.findViewById(R.id.xrb));
        }
    }
}
