/*
 * After the base setup, finds the toolbar in the layout and installs it as the support action bar,
 * so titles from setTitle go to it. It can also show an up arrow that runs onBackPressed, and it
 * can remove the app bar's elevation.
 */
package com.dradetro.reusable.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dradetro.reusable.R;
import com.dradetro.reusable.mvp.BasePresenter;

/**
 * Activity whose layout holds a toolbar (id toolbar, inside app_bar) used as its action bar.
 */
public abstract class ToolbarActivity<P extends BasePresenter> extends BaseActivity<P> {

    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with the id toolbar; both setTitle and
        // enableToolbarNavigationBack rely on the action bar set here.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Shows the up arrow, which acts as the back key.
     */
    public void enableToolbarNavigationBack() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void removeAppBarShadow() {
        View appBar = findViewById(R.id.app_bar);
        if (appBar != null) {
            ViewCompat.setElevation(appBar, 0);
        }
    }
}
