/*
 * Binds each SectionBean to one list row. The base adapter builds a MySectionViewHolder per
 * inflated layout, which looks up its four views once. bindDataToViewHolder then fills those views
 * for each position with a picture, the name, a hot marker and a capped new-post count.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.SectionBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundTextView;

public class MySectionAdapter extends BaseSingleTypeAdapter<SectionBean, MySectionAdapter.MySectionViewHolder> {

    public MySectionAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public MySectionViewHolder buildViewHolder(View view) {
        return new MySectionViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(MySectionViewHolder holder, SectionBean sectionBean, int position) {
        // Glide decodes the picture as a bitmap with no fade or transform, and shows user_face
        // until it arrives.
        Glide.with(mContext)
                .load(sectionBean.getPImg())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .placeholder(R.drawable.user_face)
                .into(holder.iv_picture);
        holder.tv_name.setText(sectionBean.getPName());
        // Any hot value other than 1 uses GONE, so the marker takes no space.
        if(sectionBean.getIsHot()==1){
            holder.iv_fire.setVisibility(View.VISIBLE);
        }else{
            holder.iv_fire.setVisibility(View.GONE);
        }
        // Counts above 99 read "99+" after a fixed label, so 150 shows 99+ while 99 stays 99.
        holder.rtv_invitation_num.setText("新帖："+ (sectionBean.getNewsCount()>99 ? "99+" : sectionBean.getNewsCount()));
    }


    public static class MySectionViewHolder extends BaseViewHolder {
        private ImageView iv_picture,iv_fire;
        private RoundTextView tv_name,rtv_invitation_num;
        public MySectionViewHolder(View view) {
            super(view);
            iv_picture = (ImageView)view.findViewById(R.id.iv_picture);
            iv_fire = (ImageView)view.findViewById(R.id.iv_fire);
            tv_name = (RoundTextView)view.findViewById(R.id.tv_name);
            rtv_invitation_num = (RoundTextView)view.findViewById(R.id.rtv_invitation_num);
        }
    }
}
