/*
 * Binds one plant trait per row as a key and a value. When the key equals the fixed difficulty
 * label in the check, the value is parsed as an integer and shown as a rating bar in place of the
 * text. Every other key shows its value as text.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.SonGrowBBean;
import com.calretor.garden.view.XLHRatingBar;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

/**
 * 植物特性
 */
public class PlantCharacterAdapter extends BaseSingleTypeAdapter<SonGrowBBean, PlantCharacterAdapter.PlantCharacterViewHolder> {

    public PlantCharacterAdapter(int layoutResID) {
        super(layoutResID);
    }

    @Override
    public PlantCharacterViewHolder buildViewHolder(View contentView) {
        return new PlantCharacterViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(PlantCharacterViewHolder holder, SonGrowBBean data, int position) {
        if ("栽培难度".equals(data.getText())){
            holder.xrb.setVisibility(View.VISIBLE);
            holder.tv_character_value.setVisibility(View.GONE);
            // Integer.parseInt throws NumberFormatException on a non-integer value. For example,
            // "3" selects three marks on the bar.
            holder.xrb.setCountSelected(Integer.parseInt(data.getValue()));
        }else{
            holder.xrb.setVisibility(View.GONE);
            holder.tv_character_value.setVisibility(View.VISIBLE);
            holder.tv_character_value.setText(data.getValue());
        }

        // The key label is set for both branches.
        holder.tv_character_key.setText(data.getText());
    }

    /**
     * Caches the key, value and rating views once per item view.
     */
    public class PlantCharacterViewHolder extends BaseViewHolder {
        private TextView tv_character_key;
        private TextView tv_character_value;
        private XLHRatingBar xrb;

        public PlantCharacterViewHolder(View itemView) {
            super(itemView);
            tv_character_key = (TextView) itemView.findViewById(R.id.tv_character_key);
            tv_character_value = (TextView) itemView.findViewById(R.id.tv_character_value);
            xrb = (XLHRatingBar) itemView.findViewById(R.id.xrb);
        }
    }
}
