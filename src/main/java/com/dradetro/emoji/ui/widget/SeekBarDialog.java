/*
 * Dialog with a text line and one seek bar whose position is treated as a fraction of MAX.
 * setSeekBarPercentage maps a fraction to progress and OnSeekBarChangeAdapter maps progress back,
 * so callers work in fractions both ways. The single positive button only closes the dialog;
 * changes reach the caller through the adapter while the bar moves, not on confirm. No negative
 * button is ever added, so show's negative-button lookup returns null and is skipped.
 */
package com.dradetro.emoji.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradetro.emoji.R;

public class SeekBarDialog {
    /**
     * Scale between fraction and progress: fraction 0.5 corresponds to progress 50.
     */
    private static final double MAX = 100d;
    private Context context;
    private AlertDialog.Builder builder;

    private SeekBar seekBar;
    private TextView titleTV;

    public SeekBarDialog(Context context) {
        this.context = context;

        builder = new AlertDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_seekbar, null);
        setup(view);
        builder.setView(view);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    private void setup(View view) {
        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        titleTV = (TextView) view.findViewById(R.id.text);
    }

    public void setText(String text) {
        titleTV.setText(text);
    }

    public void setSeekBarPercentage(double percentage) {
        // The cast truncates toward zero after floating-point multiplication. 0.257 gives 25, and
        // 0.29 gives 28 because 0.29 * 100 evaluates to 28.999999999999996.
        seekBar.setProgress((int) (percentage * MAX));
    }

    /**
     * Replaces any earlier listener. If it is set before setSeekBarPercentage, that call reports
     * the new progress to it as well.
     */
    public void setOnSeekBarChangeAdapter(OnSeekBarChangeAdapter listener) {
        seekBar.setOnSeekBarChangeListener(listener);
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

    public abstract static class OnSeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
        @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Divides by the double MAX, so progress 25 gives 0.25 instead of the 0 that integer
            // division would give.
            onProgressChange(progress, progress / MAX);
        }

        @Override public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public abstract void onProgressChange(int progress, double percentage);
    }
}
