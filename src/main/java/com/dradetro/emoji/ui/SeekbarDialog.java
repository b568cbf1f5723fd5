/*
 * Shows a dialog holding a seek bar and a text label, translating between a fractional percentage
 * and the bar's integer progress. The constructor inflates the layout and keeps the widgets, so
 * the setters can be called before show(), and each call to show() builds a new dialog from the
 * shared builder.
 */
package com.dradetro.emoji.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dradetro.emoji.R;

public class SeekbarDialog {

    /**
     * Scale for both conversions: 0.37 becomes progress 37, and progress 37 reports back as 0.37.
     */
    private static final double MAX = 100.0;

    private Context context;
    private AlertDialog.Builder builder;
    private SeekBar seekBar;
    private TextView titleTV;


    public SeekbarDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_seekbar, null);
        setup(view);
        builder.setView(view);
        // The click listener is empty, so the button only closes the dialog.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
    }

    private void setup(View view) {
        seekBar = view.findViewById(R.id.seek_bar);
        titleTV = view.findViewById(R.id.text);
    }

    public void setText(String text) {
        titleTV.setText(text);
    }

    public void setSeekBarPercentage(double percentage) {
        // The cast truncates, so 0.555 gives 55.5 and then 55.
        int progress = (int) (MAX * percentage);
        seekBar.setProgress(progress);
    }


    public abstract static class OnSeekBarChangeAdapter implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // MAX is a double, so the division keeps the fraction. Because fromUser is ignored, a
            // setProgress call from code also reaches onProgressChange.
            onProgressChange(progress, progress / MAX);
        }

        public abstract void onProgressChange(int progress, double percentage);

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public void setOnSeekBarChangeAdapter(OnSeekBarChangeAdapter listener) {
        // Replaces any listener set on the bar before.
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void show() {
        AlertDialog dialog = builder.create();
        dialog.show();

        // Buttons are looked up only after dialog.show(), since getButton returns null until then.
        // No negative button is added here, so that branch is skipped.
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
