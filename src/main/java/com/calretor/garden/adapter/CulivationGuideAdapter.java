/*
 * Binds SpringBean guide entries into cards showing a season label on a colored background, a
 * summary, reply and collect counts, and a large picture loaded through Glide. The season comes
 * from the item's type string, where "1" to "4" map to 春, 夏, 秋 and 冬 with matching colors. Each
 * bind sets every view, so recycled cards carry nothing over from earlier items.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.SpringBean;
import com.calretor.garden.view.SquareRoundedCornerImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class CulivationGuideAdapter extends BaseSingleTypeAdapter<SpringBean, CulivationGuideAdapter.CuliationGuideViewHolder> {
    public CulivationGuideAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public CuliationGuideViewHolder buildViewHolder(View contentView) {
        return new CuliationGuideViewHolder(contentView);
    }

    @Override
    public void bindDataToViewHolder(CuliationGuideViewHolder viewHolder, SpringBean item, final int position) {
        // Spring is preset as the fallback, so a type outside "1" to "4" keeps 春 with the spring
        // color. A null type would throw NullPointerException, since a switch on a String
        // dereferences it.
        String textGuideName = "春";
        int textGuideColor = mContext.getResources().getColor(R.color.text_spring_color);
        switch (item.getType()) {
            case "1":
                textGuideName = "春";
                textGuideColor = mContext.getResources().getColor(R.color.text_spring_color);
                break;

            case "2":
                textGuideName = "夏";
                textGuideColor = mContext.getResources().getColor(R.color.text_summer_color);
                break;

            case "3":
                textGuideName = "秋";
                textGuideColor = mContext.getResources().getColor(R.color.text_autumn_color);
                break;

            case "4":
                textGuideName = "冬";
                textGuideColor = mContext.getResources().getColor(R.color.text_winter_color);
                break;

        }
        viewHolder.tv_name.setBackgroundColor(textGuideColor);
        viewHolder.tv_name.setText(textGuideName);

        viewHolder.tv_summary.setText(item.getSummary());
        // String.valueOf makes sure setText gets text. An int passed directly would be read as a
        // string resource id.
        viewHolder.tv_replycount.setText(String.valueOf(item.getReplyCount()));
        viewHolder.tv_collectcount.setText(String.valueOf(item.getCollectCount()));
        // dontTransform stops Glide from applying its own fit transformation, which leaves scaling
        // to the SquareRoundedCornerImageView. No placeholder is set for this load.
        Glide.with(mContext).load(item.getPic()).asBitmap().dontAnimate().dontTransform().into(viewHolder.iv_big_pic);
    }

    /**
     * Looks up the five card views once per holder, so binding only sets their content.
     */
    public static class CuliationGuideViewHolder extends BaseViewHolder {
        private TextView tv_name;
        private TextView tv_summary;
        private SquareRoundedCornerImageView iv_big_pic;
        private TextView tv_replycount;
        private TextView tv_collectcount;

        public CuliationGuideViewHolder(View convertView) {
            super(convertView);
            tv_name = convertView.findViewById(R.id.tv_name);
            tv_summary = convertView.findViewById(R.id.tv_summary);
            tv_replycount = convertView.findViewById(R.id.tv_replycount);
            tv_collectcount = convertView.findViewById(R.id.tv_collectcount);
            iv_big_pic = convertView.findViewById(R.id.iv_big_pic);
        }
    }
}
