/*
 * Serves a fixed set of fragment pages to a ViewPager, with each tab's title looked up by the same
 * index.
 */
package com.dradetro.emoji.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pages of fixed fragments, each with its tab title at the same index.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] pages;
    /**
     * Read in parallel with pages, so it needs at least pages.length entries, or a title lookup
     * throws ArrayIndexOutOfBoundsException.
     */
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, Fragment[] pages, String[] titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
