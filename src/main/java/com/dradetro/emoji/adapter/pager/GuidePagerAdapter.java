/*
 * Supplies the guide pages to a view pager: each position pairs one instruction string with one
 * drawable, both read from parallel arrays at the same index and handed to a new GuideFragment.
 */
package com.dradetro.emoji.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dradetro.emoji.R;
import com.dradetro.emoji.ui.fragment.GuideFragment;

public class GuidePagerAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this array, so images must hold at least as many entries or
     * getItem fails at the extra positions.
     */
    private String[] instructions = new String[]{
            "输入想制成表情的文字",
            "用丰富的编辑栏调整成想要的样式",
            "保存或是分享自己的作品",
            "隆重介绍全新的弹幕表情"
    };

    private int[] images = new int[]{
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3,
            R.drawable.guide4
    };


    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return GuideFragment.newInstance(instructions[position],images[position]);
    }

    @Override
    public int getCount() {
        return instructions.length;
    }
}
