// Stand-in for the phone maker's COUI RecyclerView (androidx.recyclerview.widget.COUIRecyclerView),
// which is not served: a RecyclerView, its divider decoration and the holder interface that the
// decoration asks where and whether to draw.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class COUIRecyclerView extends RecyclerView {

    public COUIRecyclerView(Context context) {
        super(context);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** What a view holder tells the divider decoration. */
    public interface ICOUIDividerDecorationInterface {
        boolean drawDivider();

        View getDividerStartAlignView();

        View getDividerEndAlignView();
    }

    /** Draws a 1px line under each row whose holder asks for one, from its start view to its end view. */
    public static class COUIDividerItemDecoration extends RecyclerView.ItemDecoration {
        private final Paint paint = new Paint();

        public COUIDividerItemDecoration(Context context) {
            paint.setColor(0x1f000000);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
                if (!(holder instanceof ICOUIDividerDecorationInterface)) {
                    continue;
                }
                ICOUIDividerDecorationInterface item = (ICOUIDividerDecorationInterface) holder;
                if (!item.drawDivider()) {
                    continue;
                }
                View start = item.getDividerStartAlignView();
                View end = item.getDividerEndAlignView();
                float left = child.getLeft() + (start != null ? start.getLeft() : 0);
                float right = end != null ? child.getLeft() + end.getRight() : child.getRight();
                canvas.drawRect(left, child.getBottom() - 1, right, child.getBottom(), paint);
            }
        }
    }
}
