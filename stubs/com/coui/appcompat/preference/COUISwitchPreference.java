// Stand-in for the phone maker's UI library switch row (com.coui.appcompat.preference.COUISwitchPreference),
// which is not served: an androidx SwitchPreferenceCompat.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

public class COUISwitchPreference extends SwitchPreferenceCompat {

    public COUISwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUISwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUISwitchPreference(Context context) {
        super(context);
    }

    /** Whether the list draws a divider below this row. */
    public boolean drawDivider() {
        return true;
    }
}
