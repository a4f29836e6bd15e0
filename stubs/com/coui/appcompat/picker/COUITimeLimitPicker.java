// Stand-in for the phone maker's COUI time picker (com.coui.appcompat.picker), which is not
// served: an hour wheel and a minute wheel in a row, reporting every change to its listener.
package com.coui.appcompat.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

public class COUITimeLimitPicker extends LinearLayout {

    public interface OnTimeChangedListener {
        void onTimeChanged(COUITimeLimitPicker view, int hour, int minute);
    }

    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;
    private final TextView hourText;
    private final TextView minuteText;
    private OnTimeChangedListener listener;

    public COUITimeLimitPicker(Context context) {
        this(context, null);
    }

    public COUITimeLimitPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        hourPicker = wheel(context, 23);
        hourText = label(context, "h");
        minutePicker = wheel(context, 59);
        minuteText = label(context, "min");
    }

    private NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener((p, oldValue, newValue) -> notifyChanged());
        addView(picker);
        return picker;
    }

    private TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        addView(view);
        return view;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onTimeChanged(this, hourPicker.getValue(), minutePicker.getValue());
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        this.listener = listener;
    }

    /** The wheel always runs 0..23. */
    public void setIs24HourView(boolean is24HourView) {
        hourPicker.setMaxValue(23);
    }

    /** Shows or hides the unit labels beside the wheels. */
    public void setTextVisibility(boolean visible) {
        hourText.setVisibility(visible ? View.VISIBLE : View.GONE);
        minuteText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public Integer getCurrentHour() {
        return hourPicker.getValue();
    }

    public void setCurrentHour(Integer hour) {
        if (hour != hourPicker.getValue()) {
            hourPicker.setValue(hour);
            notifyChanged();
        }
    }

    public Integer getCurrentMinute() {
        return minutePicker.getValue();
    }

    public void setCurrentMinute(Integer minute) {
        if (minute != minutePicker.getValue()) {
            minutePicker.setValue(minute);
            notifyChanged();
        }
    }
}
