/*
 * Sign-up screen acting as the view side of SignUpMVP. It hands its three input fields to the
 * presenter, validates them through presenter.ensureInput before starting sign-up, and receives
 * the outcome through the SignUpView callbacks. The progress dialog shown when sign-up starts is
 * hidden by both onSignUpSucceed and onFailed. Success also shows a tip and closes the screen.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.dradetro.emoji.R;
import com.dradetro.emoji.mvp.SignUpMVP;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.InputUtils;
import com.dradetro.reusable.utils.Tip;

public class SignUpFragment extends BaseFragment<SignUpMVP.SignUpPresenter> implements SignUpMVP.SignUpView {
    @Bind(R.id.user_name) EditText nameET;
    @Bind(R.id.user_mail) EditText mailET;
    @Bind(R.id.user_password) EditText passwordET;

    @Override public int getContentView() {
        return R.layout.fragment_sign_up;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("注册");

        presenter.setupTest(nameET, mailET, passwordET);
    }

    @Override public SignUpMVP.SignUpPresenter getPresenter() {
        return new SignUpMVP.SignUpPresenter(this);
    }

    @OnClick(R.id.sign_up)
    public void signUp() {
        InputUtils.hideSoftKeyboard(getActivity());

        // A false result starts no request and shows no progress dialog, so there is nothing to
        // hide afterwards.
        if (presenter.ensureInput(nameET, mailET, passwordET)) {
            showProgressDialog("正在注册...");
            presenter.signUp();
        }
    }

    @Override public void onInputError(String error) {
        // Input errors get a short snackbar, while request failures in onFailed get a long one.
        showSnackbar(error);
    }

    @Override public void onSignUpSucceed() {
        hideProgressDialog();
        Tip.show("注册成功");
        finish();
    }

    @Override public void onFailed(String why) {
        hideProgressDialog();
        showLongSnackbar(why);
    }
}
