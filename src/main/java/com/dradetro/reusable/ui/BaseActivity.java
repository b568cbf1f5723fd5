/*
 * Template for activities: onCreate sets the layout that a subclass names in getContentView, binds
 * ButterKnife views, then asks the subclass for its presenter, and onDestroy dismisses the dialog
 * and unbinds before the platform teardown. It implements BaseView, so presenters drive progress
 * through a lazily made, non-cancelable dialog or an optional progress_view in the layout, and
 * errors appear as short snackbars on the window's content view. The start helpers launch another
 * activity by class and can also finish this one or clear the task.
 */
package com.dradetro.reusable.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;

import com.dradetro.reusable.R;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.mvp.BaseView;

/**
 * Base activity responsible for the content view, view binding, progress and snackbars.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * Null when the subclass returns none; it is set only after binding, so getPresenter already
     * sees bound views.
     */
    @Nullable protected P presenter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView, because ButterKnife looks up views in the layout
        // that was just set.
        setContentView(getContentView());
        ButterKnife.bind(this);
        presenter = getPresenter();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first, so that a dialog still showing is not left attached to a window that is
        // going away.
        hideProgressDialog();
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @LayoutRes
    public abstract int getContentView();

    @Nullable
    public abstract P getPresenter();

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void startActivity(Class clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void startActivityThenFinish(Class clazz) {
        startActivity(clazz);
        finish();
    }

    public void startActivityAndClearStack(Class clazz) {
        Intent intent = new Intent(this, clazz);
        // NEW_TASK with CLEAR_TASK drops every activity of the current task, so the target becomes
        // the only entry; finish then ends this one as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showProgressDialog(String title) {
        // Created once and reused; later calls only change the message and show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(title);
        progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showProgress() {
        setProgressVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        setProgressVisibility(View.GONE);
    }

    private void setProgressVisibility(int visibility) {
        View progressView = findViewById(R.id.progress_view);
        // In layouts without progress_view, showProgress and hideProgress do nothing.
        if (progressView != null) {
            progressView.setVisibility(visibility);
        }
    }

    public void showSnackbar(String message) {
        showSnackbar(message, Snackbar.LENGTH_SHORT);
    }

    public void showLongSnackbar(String message) {
        showSnackbar(message, Snackbar.LENGTH_LONG);
    }

    public void showSnackbar(String message, int duration) {
        Snackbar.make(getSnackbarParent(), message, duration).show();
    }

    public void showSnackbarWithAction(String message, String actionName, View.OnClickListener action) {
        Snackbar.make(getSnackbarParent(), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionName, action)
                .show();
    }

    private View getSnackbarParent() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void onError(String error) {
        showSnackbar(error);
    }
}
