/*
 * Wires this fragment's views for ButterKnife. bind first runs EmojiFragment's binder, then stores
 * the required frame view in frameView and sends debounced clicks on change_duration to
 * changeDuration. unbind clears frameView after the parent's cleanup.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

public class BiubiubiuFragment$$ViewBinder<T extends BiubiubiuFragment> extends EmojiFragment$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view0;
        // findRequiredView fails when the layout lacks this id, and the quoted text names the
        // member in that error.
        view0 = finder.findRequiredView(source, R.id.frame_view, "field 'frameView'");
        target.frameView = (View) view0;
        view0 = finder.findRequiredView(source, R.id.change_duration, "method 'changeDuration'");
        view0.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeDuration();
            }
        });
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.frameView = null;
    }
}
