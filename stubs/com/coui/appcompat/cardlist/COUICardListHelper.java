// Stand-in for the phone maker's COUI card list helper (com.coui.appcompat.cardlist), which is not
// served: tells a card row its place in its group (1 first, 2 middle, 3 last, 4 alone).
package com.coui.appcompat.cardlist;

import android.view.View;

public final class COUICardListHelper {

    private COUICardListHelper() {
    }

    public static void setItemCardBackground(View view, int positionInGroup) {
        if (view instanceof COUICardListSelectedItemLayout) {
            ((COUICardListSelectedItemLayout) view).setPositionInGroup(positionInGroup);
        }
    }
}
