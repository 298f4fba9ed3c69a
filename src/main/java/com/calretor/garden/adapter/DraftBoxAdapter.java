/*
 * Lists drafts with their title and post time, showing one separator (bottom_line) under the final
 * row and another (bottom_line_gap) under every other row.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.NewsInfo;

import java.util.List;

public class DraftBoxAdapter extends BaseListAdapter<NewsInfo> {

    public DraftBoxAdapter(Context context, List<NewsInfo> list) {
        super(context, list);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and every view in it is overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listitem_draft_box, null);
        }

        TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
        ImageView bottomLine = ViewHolder.get(convertView, R.id.bottom_line);
        ImageView bottomLineGap = ViewHolder.get(convertView, R.id.bottom_line_gap);

        NewsInfo newsInfo = getList().get(position);
        tvTitle.setText(newsInfo.getTitle());
        tvTime.setText(newsInfo.getPostTime());

        // Both branches set both lines because rows are recycled: in a list of 5, only position 4
        // shows bottomLine, while positions 0 to 3 show bottomLineGap.
        if (position == getCount() - 1) {
            bottomLine.setVisibility(View.VISIBLE);
            bottomLineGap.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.GONE);
            bottomLineGap.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
