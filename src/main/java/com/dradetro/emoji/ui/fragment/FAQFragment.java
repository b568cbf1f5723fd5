/*
 * Inflates fragment_faq and sets the screen title once its view exists; it has no logic of its
 * own, so its presenter is a plain BasePresenter bound to this fragment.
 */
package com.dradetro.emoji.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dradetro.emoji.R;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.ui.BaseFragment;

/**
 * Questions and answers about the app, from the faq string.
 */
public class FAQFragment extends BaseFragment {

    @Override
    public int getContentView() {
        return R.layout.fragment_faq;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("常见问题");
    }

    @Override
    public BasePresenter getPresenter() {
        return new BasePresenter<>(this);
    }
}
