/*
 * Connects a fragment's layout to its fields and click handlers. `bind` looks up each required
 * view in `source` by id, stores the text field and the action menu on the target, and attaches a
 * debouncing click listener to every action button. Nine style buttons all call the target's
 * shared `onClick(View)`, which tells them apart by id. The main action button calls `onFabClick`,
 * and the share button calls `shareToWeChat`. `unbind` clears only the two stored fields.
 */
package com.dradetro.emoji.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.dradetro.emoji.R;

/**
 * The type parameter lets the same binder fill any subclass of EmojiFragment, since it only
 * touches fields and methods that class declares.
 */
public class EmojiFragment$$ViewBinder<T extends com.dradetro.emoji.ui.EmojiFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error that includes the quoted description if the id is
    // absent from the layout, so every id here must exist in the inflated view.
    view = finder.findRequiredView(source, R.id.text, "field 'editText'");
    target.editText = finder.castView(view, R.id.text, "field 'editText'");
    view = finder.findRequiredView(source, R.id.fab_menu, "field 'fabMenu'");
    target.fabMenu = finder.castView(view, R.id.fab_menu, "field 'fabMenu'");
    // Each listener is a debouncing one, so a quick second tap is ignored rather than opening a
    // second dialog.
    view = finder.findRequiredView(source, R.id.change_text_size, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_background, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_text_color, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_font, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.expand_vertical, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.expand_horizontal, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_align, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_line_spacing, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.reset, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Unlike the style buttons, this handler takes no view, so the clicked view passed to the
    // listener is dropped.
    view = finder.findRequiredView(source, R.id.fab, "method 'onFabClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFabClick();
      }
    });
    view = finder.findRequiredView(source, R.id.we_chat, "method 'shareToWeChat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareToWeChat();
      }
    });
  }

  /**
   * The click listeners are left attached to their views; only the field references are cleared,
   * so the target must not use editText or fabMenu after this.
   */
  @Override
  public void unbind(T target) {
    target.editText = null;
    target.fabMenu = null;
  }
}
