/*
 * Fills a ranking list where each row shows a user's face, nickname, a rank number taken from the
 * item's ID, a count from getJHCount and a gold score. The first three positions and alternating
 * rows are colored differently.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.RankInfo;

import java.util.List;

/**
 * 排行榜适配器类.
 */
public class RankAdapter extends BaseListAdapter<RankInfo> {

    public RankAdapter(Context context, List<RankInfo> infos) {
        super(context, infos);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is no view to reuse; with a null parent, the layout
        // root's own layout params are not applied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_rank, null);
        }

        LinearLayout ll_panel = ViewHolder.get(convertView, R.id.ll_rank_panel);
        ImageView iv_face = ViewHolder.get(convertView, R.id.iv_face);
        TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
        TextView tv_rank_count = ViewHolder.get(convertView, R.id.tv_rank_count);
        TextView tv_jh_count = ViewHolder.get(convertView, R.id.tv_jh_count);
        TextView tv_score = ViewHolder.get(convertView, R.id.tv_score);

        RankInfo mRankInfo = getList().get(position);

        Glide.with(mContext).load(mRankInfo.getFace())
                .asBitmap().dontAnimate().dontTransform().into(iv_face);
        // Numbers are joined to an empty string so setText takes them as text rather than as
        // resource ids.
        tv_rank_count.setText("" + mRankInfo.getID());
        tv_nickname.setText(mRankInfo.getNickName());
        tv_jh_count.setText("" + mRankInfo.getJHCount());
        tv_score.setText("" + mRankInfo.getGold());

        // Positions 0 to 2 get pink rank text and the rest gray, while even positions get a light
        // green background and odd ones white, giving striped rows.
        if (position < 3) {
            tv_rank_count.setTextColor(mContext.getResources().getColor(R.color.text_pink_color));
        } else {
            tv_rank_count.setTextColor(mContext.getResources().getColor(R.color.text_color_gray));
        }

        if (position % 2 == 0) {
            ll_panel.setBackgroundColor(mContext.getResources().getColor(R.color.rank_light_green_color));
        } else {
            ll_panel.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
