/*
 * Computes the space in pixels once, in the constructor, and gives every item the same offset on
 * all four sides, so neighbouring items end up 8dp apart.
 */
package com.dradetro.reusable.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dradetro.reusable.utils.AppUtils;

/**
 * Leaves a 4dp space around every item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(Context context) {
        space = AppUtils.dpToPx(context, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
