/*
 * Main screen with three tabs. The TabViewPagerFragment base gets its pager from getAdapter, which
 * pairs the text emoji, danmaku emoji and picture fragments with their tab titles by array index.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.dradetro.emoji.adapter.pager.TabPagerAdapter;
import com.dradetro.reusable.ui.TabViewPagerFragment;

public class MainFragment extends TabViewPagerFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeAppBarShadow();
    }

    @Override
    public PagerAdapter getAdapter() {
        // The child fragment manager is used because the pages live inside this fragment. Both
        // arrays must keep the same length and order, or titles land on the wrong pages.
        return new TabPagerAdapter(getChildFragmentManager(),
                new Fragment[]{new EmojiFragment(), new BiubiubiuFragment(), new PicturesFragment()},
                new String[]{"文字表情", "弹幕表情", "表情广场"});
    }
}
