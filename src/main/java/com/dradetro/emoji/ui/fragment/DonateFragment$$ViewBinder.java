/*
 * Binds DonateFragment's views for ButterKnife: bind finds the required open_alipay view and sends
 * debounced clicks to openAlipay. unbind has nothing to clear because no field is bound.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class DonateFragment$$ViewBinder<T extends DonateFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.open_alipay, "method 'openAlipay'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openAlipay();
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
