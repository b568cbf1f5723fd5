/*
 * Finds the required view_pager view in the layout and assigns it to the activity's field; unbind
 * clears that field again.
 */
package com.dradetro.emoji.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.dradetro.emoji.R;

public class PictureDetailActivity$$ViewBinder<T extends PictureDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
  }
}
