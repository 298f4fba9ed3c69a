/*
 * Shows a contribution ranking in two swipeable pages, weekly and total, each a RankFragment, with
 * a row of tabs kept in step with the ViewPager. onCreate reads the plant id and name from the
 * Intent, then calls findById, initFragment and initTabColumn in that order, because the later two
 * read mTitles and the views found first. Tapping a tab moves the pager, and the page-change
 * listener records the index, highlights the tab and centers it. The right toolbar button opens a
 * plant picker for result, and the chosen ids are pushed to every fragment through
 * OnRefreshUIListener.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.fragment.RankFragment;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排名
 */
public class RankFragmentActivity extends BaseActivity {
    private ViewPager vp_rank;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public ImageView shade_left;
    public ImageView shade_right;
    private LinearLayout tab_linearLayout;
    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    /**
     * Holds the same fragments as mViewList, typed as refresh listeners. Both lists are indexed by
     * page position and kept in step by MyFragmentPagerAdapter.instantiateItem.
     */
    private List<OnRefreshUIListener> mOnRefreshListeners = new ArrayList<>();
    public ArrayList<Fragment> mViewList = new ArrayList<>();
    private int mScreenWidth = 0;
    /**
     * The selected page index. It is restored from saved state in onCreate before the pages and
     * tabs are built, and updated in onPageSelected, so a recreated screen reopens on the same
     * page and tab.
     */
    private int mInt_columnSelectIndex = 0;

    /**
     * Each row is {tab label, tag id as text}. The second element goes through Integer.parseInt
     * into the fragment's intent_tagid, so it must stay numeric.
     */
    private String[][] mTitles;
    private int mNameId;
    private String mPlantName;

