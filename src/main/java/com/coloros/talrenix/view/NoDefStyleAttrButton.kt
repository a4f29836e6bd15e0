package com.coloros.talrenix.view

import android.content.Context
import android.util.AttributeSet
import com.coui.appcompat.button.COUIButton

/**
 * A button built without the theme's default button style: only the layout's own attributes apply.
 */
class NoDefStyleAttrButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : COUIButton(context, attrs, 0)
