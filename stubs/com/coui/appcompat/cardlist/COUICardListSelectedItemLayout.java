// Stand-in for the phone maker's COUI card list row (com.coui.appcompat.cardlist), which is not
// served: a LinearLayout that keeps its place in a card group (1 first, 2 middle, 3 last, 4 alone).
package com.coui.appcompat.cardlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUICardListSelectedItemLayout extends LinearLayout {
    private int positionInGroup;

    public COUICardListSelectedItemLayout(Context context) {
        super(context);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUICardListSelectedItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPositionInGroup(int position) {
        if (positionInGroup != position) {
            positionInGroup = position;
            invalidate();
        }
    }

    public int getPositionInGroup() {
        return positionInGroup;
    }
}
