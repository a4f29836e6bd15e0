// Stand-in for the phone maker's COUI chip (com.coui.appcompat.chip), which is not served: a
// checkable material Chip whose text colour follows its checked state.
package com.coui.appcompat.chip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;

public class COUIChip extends Chip {
    private int checkedTextColor;
    private int uncheckedTextColor;

    public COUIChip(Context context) {
        this(context, null);
    }

    public COUIChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCheckable(true);
        checkedTextColor = getCurrentTextColor();
        uncheckedTextColor = getCurrentTextColor();
    }

    public void setCheckedTextColor(int color) {
        checkedTextColor = color;
        applyTextColors();
    }

    public void setUncheckedTextColor(int color) {
        uncheckedTextColor = color;
        applyTextColors();
    }

    private void applyTextColors() {
        setTextColor(new ColorStateList(
                new int[][] {{android.R.attr.state_checked}, {}},
                new int[] {checkedTextColor, uncheckedTextColor}));
    }
}
