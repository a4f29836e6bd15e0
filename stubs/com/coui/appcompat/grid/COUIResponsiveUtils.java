// Stand-in for the phone maker's UI library screen-size tests (com.coui.appcompat.grid), which are
// not served: window sizes in dp against the breakpoints small (< 600), medium (600 to 839) and
// large (840 and wider).
package com.coui.appcompat.grid;

public final class COUIResponsiveUtils {
    public static final int MEDIUM_WIDTH_DP = 600;
    public static final int LARGE_WIDTH_DP = 840;
    public static final int MEDIUM_HEIGHT_DP = 600;

    private COUIResponsiveUtils() {
    }

    /** A large window: large width with at least a medium height. */
    public static boolean isLargeScreenDp(int widthDp, int heightDp) {
        return widthDp >= LARGE_WIDTH_DP && heightDp >= MEDIUM_HEIGHT_DP;
    }

    public static boolean isMediumHeightDp(int heightDp) {
        return heightDp >= MEDIUM_HEIGHT_DP;
    }

    public static boolean isMediumWidthDp(int widthDp) {
        return widthDp >= MEDIUM_WIDTH_DP && widthDp < LARGE_WIDTH_DP;
    }

    /** Any window wider than a phone's: medium or large width. */
    public static boolean isAtLeastMediumWidthDp(int widthDp) {
        return widthDp >= MEDIUM_WIDTH_DP;
    }
}
