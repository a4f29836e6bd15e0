/*
 * Hosts the app-limit settings fragment and switches the screen between a normal view and an edit
 * mode driven by viewModel.loadingData: true enters edit mode after a short delay, false leaves it
 * at once. In edit mode the toolbar shows select-all and cancel items, the bottom navigation fades
 * and slides in, and selecting a navigation item opens a delete confirmation. Three local
 * broadcast receivers take status reports about settings writes: they record a keyword, dismiss or
 * reset the loading popup, or reload the lists. progressData state 0 opens the guard loading popup
 * for admins, and state 1 resets the view model. Receivers are registered at the end of onCreate
 * and removed in onDestroy, and animators are built during setupToolbar before any edit-mode
 * transition uses them.
 */
package com.coloros.talrenix.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.coloros.talrenix.R
import com.coloros.talrenix.base.CoroutineActivity
import com.coloros.talrenix.model.http.entity.GuardInfo
import com.coloros.talrenix.view.BottomMarginView
import com.coui.appcompat.bottomnavigation.COUINavigationMenuView
import app.databinding.ActivityMainBinding
import app.limit.GuardDbHelper
import app.dialog.BottomWarningDialogBuilder
import usage.ui.orFalse
import app.limit.ui.AppLimitSettingFragment
import app.guard.GuardExceptionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger2
import network.AppInfoClient
import popup.LoadingPopupController
import app.binding.visibility.FadeAnimations
import app.binding.visibility.CommonUtils
import app.binding.visibility.ScreenUtils
import app.binding.visibility.ViewState
import app.disabledtime.AppLimitSettingViewModel

/**
 * Edit mode, the delete flow and the guard loading popup all hang off the view model's LiveData,
 * which onCreate wires up.
 */
