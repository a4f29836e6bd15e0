// Stand-in for the phone maker's fast scroller of a RecyclerView (shipped in its build under
// androidx.recyclerview.widget with a minified name), which is not served: a thumb on the list's
// end edge, shown while enabled and visible, with a bubble that holds the current section letter.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class COUIFastScroller extends RecyclerView.ItemDecoration {
    private final RecyclerView recyclerView;
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean visible;
    private boolean enabled;
    private String sectionText = "";
    private int marginEnd;
    private int marginTop;

    public COUIFastScroller(RecyclerView recyclerView, Context context) {
        this.recyclerView = recyclerView;
        density = context.getResources().getDisplayMetrics().density;
        thumbPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        recyclerView.addItemDecoration(this);
    }

    /** Shows or hides the thumb. */
    public void e0(boolean visible) {
        this.visible = visible;
        recyclerView.invalidate();
    }

    /** The section letter shown in the bubble. */
    public void f0(String text) {
        sectionText = text == null ? "" : text;
        recyclerView.invalidate();
    }

    /** Turns the scroller on or off. */
    public void g0(boolean enabled) {
        this.enabled = enabled;
        recyclerView.invalidate();
    }

    /** Margin between the thumb and the list's end edge, in pixels. */
    public void i0(int marginEnd) {
        this.marginEnd = marginEnd;
    }

    /** Margin above the thumb's track, in pixels. */
    public void j0(int marginTop) {
        this.marginTop = marginTop;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (!enabled || !visible) {
            return;
        }
        int range = parent.computeVerticalScrollRange() - parent.computeVerticalScrollExtent();
        float track = parent.getHeight() - marginTop - 48 * density;
        float fraction = range <= 0 ? 0f : parent.computeVerticalScrollOffset() / (float) range;
        float top = marginTop + track * fraction;
        float right = parent.getWidth() - marginEnd;
        canvas.drawRect(right - 4 * density, top, right, top + 48 * density, thumbPaint);
        if (!sectionText.isEmpty()) {
            float cx = right - 40 * density;
            float cy = top + 24 * density;
            canvas.drawCircle(cx, cy, 18 * density, thumbPaint);
            canvas.drawText(sectionText, cx, cy + 5 * density, textPaint);
        }
    }
}
