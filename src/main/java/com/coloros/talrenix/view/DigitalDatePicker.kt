/*
 * Lays out seven checkable weekday chips in a flex layout and exposes their checked states as a
 * list of seven booleans. Each chip forwards check changes to the replaceable
 * onCheckedChangedListener. Text colors are applied when each chip is created and again whenever
 * checked states are set from outside.
 */
package com.coloros.talrenix.view

import android.content.Context
import android.icu.text.DateFormatSymbols
import android.util.AttributeSet
import android.view.LayoutInflater

import com.coloros.talrenix.R
import com.coui.appcompat.chip.COUIChip
import com.google.android.flexbox.FlexboxLayout

import theme.ThemeColorHelper
import display.FoldDisplayUtil
import log.Logger2

class DigitalDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FlexboxLayout(context, attrs, defStyleAttr) {

    var onCheckedChangedListener: () -> Unit = {}

    private var chipArray: Array<COUIChip>
    private val TAG = "DigitalDatePicker"

    init {
        val weekdays = DateFormatSymbols().getWeekdays(1, 2)
        // Chip i shows the weekday at array index i + 1, which follows Calendar day numbering, so
        // position 0 of the checked list is Sunday.
        val chips = Array(7) { i ->
            // weekdays[0] is empty, the names start at index 1
            val index = 1 + i
            val chip = LayoutInflater.from(context).inflate(
                R.layout.digital_chip_layout,
                this@DigitalDatePicker, false
            )
            addView(chip)
            (chip as COUIChip).apply {
                text = weekdays[index]
                setChipTextColor(this)
                setOnCheckedChangeListener { _, _ ->
                    onCheckedChangedListener()
                }
            }
        }
        chipArray = chips
    }

    private fun setChipTextColor(chip: COUIChip) {
        val isSmallScreen = FoldDisplayUtil.isFolded(context)
        val unCheckedTextColor: Int = ThemeColorHelper.getAttrColor(
            context,
            R.attr.digitalChipUncheckedTextColor
        )
        val checkedTextColor: Int = ThemeColorHelper.getResColor(
            context,
            R.color.coui_common_textbutton_color_primary
        )
        // On a folded display checked chips keep the unchecked text color, so the text color alone
        // does not show selection there.
        if (isSmallScreen) {
            chip.setCheckedTextColor(unCheckedTextColor)
            chip.setUncheckedTextColor(unCheckedTextColor)
        } else {
            chip.setCheckedTextColor(checkedTextColor)
            chip.setUncheckedTextColor(unCheckedTextColor)
        }
    }

    fun getCheckedIndexes() = chipArray.map {
        it.isChecked
    }

    /**
     * Entries apply in order. A list longer than seven fails at index 7 after the first seven are
     * set, and the exception is logged. A shorter list leaves the remaining chips unchanged.
     */
    fun setCheckedIndexes(indexes: List<Boolean>) {
        try {
            indexes.forEachIndexed { index, checked ->
                chipArray[index]?.isChecked = checked
                setChipTextColor(chipArray[index])
            }
        } catch (e: Exception) {
            Logger2.info(TAG, "setCheckedIndexes Exception $e")
        }
    }
}
