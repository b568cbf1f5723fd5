package com.dradetro.reusable.mvp;

/**
 * What every screen offers its presenter.
 */
public interface BaseView {
    void setTitle(String title);

    void showProgressDialog(String title);

    void hideProgressDialog();

    void showProgress();

    void hideProgress();

    void onError(String error);
}
