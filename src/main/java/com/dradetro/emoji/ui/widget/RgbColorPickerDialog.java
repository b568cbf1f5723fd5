/*
 * Color dialog built from three seek bars for red, green and blue. Each bar's listener stores its
 * channel and calls invalidateColor, which rebuilds color and paints the preview view. color
 * therefore always holds the combination last shown. setColor only paints the preview and does not
 * move the bars or change color, so confirming before any bar moves delivers color's initial value
 * 0. As with ColorPicker, the listener must be set before show for the confirm button to exist.
 */
package com.dradetro.emoji.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.dradetro.emoji.R;

/**
 * Rgb Color Picker.
 */
public class RgbColorPickerDialog {
    private Context context;
    private AlertDialog.Builder builder;

    private SeekBar rSeekBar;
    private SeekBar gSeekBar;
    private SeekBar bSeekBar;
    private View showColorView;
    /**
     * Channel values as last reported by their seek bars; each stays 0 until its bar reports a
     * change.
     */
    private int r;
    private int g;
    private int b;
    /**
     * The value delivered on confirm; only invalidateColor updates it.
     */
    private int color;
    private OnColorPickedListener onColorPickedListener;

    public RgbColorPickerDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pick_color, null);
        setupViews(view);
        builder.setView(view);
    }

    public void setColor(int color) {
        showColorView.setBackgroundColor(color);
    }

    private void setupViews(View view) {
        rSeekBar = (SeekBar) view.findViewById(R.id.r_seek_bar);
        gSeekBar = (SeekBar) view.findViewById(R.id.g_seek_bar);
        bSeekBar = (SeekBar) view.findViewById(R.id.b_seek_bar);
        showColorView = view.findViewById(R.id.show_color);

        rSeekBar.setOnSeekBarChangeListener(new OnSeekbarChangeAdapter() {
            @Override public void onProgressChange(int progress) {
                r = progress;
                invalidateColor();
            }
        });
        gSeekBar.setOnSeekBarChangeListener(new OnSeekbarChangeAdapter() {
            @Override public void onProgressChange(int progress) {
                g = progress;
                invalidateColor();
            }
        });
        bSeekBar.setOnSeekBarChangeListener(new OnSeekbarChangeAdapter() {
            @Override public void onProgressChange(int progress) {
                b = progress;
                invalidateColor();
            }
        });
    }

    private void invalidateColor() {
        // Formats each channel as two lowercase hex digits and parses the string back. For
        // example, r=255, g=128, b=0 gives "#ff8000", which parses with full alpha to 0xFFFF8000.
        // The format assumes each channel lies within 0 to 255; a larger value changes the
        // string's length and so its meaning.
        String hexColor = String.format("#%02x%02x%02x", r, g, b);
        color = Color.parseColor(hexColor);
        showColorView.setBackgroundColor(color);
    }

    public void setOnColorPickedListener(final OnColorPickedListener onColorPickedListener) {
        if (onColorPickedListener == null) {
            return;
        }
        this.onColorPickedListener = onColorPickedListener;

        // The click reads color at the moment of confirming, so the latest bar positions count.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
                onColorPickedListener.onColorPicked(color);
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

        Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (negButton != null) {
            negButton.setTextColor(context.getResources().getColor(R.color.primary));
        }

        Button posButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (posButton != null) {
            posButton.setTextColor(context.getResources().getColor(R.color.primary));
        }
    }

    /**
     * Forwards only the progress value to onProgressChange. It ignores fromUser, so programmatic
     * setProgress calls update a channel the same way drags do.
     */
    public abstract static class OnSeekbarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            onProgressChange(progress);
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public abstract void onProgressChange(int progress);
    }
}
