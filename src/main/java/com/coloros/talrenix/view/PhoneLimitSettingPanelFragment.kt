package com.coloros.talrenix.view

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.coloros.talrenix.R
import com.coui.appcompat.panel.b_2
import com.coui.appcompat.panel.c_2
import com.coui.appcompat.panel.j_2
import app.disabledtime.PhoneLimitViewModel
import theme.ThemeColorHelper

class PhoneLimitSettingPanelFragment: j_2() {
    private lateinit var viewModel: PhoneLimitViewModel
    private var childFragment: PhoneLimitSettingDialogFragment ?= null

    override fun initView(rootView: View?) {
        super.initView(rootView)
        initOutSideViewClickListener()
        initOnBackKeyListener()
        //隐藏拖动条
        dragView.visibility = View.INVISIBLE
        //初始化ViewModel
        viewModel = ViewModelProvider(requireActivity()).get(PhoneLimitViewModel::class.java)
        //初始化对话框
        childFragment = PhoneLimitSettingDialogFragment()
        // The settings fragment fills the panel's content container and replaces anything already
        // there.
        childFragmentManager.beginTransaction()
            .replace(getContentResId(), childFragment!!)
            .commit()
    }

    override fun onShow(isInit: Boolean?) {
        super.onShow(isInit)
        (parentFragment as? c_2?)?.let {
            val alertDialog = it.dialog
            if (alertDialog is b_2) {
                alertDialog.m2(ThemeColorHelper.resolveColor(alertDialog.context, R.attr.couiColorSurfaceDim))
                alertDialog.i2(ThemeColorHelper.resolveColor(alertDialog.context, R.attr.couiColorSurfaceDim))
            }
        }
    }

    private fun initOnBackKeyListener() {
        setDialogOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back triggers both DOWN and UP, so reacting to UP only sends one close signal
                // per press. Returning false leaves the key unconsumed.
                if (event?.action == KeyEvent.ACTION_UP) {
                    viewModel._enableResult.value = true
                }
            }
            return@OnKeyListener false
        })
    }

    private fun initOutSideViewClickListener() {
        setOutSideViewOnTouchListener { _, event ->
            when (event.actionMasked) {
                // setValue needs the main thread. Returning true consumes every outside touch, not
                // only UP.
                MotionEvent.ACTION_UP -> viewModel._enableResult.value = true
            }
            true
        }
    }
}
