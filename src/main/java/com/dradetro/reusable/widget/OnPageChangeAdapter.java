package com.dradetro.reusable.widget;

import android.support.v4.view.ViewPager;

/**
 * Page change listener with empty callbacks; override only what is needed.
 */
public abstract class OnPageChangeAdapter implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