    public interface OnRefreshUIListener {
        /**
         * Called for each fragment after a plant is picked. The parameter order is classId,
         * typeId, nameId, sonId.
         */
        void onRefrshUI(int classId, int typeId, int nameId, int sonId);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentactivity_rank);
        mNameId = getIntent().getIntExtra("intent_nameid", 0);
        mPlantName = getIntent().getStringExtra("intent_plantname");
        mScreenWidth = CommonUtils.getScreenWidth(this);
        if (savedInstanceState != null) {
            mInt_columnSelectIndex = savedInstanceState.getInt("intent_position", 0);
        }
        findById();
        initFragment();
        initTabColumn();
        onOnclickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("intent_position", mInt_columnSelectIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.str_switch);
        toolbar_tv_right.setTextColor(getResources().getColor(R.color.text_color_gray));

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        tab_linearLayout = (LinearLayout) findViewById(R.id.tab_layout);
        vp_rank = (ViewPager) findViewById(R.id.vp_rank);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        mTitles = new String[][]{
                {getResources().getString(R.string.str_week_rank), "0"},
                {getResources().getString(R.string.str_total_rank), "1"}};
        // With no plant name the title falls back to the plain ranking string; otherwise the name
        // is formatted into it.
        if (!TextUtils.isEmpty(mPlantName)) {
            toolbar_title.setText(getResources().getString(R.string.str_contribute_rank_with_name, mPlantName));
        } else {
            toolbar_title.setText(R.string.str_contribute_rank);
        }
    }


    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        tab_linearLayout.removeAllViews();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth,
                tab_linearLayout, shade_left,
                shade_right, findViewById(R.id.rl_column));
        for (int i = 0; i < mTitles.length; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_garden_colum_panel, null);
            TextView title = (TextView) view.findViewById(R.id.tv_tab_title);
            title.setText(mTitles[i][0]);

            if (mInt_columnSelectIndex == i) {
                view.setSelected(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked view is found by identity among the children, so i here is that
                    // tab's position. When the page actually changes, setCurrentItem fires
                    // onPageSelected, which updates mInt_columnSelectIndex and recenters the row.
                    for (int i = 0; i < tab_linearLayout.getChildCount(); i++) {
                        View localView = tab_linearLayout.getChildAt(i);
                        if (localView != v)
                            localView.setSelected(false);
                        else {
                            localView.setSelected(true);
                            if (mInt_columnSelectIndex == i) {

                            }
                            vp_rank.setCurrentItem(i, false);
                        }
                    }

                }
            });
            tab_linearLayout.addView(view);
        }
    }

    /**
     * 初始化 Fragment
     */
    private void initFragment() {
        for (int i = 0; i < mTitles.length; i++) {
            RankFragment fragment = new RankFragment();

            Bundle bundle = new Bundle();
            // "0" becomes tag id 0 for the weekly page and "1" becomes 1 for the total page. Every
            // page gets the same nameId read from the Intent.
            bundle.putInt("intent_tagid", Integer.parseInt(mTitles[i][1]));
            bundle.putInt("intent_nameid", mNameId);
            fragment.setArguments(bundle);
            mViewList.add(fragment);
            // The same object goes into both lists at the same index, which requires RankFragment
            // to implement OnRefreshUIListener.
            mOnRefreshListeners.add(fragment);
        }
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewList);
        vp_rank.setAdapter(mFragmentPagerAdapter);
        // A limit equal to the page count, two here, keeps both page fragments instantiated while
        // the other page is shown.
        vp_rank.setOffscreenPageLimit(mTitles.length);
        vp_rank.setCurrentItem(mInt_columnSelectIndex, false);
    }

    private void onOnclickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PlantListActivity.class);
                intent.putExtra("intent_type", PlantListActivity.TYPE_SELECT);
                // Request code 105 is the one matched in onActivityResult; the picker is opened in
                // its select mode.
                startActivityForResult(intent, 105);
            }
        });

        vp_rank.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                mInt_columnSelectIndex = position;
                // The scroll is posted so the tab's measured width and left edge are read after
                // layout. The target centers the tab: with itemLeft 200, itemWidth 100 and a
                // 360-pixel scroll view, 200 + 50 - 180 = 70.
                mColumnHorizontalScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        View v = tab_linearLayout.getChildAt(position);
                        int itemWidth = v.getMeasuredWidth();
                        int itemLeft = v.getLeft();
                        int screenMidle = itemLeft + itemWidth / 2 - mColumnHorizontalScrollView.getWidth() / 2;
                        mColumnHorizontalScrollView.smoothScrollTo(screenMidle, 0);
                    }
                });
                // Exactly the tab at the new position is highlighted, whether the change came from
                // a swipe or a tab tap.
                for (int i = 0; i < tab_linearLayout.getChildCount(); i++) {
                    View localView = tab_linearLayout.getChildAt(i);
                    localView.setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Other request codes and cancelled results are ignored. Any missing extra reads as 0, and
        // the returned plant name replaces the title.
        if (resultCode == RESULT_OK && requestCode == 105) {
            if (intent == null) return;
            int classId = intent.getIntExtra("intent_classid", 0);
            int typeId = intent.getIntExtra("intent_typeid", 0);
            int sonId = intent.getIntExtra("intent_sonid", 0);
            mNameId = intent.getIntExtra("intent_nameid", 0);
            mPlantName = intent.getStringExtra("intent_plantname");
            toolbar_title.setText(getResources().getString(R.string.str_contribute_rank_with_name, mPlantName));

            // Each listener receives classId, typeId, the updated mNameId and sonId. Fragments
            // that were restored rather than created are reached too, because instantiateItem
            // keeps this list current.
            for (OnRefreshUIListener onRefreshUIListener : mOnRefreshListeners) {
                onRefreshUIListener.onRefrshUI(classId, typeId, mNameId, sonId);
            }
        }
    }

    /**
     * mFragments is the same list object as mViewList, so the set in instantiateItem also updates
     * mViewList.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments;

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.mFragments = fragments;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager can return fragments it restored itself instead
            // of the ones built in initFragment. Replacing both list entries keeps getItem and the
            // refresh listeners pointing at the fragments actually on screen.
            Object item = super.instantiateItem(container, position);
            mFragments.set(position, (Fragment) item);
            mOnRefreshListeners.set(position, (OnRefreshUIListener) item);
            return item;
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
