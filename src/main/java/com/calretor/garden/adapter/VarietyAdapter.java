/*
 * Binds plant varieties into a single-type adapter; each holder finds its views once, and each
 * bind fills them from one VarietyBean. The first item carries a heading with the total count. The
 * tag id either picks one of four badge images or hides the badge. The picture loads through Glide
 * with a placeholder.
 */
package com.calretor.garden.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.bean.VarietyBean;
import com.calretor.garden.view.SelectableRoundedImageView;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;

public class VarietyAdapter extends BaseSingleTypeAdapter<VarietyBean,VarietyAdapter.VarietyViewHolder>{

	public VarietyAdapter(int layoutResourceId) {
		super(layoutResourceId);
	}

	@Override
	public VarietyViewHolder buildViewHolder(View view) {
		return new VarietyViewHolder(view);
	}

	@Override
	public void bindDataToViewHolder(VarietyViewHolder holder, VarietyBean info,int position) {
		// Only position 0 shows the heading, which embeds getTotalSize; for example, 12 items give
		// a heading ending in 12 inside full-width brackets.
		if(position == 0){
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText("所有品种（"+getTotalSize()+"）");
		}else {
			holder.tv_title.setVisibility(View.GONE);
		}

		if(position == getTotalSize()){
			holder.view_footer.setVisibility(View.VISIBLE);
		}else {
			holder.view_footer.setVisibility(View.GONE);
		}

		// A null son name is replaced by a fixed fallback text, and the collect count is followed
		// by a fixed suffix.
		holder.tv_plant_name.setText(info.getSonName()!=null ? info.getSonName() : "暂无");
		holder.tv_plant_count.setText(info.getCollectCount()+"人");

		// Tag 1 hides the badge but keeps its space. Tags 0, 2, 3 and 4 show it with images in
		// reverse order: 2 uses tag_3, 4 uses tag_1, and 0 uses tag_4. Any other value leaves the
		// icon as a recycled holder last had it.
		switch (info.getTagId()){
			case 1:
				holder.iv_icon.setVisibility(View.INVISIBLE);
				break;
			case 2:
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.iv_icon.setImageResource(R.drawable.plant_variety_tag_3);
				break;
			case 3:
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.iv_icon.setImageResource(R.drawable.plant_variety_tag_2);
				break;
			case 4:
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.iv_icon.setImageResource(R.drawable.plant_variety_tag_1);
				break;
			case 0:
				holder.iv_icon.setVisibility(View.VISIBLE);
				holder.iv_icon.setImageResource(R.drawable.plant_variety_tag_4);
				break;
		}
		// The placeholder covers the image while loading, so a reused holder does not show the
		// previous variety's picture.
		Glide.with(mContext)
				.load(info.getPic())
				.asBitmap()
				.dontAnimate()
				.placeholder(R.drawable.img_placeholder)
				.into(holder.iv_image);
	}

	/**
	 * An inner, non-static class whose views are found by id once, when the holder is built.
	 */
	public class VarietyViewHolder extends BaseViewHolder {
		private SelectableRoundedImageView iv_image;
		private TextView tv_title;
		private View view_footer;
		private ImageView iv_icon;
		private TextView tv_plant_name;
		private TextView tv_plant_count;

		public VarietyViewHolder(View itemView) {
			super(itemView);
			iv_image = (SelectableRoundedImageView) itemView.findViewById(R.id.iv_image);
			tv_title = (TextView) itemView.findViewById(R.id.tv_title);
			view_footer = itemView.findViewById(R.id.view_footer);

			iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			tv_plant_name = (TextView) itemView.findViewById(R.id.tv_plant_name);
			tv_plant_count = (TextView) itemView.findViewById(R.id.tv_plant_count);
		}
	}
}
