/*
 * Shows five fixed issue labels in a list, lets the user pick one or type their own, and hands the
 * choice back to the calling screen as a result. onCreate builds the toolbar and the list. Tapping
 * a row returns that row's localized text and index. The add button opens a bottom-sheet panel
 * whose text watcher keeps a trimmed copy in trimmedInput and enables the confirm item only when
 * that copy is non-empty. The panel's drag, outside-touch and back-key handlers all read that
 * enabled state to decide whether to warn before closing, and confirming returns the typed text
 * with position -1.
 */
package com.coloros.talrenix.module.setting

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.binding.visibility.ClickThrottle
import app.binding.visibility.CommonUtils

import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coui.appcompat.edittext.COUICardMultiInputView
import com.coui.appcompat.grid.COUIPercentWidthFrameLayout
import com.coui.appcompat.panel.COUIBottomSheetBehavior
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout

import theme.ThemeColorHelper

import kotlin.math.abs

class ChoiceSafeIssueActivity :
    BaseActivity() {
    /**
     * The array order fixes each row's position, and that position is what the caller receives, so
     * reordering changes what a stored position means.
     */
    private val choiceStringIds: Array<Int> = arrayOf(
        R.string.string_safe_issue_choice_problem,
        R.string.string_safe_issue_choice_applaud,
        R.string.string_safe_issue_choice_advice,
        R.string.string_safe_issue_choice_battery,
        R.string.string_safe_issue_choice_improve_cognition
    )
    /**
     * Row marked as selected, read from "extra_position" with a default of 0; -1 means the earlier
     * choice was typed text.
     */
    private var selectedPosition = 0
    private var safeIssue: String? = null
    private var choiceAdapter: SingleChoiceAdapter? = null
    private var choiceIds: List<Int> = ArrayList()
    private var bottomSheet: COUIBottomSheetDialog? = null
    private var confirmItem: MenuItem? = null
    /**
     * The three timestamps start at 0, so the first drag, outside touch or back press always
     * passes the 2000 ms test.
     */
    private var lastDragTime: Long = 0
    private var inputEditText: EditText? = null
    private var contentLayout: COUIPercentWidthFrameLayout? = null
    /**
     * Set once the field's maxLines has been capped, so later edits in the same panel keep that
     * cap.
     */
    private var maxLinesLocked = false
    /**
     * Cancel clears this and confirm clears it, but closing the panel any other way keeps it, so
     * the next panel's show listener can restore it.
     */
    private var trimmedInput: String? = null
    private var lastTouchTime: Long = 0
    private var lastKeyTime: Long = 0
    /**
     * Gives the status bar view and the toolbar the same attrColor so they read as one bar.
     */
    private fun setupToolbar() {
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.app_name_safe_issue))
        val statusBar = CommonUtils.addStatusBarView(
            this,
            findViewById<AppBarLayout>(R.id.app_bar_layout), true
        )
        statusBar.setBackgroundColor(attrColor)
        toolbar.setBackgroundColor(attrColor)
    }

    private fun setupList() {
        // A missing extra selects the first row.
        selectedPosition = intent.getIntExtra("extra_position", 0)
        if (selectedPosition == -1) {
            safeIssue = intent.getStringExtra("extra_safe_issue")
        }
        choiceIds = choiceStringIds.toList()
        contentLayout = findViewById(R.id.content_layout)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        val recyclerView = findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = layoutManager
        choiceAdapter = SingleChoiceAdapter(this, choiceIds)
        recyclerView.adapter = choiceAdapter
        choiceAdapter?.setSelectedPosition(selectedPosition)
        choiceAdapter?.setOnItemClickListener { _: View?, position: Int ->
            val choice = getString(choiceIds[position])
            returnResult(choice, position)
        }
        // Each panel open builds a new dialog and replaces bottomSheet, so the panel only opens
        // when ClickThrottle.isClickAllowed() is true.
        findViewById<View>(R.id.addButton).setOnClickListener { v: View? ->
            if (ClickThrottle.isClickAllowed()) {
                showCustomInputDialog()
            }
        }
    }

    /**
     * Both row taps and confirm end here, so the caller always gets RESULT_OK with a position from
     * 0 to 4 for a row, or -1 for typed text.
     */
    private fun returnResult(issue: String?, position: Int) {
        val intent = Intent()
        intent.putExtra("extra_safe_issue", issue)
        intent.putExtra("extra_position", position)
        setResult(RESULT_OK, intent)
        finish()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun showCustomInputDialog() {
        bottomSheet = COUIBottomSheetDialog(
            this,
            R.style.BottomSheetDialog
        )
        val layoutInflater = LayoutInflater.from(this)
        @SuppressLint("InflateParams") val root = layoutInflater.inflate(
            R.layout.layout_custom_input, null, false
        )
        bottomSheet?.setContentView(root)
        // If the found view is not a COUICardMultiInputView this is null, and every later use of
        // the field is skipped by safe calls.
        inputEditText = (bottomSheet?.findViewById<View>(R.id.input) as? COUICardMultiInputView)?.editText
        val toolbar = bottomSheet?.findViewById<COUIToolbar>(R.id.custom_toolbar)
        toolbar?.inflateMenu(R.menu.menu_custom)
        toolbar?.setIsTitleCenterStyle(true)
        toolbar?.setTitle(R.string.choice_safe_title)
        @SuppressLint("RestrictedApi") val cancelItem =
            toolbar?.menu?.findItem(android.R.id.home)
        confirmItem = toolbar?.menu?.findItem(R.id.confirm_button)
        // Clearing the kept text makes the next panel open empty.
        cancelItem?.setOnMenuItemClickListener { item: MenuItem? ->
            trimmedInput = null
            bottomSheet?.dismiss()
            true
        }
        confirmItem?.setOnMenuItemClickListener { item: MenuItem? ->
            val input = inputEditText?.text.toString().trim { it <= ' ' }
            if (TextUtils.isEmpty(input)) {
                Toast.makeText(
                    TalreNixApp.getAppContext(),
                    getString(R.string.string_safe_issue_edit_empty), Toast.LENGTH_SHORT
                ).show()
            } else {
                trimmedInput = null
                // The returned text is the field content trimmed like the watcher's copy. A position of
                // -1 marks custom text, which setupList reads back from "extra_position".
                returnResult(input, -1)
            }
            // This runs on both branches, so the panel closes even after the empty-input toast.
            bottomSheet?.dismiss()
            true
        }
        // setupBottomSheet does nothing unless bottomSheet is already assigned, so it must come
        // after the dialog is built.
        setupBottomSheet()
        cancelItem?.isEnabled = true
        // Confirm starts disabled, and only the watcher or the show listener enables it. The close
        // handlers treat an enabled confirm as unsaved text.
        confirmItem?.isEnabled = false
        bottomSheet?.setOnShowListener { _: DialogInterface? ->
            // Restore text kept from an earlier edit of the panel
            if (!trimmedInput.isNullOrEmpty()) {
                inputEditText?.setText(trimmedInput)
                inputEditText?.postInvalidate()
                confirmItem?.isEnabled = true
            }
        }
        bottomSheet?.show()
        // Each panel has its own edit text, so a new watcher is attached every time; true requests
        // focus and keeps the soft keyboard visible.
        setupInputWatcher(true)
    }

    private fun setupBottomSheet() {
        if (bottomSheet != null) {
            bottomSheet?.dragableLinearLayout?.setDragViewDrawable(ColorDrawable(Color.TRANSPARENT))
            bottomSheet?.dragableLinearLayout?.setBackgroundColor(
                ThemeColorHelper.getAttrColor(
                    this,
                    R.attr.couiColorBackgroundWithCard
                )
            )
            val behavior = bottomSheet?.behavior as COUIBottomSheetBehavior<FrameLayout>
            // With unsaved input, a drag only goes through once per 2 seconds
            behavior.setPanelDragListener {
                // Example: the first drag at time T finds lastDragTime 0, returns true and records
                // T. A drag at T+1500 returns false, and one at T+2500 returns true again.
                if (confirmItem != null && confirmItem!!.isEnabled) {
                    if (System.currentTimeMillis() - lastDragTime > 2000) {
                        lastDragTime = System.currentTimeMillis()
                        return@setPanelDragListener true
                    }
                }
                false
            }
            // With unsaved input, the first touch outside warns and a second one within 2 seconds closes
            bottomSheet?.setOutSideViewTouchListener { v: View?, event: MotionEvent? ->
                if (confirmItem != null && confirmItem!!.isEnabled) {
                    if (event != null) {
                        if (event.actionMasked == MotionEvent.ACTION_UP) {
                            // Example: ACTION_UP at T plays the feedback animation, shows a toast
                            // and records T. A second ACTION_UP at T+1500 dismisses; one at T+2500
                            // warns again instead.
                            if (System.currentTimeMillis() - lastTouchTime > 2000) {
                                // Posting to the field runs the animation after the current touch
                                // event has been handled.
                                inputEditText?.post { bottomSheet?.doFeedbackAnimation() }
                                Toast.makeText(
                                    TalreNixApp.getAppContext(),
                                    getString(R.string.safety_edit_dialog_touch_outside_toast),
                                    Toast.LENGTH_SHORT
                                ).show()
                                lastTouchTime = System.currentTimeMillis()
                            } else {
                                bottomSheet?.dismiss()
                            }
                        }
                    }
                } else {
                    // With confirm disabled, any outside event dismisses at once, not only
                    // ACTION_UP.
                    bottomSheet?.dismiss()
                }
                // Returning true consumes every outside touch, so this listener alone decides
                // whether the panel closes.
                true
            }
            // With unsaved input, the first back press warns and a second one within 2 seconds cancels
            bottomSheet?.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    if (confirmItem != null && confirmItem!!.isEnabled) {
                        if (System.currentTimeMillis() - lastKeyTime > 2000) {
                            // The first press makes the dialog non-cancelable so this back press
                            // cannot close it. A press within 2000 ms makes it cancelable again.
                            bottomSheet?.setCancelable(false)
                            inputEditText?.post { bottomSheet?.doFeedbackAnimation() }
                            Toast.makeText(
                                TalreNixApp.getAppContext(),
                                getString(R.string.safety_edit_dialog_cannot_cancel_toast),
                                Toast.LENGTH_SHORT
                            ).show()
                            lastKeyTime = System.currentTimeMillis()
                        } else {
                            bottomSheet?.setCancelable(true)
                        }
                    }
                }
                // Returning false passes the key on to the dialog, so the cancelable flag set
                // above decides whether back closes it.
                false
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupInputWatcher(needFocus: Boolean) {
        // Used as the closeness threshold below. With no field it is 0, and the abs(...) < 0 test
        // can never pass.
        val lineHeight: Int = if (inputEditText != null) {
            inputEditText!!.lineHeight
        } else {
            0
        }
        inputEditText?.setOnTouchListener { v: View, event: MotionEvent ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (MotionEvent.ACTION_UP == event.actionMasked) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            false
        }
        // Reset for each new panel, so every panel can lock its own line cap once.
        maxLinesLocked = false
        inputEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val bottomOffset = bottomSheet?.panelHeight ?: 0
                // Example: panelMaxHeight 1200, panelHeight 1160, lineHeight 48 gives 40 < 48, so
                // maxLines is frozen at the current lineCount and the field scrolls instead of
                // growing.
                if (abs((bottomSheet?.panelMaxHeight ?: 0) - bottomOffset) < lineHeight && !maxLinesLocked) {
                    val textLine: Int = if (inputEditText != null) {
                        inputEditText!!.lineCount
                    } else {
                        1
                    }
                    inputEditText?.maxLines = textLine
                    maxLinesLocked = true
                }
                // Trim leading and trailing whitespace and control characters
                val text = inputEditText?.text?.toString() ?: ""
                // Example: for "  ab \n", beginIndex stops at 2 on 'a'. endIndex then steps down
                // from 5 past '\n' and ' ' to 3, giving "ab". Text that is empty or only
                // whitespace leaves beginIndex = endIndex + 1, so the substring is "".
                var beginIndex = 0
                var endIndex = text.length - 1
                var reachNotSpace = false
                while (beginIndex <= endIndex) {
                    val value = text[if (!reachNotSpace) beginIndex else endIndex]
                    if (!reachNotSpace) {
                        if (value <= ' ') {
                            beginIndex++
                        } else {
                            reachNotSpace = true
                        }
                    } else {
                        if (value > ' ') {
                            break
                        }
                        endIndex--
                    }
                }
                val input = text.substring(beginIndex, endIndex + 1)
                trimmedInput = input
                // This enabled state is the only signal the close handlers use for unsaved text.
                confirmItem?.isEnabled = !input.isNullOrEmpty()
            }
        })
        if (needFocus) {
            inputEditText?.isFocusable = true
            inputEditText?.requestFocus()
            bottomSheet?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setupToolbar and setupList look up their views.
        setContentView(R.layout.activity_choice_safe_issue)
        setupToolbar()
        setupList()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the panel's window from outliving the destroyed activity.
        if (bottomSheet != null) {
            bottomSheet?.dismiss()
            bottomSheet = null
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // This finishes without calling setResult, so the caller gets RESULT_CANCELED. Every
            // item, including unhandled ones, is reported as consumed.
            finish()
        }
        return true
    }

    companion object {
    }
}
