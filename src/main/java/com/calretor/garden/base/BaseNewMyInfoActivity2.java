/*
 * Base tabbed screen that links a SlidingTabLayout to a ViewPager of fragments and titles from the
 * subclass, with no status bar margin adjustment. onCreate sets the layout and then runs initView,
 * initTitle, bindEvent and initialize in that order, so mStl and mVp are found before bindEvent
 * attaches the adapter.
 */
package com.calretor.garden.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.calretor.garden.R;
import com.calretor.garden.activity.BaseActivity;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

/**
 * 基础的我的信息页面,标签栏与ViewPager联动
 */
public abstract class BaseNewMyInfoActivity2 extends BaseActivity {

    protected SlidingTabLayout mStl;
    protected ViewPager mVp;
    private String[] mTitles;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(initLayout());

        initView();
        initTitle();
        bindEvent();
        initialize();

    }

    protected void bindEvent() {
        mTitles=setTitles();
        // getPageTitle reads mTitles by position, so setTitles needs an entry for every fragment;
        // the pager keeps up to three neighbouring pages on each side in memory.
        mFragments=setFragments();
        mVp.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        mVp.setOffscreenPageLimit(3);
        mStl.setViewPager(mVp);
    }

    protected void updateInvitationTitle(String[] titles){
        // Changes only the tab labels; the adapter's mTitles stays as set in bindEvent.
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
