/*
 * Inflates the guard list layout and forwards its enter and later button clicks to the
 * onClickEnter and onClickLater callbacks. On tablets it hides the top decoration and swaps two
 * item titles.
 */
package com.coloros.talrenix.module.main.family.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.coloros.talrenix.R
import com.coui.appcompat.button.COUIButton
import app.binding.visibility.CommonUtils

class GuardListView(context: Context) : FrameLayout(context) {

    /**
     * These are read at click time, so callbacks may be set after construction. While a callback
     * is null, its click does nothing.
     */
    var onClickEnter: (() -> Unit)? = null
    var onClickLater: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.guard_list_view, this)
        setupViews()
    }

    private fun setupViews() {
        findViewById<COUIButton>(R.id.btn_enter)?.setOnClickListener {
            onClickEnter?.invoke()
        }

        findViewById<COUIButton>(R.id.btn_later)?.setOnClickListener {
            onClickLater?.invoke()
        }
        if (CommonUtils.isTablet()) {
            findViewById<View>(R.id.iv_decoration_top)?.visibility = View.GONE
            // Runs after FunctionItemView applied its XML title, so these tablet strings replace
            // it.
            findViewById<FunctionItemView>(R.id.function_login_identify)?.titleView
                ?.setText(R.string.dialog_login_identify_title)
            findViewById<FunctionItemView>(R.id.function_guide)?.titleView
                ?.setText(R.string.dialog_guide_title_tablet)
        }
    }
}
