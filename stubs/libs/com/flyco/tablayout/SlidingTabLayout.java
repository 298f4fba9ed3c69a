// Stand-in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout: a row of title tabs bound to a ViewPager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike FlycoTabLayout's SlidingTabLayout, this stub draws no indicator, underline or divider; it
 * only marks the current tab selected and bold.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private ViewPager viewPager;
    private CharSequence[] titles = new CharSequence[0];
    private boolean tabSpaceEqual;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** True: the tabs share the width equally; false: each tab is as wide as its title. */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        notifyDataSetChanged();
    }

    /** The titles are the adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        PagerAdapter adapter = vp.getAdapter();
        // A missing adapter gives zero tabs here, whereas FlycoTabLayout throws
        // IllegalStateException.
        CharSequence[] pageTitles = new CharSequence[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < pageTitles.length; i++) {
            pageTitles[i] = adapter.getPageTitle(i);
        }
        bind(vp, pageTitles);
    }

    /** One title per page. */
    public void setViewPager(ViewPager vp, String[] titles) {
        // Nothing checks the titles here, whereas FlycoTabLayout throws when they are empty or
        // their count differs from the page count.
        bind(vp, titles);
    }

    private void bind(ViewPager vp, CharSequence[] titles) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(this);
        viewPager = vp;
        this.titles = titles;
        vp.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) viewPager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        updateTabSelection(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /** The current tab is selected and bold, and scrolled into view. */
    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View current = tabsContainer.getChildAt(position);
        if (current != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(current.getLeft() - (getWidth() - current.getWidth()) / 2, 0);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
