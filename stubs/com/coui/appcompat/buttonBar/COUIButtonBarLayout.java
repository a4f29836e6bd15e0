// Stand-in for the phone maker's UI library dialog button bar
// (com.coui.appcompat.buttonBar.COUIButtonBarLayout), which is not served: a LinearLayout that holds
// the dialog's buttons, marks a recommended one, and stacks them vertically when they do not fit
// side by side (when dynamic layout is on).
package com.coui.appcompat.buttonBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class COUIButtonBarLayout extends LinearLayout {
    private int recommendButtonId = -1;
    private int verButVerPadding;
    private int verButPaddingOffset;
    private boolean dynamicLayout = true;

    public COUIButtonBarLayout(Context context) {
        super(context);
    }

    public COUIButtonBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The visible buttons in the bar. */
    public int getButtonCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Button && child.getVisibility() != View.GONE) {
                count++;
            }
        }
        return count;
    }

    /** The button with this id is drawn as selected; -1 marks none. */
    public void setRecommendButtonId(int id) {
        recommendButtonId = id;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(id != -1 && child.getId() == id);
        }
    }

    /** Vertical padding of each button when the buttons are stacked. */
    public void setVerButVerPadding(int padding) {
        verButVerPadding = padding;
        requestLayout();
    }

    /** Extra padding added below the last stacked button. */
    public void setVerButPaddingOffset(int offset) {
        verButPaddingOffset = offset;
        requestLayout();
    }

    public void setDynamicLayout(boolean dynamic) {
        dynamicLayout = dynamic;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getOrientation() != VERTICAL) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            boolean tooWide = (getMeasuredWidthAndState() & MEASURED_STATE_TOO_SMALL) != 0;
            if (!dynamicLayout || !tooWide) {
                return;
            }
            setOrientation(VERTICAL);
        }
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            child.setPadding(child.getPaddingLeft(), verButVerPadding, child.getPaddingRight(), verButVerPadding);
            last = i;
        }
        if (last >= 0) {
            View child = getChildAt(last);
            child.setPadding(child.getPaddingLeft(), verButVerPadding, child.getPaddingRight(), verButVerPadding + verButPaddingOffset);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
