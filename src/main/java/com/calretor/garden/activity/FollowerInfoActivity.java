/*
 * Profile page for a followed user, built on BaseNewMyInfoActivity. Each hook calls the base
 * first, then sets a white title bar and the "关注主页" title. It supplies three fixed tab titles, an
 * empty fragment list and the activity_new_myinfo layout. Its click handler takes no action for
 * any view.
 */
package com.calretor.garden.activity;

import android.support.v4.app.Fragment;
import android.view.View;

import com.calretor.garden.R;
import com.calretor.garden.base.BaseNewMyInfoActivity;

import java.util.ArrayList;

/**
 *
 * 关注个人主页
 */
public class FollowerInfoActivity extends BaseNewMyInfoActivity implements View.OnClickListener {


    /**
     * Tab labels with fixed counts in their text, returned as they are by setTitles.
     */
    private String[] mTitles = {"相册 12", "精华 3", "问答 5"};
    private String[] mCategorys = {"gallery","cream","queandans"};
    private View mTitleBar;
    private ArrayList<Fragment> mMFragments;

    @Override
    protected void initView() {
        super.initView();
        // Looked up after super.initView, so the base class has set up its views first.
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        toolbar_title.setText("关注主页");
    }

    @Override
    protected void bindEvent() {
        super.bindEvent();
    }

    @Override
    protected void initialize() {
        super.initialize();
    }

    @Override
    protected ArrayList<Fragment> setFragments() {
        // Builds a new empty list on every call and keeps it in mMFragments.
        mMFragments = new ArrayList<Fragment>();
        return mMFragments;
    }

    @Override
    public String[] setTitles() {
        return mTitles;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_new_myinfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
}
