/*
 * Stand-in for the ColorPicker dialog of com.pes.materialcolorpicker, which no reachable registry
 * serves: a dialog with red, green and blue bars (0-255) and the button okColorButton; getColor()
 * gives the colour the bars set.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.SeekBar;

public class ColorPicker extends Dialog implements SeekBar.OnSeekBarChangeListener {
    private int red, green, blue;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.color_picker_dialog);
        bind(R.id.redSeekBar, red);
        bind(R.id.greenSeekBar, green);
        bind(R.id.blueSeekBar, blue);
    }

    private void bind(int id, int value) {
        SeekBar bar = findViewById(id);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (bar.getId() == R.id.redSeekBar) {
            red = progress;
        } else if (bar.getId() == R.id.greenSeekBar) {
            green = progress;
        } else {
            blue = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    public int getColor() {
        return Color.rgb(red, green, blue);
    }
}
