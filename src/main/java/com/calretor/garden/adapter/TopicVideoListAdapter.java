/*
 * Binds news items into rows of the small-picture layout, reusing recycled rows and loading each
 * item's picture with Glide. The video description text appears only for items that have a video
 * file. The summary and the collect and reply counts are written for every row.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.NewsInfo;

import java.util.List;

public class TopicVideoListAdapter extends BaseListAdapter<NewsInfo> {
	
	
	public TopicVideoListAdapter(Context context, List<NewsInfo> list) {
		super(context, list);
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		final NewsInfo info = getList().get(position);
		View view = convertView;
		if (null == view) {
			view = mInflater.inflate(R.layout.listitem_topic_small_pic, null);
		}
		
		TextView tv_summary = (TextView) ViewHolder.get(view, R.id.tv_summary);
		TextView tv_collectcount = (TextView) ViewHolder.get(view,
                R.id.tv_collectcount);
		TextView tv_replycount = (TextView) ViewHolder.get(view,
                R.id.tv_replycount);
		ImageView iv_big_pic = (ImageView) ViewHolder.get(view,
                R.id.iv_big_pic);
		
		// This variable holds the tv_video_sec text view, not an image; its text comes from
		// getVedioDes.
		TextView iv_video_play = (TextView) ViewHolder.get(view,
                R.id.tv_video_sec);
		Glide.with(mContext)
		.load(info.getPic())
		.dontAnimate()
		.dontTransform()
		
		.into(iv_big_pic);
		
		if(!TextUtils.isEmpty(info.getVedioFile())){
			iv_video_play.setVisibility(View.VISIBLE);
			// Concatenating with an empty string turns the description into text; a null
			// description would display as "null".
			iv_video_play.setText(""+info.getVedioDes());
		}else{
			// INVISIBLE keeps the view's space, so rows line up whether or not they have a video.
			iv_video_play.setVisibility(View.INVISIBLE);
		}
		
		tv_summary.setText(info.getSummary());
		tv_collectcount.setText(""+info.getCollectCount());
		tv_replycount.setText(""+info.getReplyCount());
		return view;
	}

}
