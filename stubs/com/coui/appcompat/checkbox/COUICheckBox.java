// Stand-in for the phone maker's COUI check box (com.coui.appcompat.checkbox), which is not
// served: a check box with three states (0 none, 1 part, 2 all) and a listener for state changes.
package com.coui.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUICheckBox extends AppCompatCheckBox {
    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    public interface OnStateChangeListener {
        void onStateChanged(COUICheckBox view, int state);
    }

    // no initialisers: the super constructor may already set the state through setChecked
    private int state;
    private OnStateChangeListener listener;
    private boolean broadcasting;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        super.setChecked(newState == SELECT_ALL);
        if (broadcasting) {
            return;
        }
        broadcasting = true;
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
        broadcasting = false;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        setState(checked ? SELECT_ALL : SELECT_NONE);
    }

    @Override
    public void toggle() {
        setState(state == SELECT_NONE ? SELECT_ALL : SELECT_NONE);
    }
}
