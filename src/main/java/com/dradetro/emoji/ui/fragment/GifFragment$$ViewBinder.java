/*
 * Wires GifFragment's views. bind looks up the GIF view and the floating menu by id and stores
 * them in the target's fields. It also attaches click listeners on the share and delete views that
 * call the target's share and delete methods. unbind clears the two view fields, but the listeners
 * stay on their views.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class GifFragment$$ViewBinder<T extends com.dradetro.emoji.ui.fragment.GifFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gif_view, "field 'gifImageView'");
    target.gifImageView = finder.castView(view, R.id.gif_view, "field 'gifImageView'");
    view = finder.findRequiredView(source, R.id.fab_menu, "field 'fabMenu'");
    target.fabMenu = finder.castView(view, R.id.fab_menu, "field 'fabMenu'");
    view = finder.findRequiredView(source, R.id.share, "method 'share'");
    // The debouncing listener drops a second click that arrives in the same frame, so a double tap
    // does not open two share dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.delete, "method 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.delete();
      }
    });
  }

  @Override public void unbind(T target) {
    target.gifImageView = null;
    target.fabMenu = null;
  }
}
