/*
 * Gets an image from a camera app or a content picker, then decodes it scaled to a requested size
 * and reports the result through a callback. One shared instance, returned by comeToHelp, keeps
 * the context, target size, file path and callback from the start call until the result. takePhoto
 * or pickImage must run first, and the host activity must pass its onActivityResult arguments to
 * onPictureResult. A new request overwrites the stored state of any earlier one.
 */
package com.dradetro.reusable.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class PictureHelper {

    /**
     * Request codes that onPictureResult uses to tell a camera capture from a gallery pick.
     */
    private static final int CODE_TAKE_PHOTO = 200;
    private static final int CODE_PICK_IMAGE = 300;

    /**
     * Created eagerly; all request state lives in this single instance for the life of the
     * process.
     */
    private static PictureHelper helper = new PictureHelper();

    private Context context;
    private int requiredWidth;
    private int requiredHeight;
    private String filePath;
    private PictureCallback pictureCallback;

    public static PictureHelper comeToHelp() {
        return helper;
    }

    /**
     * Stores the values onPictureResult needs later, since the activity result arrives in a
     * separate call.
     */
    private void initData(Activity context, int width, int height, PictureCallback callback) {
        this.context = context;
        requiredWidth = width;
        requiredHeight = height;
        pictureCallback = callback;
    }

    public void takePhoto(Activity context, int width, int height, PictureCallback callback) {
        initData(context, width, height, callback);
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no app handles ACTION_IMAGE_CAPTURE, nothing starts and the callback is not called.
        if (takePhotoIntent.resolveActivity(context.getPackageManager()) != null) {
            try {
                // The target file is created before the camera starts, and its path is kept in
                // filePath, because the camera writes the full image to EXTRA_OUTPUT instead of
                // returning it.
                File photoFile = FileUtils.createImageFile(FileUtils.generateMainDirectory());
                // A null file means no camera launch and no callback.
                if (photoFile != null) {
                    filePath = photoFile.getAbsolutePath();
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    context.startActivityForResult(takePhotoIntent, CODE_TAKE_PHOTO);
                }
            } catch (IOException e) {
                pictureCallback.onPictureFailed(e.getLocalizedMessage());
            }
        }
    }

    public void pickImage(Activity context, int width, int height, PictureCallback callback) {
        initData(context, width, height, callback);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        context.startActivityForResult(Intent.createChooser(intent, "请选择图库..."), CODE_PICK_IMAGE);
    }

    public void onPictureResult(int requestCode, int resultCode, Intent data) {
        // camera apps writing to EXTRA_OUTPUT may return no data; only picking needs it
        if (resultCode == Activity.RESULT_OK && (requestCode != CODE_PICK_IMAGE || data != null)) {
            if (requestCode == CODE_PICK_IMAGE) {
                // A picked image comes back as a URI and is turned into a file path; for a camera
                // result the path stored by takePhoto is reused.
                filePath = ImageUtils.getPath(context, data.getData());
            }
            // Decodes using the width and height stored at request time; a null bitmap is reported
            // as an invalid image.
            Bitmap bitmap = BitmapUtils.getBitmapFromPath(filePath, requiredWidth, requiredHeight);
            if (bitmap == null) {
                pictureCallback.onPictureFailed("非常抱歉，获取到的图片无效");
            } else {
                pictureCallback.onPictureSucceed(filePath, bitmap);
            }
        } else {
            // Any result other than RESULT_OK, or a pick with no data, is reported as no image
            // obtained.
            pictureCallback.onPictureFailed("不好意思没有获取到图片");
        }
    }

    public interface PictureCallback {
        /**
         * 当获取图片成功时被回调
         * @param filePath 图片文件路径
         * @param bitmap 缩放后的位图文件
         */
        void onPictureSucceed(String filePath, Bitmap bitmap);

        /**
         * 当获取图片失败时被回调
         * @param reason 失败的原因
         */
        void onPictureFailed(String reason);
    }
}
