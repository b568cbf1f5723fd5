/*
 * Fragment that holds a TabLayout bound to a ViewPager. onViewCreated finds both views and a
 * divider, then installs the subclass's adapter and links the tabs to it. The remaining methods
 * forward settings to the pager or the tab layout, and they need onViewCreated to have run first.
 */
package com.dradetro.reusable.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dradetro.reusable.R;
import com.dradetro.reusable.mvp.BasePresenter;

/**
 * Base tab view pager fragment implemented TabLayout & ViewPager.
 */
public abstract class TabViewPagerFragment<P extends BasePresenter> extends BaseFragment<P> {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private View divider;

    @Override
    public int getContentView() {
        return R.layout.fragment_tab_view_pager;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        findViews(view);
        // The divider is made visible only below API 21, and on newer versions it keeps the
        // visibility set by the layout.
        showDividerOnPreLollipop();
        setupViewPager();
    }

    private void findViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        divider = view.findViewById(R.id.divider);
    }

    private void showDividerOnPreLollipop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void setupViewPager() {
        // The adapter is set before setupWithViewPager, which builds the tabs from the pager's
        // current adapter; getAdapter is called once each time the view is created.
        viewPager.setAdapter(getAdapter());
        tabLayout.setupWithViewPager(viewPager);
    }

    public abstract PagerAdapter getAdapter();

    public void addOnPageChangeListener( ViewPager.OnPageChangeListener listener ) {
        this.viewPager.addOnPageChangeListener(listener);
    }

    public void setOffscreenPageLimit(int limit) {
        this.viewPager.setOffscreenPageLimit(limit);
    }

    public void setTabMode(int mode) {
        this.tabLayout.setTabMode(mode);
    }

    @Nullable
    @Override
    public P getPresenter() {
        return (P) new BasePresenter<>( this );
    }
}
