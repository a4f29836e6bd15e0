package chart

/**
 * Turns the bar centres and grid lines that a chart reports (in its own coordinates) into the
 * positions of the x labels (in the mark view's coordinates) and the top margins of the y labels.
 */
object ChartMarkHelper {

    /**
     * xCoordinates are relative to the chart's container at outerX; the marks view starts at
     * markX. Hands on the shifted coordinates and [first, last] as the marks' span. A day
     * (selectedIndex 0) is labelled every sixth hour (0, 6, 12, 18): it hands on those bars only,
     * and its span ends half a bar slot past the last one.
     */
    fun calculateXMarks(
        xCoordinates: List<Float>,
        outerWidth: Int,
        outerX: Float,
        markX: Float,
        selectedIndex: Int,
        onMarks: (List<Float>, FloatArray) -> Unit
    ) {
        if (xCoordinates.isEmpty()) return
        val offset = outerX - markX
        val labelled = if (selectedIndex == 0) xCoordinates.filterIndexed { i, _ -> i % 6 == 0 } else xCoordinates
        val shifted = labelled.map { (it + offset).coerceIn(0f, outerWidth.toFloat()) }
        // The day's last label ends half a bar slot past its bar's centre, so that it sits under it.
        val end = if (labelled.size < xCoordinates.size) shifted.last() + (xCoordinates[1] - xCoordinates[0]) / 2 else shifted.last()
        onMarks(shifted, floatArrayOf(shifted.first(), end))
    }

    /**
     * yCoordinates are the grid lines from the chart's top (first) down; the labels sit in a
     * container whose top is at containerY. Hands on the top margins of the labels of the top line
     * and the middle line, each centred on its line.
     */
    fun calculateYMarks(
        yCoordinates: List<Float>,
        outerY: Float,
        containerY: Float,
        labelHeight: Int,
        onMarks: (Float, Float) -> Unit
    ) {
        if (yCoordinates.isEmpty()) return
        val offset = outerY - containerY - labelHeight / 2f
        val top = (offset + yCoordinates.first()).coerceAtLeast(1f)
        val middle = (offset + yCoordinates[yCoordinates.size / 2]).coerceAtLeast(1f)
        onMarks(top, middle)
    }
}
