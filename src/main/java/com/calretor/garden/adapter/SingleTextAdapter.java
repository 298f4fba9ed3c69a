/*
 * Shows KeywordInfo items as single-text rows of their summary. The constructor's layout resource
 * goes to the base adapter, buildViewHolder wraps a row view in a holder that finds tv_text once,
 * and bindDataToViewHolder sets the summary on it for each position.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.KeywordInfo;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class SingleTextAdapter extends BaseSingleTypeAdapter<KeywordInfo, SingleTextAdapter.SingleTextViewHolder> {
    public SingleTextAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public SingleTextViewHolder buildViewHolder(View view) {
        return new SingleTextViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(SingleTextViewHolder holder, KeywordInfo data,int position) {
        holder.mText.setText(data.getSummary());
    }

    public static class SingleTextViewHolder extends BaseViewHolder {
        private TextView mText;
        public SingleTextViewHolder(View itemView) {
            super(itemView);
            // The row layout must contain a TextView with the ID tv_text.
            mText=(TextView)itemView.findViewById(R.id.tv_text);
        }
    }
}
