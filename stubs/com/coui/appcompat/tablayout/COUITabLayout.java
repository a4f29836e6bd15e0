// Stand-in for the phone maker's COUI tab layout (com.coui.appcompat.tablayout.COUITabLayout),
// which is not served: the material TabLayout it builds on.
package com.coui.appcompat.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class COUITabLayout extends TabLayout {
    public COUITabLayout(Context context) {
        super(context);
    }

    public COUITabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
