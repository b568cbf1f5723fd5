package com.dradetro.emoji.mvp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.dradetro.reusable.mvp.BasePresenter;
import com.dradetro.reusable.utils.BitmapUtils;
import com.dradetro.reusable.utils.FileUtils;
import com.dradetro.reusable.utils.InputUtils;
import com.dradetro.reusable.utils.Tip;

import java.io.File;
import java.io.IOException;

public class EmojiPresenter extends BasePresenter<EmojiView> {

    /**
     * Holds the last rendered bitmap between calls.
     */
    private Bitmap bitmap;

    public EmojiPresenter(EmojiView view) {
        super(view);
    }

    /**
     * Test if the input is valid, and prompt error if not.
     * @return true if input valid, false if invalid.
     */
    public boolean ensureInput(EditText editText){
        // Shows a tip and returns false when the field has no text.
        if (InputUtils.isEmpty(editText)) {
            Tip.show("请先输入文字");
            return false;
        }
        return true;
    }

    /**
     * Create the Bitmap from the given view.
     * @param view the given view.
     * @return the corresponding bitmap.
     */
    private Bitmap getBitmapFromView(View view){
        // The view must already be laid out; a width or height of 0 makes createBitmap throw.
        // ARGB_8888 keeps transparent pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the view as an image file, or returns null on failure.
     */
    public File getImageFileFromView(View view){
        bitmap = getBitmapFromView(view);
        File file = null;
        try {
            // Any IOException from creating or writing the file shows a tip, logs an analytics
            // event, and returns null.
            File imageFile = FileUtils.createImageFile(getDirectory());
            file = BitmapUtils.bitmapToFile(bitmap,imageFile);
        } catch (IOException e) {
            Tip.show("非常抱歉图片生成失败了，请戳左边的反馈问题联系我。");
            MobclickAgent.onEvent(getContext(), "error", "保存图片失败:" + e.getMessage());
            file = null;
        }
        return file;
    }

    private File getDirectory(){
        // mkdir creates only the final TextEmoji folder under the external storage root.
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "TextEmoji");
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory;
    }
}
