/*
 * Base tabbed screen that pairs a SlidingTabLayout with a ViewPager of fragments and titles
 * supplied by the subclass. onCreate sets the subclass layout, and on Lollipop and later it pushes
 * the inherited toolbar panel down by the status bar height. It then runs initView, initTitle,
 * bindEvent and initialize in that order, so the views exist before bindEvent builds the pager
 * adapter.
 */
package com.calretor.garden.base;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.calretor.garden.R;
import com.calretor.garden.activity.BaseActivity;
import com.calretor.garden.util.CommonUtils;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 基础的我的信息页面,标签栏与ViewPager联动
 */

public abstract class BaseNewMyInfoActivity extends BaseActivity{

    protected SlidingTabLayout mStl;
    protected ViewPager mVp;
    private String[] mTitles;
    /**
     * Replaced by setFragments in bindEvent; the pager adapter reads this field and mTitles on
     * each call, so the page count is the fragment count.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(initLayout());

        // 为状态栏留出顶部间距
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // rl_toolbar_panel is inherited and must sit inside a RelativeLayout, since its params
            // are cast to RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams rl_params=(RelativeLayout.LayoutParams)rl_toolbar_panel.getLayoutParams();
            rl_params.topMargin=CommonUtils.getStatusBarHeight(BaseNewMyInfoActivity.this);
        }

        initView();
        initTitle();
        bindEvent();
        initialize();

    }

    protected void bindEvent() {
        mTitles=setTitles();
        mFragments=setFragments();
        // setTitles must return at least as many entries as setFragments, since getPageTitle
        // indexes mTitles by page position; up to three pages on each side of the current one are
        // kept alive.
        mVp.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        mVp.setOffscreenPageLimit(3);
        mStl.setViewPager(mVp);
    }

    protected void updateInvitationTitle(String[] titles){
        // Relabels the tabs while keeping the same pager; mTitles, which the adapter reads, is not
        // changed.
        mStl.setViewPager(mVp,titles);
    }

    protected void initView() {
        mStl = (SlidingTabLayout) findViewById(R.id.stl);
        mVp = (ViewPager) findViewById(R.id.vp);
    }

    protected abstract int initLayout();

    protected void initTitle() {
    }

    protected void initialize() {
    }

    protected abstract ArrayList<Fragment> setFragments();

    public abstract String[] setTitles();

    private class ViewPageAdapter extends FragmentPagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
