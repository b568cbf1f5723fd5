/*
 * Binds GuideFragment's text and image views by id into its textView and imageView fields; unbind
 * clears both references.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.dradetro.emoji.R;

public class GuideFragment$$ViewBinder<T extends com.dradetro.emoji.ui.fragment.GuideFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, citing the field description, if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.text, "field 'textView'");
    target.textView = finder.castView(view, R.id.text, "field 'textView'");
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.textView = null;
    target.imageView = null;
  }
}
