package com.dradetro.reusable.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Loads the url into the view with Picasso, showing the placeholder meanwhile. An empty url
     * shows only the placeholder.
     */
    public static void loadImage(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
        } else {
            Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
        }
    }

    /**
     * The file path of a file or media content Uri, or null when it has none.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
