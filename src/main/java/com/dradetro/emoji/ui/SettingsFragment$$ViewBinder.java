/*
 * Connects the settings screen's views to SettingsFragment: it stores the checkbox in the target's
 * field and attaches click handlers that call back into the fragment.
 */
package com.dradetro.emoji.ui;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsFragment$$ViewBinder<T extends SettingsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the view is missing. This view receives both the field assignment
    // and a click handler that toggles the setting.
    view = finder.findRequiredView(source, R.id.save_style_check_box, "field 'saveStyleCB' and method 'toggleSaveStyle'");
    target.saveStyleCB = finder.castView(view, R.id.save_style_check_box, "field 'saveStyleCB'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleSaveStyle();
      }
    });
    // The row and the checkbox both call toggleSaveStyle, so tapping either one flips the setting
    // once.
    view = finder.findRequiredView(source, R.id.save_style, "method 'toggleSaveStyle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleSaveStyle();
      }
    });
    // The delete action only opens a confirmation dialog; nothing is removed here.
    view = finder.findRequiredView(source, R.id.delete_all, "method 'deleteAll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.deleteAll();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the click listeners stay attached to the views.
    target.saveStyleCB = null;
  }
}
