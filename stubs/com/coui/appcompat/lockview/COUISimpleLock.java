// Stand-in for the phone maker's UI library PIN dots (com.coui.appcompat.lockview.COUISimpleLock),
// which is not served: a row of six dots, filled one per entered digit, all filled, cleared, or
// drawn in the error colour after a failed entry.
package com.coui.appcompat.lockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUISimpleLock extends View {
    private static final int COUNT = 6;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int filled;
    private boolean failed;

    public COUISimpleLock(Context context) {
        this(context, null);
    }

    public COUISimpleLock(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Only the six-digit type exists here. */
    public void setSimpleLockType(int type) {
    }

    public void setOneCode(int number) {
        failed = false;
        if (filled < COUNT) {
            filled++;
        }
        invalidate();
    }

    public void setClearAll(boolean clear) {
        if (clear) {
            filled = 0;
            invalidate();
        }
    }

    public void setAllCode(boolean all) {
        filled = all ? COUNT : 0;
        invalidate();
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
        invalidate();
    }

    /** Dots filled now (entered digits). */
    public int getFilledCount() {
        return filled;
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (COUNT * 28 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 6 * density;
        float step = 28 * density;
        float start = (getWidth() - step * (COUNT - 1)) / 2f;
        float y = getHeight() / 2f;
        paint.setStrokeWidth(1.5f * density);
        for (int i = 0; i < COUNT; i++) {
            boolean on = i < filled;
            paint.setColor(failed ? Color.rgb(0xE5, 0x39, 0x35) : Color.DKGRAY);
            paint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(start + i * step, y, radius, paint);
        }
    }
}
