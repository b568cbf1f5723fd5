package com.dradetro.reusable.mvp;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.dradetro.reusable.BaseApplication;

/**
 * Base presenter holding the view it works for.
 */
public class BasePresenter<V extends BaseView> {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    /**
     * The view's Context when the view is an Activity or an attached Fragment, else the
     * application's.
     */
    public Context getContext() {
        if (view instanceof Context) {
            return (Context) view;
        }
        if (view instanceof Fragment && ((Fragment) view).getContext() != null) {
            return ((Fragment) view).getContext();
        }
        return BaseApplication.getContext();
    }
}
