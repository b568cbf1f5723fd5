package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.dradetro.reusable.ui.TabViewPagerFragment;

public class MainFragment extends TabViewPagerFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeAppBarShadow();
    }

    @Override
    public PagerAdapter getAdapter() {
        return null;
    }
}
