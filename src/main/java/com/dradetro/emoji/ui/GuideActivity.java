/*
 * Shows the intro guide as a swipeable pager with a page indicator. Its finish button appears only
 * on the last page. Callers launch it through start, choosing whether it was opened from the about
 * page. That flag, read in onCreate, decides what the button does. From the about page it just
 * closes the guide. Otherwise it records in Disk that the guide was seen and moves on to
 * MainActivity. It supplies a plain BasePresenter and ignores title changes.
 */
package com.dradetro.emoji.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.dradetro.emoji.R;
import com.dradetro.emoji.adapter.pager.GuidePagerAdapter;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseActivity;
import com.dradetro.reusable.widget.OnPageChangeAdapter;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity {

    private static final String FROM_ABOUT = "from_about";
    /**
     * Taken as the guide's page count; with 4, position 3 is the last page and the only one that
     * shows the button.
     */
    private static final int SIZE = 4;

    /**
     * Copied from the launch intent in onCreate; defaults to false when the extra is missing.
     */
    private boolean openFromAboutPage;

    @Bind(R.id.view_pager)
    ViewPager viewPager;

    @Bind(R.id.save)
    FloatingActionButton fab;

    @Bind(R.id.indicator)
    CircleIndicator indicator;

    @Override
    public int getContentView() {
        return R.layout.activity_guide;
    }

    /**
     * Left empty, so title updates from the base class have no effect on this screen.
     */
    @Override
    public void setTitle(String title) {

    }

    public static void start(Context context,boolean openFromAboutPage) {
        Intent intent = new Intent(context,GuideActivity.class);
        intent.putExtra(FROM_ABOUT,openFromAboutPage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFromAboutPage = getIntent().getBooleanExtra(FROM_ABOUT,false);
        // The pager is set up after super.onCreate, which the views bound in setUpViewPager depend
        // on.
        setUpViewPager();
    }

    private void setUpViewPager() {
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        indicator.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new OnPageChangeAdapter() {

            @Override
            public void onPageSelected(int position) {
                // Each page change updates the button, so swiping back from the last page hides it
                // again.
                if (position == SIZE - 1) {
                    fab.setVisibility(View.VISIBLE);
                    // Animates alpha and scale to full size each time the last page is selected.
                    ViewCompat.animate(fab).alpha(1F)
                            .scaleX(1F).scaleY(1F)
                            .start();
                } else {
                    fab.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.save)
    public void fabClick() {
        // Opened from the about page, the guide simply closes; otherwise the seen flag is stored
        // first, then MainActivity replaces it.
        if (openFromAboutPage) {
            finish();
        } else {
            Disk.setHasShowGuide(true);
            startActivityThenFinish(MainActivity.class);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter<>(this);
    }
}
