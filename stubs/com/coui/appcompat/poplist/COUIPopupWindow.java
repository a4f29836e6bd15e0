// Stand-in for the phone maker's UI library popup (com.coui.appcompat.poplist.COUIPopupWindow), which
// is not served: a PopupWindow that can be closed by a touch outside it.
package com.coui.appcompat.poplist;

import android.content.Context;
import android.widget.PopupWindow;

public class COUIPopupWindow extends PopupWindow {

    public COUIPopupWindow(Context context) {
        super(context);
    }

    /** True closes the popup on a touch outside it (and lets it take focus). */
    public void setDismissTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
    }
}
