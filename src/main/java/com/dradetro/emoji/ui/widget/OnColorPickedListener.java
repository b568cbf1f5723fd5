/*
 * Callback that receives the color confirmed in ColorPicker or RgbColorPickerDialog, as an Android
 * color int.
 */
package com.dradetro.emoji.ui.widget;

public interface OnColorPickedListener {
    void onColorPicked(int color);
}
