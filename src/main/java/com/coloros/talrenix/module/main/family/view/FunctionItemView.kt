/*
 * Compound row that inflates an icon, title and description into itself and fills them from the
 * FunctionIntroItemView attributes set in XML. titleView and descView are public so callers can
 * replace the text after construction.
 */
package com.coloros.talrenix.module.main.family.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.coloros.talrenix.R

class FunctionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private lateinit var rootView: View
    private lateinit var iconView: ImageView
    var titleView: TextView? = null
    var descView: TextView? = null

    /**
     * initViews must run first, because applyAttributes writes into iconView, which throws while
     * it is unassigned.
     */
    init {
        initViews()
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, R.styleable.FunctionIntroItemView).apply {
            // A resource id of 0 means the attribute was not set, so that view keeps its layout
            // default.
            getResourceId(R.styleable.FunctionIntroItemView_icon, 0).takeIf {
                it != 0
            }?.also{
                iconView.setImageResource(it)
            }
            getResourceId(R.styleable.FunctionIntroItemView_title, 0).takeIf {
                it != 0
            }?.also{
                titleView?.setText(it)
            }
            getResourceId(R.styleable.FunctionIntroItemView_desc, 0).takeIf {
                it != 0
            }?.also{
                descView?.setText(it)
            }
            // Returns the TypedArray to the pool, so it must not be read after this.
            recycle()
        }
    }

    private fun initViews() {
        // With attachToRoot true, inflate returns this view, so rootView is the layout itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.guard_dialog_list_item, this, true)
        iconView = rootView.findViewById(R.id.function_icon)
        titleView = rootView.findViewById(R.id.title)
        descView = rootView.findViewById(R.id.desc)
    }
}
