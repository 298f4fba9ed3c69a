/*
 * Shows a pink-themed screen with two tabs, each backed by a GoldFragment page in a ViewPager,
 * plus header labels for total gold and score. onCreate runs findById first, which binds views and
 * builds the title table, then creates the pages, then the tab strip, then the listeners; this
 * order matters because the later steps read mTitles and the bound views. All these steps share
 * the selected index mInt_columnSelectIndex, which is saved across recreation and kept in sync
 * from both sides: a tab click moves the pager, and a page change re-highlights and centers its
 * tab. A static instance reference gives access to the live activity.
 */
package com.calretor.garden.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.garden.R;
import com.calretor.garden.fragment.GoldFragment;
import com.calretor.garden.util.CommonUtils;
import com.calretor.garden.view.ColumnHorizontalScrollView;
import com.githang.statusbar.StatusBarCompat;

import java.util.ArrayList;

public class GoldFragmentActivity extends BaseActivity {
    /**
     * Page list shared by reference with the adapter. Its order matches the mTitles rows and the
     * tab children, so index i means the same title, tab and page everywhere.
     */
    public ArrayList<Fragment> mViewList = new ArrayList<Fragment>();//页面数组
    private ViewPager vp_gold;//viewpager
    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    private TextView tv_total_gold, tv_total_score;
    /**
     * 屏幕的宽度
     */
    private int mScreenWidth = 0;
    /**
     * Index of the selected tab and page. It is restored in onCreate before pages and tabs are
     * built, so both start on it, and it is updated in onPageSelected.
     */
    private int mInt_columnSelectIndex = 0;//当前选中的栏目
    private LinearLayout tab_linearLayout;
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * Each row is {display title, tag id as a digit string}. Column 1 goes through
     * Integer.parseInt in initFragment, so it must stay numeric.
     */
    private String[][] mTitles;//Tab字段
    /**
     * Holds the most recently created instance while it is alive. It is null until onCreate runs
     * and again after that instance's onDestroy.
     */
    private static GoldFragmentActivity instance = null;

