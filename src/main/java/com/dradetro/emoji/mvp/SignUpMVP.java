/*
 * Pairs a sign-up presenter with its view interface. ensureInput captures name, email and
 * password, then checks them in order and reports only the first problem to onInputError. signUp
 * sends the values last captured, so ensureInput must run first. A successful response stores the
 * user and token through Disk, and then the view gets onSignUpSucceed.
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

public class SignUpMVP {

    public static class SignUpPresenter extends BasePresenter<SignUpView>{

        private String name, mail, password;

        public SignUpPresenter(SignUpView view) {
            super(view);
        }

        public void setupTest(EditText... editTexts) {

        }

        public boolean ensureInput(EditText... editTexts) {
            // The field order is fixed as name, email, password; passing fewer than three fields
            // throws ArrayIndexOutOfBoundsException.
            EditText nameET = editTexts[0];
            EditText mailET = editTexts[1];
            EditText passwordET = editTexts[2];

            this.name = InputUtils.getString(nameET);
            this.mail = InputUtils.getString(mailET);
            this.password = InputUtils.getString(passwordET);

            if (InputUtils.isEmpty(nameET)) {
                view.onInputError("昵称不能为空");
                return false;
            } else if (!InputUtils.emailIsValid(InputUtils.getString(mailET))) {
                view.onInputError("输入的邮箱不正确");
                return false;
            } else if (InputUtils.isEmpty(passwordET)) {
                view.onInputError("密码不能为空");
                return false;
            } else if (InputUtils.getString(passwordET).length() < 8) {
                view.onInputError("密码至少为8位");
                return false;
            }

            return true;
        }

        public void signUp(){
            Emoji.trunOn().register(name, mail, password, new Subscriber<AccessToken>() {
                @Override
                public void onCompleted() {
                    // Runs after onNext, so the user and token are already stored when the view is
                    // notified.
                    view.onSignUpSucceed();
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

    public interface SignUpView extends BaseView {
        void onSignUpSucceed();
        void onInputError(String msg);
        void onFailed(String error);
    }
}
