/*
 * Binds invitation posts into a single-type adapter, building one AttentionViewHolder per item
 * view and filling it on each bind. An item shows either a big-picture layout or a no-picture
 * layout, chosen by whether a picture URL can be found, and each layout has its own summary and
 * count views. The big picture loads into a custom Glide target kept on the holder. That lets the
 * next bind cancel a load still in flight for the previous item. Only the last item shows the "no
 * more" footer.
 */
package com.calretor.garden.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.InvitationBean;
import com.fudaojun.fudaojunlib.adapter.BaseSingleTypeAdapter;
import com.fudaojun.fudaojunlib.adapter.BaseViewHolder;
import com.fudaojun.fudaojunlib.utils.LibUtils;

public class TopicInvitationAdapter extends BaseSingleTypeAdapter<InvitationBean,TopicInvitationAdapter.AttentionViewHolder> {
	
	public TopicInvitationAdapter(int resId) {
		super(resId);
	}
	
	@Override
	public AttentionViewHolder buildViewHolder(View view) {
		
		return new AttentionViewHolder(view);
	}
	@Override
	public void bindDataToViewHolder(final AttentionViewHolder holder, InvitationBean info,int position) {
		// The last item is at total size minus 1; for example, 10 items put the footer on position
		// 9.
		if(position == getTotalSize()-1){
			holder.rl_no_more.setVisibility(View.VISIBLE);
		}else{
			holder.rl_no_more.setVisibility(View.GONE);
		}
		String bigPicUrl = "";
		
		// The picture URL comes from getPic first. If that is empty, it comes from the first entry
		// of getPics when the list is non-empty and that entry is neither null nor empty.
		// Otherwise the URL stays empty and the no-picture layout is used.
		if(!TextUtils.isEmpty(info.getPic())){
			bigPicUrl = info.getPic();
		}else if(info.getPics() != null && info.getPics().size()>0 && LibUtils.notNullNorEmpty(info.getPics().get(0))){
			bigPicUrl = info.getPics().get(0);
		}
		
		// Clearing the old target before a new load stops a late result for an earlier item from
		// landing in this recycled holder's image.
		if(holder.bigPicTarget != null){
			Glide.clear(holder.bigPicTarget);
			holder.bigPicTarget = null;
		}
		// The placeholder is set before the URL check, so rows still loading never keep an earlier
		// item's picture.
		holder.iv_big_pic.setImageResource(R.drawable.img_placeholder);
		
		//大图显示类型
		if(!TextUtils.isEmpty(bigPicUrl)){
			
			// A SimpleTarget is used instead of loading straight into the ImageView; it writes the
			// drawable itself and is stored so the next bind can clear it.
			SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>(){

				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
					// holder is final so the anonymous target can still reach iv_big_pic when the
					// load completes.
					holder.iv_big_pic.setImageDrawable(resource);
				}
				
			};
			holder.bigPicTarget = target;
			Glide.with(mContext)
			.load(bigPicUrl)
			.dontAnimate()
			.dontTransform()
			.into(target);
			
			
			// Only one of the two layouts is visible at a time. Both branches set both
			// visibilities, so a recycled holder switches cleanly between them.
			holder.ll_big_pic.setVisibility(View.VISIBLE);
			holder.rl_big_pic.setVisibility(View.GONE);
			
			if(!TextUtils.isEmpty(info.getSummary())){
				holder.tv_summary.setText(info.getSummary());
				holder.tv_summary.setVisibility(View.VISIBLE);
			}else{
				holder.tv_summary.setVisibility(View.GONE);
			}
			
			// The three counts are formatted through string resources that take the count as an
			// argument. The no-picture branch writes the same values into the views whose names
			// end in 1.
			holder.tv_collect_des.setText(mContext.getResources().getString(R.string.str_collect_with_count,info.getCollectCount()));
			
			holder.tv_reply_content.setText(mContext.getResources().getString(R.string.str_reply_with_count,info.getReplyCount()));
			
			holder.tv_collectcount.setText(mContext.getResources().getString(R.string.str_collection_with_count,info.getNewsCollectCount()));
			
		}else {//无大图
			
			holder.ll_big_pic.setVisibility(View.GONE);
			holder.rl_big_pic.setVisibility(View.VISIBLE);
			
			if(!TextUtils.isEmpty(info.getSummary())){
				holder.tv_summary1.setText(info.getSummary());
				holder.tv_summary1.setVisibility(View.VISIBLE);
			}else{
				holder.tv_summary1.setVisibility(View.GONE);
			}
			
			holder.tv_collect_des1.setText(mContext.getResources().getString(R.string.str_collect_with_count,info.getCollectCount()));
			
			holder.tv_reply_content1.setText(mContext.getResources().getString(R.string.str_reply_with_count,info.getReplyCount()));
			
			holder.tv_collectcount1.setText(mContext.getResources().getString(R.string.str_collection_with_count,info.getNewsCollectCount()));
		}
		
