/*
 * Declares a view interface that adds nothing to BaseView.
 */
package com.dradetro.emoji.mvp;

import com.dradetro.reusable.mvp.BaseView;

public interface EmojiView extends BaseView {
}
