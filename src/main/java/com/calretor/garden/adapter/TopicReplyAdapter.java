/*
 * Shows the replies to a topic as numbered floors, reusing recycled rows and filling them from the
 * TopicReply list. The constructor reads the signed-in user id from a private preferences file
 * once. bindView compares that id with each reply's author to decide whether the delete label
 * shows. Reply text colours the replied-to nickname, the quote shows only when present, and
 * tapping the avatar opens the author's profile.
 */
package com.calretor.garden.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.activity.CustomerInfoActivity;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.application.Constant;
import com.calretor.garden.bean.TopicReply;

import java.util.List;

@SuppressLint("InflateParams")
public class TopicReplyAdapter extends BaseListAdapter<TopicReply> {
	
	private int mUserid;

	public TopicReplyAdapter(Context context, List<TopicReply> list) {
		super(context, list);
		SharedPreferences sp = mContext.getSharedPreferences("xml_userinfo",
				Context.MODE_PRIVATE);
		// A missing key yields 0, which then matches only replies whose user id is 0.
		mUserid = sp.getInt(Constant.XML_KEY_USERID, 0);
	}
	
	@Override
	public int getCount() {
		// The count is read from the list size on every call.
		return getList().size();
	}
	
	
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(null == view) {
			view = mInflater.inflate(R.layout.listitem_topic_reply
					, null);
		}
		ImageView avatar = (ImageView) ViewHolder.get(view,
                R.id.user_info_head_avatar);
		TextView user_info_name = (TextView) ViewHolder.get(view,
                R.id.user_info_name);
		TextView send_time = (TextView) ViewHolder.get(view,
                R.id.tv_send_time);
		TextView tv_summary = (TextView) ViewHolder.get(view,
                R.id.tv_summary);
		TextView quote_content = (TextView) ViewHolder.get(view,
                R.id.tv_quote_content);
		TextView tv_floor = (TextView) ViewHolder.get(view,
                R.id.tv_floor);
		TextView tv_reply_del = (TextView) ViewHolder.get(view,
                R.id.tv_reply_del);
		
		// When the position is past the end of the list, filling is skipped and the row is
		// returned as it was.
		if(getList() != null && getList().size() > position){
			final TopicReply data = getList().get(position);
			
			user_info_name.setText(data.getNickName());
			send_time.setText(data.getPostTime());
			if(mUserid == data.getUserID()){
				tv_reply_del.setVisibility(View.VISIBLE);
			}else{
				tv_reply_del.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(data.getContent())){
				Spannable WordtoSpan=  new SpannableString(data.getContent());     
				// Only the first occurrence of the replied-to nickname is coloured. For example,
				// content "@Ann hi" with nickname "Ann" gives index 1 and a span from 1 to 4.
				if(!TextUtils.isEmpty(data.getReplyNickName()) && data.getContent().contains(data.getReplyNickName())){
					int index = data.getContent(). indexOf(data.getReplyNickName());
					int nameLength = data.getReplyNickName().length();					
					WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_topic_color)), index, index+nameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					
				}
				
				tv_summary.setText(WordtoSpan,TextView.BufferType.SPANNABLE);
				tv_summary.setVisibility(View.VISIBLE);
				
			}else{
				tv_summary.setText("");
				tv_summary.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(data.getQuote())) {				
				quote_content.setVisibility(View.VISIBLE);
				quote_content.setText(data.getQuote());
			} else {
				quote_content.setVisibility(View.GONE);
				quote_content.setText("");
			}						
			// mContext is cast to Activity, so this adapter needs an Activity context; no avatar
			// load starts once that activity is finishing.
			if(!((Activity) mContext).isFinishing()){
				
				Glide.with(mContext)
				.load(data.getFace())
				.asBitmap()
				.dontAnimate()
				.dontTransform()
				.placeholder(R.drawable.user_face)
				.into(avatar);
			}	
			// A new listener is set on every bind, so a reused row opens the profile of the reply
			// it now shows. The user id travels in a Bundle stored under the shared bundle key.
			avatar.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("BE_USER_ID", data.getUserID());
					
					Intent intent = new Intent(mContext,
							CustomerInfoActivity.class);
					intent.putExtra(Constant.BUNDLE_KEY, bundle);
					mContext.startActivity(intent);
				}
			});					
			// Floors are numbered from 1, so position 0 shows "1F".
			tv_floor.setText(position+1+"F");
		}		
		

		return view;
	}
	

	

}
