// Stand-in for the platform's zoom (floating) window manager
// (com.oplus.zoomwindow.OplusZoomWindowManager): counts hide requests; the host shows no zoom
// windows.
package com.oplus.zoomwindow;

public class OplusZoomWindowManager {
    private static final OplusZoomWindowManager INSTANCE = new OplusZoomWindowManager();
    private int hidden;

    public static OplusZoomWindowManager getInstance() {
        return INSTANCE;
    }

    public void hideZoomWindow(int action) {
        hidden++;
    }
}
