/*
 * Hosts a usage chart: construction inflates layout_app_usage_view into this FrameLayout, and the
 * chart, its x-axis mark view and the y-axis label views are then looked up lazily by id from that
 * inflated content.
 */
package com.oplus.timeusage.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.coloros.talrenix.R

class AppUsageView @JvmOverloads constructor(context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object

    /**
     * Each lookup runs on first access, which can only happen after init has already inflated the
     * children.
     */
    private val chartView: UsageChartView by lazy { findViewById(R.id.chartView) }

    private val xMarksView: ChartMarkXView by lazy { findViewById(R.id.usage_chart_x_marks) }

    private val yMarks: View by lazy { findViewById(R.id.usage_chart_y_marks) }

    private val yMarkMaxView: TextView by lazy { findViewById(R.id.usage_chart_y_mark_max) }

    private val yMarkMedianView: TextView by lazy { findViewById(R.id.usage_chart_y_mark_median) }

    private val yMarkMinView: TextView by lazy { findViewById(R.id.usage_chart_y_mark_min) }

    private var mode = 1

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_app_usage_view, this, true)
    }
}
