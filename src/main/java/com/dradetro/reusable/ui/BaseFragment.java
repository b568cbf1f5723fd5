/*
 * Base class for the library's fragments. onCreate asks the subclass for a presenter, onCreateView
 * inflates the subclass's layout and binds its views with ButterKnife, and onDestroyView unbinds
 * them. Most UI calls are forwarded to the host activity, which is cast to BaseActivity or
 * ToolbarActivity, so the fragment must be hosted by an activity of that kind. A private Handler
 * runs posted runnables until onDestroy clears it, and showProgress and hideProgress toggle an
 * optional progress_view inside the inflated root.
 */
package com.dradetro.reusable.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.dradetro.reusable.R;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.mvp.BaseView;

import de.greenrobot.event.EventBus;

/**
 * Base fragment responsible for binding views and views events.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements BaseView {

    @Nullable protected P presenter;
    private Handler handler = new Handler();    // For safe runnable
    private View rootView;
    private boolean wantToHandleBackPress;  //Set to true if want to handle onBackPressed event.

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created once per fragment instance, before any view exists, and it may
        // be null because getPresenter is nullable.
        presenter = getPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getContentView(), container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDestroy() {
        // A null token removes every pending runnable and message, so nothing queued through post
        // or postDelayed runs after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @LayoutRes
    public abstract int getContentView();

    public View getRootView() {
        return rootView;
    }

    @Nullable
    public abstract P getPresenter();

    public void startActivity(Class clazz) {
        getBaseActivity().startActivity(clazz);
    }

    public void startActivityAndClearStack(Class clazz) {
        getBaseActivity().startActivityAndClearStack(clazz);
    }

    private BaseActivity getBaseActivity() {
        // The cast throws ClassCastException when the host is not a BaseActivity, and it returns
        // null while the fragment is detached.
        return (BaseActivity) getActivity();
    }

    private ToolbarActivity getToolbarActivity() {
        return (ToolbarActivity) getActivity();
    }

    public void finish() {
        getActivity().finish();
    }

    public void postDelayed(Runnable r, long delayed) {
        handler.postDelayed(r, delayed);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    @Override
    public void setTitle(String title) {
        getToolbarActivity().setTitle(title);
    }

    public void removeAppBarShadow() {
        // This check only covers the detached case, where getActivity is null; a host of another
        // type still fails the cast.
        if (getToolbarActivity() != null) {
            getToolbarActivity().removeAppBarShadow();
        }
    }

    @Override
    public void showProgressDialog(String title) {
        getBaseActivity().showProgressDialog(title);
    }

    @Override
    public void hideProgressDialog() {
        getBaseActivity().hideProgressDialog();
    }

    @Override
    public void showProgress() {
        // rootView is set in onCreateView, so this must not run before that; layouts without a
        // progress_view are skipped with no effect.
        View progressView = rootView.findViewById(R.id.progress_view);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        View progressView = rootView.findViewById(R.id.progress_view);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void showSnackbar(String mesage) {
        getBaseActivity().showSnackbar(mesage);
    }

    public void showLongSnackbar(String message) {
        getBaseActivity().showLongSnackbar(message);
    }

    public void showSnackbar(String message, int duration) {
        getBaseActivity().showSnackbar(message, duration);
    }

    public void showSnackbarWithAction(String message, String actionName, View.OnClickListener action) {
        getBaseActivity().showSnackbarWithAction(message, actionName, action);
    }

    @Override
    public void onError(String error) {
        // Errors reported through BaseView are shown with the one-argument showSnackbar.
        showSnackbar(error);
    }

    /**
     * The main usage of this overriding method is to handle activity onBackPressed event.
     */
    public void onBackPressed() {
    }

    public boolean wantToHandleBackPress() {
        return wantToHandleBackPress;
    }

    /**
     * Set this to true if this fragment wants to handle the back press in onBackPressed().
     */
    public void setWantToHandleBackPress(boolean wantToHandleBackPress) {
        this.wantToHandleBackPress = wantToHandleBackPress;
    }

    public void registerBus() {
        // Subscribes this fragment to the default EventBus, and it must be paired with
        // unregisterBus before the fragment goes away so the bus drops its reference.
        EventBus.getDefault().register(this);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }
}
