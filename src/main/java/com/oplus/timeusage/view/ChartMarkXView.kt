/*
 * Places text labels along a chart's x axis inside a FrameLayout, positioning each child by its
 * start margin. Callers go through setMarks, which waits for a positive width and then hands off
 * to layoutLabels. Modes 0 and 1 are laid out there; any other mode goes to updateLabels, which
 * either re-texts the existing children or rebuilds them, evenly spaced or centred on given
 * coordinates. Every rebuild creates labels with inflateLabels, which measures each text with one
 * shared paint, and those widths drive all the spacing arithmetic.
 */
package com.oplus.timeusage.view

import android.content.Context
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import com.coloros.talrenix.R
import util.ViewRefreshUtils

class ChartMarkXView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
): FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Shared by every measurement, so label widths come from this paint's size and are not read
     * from the inflated labels' own style.
     */
    private val textPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)

    private val textBounds = Rect()

    init {
        // 10dp converted to pixels for the current display density.
        val textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f,
            context.resources.displayMetrics)
        textPaint.textSize = textSize
    }

    /**
     * Used only for modes other than 0 and 1. When the current children match both the marks and
     * the coordinates one for one, only their texts are replaced and their positions stay as they
     * were. A null coordinate list or any count mismatch forces a full rebuild.
     */
    private fun updateLabels(
        markList: List<String>,
        layoutId: Int?,
        xCoordinates: List<Float>?,
        markArray: FloatArray,
        mode: Int
    ) {
        if (childCount > 0 &&
                markList.size == childCount &&
                xCoordinates != null &&
                xCoordinates.size == childCount) {
            for (i in 0 until childCount) {
                val view = getChildAt(i)
                if (view is TextView) {
                    view.text = markList[i]
                }
            }
        } else {
            removeAllViews()
            // 4000001: labels are placed one after another with a minimum gap
            if (mode == 4000001) {
                placeLabelsEvenly(markList, layoutId, markArray)
            } else {
                placeLabelsAtCoordinates(markList, layoutId, xCoordinates)
            }
        }
    }

    /**
     * Modes 0 and 1 always clear and rebuild the children. With no coordinates the labels are
     * spread over the view's width. Otherwise there must be at least two labels and exactly one
     * label per coordinate, or the view is left empty and only a log line is written.
     */
    private fun layoutLabels(
        markList: List<String>,
        layoutId: Int?,
        xCoordinates: List<Float>?,
        markArray: FloatArray,
        mode: Int
    ) {
        if (!isEvenMode(mode)) {
            updateLabels(markList, layoutId, xCoordinates, markArray, mode)
            return
        }
        removeAllViews()
        val numLabels = markList.size
        val measuredWidths = IntArray(numLabels)
        val labels = ArrayList<TextView>()
        val totalContentWidth = inflateLabels(markList, labels, measuredWidths, layoutId)
        if (xCoordinates == null) {
            distributeLabels(totalContentWidth, numLabels, labels, measuredWidths)
        } else {
            val numCoordinates = xCoordinates.size - 1
            if (numCoordinates > 0 && numLabels == xCoordinates.size) {
                // markArray must hold at least two entries: the start offset and the end position.
                val xOffSet = markArray[0]
                val end = markArray[1]
                val coordinatesSize = xCoordinates.size
                val lastLabelWidth = measuredWidths[numCoordinates]
                // This gap step puts the last label's right edge at end. Example: markArray 10 and
                // 310, last label 20 wide, four labels gives (310 - 20 - 10) / 3 = 93.33,
                // truncated to 93, so the starts are 10, 103, 196 and 289.
                val spaceWidth = (end - lastLabelWidth - xOffSet) / numCoordinates
                labels.forEachIndexed { index, view ->
                    if (index < coordinatesSize) {
                        Log.d(ChartMarkXView::class.java.simpleName,
                            "${xCoordinates[index]}, ${measuredWidths[index]}, $width")
                        val lp = LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT)
                        // mode 0 spaces the labels evenly from markArray[0], mode 1 centers them on the coordinates
                        lp.marginStart = if (mode == 0) {
                            xOffSet.toInt() + index * spaceWidth.toInt()
                        } else {
                            xCoordinates[index].toInt() - measuredWidths[index] / 2
                        }
                        // Centring can push a label left of the view's start, so it is pinned at
                        // zero instead.
                        if (lp.marginStart < 0) {
                            lp.marginStart = 0
                        }
                        addView(view, lp)
                    }
                }
            } else {
                Log.i("ChartMarkXView", "xCoordinates.size = ${xCoordinates.size} mark.size = $numLabels")
            }
        }
        if (ViewRefreshUtils.needsInvalidate()) {
            invalidate()
        }
    }

    /**
     * Unlike layoutLabels, this makes no count check. Labels past the end of xCoordinates are
     * inflated but never added, and extra coordinates are simply ignored.
     */
    private fun placeLabelsAtCoordinates(
        markList: List<String>,
        layoutId: Int?,
        xCoordinates: List<Float>?
    ) {
        val measuredWidths = IntArray(markList.size)
        val labels = ArrayList<TextView>()
        val totalContentWidth = inflateLabels(markList, labels, measuredWidths, layoutId)
        if (xCoordinates == null) {
            distributeLabels(totalContentWidth, markList.size, labels, measuredWidths)
        } else {
            labels.forEachIndexed { index, view ->
                if (index < xCoordinates.size) {
                    Log.d(ChartMarkXView::class.java.simpleName,
                        "${xCoordinates[index]}, ${measuredWidths[index]}, $width")
                    val lp = LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT)
                    lp.marginStart = xCoordinates[index].toInt() - measuredWidths[index] / 2
                    if (lp.marginStart < 0) {
                        lp.marginStart = 0
                    }
                    addView(view, lp)
                }
            }
        }
    }

    /**
     * Lays labels end to end from x = 0, with one equal gap chosen so the row fills up to
     * markArray[1]. Fewer than two marks adds nothing.
     */
    private fun placeLabelsEvenly(
        markList: List<String>,
        layoutResId: Int?,
        markArray: FloatArray
    ) {
        val len = markList.size
        val numLabels = len - 1
        if (numLabels <= 0) {
            return
        }
        val markWidths = IntArray(len)
        val measuredWidths = FloatArray(len)
        val measuredRights = FloatArray(len)
        val reuseLabels = ArrayList<TextView>()
        val totalContentWidth = inflateLabels(markList, reuseLabels, markWidths, layoutResId)
        val end = markArray[1]
        val xOffSet = 0.0f
        val spaceWidth = end - xOffSet - totalContentWidth
        // Example: end 300 and widths 40, 50 and 60 (total 150) give a gap of 75 and starts of 0,
        // 115 and 240.
        var everySpaceWidth = spaceWidth / numLabels
        Log.i("AppUsageView", "spaceWidth $everySpaceWidth")
        markList.forEachIndexed { index, _ ->
            measuredWidths[index] = if (0 != index) {
                val lastPosition = index - 1
                // The gap never drops below 6px, so crowded texts run past end instead of
                // touching.
                if (everySpaceWidth < 6.0f) {
                    everySpaceWidth = 6.0f
                    Log.i("AppUsageView", "changed spaceWidth is $everySpaceWidth")
                }
                measuredWidths[lastPosition] + everySpaceWidth + markWidths[lastPosition]
            } else {
                0.0f
            }
            measuredRights[index] = measuredWidths[index] + markWidths[index]
            Log.i("AppUsageView ", "text $index Start:${measuredWidths[index]} end:${measuredRights[index]} ")
        }
        reuseLabels.forEachIndexed { index, view ->
            if (index < markList.size) {
                val lp = LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT)
                lp.marginStart = measuredWidths[index].toInt()
                if (lp.marginStart < 0) {
                    lp.marginStart = 0
                }
                view.setSingleLine()
                addView(view, lp)
            }
        }
    }

    private fun measureTextWidth(markName: String): Int {
        textPaint.getTextBounds(markName, 0, markName.length, textBounds)
        return textBounds.width()
    }

    /**
     * Inflates one TextView per mark without attaching it, so callers choose the layout params.
     * markWidths must be at least as long as markList. Returns the sum of the measured text
     * widths, and a null layout falls back to listitem_chart_mark.
     */
    private fun inflateLabels(
        markList: List<String>,
        labels: MutableList<TextView>,
        markWidths: IntArray,
        labelLayout: Int?
    ): Int {
        var totalWidth = 0
        val layoutId = labelLayout ?: R.layout.listitem_chart_mark
        val inflater = LayoutInflater.from(context)
        markList.forEachIndexed { index, markName ->
            val view = inflater.inflate(layoutId, this, false) as TextView
            view.text = markName
            labels.add(view)
            markWidths[index] = measureTextWidth(markName)
            totalWidth += markWidths[index]
        }
        return totalWidth
    }

    /**
     * Spreads labels across the view's current width: each label starts after the widths of all
     * earlier labels plus index gaps, and the last one is aligned to the end edge. If the texts
     * are wider than the view, the interval goes negative and the labels overlap.
     */
    private fun distributeLabels(
        totalWidth: Int,
        numLabels: Int,
        labels: List<TextView>,
        markWidths: IntArray
    ) {
        val spaceWidth = width - totalWidth
        val numIntervals = numLabels - 1
        // With width 300, widths totalling 120 and four labels, interval is 60; one label has no
        // interval and is pinned to the end.
        val interval = if (numIntervals > 0) spaceWidth / numIntervals else 0
        var xOffset = 0
        labels.forEachIndexed { index, view ->
            Log.d(ChartMarkXView::class.java.simpleName,
                    "${markWidths[index]}, $interval, $width")
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)
            if (index == numIntervals) {
                lp.gravity = Gravity.END
            } else {
                lp.marginStart = interval * index + xOffset
            }
            addView(view, lp)
            xOffset += markWidths[index]
        }
    }

    private fun isEvenMode(mode: Int): Boolean {
        return mode == 0 ||
            mode == 1
    }

    fun setMarks(
        list: List<String>,
        labelLayout: Int?,
        xCoordinates: List<Float>?,
        markArray: FloatArray,
        mode: Int
    ) {
        // Before the first layout the width is 0, and distributeLabels needs the real width, so
        // the work is postponed to the first global layout pass with a positive width. The
        // listener removes itself, so each deferred call runs once.
        if (width <= 0) {
            // wait for the first layout so that the width is known
            val listener = object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (width > 0) {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        layoutLabels(list, labelLayout, xCoordinates, markArray, mode)
                    }
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(listener)
        } else {
            layoutLabels(list, labelLayout, xCoordinates, markArray, mode)
        }
    }

    /**
     * Returns a new array of the current label children in child order; it reflects the new marks
     * only after setMarks' layout work has run.
     */
    fun getChildViews(): Array<View> {
        return Array(childCount) { index -> getChildAt(index) }
    }
}
