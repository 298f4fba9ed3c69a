/*
 * Shows KeywordInfo items as rows holding only their summary text. The layout resource passed to
 * the constructor goes to the base adapter; buildViewHolder wraps each row view in a holder, and
 * bindDataToViewHolder writes the item's summary into the text view that holder found.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.KeywordInfo;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class SearchResultAdapter extends BaseSingleTypeAdapter<KeywordInfo, SearchResultAdapter.SearchResultViewHolder> {
    public SearchResultAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public SearchResultViewHolder buildViewHolder(View view) {
        return new SearchResultViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(SearchResultViewHolder holder, KeywordInfo data,int position) {
        holder.mTvDesc.setText(data.getSummary());
    }


    public static class SearchResultViewHolder extends BaseViewHolder {

        private TextView mTvDesc;
        public SearchResultViewHolder(View itemView) {
            super(itemView);
            // Found once here, so each bind only has to set text.
            mTvDesc=(TextView)itemView.findViewById(R.id.tv_text);
        }
    }

}
