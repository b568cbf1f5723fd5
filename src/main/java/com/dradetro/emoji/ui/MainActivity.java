/*
 * Decides at launch between the guide and the main screen. Until Disk reports the guide as shown,
 * it opens GuideActivity and closes itself; otherwise it shows MainFragment and routes its three
 * menu items to HostActivity pages.
 */
package com.dradetro.emoji.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dradetro.emoji.R;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.ui.fragment.FragmentRegister;
import com.dradetro.emoji.ui.fragment.MainFragment;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.ContainerActivity;

/**
 * The launcher. Shows the guide on first use, then the main tabs.
 */
public class MainActivity extends ContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Disk.hasShowGuide()) {
            GuideActivity.start(this, false);
            // Finishing and returning here skips the title and fragment setup, so nothing is added
            // to an activity that is closing.
            finish();
            return;
        }
        setTitle(getString(R.string.app_name));
        // After recreation the fragment manager restores MainFragment itself, so adding it again
        // would place a second copy.
        if (savedInstanceState == null) {
            replaceFragment(new MainFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_publish:
                HostActivity.start(this, FragmentRegister.IMAGE);
                return true;
            case R.id.action_settings:
                HostActivity.start(this, FragmentRegister.SETTINGS);
                return true;
            case R.id.action_about:
                HostActivity.start(this, FragmentRegister.ABOUT);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // This screen has no presenter.
        return null;
    }
}
