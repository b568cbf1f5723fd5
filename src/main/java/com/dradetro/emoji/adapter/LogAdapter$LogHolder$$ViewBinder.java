/*
 * Binds a log row's version and content text views to the LogHolder fields by id; unbind clears
 * both fields again. Neither view gets a click listener.
 */
package com.dradetro.emoji.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dradetro.emoji.R;

public class LogAdapter$LogHolder$$ViewBinder<T extends LogAdapter.LogHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.version, "field 'versionTV'");
    target.versionTV = finder.castView(view, R.id.version, "field 'versionTV'");
    view = finder.findRequiredView(source, R.id.content, "field 'contentTV'");
    target.contentTV = finder.castView(view, R.id.content, "field 'contentTV'");
  }

  @Override public void unbind(T target) {
    target.versionTV = null;
    target.contentTV = null;
  }
}
