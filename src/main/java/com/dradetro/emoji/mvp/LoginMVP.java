/*
 * Pairs a login presenter with its view interface. ensureInput reads email and password from the
 * given fields into the presenter, and login sends the values last read, so ensureInput must run
 * first. On success, the returned user and token are stored through Disk before the view is told
 * of success; errors go to onFailed with the exception message.
 */
package com.dradetro.emoji.mvp;

import android.widget.EditText;

import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.AccessToken;
import com.dradetro.emoji.network.Emoji;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.mvp.BaseView;
import com.dradetro.reusable.utils.InputUtils;

import rx.Subscriber;

public class LoginMVP {

    public static class LoginPresenter extends BasePresenter<LoginView>{

        private String mail, password;

        public LoginPresenter(LoginView view) {
            super(view);
        }

        public void setupTest(EditText... editTexts) {

        }

        public boolean ensureInput(EditText... editTexts) {
            // Expects at least two fields, email then password; passing fewer throws
            // ArrayIndexOutOfBoundsException.
            EditText mailET = editTexts[0];
            EditText passwordET = editTexts[1];

            // The values are kept even when validation fails below, so a later login call would
            // still send them.
            this.mail = InputUtils.getString(mailET);
            this.password = InputUtils.getString(passwordET);

            if (!InputUtils.emailIsValid(InputUtils.getString(mailET))) {
                view.onInputError("输入的邮箱不正确");
                return false;
            } else if (InputUtils.isEmpty(passwordET)) {
                view.onInputError("密码不能为空");
                return false;
            }

            return true;
        }

        public void login(){
            Emoji.trunOn().login(mail, password, new Subscriber<AccessToken>() {
                @Override
                public void onCompleted() {
                    // onNext has already stored the user and token when this runs, so the view can
                    // read them from Disk.
                    view.onLoginSucceed();
                }

                @Override
                public void onError(Throwable e) {
                    view.onFailed(e.getMessage());
                }

                @Override
                public void onNext(AccessToken accessToken) {
                    Disk.setUser(accessToken.getUser());
                    Disk.setToken(accessToken.getToken());
                }
            });
        }
    }

    public interface LoginView extends BaseView {
        void onLoginSucceed();
        void onInputError(String msg);
        void onFailed(String error);
    }
}
