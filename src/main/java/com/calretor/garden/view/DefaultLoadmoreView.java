/*
 * Footer for paged lists with three states: loading (spinner plus text), error text, and a no-more
 * block. The layout is inflated into mView and handed out by getView; this View only holds it.
 * Child views are looked up lazily on first use. The setters call one another so each state clears
 * the others first.
 */
package com.calretor.garden.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calretor.garden.R;

/**
 * 展示“加载中”、加载错误和没有更多的状态
 */
public class DefaultLoadmoreView extends View {


	private Context mContext;
	private View mView;
    private View mProgress;
    private TextView mText;
    private View mNoMore;

	public DefaultLoadmoreView(Context context) {
		super(context);
		init(context);
	}

	public DefaultLoadmoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DefaultLoadmoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Inflated with a null parent and attached nowhere here, so callers must place getView()
		// in a container themselves.
		mView = LayoutInflater.from(context).inflate(R.layout.layout_addmore_test, null);
	}


	public View getView() {
		return mView;
	}

	public void setError(){
		this.setNoMore(false);

        if (mProgress == null) {
            mProgress = mView.findViewById(R.id.progresswheel_tv_loadmore_layout);
            mText = (TextView) mView.findViewById(R.id.text_tv_loadmore_layout);
        }
        mProgress.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
        mText.setText("网络连接错误");
	}
	
	public void setNormal() {
		setNormal(true);
	}

    public void setNormal(boolean vis) {

        if (mProgress == null) {
            mProgress = mView.findViewById(R.id.progresswheel_tv_loadmore_layout);
            mText = (TextView) mView.findViewById(R.id.text_tv_loadmore_layout);
        }
		// setNoMore(false) runs first and hides the spinner and text through setNormal(false). The
		// lines after it show them again, so this order must be kept.
		if(vis){
			this.setNoMore(false);
	        mProgress.setVisibility(View.VISIBLE);
	        mText.setVisibility(View.VISIBLE);
	        mText.setText("加载中");
		} else {
	        mProgress.setVisibility(View.GONE);
	        mText.setVisibility(View.GONE);
		}

    }

    public void setNoMore(boolean vis) {
    	// Hides the spinner and text first, so "no more" is never shown beside the loading row.
    	// This cannot recurse, because setNormal(false) does not call back.
    	this.setNormal(false);

		if (mNoMore == null) {
			mNoMore = mView.findViewById(R.id.rl_no_more);
		}
        mNoMore.setVisibility(vis ? View.VISIBLE : View.GONE);
    }

}
