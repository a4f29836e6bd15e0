// Stand-in for the phone maker's COUI number picker (com.coui.appcompat.picker), which is not
// served: the platform NumberPicker, optionally drawn on a plain background.
package com.coui.appcompat.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class COUINumberPicker extends NumberPicker {

    public COUINumberPicker(Context context) {
        super(context);
    }

    public COUINumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasBackground(boolean hasBackground) {
        if (hasBackground) {
            setBackgroundColor(0x0d000000);
        } else {
            setBackground(null);
        }
    }
}
