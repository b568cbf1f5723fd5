package com.dradetro.reusable.ui;

import android.support.v4.app.Fragment;

import com.dradetro.reusable.R;
import com.dradetro.reusable.mvp.BasePresenter;

/**
 * Toolbar activity that shows one fragment and lets it take the back press.
 */
public abstract class ContainerActivity<P extends BasePresenter> extends ToolbarActivity<P> {

    @Override
    public int getContentView() {
        return R.layout.activity_container;
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * A BaseFragment that wants the back press gets it instead of the activity.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).wantToHandleBackPress()) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
