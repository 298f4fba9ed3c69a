/*
 * Pages through an array of image URLs in a ViewPager. instantiateItem inflates one page per
 * position, starts a Glide load with a spinner that hides once the bitmap arrives, and wires a tap
 * to report the position through the callback. destroyItem removes the page again. A null array
 * becomes an empty one so getCount returns 0, and state saving is off: saveState returns null and
 * restoreState ignores its input.
 */
package com.calretor.garden.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calretor.garden.R;

public class PicPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private String[] pics;
    private Context mContext;
    private OnclickCallBack mOnclickCallBack;

    public interface OnclickCallBack{
        void onCallBack(int position);
    }

    public PicPagerAdapter(String[] pics, Context context, OnclickCallBack callBack) {
        if (null != pics) {
            this.pics = pics;
        } else {
            this.pics = new String[0];
        }
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mOnclickCallBack = callBack;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position,
                            Object object) {
        // The page object is the view itself, as instantiateItem returns it, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pics.length;
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = mInflater.inflate(R.layout.listitem_picpager, container,
                false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_adv);
        final ProgressBar spinner = (ProgressBar)view.findViewById(R.id.loading);
        spinner.setVisibility(View.VISIBLE);
        // mContext must be an Activity for this cast. While that activity is finishing, no load or
        // tap handler is set up, but the page is still added with its spinner showing.
        if (!((Activity)mContext).isFinishing()) {
            Glide.with(mContext)
                    .load(pics[position])
                    .asBitmap()
                    .dontAnimate()
                    .dontTransform()
                    .listener(new RequestListener<String, Bitmap>() {
                        // Returning false leaves Glide's default handling in place; a failed load
                        // leaves the spinner visible.
                        @Override
                        public boolean onException(Exception exception, String s, Target<Bitmap> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap bitmap, String s, Target<Bitmap> target, boolean b, boolean b1) {
                            // Hiding the spinner here, before Glide sets the bitmap, means it
                            // disappears only on a successful load.
                            spinner.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(imageView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnclickCallBack) {
                        mOnclickCallBack.onCallBack(position);
                    }
                }
            });
        }
        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages match by view equality because instantiateItem returns the page view as its key
        // object.
        return view.equals(object);
    }

    @Override
    public void restoreState(android.os.Parcelable state, ClassLoader loader) {
    }

    @Override
    public android.os.Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }


}
