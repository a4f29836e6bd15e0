// Stand-in for the phone maker's UI library snack bar (com.coui.appcompat.snackbar.COUISnackBar), which
// is not served: a material Snackbar with one action.
package com.coui.appcompat.snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class COUISnackBar {
    private final Snackbar snackbar;

    private COUISnackBar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /** A bar on the view's window showing text for duration milliseconds. */
    public static COUISnackBar make(View view, CharSequence text, int duration) {
        return new COUISnackBar(Snackbar.make(view, text, duration));
    }

    public void setOnAction(int textRes, View.OnClickListener listener) {
        snackbar.setAction(textRes, listener);
    }

    public void show() {
        snackbar.show();
    }
}
