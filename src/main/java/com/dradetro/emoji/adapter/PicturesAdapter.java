/*
 * A recycler adapter shows posted pictures, each row with the image, the poster's name and a like
 * count. Tapping the name opens the poster's user screen with the item's user id. Tapping the
 * image stores the adapter's whole list in Disk and then opens the detail screen with the row
 * position. Storing comes first, so the position given to the detail screen refers to an entry of
 * the stored list.
 */
package com.dradetro.emoji.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.dradetro.emoji.R;
import com.dradetro.emoji.helper.Disk;
import com.dradetro.emoji.model.Picture;
import com.dradetro.emoji.ui.PictureDetailActivity;
import com.dradetro.emoji.ui.UserActivity;
import com.dradetro.reusable.utils.ImageUtils;
import com.dradetro.reusable.widget.BaseRecyclerAdapter;

import java.util.List;

public class PicturesAdapter extends BaseRecyclerAdapter<Picture> {
    public PicturesAdapter(List<Picture> items) {
        super(items);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_picture;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new PictureHolder(view);
    }

    class PictureHolder extends ViewHolder {

        @Bind(R.id.image)
        ImageView imageView;

        @Bind(R.id.name)
        TextView nameTV;

        @Bind(R.id.count)
        TextView countTV;

        public PictureHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void populate(Picture item) {
            // The user name is escaped and shown in bold, so any markup in a name is shown literally.
            nameTV.setText(Html.fromHtml("由 <b>" + TextUtils.htmlEncode(item.getUserName()) + "</b> 发布"));
            // A picture with 12 likes shows 12个人赞过.
            countTV.setText(item.getLikeCount() + "个人赞过");
            // Logs each image URL as the row is bound, once per bind.
            Logger.d(item.getImageUrl());
            ImageUtils.loadImage(getContext(), item.getImageUrl(), R.color.white, imageView);
        }

        @OnClick(R.id.name)
        public void onNameClicked() {
            // Uses the user id of the item shown when the click happens.
            UserActivity.start(getContext(), getCurrentItem().getUserId());
        }

        @OnClick(R.id.image)
        public void onImageClicked() {
            // The full list is stored instead of the single picture, so the detail screen gets
            // both the list and a position to start from.
            Disk.setPictureList(PicturesAdapter.this.getItems());
            PictureDetailActivity.start(getContext(), getCurrentPosition());
        }
    }


}
