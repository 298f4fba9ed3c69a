/*
 * Shows share options as rows of an icon and a caption taken from ShareIconBean. buildViewHolder
 * wraps the row view in a holder that finds both views once, and bindDataToViewHolder sets the
 * icon from the bean's drawable resource ID and the caption from its text.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.bean.ShareIconBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class ShareIconAdapter extends BaseSingleTypeAdapter<ShareIconBean, ShareIconAdapter.ShareIconViewHolder> {

    public ShareIconAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public ShareIconViewHolder buildViewHolder(View view) {
        return new ShareIconViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(ShareIconViewHolder holder, ShareIconBean data,int position) {
        // getIconResource must return a valid drawable resource ID, as it goes straight to
        // setImageResource.
        holder.iv_icon.setImageResource(data.getIconResource());
        holder.tv_desc.setText(data.getTextDesc());
    }


    public static class ShareIconViewHolder extends BaseViewHolder {
        private ImageView iv_icon;
        private TextView tv_desc;

        public ShareIconViewHolder(View itemView) {
            super(itemView);
            iv_icon=(ImageView)itemView.findViewById(R.id.iv_icon);
            tv_desc=(TextView)itemView.findViewById(R.id.tv_desc);
        }
    }


}
