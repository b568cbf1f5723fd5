/*
 * Uses a layout with a floating action button and routes its clicks to onFabClick, which
 * subclasses override; setFabIcon changes the button's image.
 */
package com.dradetro.reusable.ui;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import com.dradetro.reusable.R;
import com.dradetro.reusable.mvp.BasePresenter;

/**
 * RecyclerViewFragment with a floating action button over the list.
 */
public class FabRecylerViewFragment<P extends BasePresenter> extends RecyclerViewFragment<P> {

    private FloatingActionButton fab;

    @Override
    public int getContentView() {
        return R.layout.fragment_fab_recycler_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // fab is assigned only here, so setFabIcon must not be called before onViewCreated or it
        // fails on null.
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClick();
            }
        });
    }

    public void setFabIcon(@DrawableRes int icon) {
        fab.setImageResource(icon);
    }

    /**
     * The default does nothing, so the button stays inert until a subclass overrides this.
     */
    public void onFabClick() {
        // Overriding it.
    }
}
