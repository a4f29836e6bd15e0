/*
 * Once the list has laid out, scrolls to the target row and, 300 ms later, marks it highlighted in
 * the adapter so its next bind draws the highlight.
 */
package app.ui.settings

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView

/**
 * 布局监听器，用于监听RecyclerView的布局完成事件，滚动到指定位置并高亮该项
 */
class HighlightLayoutListener internal constructor(
    private val recyclerView: RecyclerView,
    private val root: View,
    private val position: Int,
    private val adapter: HighlightPreferenceGroupAdapter
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        recyclerView.post {
            //直接调整到目标位置，不带动画过程
            recyclerView.scrollToPosition(position)
        }

        root.postDelayed({
            //标记已经高亮过，避免再次触发高亮流程
            adapter.highlightEnabled = true
            //设置高亮的位置，这样在onBindViewHolder的时候可以看到显示
            adapter.highlightedPosition = position
            // If the list is still scrolling the rebind is skipped, but the position stays set for
            // the row's next bind.
            if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                adapter.notifyItemChanged(position)
            }
        }, 300)

        // Removing itself makes this run only once.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
