// Stand-in for the phone maker's UI library press feedback (called as m4.ViewUtils.applyTouchFeedback),
// which is not served: gives a view the theme's pressed-state highlight as its foreground. The type
// (the library's feedback kinds) selects nothing else here.
package com.coui.appcompat.pressfeedback;

import android.content.res.TypedArray;
import android.view.View;

public class COUIPressFeedbackHelper {

    public static void applyTouchFeedback(View view, int type) {
        TypedArray a = view.getContext().obtainStyledAttributes(
                new int[] {android.R.attr.selectableItemBackground});
        try {
            view.setForeground(a.getDrawable(0));
        } finally {
            a.recycle();
        }
        view.setClickable(true);
    }
}
