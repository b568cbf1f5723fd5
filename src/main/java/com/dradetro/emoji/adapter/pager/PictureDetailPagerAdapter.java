/*
 * Pages through a list of Picture objects, building one PictureDetailFragment per position from
 * the picture at that index and the index itself. The list is kept by reference rather than
 * copied, so its current size sets the page count and changes the caller makes to it show through.
 */
package com.dradetro.emoji.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.ui.fragment.PictureDetailFragment;

import java.util.List;

public class PictureDetailPagerAdapter extends FragmentStatePagerAdapter {

    private List<Picture> pictureList;

    /**
     * Create a PictureDetailPagerAdapter with Picture list.
     * @param pictureList pictures to be displayed.
     */
    public PictureDetailPagerAdapter(FragmentManager fm,List<Picture> pictureList) {
        super(fm);
        this.pictureList = pictureList;
    }

    @Override
    public Fragment getItem(int position) {
        return PictureDetailFragment.newInstance(pictureList.get(position),position);
    }

    @Override
    public int getCount() {
        return pictureList.size();
    }
}
