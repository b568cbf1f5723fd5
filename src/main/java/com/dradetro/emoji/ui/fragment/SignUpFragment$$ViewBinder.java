/*
 * Binds a SignUpFragment's three EditTexts (name, mail, password) into its fields and routes
 * debounced clicks on the sign_up view to signUp. Each lookup is required, so a layout lacking one
 * of these ids fails at bind time. unbind nulls the three fields but leaves the click listener
 * attached.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class SignUpFragment$$ViewBinder<T extends SignUpFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'nameET'");
    target.nameET = (EditText) finder.castView(view, R.id.user_name, "field 'nameET'");
    view = finder.findRequiredView(source, R.id.user_mail, "field 'mailET'");
    target.mailET = (EditText) finder.castView(view, R.id.user_mail, "field 'mailET'");
    view = finder.findRequiredView(source, R.id.user_password, "field 'passwordET'");
    target.passwordET = (EditText) finder.castView(view, R.id.user_password, "field 'passwordET'");
    view = finder.findRequiredView(source, R.id.sign_up, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signUp();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.nameET = null;
    target.mailET = null;
    target.passwordET = null;
  }
}
