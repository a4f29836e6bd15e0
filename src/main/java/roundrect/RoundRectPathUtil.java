/*
 * Turns integer bounds and one corner radius into a clockwise rounded-rectangle Path. Every caller
 * shares one instance, and each getPath call builds a fresh Path.
 */
package roundrect;

import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Builds the outline path of a rounded rectangle.
 */
public class RoundRectPathUtil {
    private static final RoundRectPathUtil INSTANCE = new RoundRectPathUtil();

    public static RoundRectPathUtil getInstance() {
        return INSTANCE;
    }

    public Path getPath(Rect bounds, float radius) {
        Path path = new Path();
        path.addRoundRect(new RectF(bounds), radius, radius, Path.Direction.CW);
        return path;
    }
}