class AppLimitSettingActivity : CoroutineActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Assigned in onCreate before registerReceivers, so every receiver can dereference it once
     * broadcasts start arriving.
     */
    private lateinit var viewModel: AppLimitSettingViewModel
    private lateinit var fragment: AppLimitSettingFragment
    /**
     * Wraps the bottom navigation so navigation-bar insets can be applied to it.
     */
    private var bottomMarginView: BottomMarginView? = null
    /**
     * Re-fetched each time the edit-mode menu is inflated; the refreshingData observer reads its
     * title to decide whether the label must change.
     */
    private var selectAllItem: MenuItem? = null
    /**
     * Holds the delete confirmation while it is shown; both buttons and onDestroy dismiss it and
     * clear it.
     */
    private var dialog: AlertDialog? = null

    /**
     * Built in setupAnimators and cleared in cancelAnimators; the toolbar-named pair actually
     * moves the navigation menu view vertically.
     */
    private var toolbarTranslateInAnimator: ObjectAnimator? = null
    private var toolbarTranslateOutAnimator: ObjectAnimator? = null

    private var navEnterAnimator: ObjectAnimator? = null
    private var navExitAnimator: ObjectAnimator? = null
    /**
     * At most one popup is kept; releaseController dismisses the current one before a new one is
     * stored.
     */
    private var popupController: LoadingPopupController? = null
    private var isResumed = true

    /**
     * Created on first use, so onDestroy creates one even if no exception dialog was ever shown.
     */
    private val controller: GuardExceptionManager by lazy { GuardExceptionManager() }
    /**
     * Reads each extra with a fallback (status 0, flags false, code 0) and turns a null id into an
     * empty string before handing everything to handleStatusInfo.
     */
    private val settingStatusReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val id: String? = CommonUtils.getStringExtraSafe(intent, "id")
                val status: Int = CommonUtils.getIntExtraSafe(intent, "status", 0)
                val alive: Boolean = CommonUtils.getBooleanExtraSafe(intent, "alive", false)
                val waitting: Boolean = CommonUtils.getBooleanExtraSafe(intent, "waitting", false)
                val packageName = CommonUtils.getStringExtraSafe(intent, "package_name")
                val code: Int = CommonUtils.getIntExtraSafe(intent, "code", 0)
                this@AppLimitSettingActivity.handleStatusInfo(id.orEmpty(), status, alive,
                    waitting, packageName, code)
            }
        }

    /**
     * Reloads the app list and limit list on the lifecycle scope after a write is reported as
     * successful.
     */
    private val settingWriteSuccessReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Logger2.d("AppLimitSettingActivity", "writeSuccess")
                lifecycleScope.launch {
                    viewModel.loadUsageAppListAndLimitList(true)
                }
            }
        }

    /**
     * Acts only when the reply id equals the keyword that handleStatusInfo stored for a status-2
     * report. It then publishes progress state 0, drops any loading popup and resets the round
     * counter.
     */
    private val instructionStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = CommonUtils.getStringExtraSafe(intent, "id").orEmpty()
            Logger2.d("AppLimitSettingActivity", "onReceive Reply: $id")
            if (viewModel.searchKeyword == id) {
                viewModel.progressData.value = ViewState.create(0)
                releaseController()
                viewModel.resetRound()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.main_activity)
        viewModel = ViewModelProvider(this).get(AppLimitSettingViewModel::class.java)

        // The lambda repaints the app bar with the same attribute colour that is then applied to
        // the toolbar.
        initAppbar(binding.mainToolbar, binding.mainAppBarLayout, binding.dividerLine) {
            it?.setBackgroundColor(this.attrColor)
        }

        binding.mainToolbar.setBackgroundColor(this.attrColor)
        this.supportActionBar?.title = ""
        setupToolbar()

        // Reuses a fragment the manager restored after recreation and creates one otherwise; the
        // replace puts it in the frame in both cases.
        fragment =
            supportFragmentManager.findFragmentById(R.id.frame_layout) as? AppLimitSettingFragment
                ?: AppLimitSettingFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.frame_layout, fragment)
            .commit()

        // Observers are attached before receivers are registered, so LiveData changes made by a
        // broadcast reach an observer.
        observeViewModel()

        registerReceivers()
    }

    /**
     * Receivers go first so no broadcast touches the binding after teardown. Animators are
     * cancelled before unbind because their listeners read the binding and the view model.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceivers()
        releaseController()
        this.controller.dismissAllDialogs()
        this.dialog?.dismiss()
        this.dialog = null

        cancelAnimators()
        binding.unbind()
    }

    /**
     * Cancelling the individual animators also stops any AnimatorSet built from them in
     * showEditAnimation or hideBottomBar.
     */
    private fun cancelAnimators() {
        toolbarTranslateInAnimator?.cancel()
        toolbarTranslateOutAnimator?.cancel()
        navEnterAnimator?.cancel()
        navExitAnimator?.cancel()

        toolbarTranslateInAnimator = null
        toolbarTranslateOutAnimator = null
        navEnterAnimator = null
        navExitAnimator = null
    }

    /**
     * Runs when the activity comes back from being stopped, reloading both lists off the main
     * thread.
     */
    override fun onRestart() {
        super.onRestart()
        lifecycleScope.launch(Dispatchers.IO) {
            viewModel.loadUsageAppListAndLimitList(true)
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun finish() {
        super.finish()
        ScreenUtils.applyMagicWindowTransition(this)
    }


    /**
     * A back-key release while in edit mode only leaves edit mode and consumes the event, so the
     * activity stays open. The ACTION_DOWN event and all other keys still go to super.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (viewModel.loadingData.value.orFalse()) {
                viewModel.loadingData.value = false
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    private fun setupToolbar() {
        setToolbarTitle(getString(R.string.limit_activity_title), false)

        // The navigation icon closes the activity in normal mode and only leaves edit mode while
        // editing.
        binding.mainToolbar.setNavigationOnClickListener {
            if (!viewModel.loadingData.value.orFalse()) {
                finish()
            } else {
                viewModel.loadingData.value = false
            }
        }

        // Every bottom navigation item opens the delete dialog; returning true accepts the
        // selection.
        binding.navigationTool.setOnNavigationItemSelectedListener {
            showDeleteDialog()
            true
        }

        setupAnimators()
    }

    @SuppressLint("NewApi")
    private fun setupAnimators() {
        bottomMarginView = BottomMarginView().apply {
            this.addView(
                binding.navigationTool
            )
        }

        // The non-null assertion holds because bottomMarginView was assigned just above.
        ScreenUtils.listenNavBarInsets(binding.root, bottomMarginView!!)

        // Only the COUI menu view is moved; other child types are left alone
        val navMenuView: View? =
            if (binding.navigationTool.getChildAt(0) is COUINavigationMenuView) {
                binding.navigationTool.getChildAt(0)
            } else {
                null
            }

        // Fade-in takes 300 ms after a 100 ms delay, and fade-out takes 230 ms with no delay, so
        // hiding is quicker than showing.
        navEnterAnimator =
            ObjectAnimator.ofFloat(binding.navigationTool, "alpha", 0F, 1F).apply {
                this.duration = 300L
                this.interpolator = FadeAnimations.easeInInterpolator
                this.startDelay = 100L
            }

        navExitAnimator =
            ObjectAnimator.ofFloat(binding.navigationTool, "alpha", 1F, 0F).apply {
                this.duration = 230L
                this.interpolator = FadeAnimations.easeInInterpolator
            }

        val height = resources.getDimension(R.dimen.bottom_navigation_height)
        // The menu view starts one navigation-bar height below its rest position, so the enter
        // animation slides it up to 0 and the exit animation sends it back down.
        navMenuView?.translationY = height

        toolbarTranslateInAnimator =
            ObjectAnimator.ofFloat(navMenuView, View.TRANSLATION_Y, 0F).apply {
                this.duration = 300L
                this.interpolator = FadeAnimations.easeInInterpolator
                this.startDelay = 100L
                this.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // At animation start the first navigation item is enabled only when the
                        // limited list is non-empty; a null list leaves its state unchanged.
                        viewModel.limitedAppListData.value?.let { data ->
                            binding.navigationTool.menu.getItem(0)?.isEnabled = data.isNotEmpty()
                        }
                    }
                })
            }

        toolbarTranslateOutAnimator =
            ObjectAnimator.ofFloat(navMenuView, View.TRANSLATION_Y, height).apply {
                this.duration = 230L
                this.interpolator = FadeAnimations.easeInInterpolator
            }
    }

    private fun observeViewModel() {
        // Entry into edit mode waits 200 ms in a coroutine, while exit runs right away.
        viewModel.loadingData.observe(this) {
            if (it) {
                lifecycleScope.launch {
                    delay(200)
                    enterEditMode()
                }
            } else {
                exitEditMode()
            }
        }

        // The title count is refreshed only in edit mode; exitEditMode's empty list therefore
        // leaves the title alone.
        viewModel.limitedAppListData.observe(this) {
            if (viewModel.loadingData.value.orFalse()) {
                updateTitleCount()
            }
        }

        viewModel.refreshingData.observe(this) {
            // Without a select-all item the current label counts as the select-all string. For
            // example, a false value then finds no difference and changes nothing, while true sets
            // the label to unselect-all.
            val title =
                selectAllItem?.title ?: getString(R.string.q_select_all)

            val target =
                when (it) {
                    true -> getString(R.string.q_unselect_all)
                    false -> getString(R.string.q_select_all)
                }

            if (!TextUtils.equals(title, target)) {
                // roundCount is set to 1 whenever the label actually flips.
                viewModel.roundCount = 1
                selectAllItem?.title = target
            }
        }

        // Only states 0 and 1 trigger work; every state is logged.
        viewModel.progressData.observe(this) {
            if (it.state == 0) {
                // The guard popup is shown only for a stored guard info flagged as admin.
                if (GuardDbHelper.getGuardInfo(this)?.isAdmin == true) {
                    showGuardDialog()
                }
            }

            if (it.state == 1) {
                viewModel.reset()
                viewModel.resetToDefault()
                viewModel.resetRoundNumData()
                viewModel.resetMinute()
            }

            Logger2.d("AppLimitSettingActivity", "saveSetting: state = ${it.state}")
        }
    }

    private fun registerReceivers() {
        // The filters use the local broadcast manager, so only broadcasts sent inside this process
        // reach these receivers.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                settingStatusReceiver,
                IntentFilter("local.intent.aciton.FAMILY_GUARD_SETTING_STATUS")
            )

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                settingWriteSuccessReceiver,
                IntentFilter("local.intent.aciton.FAMILY_GUARD_SUCCESS_SETTING_STATUS")
            )

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                instructionStatusReceiver,
                IntentFilter("local.intent.aciton.INSTRUCTION_STATUS")
            )
    }

    private fun unregisterReceivers() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingStatusReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(settingWriteSuccessReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(instructionStatusReceiver)
    }

    /**
     * Replaces the close icon and normal menu with the edit menu, syncs the fragment's select-all
     * state, starts the bar animation and writes the count title.
     */
    private fun enterEditMode() {
        Logger2.d("AppLimitSettingActivity", "enterEditMode")
        binding.mainToolbar.navigationIcon = null
        this.supportActionBar?.title = ""

        binding.mainToolbar.menu.clear()
        binding.mainToolbar.inflateMenu(R.menu.menu_app_choose_activity)

        selectAllItem = binding.mainToolbar.menu.findItem(R.id.item_select_all)
        // Pushes true to deleteFinishedData when the item reads select-all and false when it reads
        // unselect-all; a roundCount of 1 is cleared to 0 first.
        selectAllItem?.setOnMenuItemClickListener {
            if (viewModel.roundCount == 1) {
                viewModel.roundCount = 0
            }
            viewModel.deleteFinishedData.value = it.title == getString(R.string.q_select_all)
            true
        }

        binding.mainToolbar.menu
            .findItem(R.id.item_cancel)
            .setOnMenuItemClickListener {
                // Posting false lets the loadingData observer run exitEditMode.
                viewModel.loadingData.postValue(false)
                true
            }

        fragment.syncSelectAll()
        showEditAnimation()
        updateTitleCount()
    }

    private fun updateNavigationBarColor(editMode: Boolean) {
        if (editMode) {
            // Edit mode uses the neutral colour so the navigation bar matches the bottom bar being
            // shown.
            window.navigationBarColor =
                ContextCompat.getColor(
                    this,
                    R.color.os_global_color_primary_neutral
                )
        } else {
            window.navigationBarColor =
                ContextCompat.getColor(
                    this,
                    R.color.os_global_color_primary_background_1
                )
        }
    }

    private fun exitEditMode() {
        Logger2.d("AppLimitSettingActivity", "exitEditMode")
        binding.mainToolbar.setNavigationIcon(R.drawable.ic_ab_close)
        this.supportActionBar?.title = ""
        setToolbarTitle(getString(R.string.limit_activity_title), false)

        binding.mainToolbar.menu.clear()
        // Clearing the list also fires the limitedAppListData observer, which skips the title
        // update because edit mode is off.
        viewModel.limitedAppListData.value = emptyList()

        hideBottomBar()
    }

    private fun showEditAnimation() {
        val set = AnimatorSet()
        set.playTogether(navEnterAnimator, toolbarTranslateInAnimator)

        // The bar is made visible when the set starts, so the fade-in can be seen; the navigation
        // bar colour changes at once rather than after the animation.
        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                binding.navigationTool.visibility = View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }
        })

        set.start()
        updateNavigationBarColor(true)
    }

    private fun hideBottomBar() {
        val set = AnimatorSet()
        set.playTogether(navExitAnimator, toolbarTranslateOutAnimator)

        set.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The bar becomes GONE only after the fade-out ends, so it stays visible while it
                // fades and slides out.
                binding.navigationTool.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        set.start()
        updateNavigationBarColor(false)
    }

    private fun showDeleteDialog() {
        // The list size is both the plural quantity and the format argument; for example, 3 picks
        // the plural form for 3 and prints 3, and a null list gives 0.
        val size = viewModel.limitedAppListData.value?.size ?: 0
        this.dialog =
            BottomWarningDialogBuilder(this, R.style.BottomWarningDialogTheme)
                .setTitle(resources.getQuantityString(R.plurals.q_time_dialog_remove_title, size, size))
                .setMessage(resources.getQuantityString(R.plurals.q_time_dialog_remove_message, size, size))
                .setNegativeButtonRes(R.string.confirm_delete) { dialog, _ ->
                    val guardInfo: GuardInfo? = GuardDbHelper.getGuardInfo(this@AppLimitSettingActivity)
                    val isAdmin: Boolean = (guardInfo != null && guardInfo.isAdmin)
                    dialog?.dismiss()
                    this@AppLimitSettingActivity.dialog = null
                    // Admins first go through handleUninstallException, and deletion is skipped
                    // when it returns true; non-admins always delete.
                    if (!(isAdmin && controller.handleUninstallException(this@AppLimitSettingActivity))) {
                        viewModel.deleteSelectedLimits(isAdmin)
                    }
                }
                .setPositiveButtonRes(R.string.coui_app_component_cancel) { dialog, _ ->
                    dialog?.dismiss()
                    this@AppLimitSettingActivity.dialog = null
                }
                .show()
    }



    companion object {
        /**
         * A null context is ignored and nothing is started.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }

            context.startActivity(Intent(context, AppLimitSettingActivity::class.java))
        }
    }

    private fun handleStatusInfo(
        id: String,
        status: Int,
        alive: Boolean,
        waitting: Boolean,
        packageName: String,
        code: Int
    ) {
        Logger2.d("AppLimitSettingActivity",
            "showInfo: " + id + " " + status + " " + alive + " " + waitting + " " + packageName + " " + code)
        // A status-2 id is stored as the keyword even for waiting reports, which return just
        // below.
        if (status == 2) {
            viewModel.searchKeyword = id
        }
        if (waitting) {
            return
        }
        // Statuses 3, 5, 6 and 7 dismiss the loading popup after one second, and only status 3
        // passes its code on; for example, status 3 with code 12 dismisses the popup after 1000 ms
        // and then calls handleErrorCode(12).
        if (status == 3 || status == 5 || status == 6 || status == 7) {
            lifecycleScope.launch {
                delay(1000)
                this@AppLimitSettingActivity.releaseController()
                if (status == 3) {
                    this@AppLimitSettingActivity.controller.handleErrorCode(code, this@AppLimitSettingActivity)
                }
            }
        }
    }

    private fun releaseController() {
        if (this.popupController != null) {
            this.popupController?.dismiss()
            this.popupController = null
        }
    }

    /**
     * Without a network only a toast is shown and no popup is created. Otherwise any existing
     * popup is replaced by one built from the view model's resultIndex and pendingRefresh, and the
     * popup writes a new index back through the lambda.
     */
    private fun showGuardDialog() {
        if (!AppInfoClient.isNetworkAvailable(this)) {
            Toast.makeText(
                this, R.string.q_net_error_tips,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        releaseController()
        this.popupController =
            LoadingPopupController(
                this, viewModel.resultIndex, viewModel.pendingRefresh
            ) { viewModel.resultIndex = it }
        this.popupController?.setCallback(object : LoadingPopupController.Callback {

            // Retry resets the round, closes this popup, runs the pending action and then calls
            // showGuardDialog again, which repeats the network check.
            override fun onRetry(controller: LoadingPopupController) {
                viewModel.resetRound()
                controller.dismiss()
                viewModel.runPendingAction()
                showGuardDialog()
            }

            override fun onExit(controller: LoadingPopupController) {
                controller.dismiss()
                finish()
            }

            override fun onContinue(controller: LoadingPopupController) {
                // The pending flag is passed to the next LoadingPopupController built here.
                viewModel.pendingRefresh = true
            }
        })
        this.popupController?.show()
    }

    private fun setToolbarTitle(title: CharSequence, centered: Boolean) {
        val toolbar = binding.mainToolbar
        toolbar.title = title
        toolbar.setIsTitleCenterStyle(centered)
    }

    private fun updateTitleCount() {
        val data = viewModel.limitedAppListData.value
        val count = data?.size ?: 0

        // For example, a count of 2 gives the plural title for 2 and enables the first navigation
        // item, while 0 disables that item.
        setToolbarTitle(resources.getQuantityString(R.plurals.q_time_title_limit_plural, count, count), true)
        binding.navigationTool.menu.getItem(0).isEnabled = count != 0
    }

}
