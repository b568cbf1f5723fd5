/*
 * Puts a LobsterPicker color wheel and an opacity slider into an AlertDialog. Callers construct
 * it, optionally seed a history color and a listener, then call show. On confirm, the picked color
 * goes to the listener. lastPosition is static, so a position confirmed in one dialog is restored
 * in every ColorPicker built afterwards in the same process. The listener must be set before show,
 * because only setOnColorPickedListener adds buttons to the builder and show creates the dialog
 * from it.
 */
package com.dradetro.emoji.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.larswerkman.lobsterpicker.LobsterPicker;
import com.larswerkman.lobsterpicker.sliders.LobsterOpacitySlider;
import com.dradetro.emoji.R;

public class ColorPicker {
    private Context context;

    private AlertDialog.Builder builder;
    private LobsterPicker picker;
    private LobsterOpacitySlider opacitySlider;

    private OnColorPickedListener onColorPickedListener;

    /**
     * Zero means no pick has been confirmed yet, and setupViews then leaves the picker at its
     * default position.
     */
    private static int lastPosition = 0;

    public ColorPicker(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_color_picker, null);
        // Below Jelly Bean MR2 (API 18) the dialog view draws on a software layer; from that level
        // on it keeps its default layer type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        setupViews(view);
        builder.setView(view);
    }

    private void setupViews(View view) {
        picker = (LobsterPicker) view.findViewById(R.id.color_picker);
        opacitySlider = (LobsterOpacitySlider) view.findViewById(R.id.opacity_slider);

        picker.addDecorator(opacitySlider);
        if (lastPosition != 0) {
            picker.setColorPosition(lastPosition);
        }
    }

    public void setHistoryColor(int color) {
        picker.setColorHistoryEnabled(true);
        picker.setHistory(color);
    }

    public void setOnColorPickedListener(final OnColorPickedListener onColorPickedListener) {
        // A null listener leaves the builder without buttons. A second call replaces both buttons
        // and the stored listener.
        if (onColorPickedListener == null) {
            return;
        }
        this.onColorPickedListener = onColorPickedListener;

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                // The position is saved before notifying, so a listener that opens another
                // ColorPicker already sees the new position.
                lastPosition = picker.getColorPosition();
                onColorPickedListener.onColorPicked(picker.getColor());
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
    }

    public void show() {
        AlertDialog dialog = builder.create();
        dialog.show();

        // Buttons exist only after show, so tinting must follow it. Without a listener no buttons
        // were added, and getButton returns null.
        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negButton != null) {
            negButton.setTextColor(context.getResources().getColor(R.color.primary));
        }

        Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posButton != null) {
            posButton.setTextColor(context.getResources().getColor(R.color.primary));
        }
    }
}
