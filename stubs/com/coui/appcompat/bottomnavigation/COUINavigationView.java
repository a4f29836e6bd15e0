// Stand-in for the phone maker's COUI bottom navigation bar (com.coui.appcompat.bottomnavigation),
// which is not served: a material bottom navigation bar whose item row is a COUINavigationMenuView.
package com.coui.appcompat.bottomnavigation;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarMenuView;

public class COUINavigationView extends BottomNavigationView {

    public COUINavigationView(Context context) {
        super(context);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected NavigationBarMenuView createNavigationBarMenuView(Context context) {
        return new COUINavigationMenuView(context);
    }
}
