/*
 * Shows four tab pages for one plant (cultivation, variety, pictures, Q&A) in a ViewPager linked
 * to a sliding tab strip, and sets the top bar title when an event arrives. initView reads the
 * plant ids from the bundle and finds the pager and tab strip. initialize then builds the
 * fragments from those ids and views, so it must run after initView. The activity stays registered
 * with EventBus from onCreate until onDestroy. During that time a SettingPlantTitleEvent sets the
 * back-button top bar title, with a fixed default when the event's title is null or empty.
 */
package com.calretor.garden.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.eventbus.SettingPlantTitleEvent;
import com.calretor.garden.fragment.CultivationFragment;
import com.calretor.garden.fragment.PrettyPictureFragment;
import com.calretor.garden.fragment.QueAndAnswFragment;
import com.calretor.garden.fragment.VarietyFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.fudaojun.fudaojunlib.utils.LibUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewTopicFragmentActivity extends NewBaseActivity {

    /**
     * Tab titles are matched to pages by index. getPageTitle reads mTitles[position], so this
     * array must keep the same length and order as the fragments added in initialize.
     */
    private String[] mTitles = {"栽培", "品种", "美图", "问答"};
    private List<Fragment> mFragments = new ArrayList<>();
    private int ClassID;
    private int NameID;
    private int mRecId;
    private int ZID;
    private String Name;
    private boolean mHasSon;
    private ViewPager vp;
    private SlidingTabLayout stl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or the bus keeps a reference to this
        // activity after it is destroyed.
        EventBus.getDefault().register(this);

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_new_topic_fragment;
    }

    @Override
    public void initView() {
        // Int extras missing from the bundle read as 0 and a missing title reads as null, so the
        // fragments can receive id 0.
        Bundle bundle = getBundle();
        Name = bundle.getString("intent_title");
        NameID = bundle.getInt("intent_nameid");
        mRecId = bundle.getInt("intent_recid");
        ZID = bundle.getInt("intent_zid");
        mHasSon = bundle.getBoolean("intent_has_son");
        stl = (SlidingTabLayout) findViewById(R.id.stl);

        vp = (ViewPager) findViewById(R.id.vp);

    }

    @Override
    public void initTitleBar() {
        findViewById(R.id.line_top_bar).setVisibility(View.GONE);
    }


    @Override
    public void initialize() {
        //设置平分标签。
        stl.setTabSpaceEqual(true);
        // The add order fixes each page's position: index 0 is cultivation, and it is the only
        // page that also receives mRecId.
        mFragments.add(CultivationFragment.getInstance(NameID, mRecId));
        mFragments.add(VarietyFragment.getInstance(NameID));
        mFragments.add(PrettyPictureFragment.getInstance(NameID));
        mFragments.add(QueAndAnswFragment.getInstance(NameID));
        vp.setAdapter(new ViewPageAdapter(getSupportFragmentManager()));
        // With four pages, a limit of 4 keeps every page alive once created, so switching tabs
        // never rebuilds a fragment.
        vp.setOffscreenPageLimit(4);
        // Called after setAdapter, since the tab strip builds its tabs from the pager's adapter
        // titles.
        stl.setViewPager(vp);
    }

    /**
     * 适配器
     */
    private class ViewPageAdapter extends FragmentPagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {

            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // Returns the instances prebuilt in initialize instead of creating new ones, so each
            // page keeps the ids it was given there.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {

            return mFragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread because the handler changes the title bar views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SettingPlantTitleEvent event) {
        LibUtils.myLog("onMessageEvent");
        if (LibUtils.notNullNorEmpty(event.getTitle())) {
            initTopbarWithBackBtn(event.getTitle());
        } else {
            initTopbarWithBackBtn("植物百科");
        }
    }
}
