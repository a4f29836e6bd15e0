// Stand-in for the phone maker's COUI bottom navigation menu view
// (com.coui.appcompat.bottomnavigation), which is not served: the item row of COUINavigationView.
package com.coui.appcompat.bottomnavigation;

import android.content.Context;

import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

public class COUINavigationMenuView extends BottomNavigationMenuView {

    public COUINavigationMenuView(Context context) {
        super(context);
    }
}
