/*
 * Binds PictureDetailFragment's views by resource id. bind looks up the picture image, author
 * avatar, name, date, description and like-count views, casts each to its field's type and stores
 * it on the target. It also attaches a debouncing click listener on the up-vote view that calls
 * upVote. unbind clears every stored view field but leaves the listener on the view.
 */
package com.dradetro.emoji.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dradetro.emoji.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PictureDetailFragment$$ViewBinder<T extends PictureDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    // The explicit type argument fixes the cast target. A view of another type in the layout fails
    // in castView with the quoted field name.
    target.imageView = finder.<ImageView>castView(view, R.id.image, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.user_avatar, "field 'avatarIV'");
    target.avatarIV = finder.<CircleImageView>castView(view, R.id.user_avatar, "field 'avatarIV'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'nameTV'");
    target.nameTV = finder.<TextView>castView(view, R.id.user_name, "field 'nameTV'");
    view = finder.findRequiredView(source, R.id.date, "field 'dateTV'");
    target.dateTV = finder.<TextView>castView(view, R.id.date, "field 'dateTV'");
    view = finder.findRequiredView(source, R.id.info, "field 'infoTV'");
    target.infoTV = finder.<TextView>castView(view, R.id.info, "field 'infoTV'");
    view = finder.findRequiredView(source, R.id.like_count, "field 'likeTV'");
    target.likeTV = finder.<TextView>castView(view, R.id.like_count, "field 'likeTV'");
    // The up-vote view is only looked up for its click listener and is not kept in a field, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.up_vote, "method 'upVote'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.upVote();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.avatarIV = null;
    target.nameTV = null;
    target.dateTV = null;
    target.infoTV = null;
    target.likeTV = null;
  }
}
