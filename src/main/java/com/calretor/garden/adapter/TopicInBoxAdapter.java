/*
 * Fills each row of an inbox list of topic replies. It reuses the recycled row when one is given
 * and otherwise inflates the inbox row layout, then sets the row's views from the TopicReply at
 * that position. A non-null type other than 1 marks a system-style entry, which gets a fixed name
 * and the app logo. Type 1 or a null type shows the sender's nickname and face. Every branch sets
 * visibility both ways, because a reused row keeps whatever state the previous item left on it.
 */
package com.calretor.garden.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretor.garden.R;
import com.calretor.garden.adapter.base.BaseListAdapter;
import com.calretor.garden.adapter.base.ViewHolder;
import com.calretor.garden.bean.TopicReply;
import com.calretor.garden.util.CommonUtils;

import java.util.List;

public class TopicInBoxAdapter extends BaseListAdapter<TopicReply> {

	@SuppressWarnings("deprecation")
	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {

		View view = null;
		if (null == convertView) {
			// 取得刚新建的View的布局になる
			view = mInflater.inflate(R.layout.listitem_topic_inbox, null);
		} else {
			view = convertView;
		}

		ImageView iv_head = (ImageView) ViewHolder.get(view, R.id.iv_head);
		ImageView iv_pic = (ImageView) ViewHolder.get(view, R.id.iv_pic);
		TextView tv_nickname = (TextView) ViewHolder.get(view, R.id.tv_nickname);
		TextView tv_content = (TextView) ViewHolder.get(view, R.id.tv_content);
		TextView tv_time = (TextView) ViewHolder.get(view, R.id.tv_time);
		TextView tv_title = (TextView) ViewHolder.get(view, R.id.tv_title);
		TextView tv_inbox_new = (TextView) ViewHolder.get(view, R.id.tv_inbox_new);
		ImageView bottom_line = (ImageView) ViewHolder.get(view, R.id.bottom_line);
		ImageView bottom_line_gap = (ImageView) ViewHolder.get(view, R.id.bottom_line_gap);

		TopicReply topicReply = getList().get(position);
		tv_time.setText(topicReply.getPostTime());
		// Only a non-null type that is not 1 takes the fixed name; a null type falls through to
		// the nickname path, the same as type 1.
		if (topicReply.getType() != null && topicReply.getType() != 1) {
			tv_nickname.setText("花信修订福利");
		} else {
			if (!TextUtils.isEmpty(topicReply.getNickName())) {
				tv_nickname.setText(topicReply.getNickName());
			} else {
				// When the nickname is empty, the reply's main content is shown in the name slot
				// instead.
				tv_nickname.setText(topicReply.getContent());
			}

		}

		// The content line has three cases: the secondary text if it is non-empty; else an icon
		// with no text when the main content contains the fixed marker substring; else the line is
		// hidden. The other branches clear compound drawables so a reused row does not keep the
		// icon.
		if (!TextUtils.isEmpty(topicReply.getContent1())) {
			tv_content.setText(topicReply.getContent1());
			tv_content.setCompoundDrawables(null, null, null, null);

			tv_content.setVisibility(View.VISIBLE);
		} else if (topicReply.getContent().contains("点赞")) {
			tv_content.setText("");
			Drawable drawable = mContext.getResources().getDrawable(R.drawable.ico_support);
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_content.setCompoundDrawables(drawable, null, null, null);

			tv_content.setVisibility(View.VISIBLE);
		} else {
			tv_content.setText("");
			tv_content.setCompoundDrawables(null, null, null, null);

			tv_content.setVisibility(View.GONE);
		}
		// An isJH value of 1 switches the content to the highlight colour; any other value
		// restores the main text colour, which a reused row needs.
		if(topicReply.getIsJH() == 1){
			tv_content.setTextColor(mContext.getResources().getColor(R.color.text_pink_color));
		}else{
			tv_content.setTextColor(mContext.getResources().getColor(R.color.main_text_color));
		}


		// The picture takes priority over the title. With type 1, a non-empty rewritten picture
		// URL shows the image and hides the title; otherwise a non-empty title is shown; in every
		// other case both are hidden. The emptiness test uses the rewritten URL, while Glide loads
		// the raw getNewsPic value.
		if (!TextUtils.isEmpty(CommonUtils.replaceImageUrl(topicReply.getNewsPic()))
				&& topicReply.getType() != null && topicReply.getType() == 1) {
			tv_title.setVisibility(View.GONE);
			iv_pic.setVisibility(View.VISIBLE);
			Glide.with(mContext).load(topicReply.getNewsPic())
					.asBitmap().dontAnimate().dontTransform().into(iv_pic);
		} else if (!TextUtils.isEmpty(topicReply.getNewsTitle())
				&& topicReply.getType() != null && topicReply.getType() == 1) {
			iv_pic.setVisibility(View.GONE);
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(topicReply.getNewsTitle());
		} else {
			iv_pic.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
		}

		// System-style entries always show the bundled logo. User entries load the face URL, and
		// the avatar is hidden when that URL is empty.
		if(topicReply.getType() != null && topicReply.getType() != 1){
			iv_head.setVisibility(View.VISIBLE);
			iv_head.setImageResource(R.drawable.logo_300);
		}else{
			if(!TextUtils.isEmpty(topicReply.getFace())){
				iv_head.setVisibility(View.VISIBLE);
				Glide.with(mContext).load(topicReply.getFace())
						.asBitmap().dontAnimate().dontTransform().into(iv_head);
			}else {
				iv_head.setVisibility(View.GONE);
			}
		}

		// An isRead value of 0 shows the "new" badge; any other value hides it.
		if (topicReply.getIsRead() == 0) {
			tv_inbox_new.setVisibility(View.VISIBLE);
		} else {
			tv_inbox_new.setVisibility(View.GONE);
		}

		// Only the last row shows the full bottom line, and the other rows show the gapped
		// separator. For example, with 5 items only position 4 gets the full line.
		if (position == getCount() - 1) {
			bottom_line.setVisibility(View.VISIBLE);
			bottom_line_gap.setVisibility(View.GONE);
		} else {
			bottom_line.setVisibility(View.GONE);
			bottom_line_gap.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Passes the context and list to the base adapter, whose inherited mInflater, mContext and
	 * getList are used by bindView.
	 */
	public TopicInBoxAdapter(Context context, List<TopicReply> list) {

		super(context, list);
	}
}
