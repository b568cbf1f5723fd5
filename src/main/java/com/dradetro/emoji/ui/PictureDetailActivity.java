/*
 * Opens a swipeable full-screen view of pictures at a chosen index. It takes its pictures not from
 * the intent but from the list stored in Disk, so that list must be saved before start is called.
 * The index passed to start becomes the first page shown. It supplies a plain BasePresenter.
 */
package com.dradetro.emoji.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.Bind;

import com.dradetro.emoji.R;
import com.dradetro.emoji.adapter.pager.PictureDetailPagerAdapter;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.Picture;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.ToolbarActivity;

import java.util.List;

public class PictureDetailActivity extends ToolbarActivity {

    @Bind(R.id.view_pager)
    ViewPager viewPager;
    private int position;
    private PictureDetailPagerAdapter adapter;
    private List<Picture> pictureList;

    @Override
    public int getContentView() {
        return R.layout.activity_picture_detail;
    }

    public static void start(Context context, int position) {
        Intent intent = new Intent(context, PictureDetailActivity.class);
        // Only the index travels in the intent; the pictures themselves are read from Disk when
        // the screen is created.
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, opening the first picture.
        position = getIntent().getIntExtra("position", 0);
        enableToolbarNavigationBack();
        setupViewPager();
    }

    private void setupViewPager() {
        pictureList = Disk.getPictureList();
        adapter = new PictureDetailPagerAdapter(getSupportFragmentManager(), pictureList);
        viewPager.setAdapter(adapter);
        // Must follow setAdapter; ViewPager keeps the index within the adapter's page range, so a
        // too-large position opens the last picture.
        viewPager.setCurrentItem(position);
    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter<>(this);
    }
}
