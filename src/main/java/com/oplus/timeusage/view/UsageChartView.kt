package com.oplus.timeusage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The app's bar chart: one bar per hour of a day (24 slots), or per day or week. Overview bars stack the first, second, third
 * and other categories (ChartEntry); detail bars show one total (ChartItem). The chart's top is
 * the maximum that ChartCallbacks.computeMax gives for the tallest bar (or a fixed maximum), three
 * grid lines split it in halves, and the bar centres and grid lines are handed back for the marks.
 */
class UsageChartView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    data class ChartEntry(val first: Float, val second: Float, val third: Float, val other: Float, val label: String?)
    data class ChartItem(val first: Float, val second: Float, val third: Float, val other: Float, val value: Long)

    data class ChartData(val entries: List<ChartEntry>, val type: Int = 0)
    data class ChartStyle(val pageMargin: Float = 0f, val unit: Int? = null)
    data class ChartColors(val first: Int, val second: Int, val third: Int, val axisColor: Int, val labelColor: Int)
    data class ChartAppearance(val isLastPages: Boolean = false, val colors: ChartColors, val lineColor: Int, val textColor: Int)
    class ChartCallbacks(val computeMax: (Int) -> Int, val onMarksMeasured: (List<Float>, List<Float>) -> Any?)

    data class DataConfig(val items: List<ChartItem>, val markType: Int = 0)
    data class ColorConfig(
        val dashLineColor: Int, val xAxisUsedTextColor: Int, val xAxisUnUsedTextColor: Int,
        val textColorForWhite: Int, val textColorForBlackColor: Int
    )
    data class StyleConfig(val showAverageLine: Boolean = false, val textColors: ColorConfig, val bgColor: Int, val averageColor: Int)
    data class SizeConfig(val batteryChargeDashMarginL: Float = 0f, val maxShowValue: Int? = null)

    /** Bars as stacked segment values (first, second, third, other). */
    private var bars: List<FloatArray> = emptyList()
    private var segmentColors = intArrayOf(0, 0, 0, 0)
    private var gridColor = 0
    private var averageColor = 0
    private var showAverage = false
    private var marginStart = 0f
    private var callbacks: ChartCallbacks? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The value at the chart's top, in milliseconds. */
    var max: Int = 0
        private set

    fun setup(data: ChartData, style: ChartStyle, appearance: ChartAppearance, callbacks: ChartCallbacks) {
        val hours = data.entries.mapNotNull { it.label?.toIntOrNull()?.takeIf { h -> h in 0..23 } }
        bars = if (data.type == 0 && hours.size == data.entries.size) {
            // A day has one bar per hour, placed by the hour its entry is labelled with.
            val slots = List(24) { FloatArray(4) }
            data.entries.forEachIndexed { i, e -> slots[hours[i]].apply { this[0] += e.first; this[1] += e.second; this[2] += e.third; this[3] += e.other } }
            slots
        } else {
            data.entries.map { floatArrayOf(it.first, it.second, it.third, it.other) }
        }
        val colors = appearance.colors
        segmentColors = intArrayOf(colors.first, colors.second, colors.third, colors.axisColor)
        gridColor = appearance.lineColor
        marginStart = style.pageMargin
        showAverage = false
        apply(style.unit, callbacks)
    }

    fun setup(data: DataConfig, sizes: SizeConfig, style: StyleConfig, callbacks: ChartCallbacks) {
        bars = data.items.map { floatArrayOf(it.value.toFloat(), 0f, 0f, 0f) }
        val colors = style.textColors
        segmentColors = intArrayOf(colors.dashLineColor, colors.dashLineColor, colors.dashLineColor, colors.dashLineColor)
        gridColor = colors.xAxisUnUsedTextColor
        averageColor = style.averageColor
        showAverage = style.showAverageLine
        marginStart = sizes.batteryChargeDashMarginL
        apply(sizes.maxShowValue, callbacks)
    }

    private fun apply(fixedMax: Int?, callbacks: ChartCallbacks) {
        this.callbacks = callbacks
        val tallest = bars.maxOfOrNull { it.sum() } ?: 0f
        max = fixedMax ?: callbacks.computeMax(tallest.toInt())
        refresh()
    }

    /** Lays the chart out and draws it again, e.g. after a size or configuration change. */
    fun refresh() {
        requestLayout()
        invalidate()
    }

    private fun barCentres(): List<Float> {
        val count = bars.size
        if (count == 0) return emptyList()
        val slot = (width - marginStart) / count
        return List(count) { marginStart + slot * it + slot / 2 }
    }

    private fun gridLines(): List<Float> {
        val h = height.toFloat()
        return listOf(0f, h / 2, h)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (width > 0 && height > 0) {
            // Handed on after this layout pass: the marks add label views, which a layout in
            // progress would leave unplaced.
            post { callbacks?.onMarksMeasured?.invoke(barCentres(), gridLines()) }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = gridColor
        paint.pathEffect = DashPathEffect(floatArrayOf(6f, 6f), 0f)
        gridLines().forEach { canvas.drawLine(marginStart, it, width.toFloat(), it, paint) }
        paint.pathEffect = null
        if (max <= 0 || bars.isEmpty()) return
        paint.style = Paint.Style.FILL
        val centres = barCentres()
        val barWidth = ((width - marginStart) / bars.size) * 0.5f
        bars.forEachIndexed { i, segments ->
            var bottom = h
            segments.forEachIndexed { s, value ->
                if (value > 0f) {
                    val top = bottom - h * (value / max).coerceAtMost(1f)
                    paint.color = segmentColors[s]
                    canvas.drawRect(centres[i] - barWidth / 2, top, centres[i] + barWidth / 2, bottom, paint)
                    bottom = top
                }
            }
        }
        if (showAverage) {
            val average = bars.map { it.sum() }.average().toFloat()
            val y = h - h * (average / max).coerceAtMost(1f)
            paint.color = averageColor
            paint.strokeWidth = 2f
            canvas.drawLine(marginStart, y, width.toFloat(), y, paint)
        }
    }
}
