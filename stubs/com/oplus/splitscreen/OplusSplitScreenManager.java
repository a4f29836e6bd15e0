// Stand-in for the platform's split-screen manager (com.oplus.splitscreen.OplusSplitScreenManager):
// the host has no split-screen mode, so a dismiss request finds nothing to dismiss.
package com.oplus.splitscreen;

public class OplusSplitScreenManager {
    private static final OplusSplitScreenManager INSTANCE = new OplusSplitScreenManager();
    private boolean inSplitScreen;

    public static OplusSplitScreenManager getInstance() {
        return INSTANCE;
    }

    /** Leaves split-screen mode; returns whether the mode was on. reason is the caller's code. */
    public boolean dismissSplitScreenMode(int reason) {
        boolean was = inSplitScreen;
        inSplitScreen = false;
        return was;
    }
}
