/*
 * Binds LoginFragment's views by resource id. bind stores the email and password fields on the
 * target and attaches click listeners that call its login and signUp methods. unbind clears only
 * the two field references.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id, so a renamed
    // id surfaces at bind time.
    view = finder.findRequiredView(source, R.id.user_mail, "field 'mailET'");
    target.mailET = finder.castView(view, R.id.user_mail, "field 'mailET'");
    view = finder.findRequiredView(source, R.id.user_password, "field 'passwordET'");
    target.passwordET = finder.castView(view, R.id.user_password, "field 'passwordET'");
    view = finder.findRequiredView(source, R.id.login, "method 'login'");
    // ButterKnife's debouncing listener drops a second click that arrives in quick succession, so
    // one double tap calls login once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.sign_up, "method 'signUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.signUp();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the click listeners stay attached to views that are going away
    // anyway.
    target.mailET = null;
    target.passwordET = null;
  }
}
