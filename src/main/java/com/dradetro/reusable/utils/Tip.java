/*
 * Shows toast messages in a custom layout that is inflated once from the application context. The
 * TextView sits in a static field, so every toast shares one view whose text is replaced on each
 * call.
 */
package com.dradetro.reusable.utils;

import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.dradetro.reusable.BaseApplication;
import com.dradetro.reusable.R;

public class Tip {

    /**
     * Inflated on first use and kept for the life of the process.
     */
    private static TextView toastView;

    private Tip() {
        // 工具类，禁止实例化
    }

    /**
     * 显示提示（长消息）
     * @param text 文本
     */
    public static void show(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    /**
     * 显示提示（短消息）
     * @param text 文本
     */
    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, int duration) {
        if (toastView == null) {
            // The cast requires the root of view_toast to be a TextView; inflating with a null
            // parent ignores that root's layout parameters.
            toastView = (TextView) LayoutInflater.from(BaseApplication.getContext())
                    .inflate(R.layout.view_toast, null);
        }
        toastView.setText(text);
        Toast toast = new Toast(BaseApplication.getContext());
        toast.setDuration(duration);
        toast.setView(toastView);
        toast.show();
    }
}
