/*
 * A two-button bar whose content is inflated from a layout into this ConstraintLayout. Callers set
 * labels and click handlers through setupButtons and enable or disable each button with
 * updateEnabled.
 */
package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.coloros.talrenix.R
import usage.ui.dpToPx

class BottomToolbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Looked up lazily, on first use after init has inflated the layout, so the lookup finds the
     * inflated button.
     */
    private val buttonLeft: Button by lazy { findViewById(R.id.btn_confirm_exit_content_picker) }

    private val buttonRight: Button by lazy { findViewById(R.id.btn_entry_pflock_content_picker) }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.t_view_toolbar_bottom_buttons, this, true)
        // Adds 20dp of vertical padding, converted to pixels through dpToPx.
        setPadding(0, 20.dpToPx(), 0, 20.dpToPx())
        isFocusable = true
        // Being clickable, the bar consumes taps on its own area, so they do not reach views
        // behind it.
        isClickable = true
    }

    fun setupButtons(
        leftButtonText: String,
        rightButtonText: String,
        leftButtonClickListener: OnClickListener,
        rightButtonClickListener: OnClickListener
    ) {
        buttonLeft.text = leftButtonText
        buttonRight.text = rightButtonText
        buttonLeft.setOnClickListener(leftButtonClickListener)
        buttonRight.setOnClickListener(rightButtonClickListener)
    }

    /**
     * Both flags default to true, so calling with no arguments enables both buttons.
     */
    fun updateEnabled(leftEnabled: Boolean = true, rightEnabled: Boolean = true) {
        buttonLeft.isEnabled = leftEnabled
        buttonRight.isEnabled = rightEnabled
    }
}