		// The play icon becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
		if(!TextUtils.isEmpty(info.getVedioFile())){
			holder.iv_video_play.setVisibility(View.VISIBLE);
		}else{
			holder.iv_video_play.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Holds the views of one item, found once when the holder is built, plus the big-picture
	 * target that is currently pending.
	 */
	public static class AttentionViewHolder extends  BaseViewHolder {
		
		public AttentionViewHolder(View itemView) {
			super(itemView);	
			ll_topic_panel = ViewHolder.get(itemView,R.id.ll_topic_panel);	
			tv_summary = ViewHolder.get(itemView,R.id.tv_summary);
			tv_summary1 = ViewHolder.get(itemView,R.id.tv_summary1);
			tv_collectcount = ViewHolder.get(itemView,R.id.tv_collectcount);
			tv_collectcount1 = ViewHolder.get(itemView,R.id.tv_collectcount1);
			tv_replycount = ViewHolder.get(itemView,R.id.tv_replycount);
			iv_big_pic = ViewHolder.get(itemView,R.id.iv_big_pic);
			iv_video_play = ViewHolder.get(itemView,R.id.iv_video_play);
			tv_video_sec = ViewHolder.get(itemView,R.id.tv_video_sec);
			iv_face = ViewHolder.get(itemView,R.id.iv_face);
			tv_nickname = ViewHolder.get(itemView,R.id.tv_nickname);
			tv_collect_des = ViewHolder.get(itemView,R.id.tv_collect_des);
			tv_collect_des1 = ViewHolder.get(itemView,R.id.tv_collect_des1);
			tv_reply_content = ViewHolder.get(itemView,R.id.tv_reply_content);
			tv_reply_content1 = ViewHolder.get(itemView,R.id.tv_reply_content1);
			rl_no_more = ViewHolder.get(itemView,R.id.rl_no_more);
			rl_big_pic = ViewHolder.get(itemView, R.id.rl_big_pic);
			ll_big_pic = ViewHolder.get(itemView, R.id.ll_big_pic);
			
		}

		
			LinearLayout ll_topic_panel;
			TextView tv_summary;
			TextView tv_summary1;
			TextView tv_collectcount;
			TextView tv_collectcount1;
			
			TextView tv_replycount;
			 final ImageView iv_big_pic;
			ImageView iv_video_play;
			TextView tv_video_sec;
			
			ImageView iv_face;		
			TextView tv_nickname;	
			TextView tv_collect_des;
			TextView tv_collect_des1;
			TextView tv_reply_content;
			TextView tv_reply_content1;
			TextView tv_pic_count;
			View rl_no_more;
			RelativeLayout rl_big_pic;
			LinearLayout ll_big_pic;
			/**
			 * Null until a big-picture load starts, then holds that load's target until the next
			 * bind clears it and resets it to null.
			 */
			SimpleTarget<GlideDrawable> bigPicTarget;
		
	}


}
