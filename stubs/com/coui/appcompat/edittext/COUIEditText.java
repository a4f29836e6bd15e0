// Stand-in for the phone maker's UI library text field (com.coui.appcompat.edittext.COUIEditText),
// which is not served: an AppCompatEditText that can be put in an error state (red underline).
package com.coui.appcompat.edittext;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

public class COUIEditText extends AppCompatEditText {
    private boolean errorState;

    public COUIEditText(Context context) {
        super(context);
    }

    public COUIEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setErrorState(boolean error) {
        errorState = error;
        ViewCompat.setBackgroundTintList(this, error ? ColorStateList.valueOf(Color.rgb(0xE5, 0x39, 0x35)) : null);
    }

    public boolean isErrorState() {
        return errorState;
    }
}
