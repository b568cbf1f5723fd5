/*
 * Builds an AlertDialog holding one text field from R.layout.edit_text and passes the entered text
 * to a listener when the confirm button is pressed. setTitle, setEditTextHint and setTextListener
 * configure the shared builder and field, then show displays the dialog. Both buttons are added
 * only by setTextListener, so it must run before show for them to appear. Empty input shows a
 * toast instead of calling the listener.
 */
package com.dradetro.reusable.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.dradetro.reusable.R;
import com.dradetro.reusable.utils.InputUtils;
import com.dradetro.reusable.utils.Tip;

public class EditTextDialog {

    private AlertDialog.Builder builder;
    private EditText editText;
    private TextListener textListener;

    public interface TextListener {
        void onTextReady(String text);
    }

    public EditTextDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_text, null);
        // The layout must contain an EditText with id edit_text, or this cast or lookup fails.
        editText = (EditText) view.findViewById(R.id.edit_text);
        builder.setView(view);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void setTextListener(TextListener listener) {
        this.textListener = listener;
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Emptiness is judged by InputUtils; the dialog still closes after the toast,
                // since AlertDialog buttons dismiss once their listener returns.
                if (InputUtils.isEmpty(editText)) {
                    Tip.show("输入不能为空");
                } else {
                    textListener.onTextReady(InputUtils.getString(editText));
                }
            }
        };
        builder.setPositiveButton("确定", onClickListener);
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 什么也不做
            }
        };
        // The listener does nothing, so pressing cancel only dismisses the dialog.
        builder.setNegativeButton("取消", negativeListener);
    }

    public void show() {
        // Creates a dialog from the builder's current settings and shows it.
        builder.show();
    }
}
