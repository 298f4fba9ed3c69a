/*
 * Shows one plant's section as three swipeable tabs, each a SectionFragment built from the plant
 * mark, plant pid and a category taken from mCategorys at the same index as its title. The plant
 * values are read from the launch bundle in onCreate and then passed to every fragment in
 * bindEvent. The right title-bar button opens a drop-down whose three choices relabel the button
 * and push a type code to all three fragments through loadSectionByType. bindEvent must have
 * filled mFragments before any drop-down choice is made.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calretor.garden.R;
import com.calretor.garden.application.Constant;
import com.calretor.garden.fragment.SectionFragment;
import com.calretor.garden.view.popupwindow.SectionPopWindow;
import com.flyco.tablayout.SlidingTabLayout;
import com.fudaojun.fudaojunlib.utils.LibCalcUtil;
import com.fudaojun.fudaojunlib.widget.RoundView.RoundLoadingView;

import java.util.ArrayList;
import java.util.List;

public class SectionHomePageActivity extends NewBaseActivity {
    /**
     * Parallel to mCategorys: index i gives both the tab title and the category of the fragment
     * built for that tab, so both arrays must keep the same length and order.
     */
    private String[] mTitles = {"全部", "未读", "已读"};
    private Integer[] mCategorys = {null, Constant.INVITATION_ALL_UNREAD, Constant.INVITATION_ALL_READED};
    /**
     * Filled once in bindEvent, one fragment per title; entries are later replaced by
     * instantiateItem with the instances the pager actually shows.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private int mPlantMark;
    private String mPlantName;
    private int mPlantPid;
    private RoundLoadingView rightBtn;
    private SlidingTabLayout stl;
    private ViewPager vp;
    private SectionPopWindow popupWindow;

    @Override
    protected int initLayout() {
        return R.layout.activity_section_homepage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are read before super.onCreate, so they are already set if the base onCreate
        // calls initTitleBar or bindEvent; initTitleBar puts mPlantName into the title.
        Bundle bundle = getBundle();
        if (bundle != null && bundle.containsKey("PLANT_MARK")) {
            mPlantMark = bundle.getInt("PLANT_MARK");
        }
        if (bundle != null && bundle.containsKey("PLANT_PID")) {
            mPlantPid = bundle.getInt("PLANT_PID");
        }
        if (bundle != null && bundle.containsKey("PLANT_NAME")) {
            mPlantName = bundle.getString("PLANT_NAME");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        initTopbarWithRightBtnAndIcon(mPlantName + "版块", "全部贴", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each click; the listener closes over the field, so
                // popupWindow.dismiss() acts on the window just shown.
                popupWindow = new SectionPopWindow(SectionHomePageActivity.this, R.layout.ppw_select_section, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Each choice maps to a type code: tv_all gives 1, tv_gallery gives 0 and
                        // also hides the tab strip, and tv_cream gives 2.
                        switch (view.getId()){
                            case R.id.tv_all:
                                rightBtn.setText("全部帖");
                                stl.setVisibility(View.VISIBLE);
                                popupWindow.dismiss();
                                loadSectionByType(1);
                                break;
                            case R.id.tv_gallery:
                                rightBtn.setText("已屏蔽");
                                stl.setVisibility(View.GONE);
                                popupWindow.dismiss();
                                loadSectionByType(0);
                                break;
                            case R.id.tv_cream:
                                rightBtn.setText("精华帖");
                                stl.setVisibility(View.VISIBLE);
                                popupWindow.dismiss();
                                loadSectionByType(2);
                                break;
                        }
                    }
                });
                // Offsets are 1 px to the right and -15 dp vertically, so the popup sits slightly
                // up over the anchor button.
                popupWindow.showAsDropDown(view, 1,(int) LibCalcUtil.dp2px(mContext, -15), 0);
            }
        });
    }

    /**
     * Loops over mTitles.length rather than mFragments.size(), relying on bindEvent having added
     * exactly one fragment per title.
     */
    private void loadSectionByType(int type) {
        for (int i = 0; i < mTitles.length; i++) {
            SectionFragment fragment = (SectionFragment) mFragments.get(i);
            fragment.refreshForTypeChanged(type);
        }
    }

    @Override
    public void initView() {

        rightBtn = (RoundLoadingView) findViewById(R.id.text_right_top_bar_with_icon);
        stl = (SlidingTabLayout) findViewById(R.id.stl);
        vp = (ViewPager) findViewById(R.id.vp);
        stl.setTabSpaceEqual(true);
    }

    @Override
    public void bindEvent() {
        for (int i = 0; i < mTitles.length; i++) {
            mFragments.add(SectionFragment.getInstance(mCategorys[i], mPlantMark,mPlantPid));
        }
        vp.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        // With three pages, a limit of 3 keeps every page alive, so each fragment stays attached
        // to receive refreshForTypeChanged.
        vp.setOffscreenPageLimit(3);
        stl.setViewPager(vp);
    }

    private class ViewPageAdapter extends FragmentPagerAdapter {
        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        /**
         * FragmentPagerAdapter reuses a fragment the FragmentManager already holds, for example
         * after a restore, instead of calling getItem; storing the returned instance keeps
         * mFragments pointing at the live fragments.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments.set(position, fragment);
            return fragment;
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
