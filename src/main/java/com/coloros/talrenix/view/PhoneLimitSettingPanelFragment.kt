/*
 * Hosts PhoneLimitSettingDialogFragment as the content of a COUI panel. It turns a released back
 * key or a released outside touch into enableResult = true on the same activity-scoped view model,
 * which is the close signal the child also uses. onShow tints the parent sheet's panel background
 * and navigation bar.
 */
package com.coloros.talrenix.view

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.coloros.talrenix.R
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.coui.appcompat.panel.COUIPanelFragment
import app.disabledtime.PhoneLimitViewModel
import theme.ThemeColorHelper

class PhoneLimitSettingPanelFragment: COUIPanelFragment() {
    private lateinit var viewModel: PhoneLimitViewModel
    private var childFragment: PhoneLimitSettingDialogFragment ?= null

    override fun initView(rootView: View?) {
        super.initView(rootView)
        initOutSideViewClickListener()
        // These listeners read viewModel only when they fire, so assigning it afterwards in this
        // method is enough.
        initOnBackKeyListener()
        //隐藏拖动条
        dragView.visibility = View.INVISIBLE
        //初始化ViewModel
        viewModel = ViewModelProvider(requireActivity()).get(PhoneLimitViewModel::class.java)
        //初始化对话框
        childFragment = PhoneLimitSettingDialogFragment()
        // replace swaps any existing content instead of stacking a second editor.
        childFragmentManager.beginTransaction()
            .replace(getContentResId(), childFragment!!)
            .commit()
    }

    override fun onShow(isInit: Boolean?) {
        super.onShow(isInit)
        (parentFragment as? COUIBottomSheetDialogFragment?)?.let {
            val alertDialog = it.dialog
            if (alertDialog is COUIBottomSheetDialog) {
                alertDialog.setPanelBackgroundTintColor(ThemeColorHelper.resolveColor(alertDialog.context, R.attr.couiColorSurfaceDim))
                alertDialog.setNavColor(ThemeColorHelper.resolveColor(alertDialog.context, R.attr.couiColorSurfaceDim))
            }
        }
    }

    private fun initOnBackKeyListener() {
        setDialogOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Acting only on ACTION_UP sets the signal once per press rather than on both down
                // and up.
                if (event?.action == KeyEvent.ACTION_UP) {
                    viewModel.enableResult.value = true
                }
            }
            // Returning false leaves the key event unconsumed.
            return@OnKeyListener false
        })
    }

    private fun initOutSideViewClickListener() {
        setOutSideViewOnTouchListener { _, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> viewModel.enableResult.value = true
            }
            // Every outside touch is consumed, but only ACTION_UP requests closing; down and move
            // events are swallowed.
            true
        }
    }
}
