/*
 * Login screen that splits its work with LoginMVP.LoginPresenter. The fragment hands the two bound
 * input fields to the presenter, which validates them and performs the login. The presenter
 * reports back through onInputError, onLoginSucceed or onFailed. The progress dialog is shown only
 * once validation passes, and both the success and failure callbacks hide it.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.dradetro.emoji.R;
import com.dradetro.emoji.mvp.LoginMVP;
import com.dradetro.emoji.ui.HostActivity;
import com.dradetro.reusable.ui.BaseFragment;
import com.dradetro.reusable.utils.InputUtils;
import com.dradetro.reusable.utils.Tip;

public class LoginFragment extends BaseFragment<LoginMVP.LoginPresenter> implements LoginMVP.LoginView {

    /**
     * Filled by the generated view binder after the layout is inflated, and cleared again by its
     * unbind.
     */
    @Bind(R.id.user_mail)
    EditText mailET;
    @Bind(R.id.user_password)
    EditText passwordET;

    @Override
    public int getContentView() {
        return R.layout.fragment_login;
    }

    @Override
    public LoginMVP.LoginPresenter getPresenter() {
        return new LoginMVP.LoginPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("请登录");

        // Runs after super.onViewCreated, which is where the bound fields become usable.
        presenter.setupTest(mailET, passwordET);
    }

    @OnClick(R.id.login)
    public void login() {
        // The keyboard is hidden before validation, so a snackbar error is not drawn under it.
        InputUtils.hideSoftKeyboard(getActivity());
        // The dialog and login call happen only if the presenter accepts the input; otherwise no
        // progress is shown.
        if (presenter.ensureInput(mailET, passwordET)) {
            showProgressDialog("正在登录...");
            presenter.login();
        }
    }

    @OnClick(R.id.sign_up)
    public void signUp() {
        // Opens the host activity on the sign-up screen, then closes this one with finish.
        HostActivity.start(getContext(), FragmentRegister.SIGN_UP);
        finish();
    }

    @Override
    public void onInputError(String error) {
        showLongSnackbar(error);
    }

    @Override
    public void onLoginSucceed() {
        hideProgressDialog();
        Tip.show("登录成功");
        finish();
    }

    @Override
    public void onFailed(String why) {
        hideProgressDialog();
        showLongSnackbar(why);
    }
}
