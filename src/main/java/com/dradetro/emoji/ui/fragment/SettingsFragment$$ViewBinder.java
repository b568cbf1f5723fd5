/*
 * Wires a SettingsFragment's views once its layout exists. bind looks up each required view in
 * source through the ButterKnife Finder, stores the checkbox in the target's saveStyleCB field,
 * and attaches click listeners that call the fragment's handlers. unbind clears the stored field.
 * The checkbox and the save_style view both invoke toggleSaveStyle, so tapping either flips the
 * same setting.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save_style_check_box, "field 'saveStyleCB' and method 'toggleSaveStyle'");
    target.saveStyleCB = (CheckBox) finder.castView(view, R.id.save_style_check_box, "field 'saveStyleCB'");
    // DebouncingOnClickListener forwards a click to doClick and ignores further clicks delivered
    // in the same burst, so a quick double tap should not toggle twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleSaveStyle();
      }
    });
    view = finder.findRequiredView(source, R.id.save_style, "method 'toggleSaveStyle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleSaveStyle();
      }
    });
    view = finder.findRequiredView(source, R.id.delete_all, "method 'deleteAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteAll();
      }
    });
    view = finder.findRequiredView(source, R.id.font, "method 'font'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.font();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only saveStyleCB is cleared here; the click listeners stay attached to their views.
    target.saveStyleCB = null;
  }
}
