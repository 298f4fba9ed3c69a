/*
 * Binds each UsersBean to a row that shows only the user's face. The image is loaded by Glide into
 * a rounded-corner image view, which the holder finds once per inflated layout.
 */
package com.calretor.garden.adapter;

import android.view.View;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.UsersBean;
import com.calretor.garden.view.RoundedCornerImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class PersonHeadShowAdapter extends BaseSingleTypeAdapter<UsersBean,PersonHeadShowAdapter.PersonHeadViewHolder> {

    public PersonHeadShowAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public PersonHeadViewHolder buildViewHolder(View view) {
        return new PersonHeadViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(PersonHeadViewHolder holder, UsersBean usersBean, int position) {
        // The face is decoded as a bitmap with no fade or transform, and unlike the other list
        // adapters no placeholder image is given.
        Glide.with(mContext)
                .load(usersBean.getFace())
                .asBitmap()
                .dontAnimate()
                .dontTransform()
                .into(holder.iv_head);
    }


    public static class PersonHeadViewHolder extends BaseViewHolder {

        private RoundedCornerImageView iv_head;

        public PersonHeadViewHolder(View view) {
            super(view);
            iv_head=(RoundedCornerImageView)view.findViewById(R.id.iv_head);
        }
    }
}
