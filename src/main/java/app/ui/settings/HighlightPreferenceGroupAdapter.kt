/*
 * Highlights one preference row, found by its key, with a fade-in, hold and fade-out background
 * animation. The host calls highlightPreference, which scrolls to the row and registers a layout
 * listener that later sets highlightedPosition and rebinds the row. Each bind compares its
 * position with highlightedPosition: the matching row gets the animated background, and views
 * tagged by an earlier highlight get the pressed-list background back. One second after the
 * animation starts, the position is cleared and the background reset.
 */
package app.ui.settings

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.coloros.talrenix.R
import log.Logger2
import theme.ThemeColorHelper

/**
 * An adapter that can highlight a preference.
 */
@SuppressLint("RestrictedApi")
class HighlightPreferenceGroupAdapter(
    preferenceGroup: PreferenceGroup,
    private var highlightKey: String,
    var highlightEnabled: Boolean,
) : PreferenceGroupAdapter(preferenceGroup) {

    /**
     * -1 means no row is highlighted; set by HighlightLayoutListener and cleared by the removal
     * task.
     */
    internal var highlightedPosition: Int = -1
    /**
     * Set once and never cleared, so the animation plays at most once per adapter even if the row
     * is bound again.
     */
    private var highlighted = false
    private val highlightColor: Int
    private val highlightBackgroundRes: Int

    init {
        val typedValue = TypedValue()
        val context = preferenceGroup.context

        context.theme.resolveAttribute(
            R.attr.couiListPressedBg,
            typedValue, true
        )
        // The theme's pressed-list background, applied when a highlight is removed.
        highlightBackgroundRes = typedValue.resourceId

        highlightColor = ThemeColorHelper.getAttrColor(context, 2130969021)
    }

    private fun addHighlightBackground(itemView: View, animate: Boolean) {
        // The tag lets updateHighlight reset a recycled view that once carried the highlight when
        // it is bound to another position.
        itemView.setTag(R.id.clip_on, true)
        if (!highlighted) {
            //第一次添加背景，由于后续也可以重复调用，所以需要增加标志
            highlighted = true
            val currentBackground = itemView.background
            // 创建渐变的高亮 Drawable
            val highlightDrawable = createHighlightDrawable(
                highlightColor,
                currentBackground
            )
            itemView.background = highlightDrawable
            highlightDrawable.start()
            Logger2.debug(TAG, "addHighlightBackground: starting fade in animation,animate=$animate")
            scheduleHighlightRemoval(itemView)
        }
    }

    private fun removeHighlightBackground(itemView: View, animate: Boolean) {
        itemView.setBackgroundResource(highlightBackgroundRes)
        Logger2.debug(TAG, "removeHighlightBackground animate = $animate")
    }

    private fun updateHighlight(holder: PreferenceViewHolder, position: Int) {
        val itemView = holder.itemView
        if (position == highlightedPosition) {
            addHighlightBackground(itemView, !highlighted)
        } else if (itemView.getTag(R.id.clip_on) == true) {
            removeHighlightBackground(itemView, false)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        updateHighlight(holder, position)
    }

    companion object {
        private const val TAG = "HighlightPreferenceGroupAdapter"

        /**
         * 构建渐变效果 Drawable
         *
         * @param color 渐变颜色
         * @param background 原有背景，可以为空
         * @return 渐变效果的 AnimationDrawable 对象
         */
        private fun createHighlightDrawable(color: Int, background: Drawable?): AnimationDrawable {
            val highlightDrawable = AnimationDrawable()
            // 100 / 16 = 6.25, truncated to 6 fade-in frames of 16 ms, about 96 ms.
            val frameCount = (100 / 16.toFloat()).toInt() // 渐入帧数，每帧16毫秒
            for (i in 0 until frameCount) {
                val colorDrawable = ColorDrawable(color)
                // For 6 frames the alphas are 0, 42, 85, 127, 170 and 212, so full color appears
                // only in the 250 ms hold frame.
                val alpha = (255 * (i + 0.0) / frameCount).toInt() // 逐渐增加透明度
                colorDrawable.alpha = alpha
                if (background != null) {
                    // Layering keeps the row's existing background visible under the color.
                    highlightDrawable.addFrame(LayerDrawable(arrayOf(background, colorDrawable)), 16)
                } else {
                    highlightDrawable.addFrame(colorDrawable, 16)
                }
            }
            if (background != null) {
                highlightDrawable.addFrame(
                    LayerDrawable(
                        arrayOf(
                            background,
                            ColorDrawable(color)
                        )
                    ), 250
                )
            } else {
                highlightDrawable.addFrame(ColorDrawable(color), 250)
            }
            // 500 / 16 = 31.25, truncated to 31 fade-out frames, about 496 ms.
            val frameCount2 = (500 / 16.toFloat()).toInt() // 渐出帧数，每帧16毫秒
            for (i in 0 until frameCount2) {
                val colorDrawable = ColorDrawable(color)
                // Alpha falls from 255 at i = 0 to 255 * 1 / 31 = 8 at the last frame.
                val alpha = (255 * (frameCount2 - i - 0.0) / frameCount2).toInt() // 逐渐降低透明度
                colorDrawable.alpha = alpha
                if (background != null) {
                    highlightDrawable.addFrame(LayerDrawable(arrayOf(background, colorDrawable)), 16)
                } else {
                    highlightDrawable.addFrame(colorDrawable, 16)
                    if (i == frameCount2 - 1) {
                        // Without a background the animation ends on a transparent frame held 400
                        // ms.
                        highlightDrawable.addFrame(ColorDrawable(0), 400)
                    }
                }
            }
            if (background != null) {
                // With a background the last frame shows the original background alone for 400 ms.
                highlightDrawable.addFrame(background, 400)
            }
            highlightDrawable.isOneShot = true // 设置为只播放一次动画
            return highlightDrawable
        }
    }

    fun highlightPreference(root: View, recyclerView: RecyclerView) {
        // Runs only while highlightEnabled is false; the layout listener sets it true, so later
        // calls do nothing. An empty key skips highlighting.
        if (!highlightEnabled && highlightKey.isNotEmpty()) {
            val position = getPreferenceAdapterPosition(highlightKey)
            // A key not in the adapter gives a negative position, so nothing is scrolled.
            if (position < 0) return

            val preference = getItem(position)
            if (preference is PreferenceCategory) {
                // Categories are only scrolled to, never highlighted.
                recyclerView.scrollToPosition(position)
            } else {
                recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
                    HighlightLayoutListener(
                        recyclerView,
                        root,
                        position,
                        this
                    )
                )
            }
        }
    }

    /**
     * 延迟移除高亮
     */
    private fun scheduleHighlightRemoval(itemView: View) {
        // After 1000 ms the position is cleared, so later binds of that row skip
        // addHighlightBackground, and the view gets the pressed-list background.
        val delay: Long = 1000
        itemView.postDelayed({
            highlightedPosition = -1
            removeHighlightBackground(itemView, true)
        }, delay)
    }
}
