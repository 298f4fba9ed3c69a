/*
 * Feeds a ViewPager with banner pages, one per BannerInfo, and each page shows a spinner until
 * Glide delivers its picture. Pages are inflated on demand in instantiateItem, added to the
 * container, and removed again in destroyItem. isViewFromObject matches a page by the view that
 * was returned for it. A tap opens a screen chosen by the banner's type, and the context must be
 * an Activity because instantiateItem casts it.
 */
package com.calretor.garden.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretor.garden.R;
import com.calretor.garden.activity.TagInfoActivity;
import com.calretor.garden.activity.TopicDetailActivity;
import com.calretor.garden.activity.TopicFragmentActivity;
import com.calretor.garden.bean.BannerInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<BannerInfo> mBannerInfos;
    private LayoutInflater mInflater;

    public BannerPagerAdapter(List<BannerInfo> dataList, Context _context) {
        // A null list becomes an empty one, so getCount returns 0. A non-null list is kept by
        // reference, so the caller's later changes appear only after notifyDataSetChanged.
        if (dataList != null) {
            this.mBannerInfos = dataList;
        } else {
            this.mBannerInfos = new ArrayList<BannerInfo>();
        }
        this.mContext = _context;
        this.mInflater = LayoutInflater.from(_context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
        return mBannerInfos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflating with attachToRoot false applies the container's layout params without
        // attaching. addView below does the actual attach.
        View viewLayout = mInflater.inflate(R.layout.listitem_banner, container, false);
        final ImageView imageView = (ImageView) viewLayout.findViewById(R.id.iv_banner);
        final ProgressBar spinner = (ProgressBar) viewLayout.findViewById(R.id.loading);
        spinner.setVisibility(View.VISIBLE);
        // Loading is skipped while the activity is finishing, and in that case the spinner stays
        // visible on the page.
        if (!((Activity) mContext).isFinishing()) {
            Glide.with(mContext).load(mBannerInfos.get(position).getPic()).asBitmap().dontAnimate().dontTransform()
                    .placeholder(R.color.white)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            spinner.setVisibility(View.GONE);
                            imageView.setImageBitmap(resource);
                        }
                    });
        }
        viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLayoutClick(mBannerInfos.get(position));
            }
        });
        // The page is added to the container before it is returned. destroyItem later removes this
        // same view object.
        container.addView(viewLayout, 0);

        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    /**
     * Returning null here and ignoring restoreState means no adapter state is saved, so pages are
     * rebuilt from the list.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

    /**
     * Type 1 opens TopicDetailActivity with intent_newsid, type 2 opens TagInfoActivity with
     * intent_tagid, and type 3 opens TopicFragmentActivity with intent_nameid, each carrying
     * getTID(). Any other type does nothing. For example, a type 2 banner with TID 15 starts
     * TagInfoActivity with intent_tagid set to 15.
     */
    public void onLayoutClick(BannerInfo bannerInfo) {
        if (bannerInfo.getType() == 1) {
            Intent intent = new Intent(mContext, TopicDetailActivity.class);
            intent.putExtra("intent_newsid", bannerInfo.getTID());
            mContext.startActivity(intent);
        } else if (bannerInfo.getType() == 2) {
            Intent intent = new Intent(mContext, TagInfoActivity.class);
            intent.putExtra("intent_tagid", bannerInfo.getTID());
            mContext.startActivity(intent);
        } else if (bannerInfo.getType() == 3) {
            Intent intent = new Intent(mContext, TopicFragmentActivity.class);
            intent.putExtra("intent_nameid", bannerInfo.getTID());
            mContext.startActivity(intent);
        }
    }


}
