/*
 * Shows one row per GradenShowBean, with its key as the type name and its value as the care notes.
 * The base adapter builds a PlantGradenShowViewHolder for each inflated item layout, then calls
 * bindDataToViewHolder for each position.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.GradenShowBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class PlantGradenShowAdapter extends BaseSingleTypeAdapter<GradenShowBean, PlantGradenShowAdapter.PlantGradenShowViewHolder> {
    /**
     * The layout id goes to the base adapter, which inflates it; it must contain tv_type_name and
     * tv_gardening_show, or findViewById returns null and binding fails.
     */
    public PlantGradenShowAdapter(int itemLayoutResId) {
        super(itemLayoutResId);
    }

    @Override
    public PlantGradenShowViewHolder buildViewHolder(View layoutView) {
        return new PlantGradenShowViewHolder(layoutView);
    }

    @Override
    public void bindDataToViewHolder(PlantGradenShowViewHolder holder, GradenShowBean data, int position) {
        holder.tv_type_name.setText(data.getKey());
        holder.tv_gardening_show.setText(data.getValue());
    }

    /**
     * Both views are found once per holder, so binding only sets text.
     */
    public static class PlantGradenShowViewHolder extends BaseViewHolder {
        private TextView tv_type_name; // 分类名称
        private TextView tv_gardening_show; // 养护须知

        public PlantGradenShowViewHolder(View itemView) {
            super(itemView);
            tv_type_name = ((TextView) itemView.findViewById(R.id.tv_type_name));
            tv_gardening_show = ((TextView) itemView.findViewById(R.id.tv_gardening_show));
        }
    }
}