    /**
     * Returns the live instance or null. Callers must check for null because onDestroy clears it.
     */
    public static GoldFragmentActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentactivity_gold);

        //状态栏背景色
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.text_pink_color));
        instance = this;
        //得到屏幕宽度
        mScreenWidth = CommonUtils.getScreenWidth(this);

        // Only a recreated activity receives a bundle; a fresh launch keeps index 0, the first
        // tab.
        if (savedInstanceState != null) {
            mInt_columnSelectIndex = savedInstanceState.getInt("intent_position", 0);
        }

        //控件初始化
        findById();

        //页面
        initFragment();

        //顶部Tab标题
        initTabColumn();

        //事件监听
        onOnclickListener();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreate reads back, so the user returns to the tab they left.
        outState.putInt("intent_position", mInt_columnSelectIndex);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Clears the field only when it still points at this instance, so a newer instance created
        // before the old one is destroyed is not wiped out.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * 控件初始化
     */
    private void findById() {
        rl_toolbar_panel.setBackgroundColor(getResources().getColor(R.color.text_pink_color));
        toolbar_title.setText(R.string.str_my_gold);
        toolbar_title.setTextColor(getResources().getColor(R.color.white));
        toolbar_iv_left.setVisibility(View.VISIBLE);
        toolbar_iv_left.setImageResource(R.drawable.ico_white_back);
        toolbar_tv_right.setVisibility(View.VISIBLE);
        toolbar_tv_right.setText(R.string.str_rule);
        toolbar_tv_right.setTextColor(getResources().getColor(R.color.white));

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        tab_linearLayout = (LinearLayout) findViewById(R.id.tab_layout);
        vp_gold = (ViewPager) findViewById(R.id.vp_gold);
        tv_total_gold = (TextView) findViewById(R.id.tv_total_gold);
        tv_total_score = (TextView) findViewById(R.id.tv_total_score);

        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);

        // Row order fixes tab and page order: row 0 carries tag id 0 and row 1 carries tag id 1.
        mTitles = new String[][]
                {
                        {getResources().getString(R.string.str_running_account), "0"},
                        {getResources().getString(R.string.str_exchange), "1"}
                };

    }

    /**
     * 初始化Column栏目项
     */
    private void initTabColumn() {
        // Clears existing tabs so that a repeat call does not append duplicates.
        tab_linearLayout.removeAllViews();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, tab_linearLayout, shade_left, shade_right, findViewById(R.id.rl_column));

        //根据标题数量显示不同控件
        for (int i = 0; i < mTitles.length; i++) {
            View columnTab = LayoutInflater.from(mContext).inflate(R.layout.view_garden_colum_panel, null);
            TextView tv = (TextView) columnTab.findViewById(R.id.tv_tab_title);
            tv.setText(mTitles[i][0]);

            // Highlights the tab matching the restored or default index; the other tabs start
            // unselected.
            if (mInt_columnSelectIndex == i) {
                columnTab.setSelected(true);
            }
            columnTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Walks every tab, unselecting all but the clicked view. The clicked view's
                    // loop index equals its page index because tabs were added in mTitles order.
                    for (int i = 0; i < tab_linearLayout.getChildCount(); i++) {
                        View localView = tab_linearLayout.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                        } else {
                            localView.setSelected(true);
                            // Jumps without animation. When the page changes, the pager fires
                            // onPageSelected, which re-applies highlighting and centers the tab.
                            vp_gold.setCurrentItem(i, false);
                        }
                    }

                }
            });
            tab_linearLayout.addView(columnTab);
        }
    }

    private void initFragment() {
        for (int i = 0; i < mTitles.length; i++) {
            GoldFragment mFragment = new GoldFragment();
            Bundle bundle = new Bundle();
            // Puts the tag id from mTitles column 1 into the fragment arguments, so each
            // GoldFragment receives its own id.
            bundle.putInt("intent_tagid", Integer.parseInt(mTitles[i][1]));
            mFragment.setArguments(bundle);
            mViewList.add(mFragment);
        }
        // On recreation, FragmentPagerAdapter reuses fragments already restored by the
        // FragmentManager and calls getItem only for positions it cannot find.
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mViewList);
        vp_gold.setAdapter(mFragmentPagerAdapter);
        //预先缓存所有界面
        vp_gold.setOffscreenPageLimit(mTitles.length);
        vp_gold.setCurrentItem(mInt_columnSelectIndex, false);
    }

    /**
     * 控件添加事件监听
     */
    private void onOnclickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                // Opens the rule page as a TopicDetailActivity with a fixed news id.
                intent.putExtra("intent_newsid", 14880);
                startActivity(intent);

            }
        });

        vp_gold.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps the shared index current, so onSaveInstanceState stores the page the user
                // is on.
                mInt_columnSelectIndex = position;
                //将选中的Tab滚动到中间
                mColumnHorizontalScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        //选择的Column里面的Tab
                        View selectedTab = tab_linearLayout.getChildAt(position);
                        // Centers the tab by taking its midpoint minus half the strip width.
                        // Example: a tab at left 400 with width 200 in a strip 720 wide gives 100
                        // + 400 - 360 = 140.
                        int newScrollX = selectedTab.getMeasuredWidth() / 2 + selectedTab.getLeft() - mColumnHorizontalScrollView.getWidth() / 2;
                        mColumnHorizontalScrollView.smoothScrollTo(newScrollX, 0);//滑动到指定位置
                    }
                });

                //设置字体颜色高亮
                for (int i = 0; i < tab_linearLayout.getChildCount(); i++) {
                    View checkView = tab_linearLayout.getChildAt(i);
                    checkView.setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Fills both header labels from formatted string resources, with the counts as format
     * arguments. It touches views, so it has to run on the main thread.
     */
    public void onTopView(int gold, int score) {
        tv_total_gold.setText(mContext.getResources().getString(R.string.str_gold_with_count, gold));
        tv_total_score.setText(mContext.getResources().getString(R.string.str_score_with_count, score));
    }

    /**
     * ViewPager适配器
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the same list object as mViewList, so the count and the items follow that list.
         */
        private ArrayList<Fragment> mFragments;

        public MyFragmentPagerAdapter(FragmentManager fm,
                                      ArrayList<Fragment> mFragments) {
            super(fm);
            this.mFragments = mFragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Fragment getItem(int arg0) {
            return mFragments.get(arg0);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

}
