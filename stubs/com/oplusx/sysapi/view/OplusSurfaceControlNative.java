// Stand-in for the system API's screen capture (com.oplusx.sysapi.view.OplusSurfaceControlNative,
// called by its minified names b = screenshot, a = release). The host has no display surface to
// read, so a capture fails and callers fall back to their placeholder picture.
package com.oplusx.sysapi.view;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class OplusSurfaceControlNative {
    /** Screenshot of crop scaled to width x height with the given rotation and layer options. */
    public static Bitmap b(Rect crop, int width, int height, int rotation, int flags) {
        throw new UnsupportedOperationException("no display surface to capture");
    }

    /** Releases the capture buffers. */
    public static void a() {
    }
}
