/*
 * Binds a picture row's image, name and count views to the PictureHolder fields by id. The image
 * and name views get debounced click listeners that call onImageClicked and onNameClicked, and the
 * count view is display only. unbind nulls all three fields, leaving the listeners in place.
 */
package com.dradetro.emoji.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class PicturesAdapter$PictureHolder$$ViewBinder<T extends PicturesAdapter.PictureHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'onImageClicked'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'nameTV' and method 'onNameClicked'");
    target.nameTV = finder.castView(view, R.id.name, "field 'nameTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onNameClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.count, "field 'countTV'");
    target.countTV = finder.castView(view, R.id.count, "field 'countTV'");
  }

  /**
   * Only the field references are cleared; the row views keep their listeners.
   */
  @Override public void unbind(T target) {
    target.imageView = null;
    target.nameTV = null;
    target.countTV = null;
  }
}
