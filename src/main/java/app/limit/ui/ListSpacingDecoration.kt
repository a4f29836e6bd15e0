/*
 * Adds a 16 dp gap above every list item except the first, so there is no gap at the top.
 */
package app.limit.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import usage.ui.dpToPx

class ListSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildLayoutPosition(view)
        outRect.top = dpToPx(16)
        if (position == 0) {
            outRect.top = dpToPx(0)
        }
        // Without an adapter the count is 0, so no position matches the last item.
        val itemCount = parent.adapter?.itemCount ?: 0
        if (position == itemCount - 1) {
            outRect.bottom = dpToPx(0)
        }
    }
}
