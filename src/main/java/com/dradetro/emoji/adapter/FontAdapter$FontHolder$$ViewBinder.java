/*
 * Binds a font row's views to a FontHolder: each of the four text views is looked up by id and
 * stored in the matching holder field. The download and delete views also get debounced click
 * listeners that call downloadFont and delete. unbind nulls the same four fields, so a holder must
 * be bound again before its views are used. The description strings name the field and method that
 * need each id when a view is missing.
 */
package com.dradetro.emoji.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class FontAdapter$FontHolder$$ViewBinder<T extends FontAdapter.FontHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.font_name, "field 'fontNameTV'");
    target.fontNameTV = finder.castView(view, R.id.font_name, "field 'fontNameTV'");
    view = finder.findRequiredView(source, R.id.download, "field 'downloadTV' and method 'downloadFont'");
    target.downloadTV = finder.castView(view, R.id.download, "field 'downloadTV'");
    // Only the download and delete views react to clicks; the name and size views are display
    // only.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.downloadFont();
      }
    });
    view = finder.findRequiredView(source, R.id.font_size, "field 'fontSizeTV'");
    target.fontSizeTV = finder.castView(view, R.id.font_size, "field 'fontSizeTV'");
    view = finder.findRequiredView(source, R.id.delete, "field 'deleteTV' and method 'delete'");
    target.deleteTV = finder.castView(view, R.id.delete, "field 'deleteTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.delete();
      }
    });
  }

  /**
   * Clears the view references but not the click listeners set in bind.
   */
  @Override public void unbind(T target) {
    target.fontNameTV = null;
    target.downloadTV = null;
    target.fontSizeTV = null;
    target.deleteTV = null;
  }
}
