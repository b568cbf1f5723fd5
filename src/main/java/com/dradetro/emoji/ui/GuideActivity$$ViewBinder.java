/*
 * Connects GuideActivity's layout views to its fields and its button to fabClick. Each view is
 * looked up as required, so a missing id fails at bind time. unbind clears all three fields so the
 * activity no longer holds them.
 */
package com.dradetro.emoji.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class GuideActivity$$ViewBinder<T extends GuideActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    // The same R.id.save view fills the fab field and also receives the click handler.
    view = finder.findRequiredView(source, R.id.save, "field 'fab' and method 'fabClick'");
    target.fab = finder.castView(view, R.id.save, "field 'fab'");
    // The debouncing listener drops repeated taps that come in quick succession, so fabClick is
    // not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fabClick();
      }
    });
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.fab = null;
    target.indicator = null;
  }
}
