/*
 * Hosts a PhoneLimitFragment that lists phone-use limit entries, adds a toolbar-driven edit mode
 * for deleting them, and shows a loading popup that follows status broadcasts. onCreate binds the
 * layout, gets PhoneLimitViewModel, sets up the toolbar, then runs initListeners (which builds the
 * animators), initObserver and registerReceivers before attaching the fragment. The view model's
 * updateResult LiveData switches modes: true enters edit mode after a short delay and false exits
 * it. Back navigation, the cancel and delete menu items and the delete dialog all write to it.
 * Local broadcasts dismiss the popup or reset the view model, and onDestroy unregisters the
 * receivers and releases the popup, dialog and animators.
 */
package com.coloros.talrenix.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.binding.visibility.CommonUtils
import app.binding.visibility.FadeAnimations
import app.binding.visibility.ScreenUtils
import app.databinding.ActivityPhoneLimitBinding
import app.dialog.BottomWarningDialogBuilder
import app.disabledtime.PhoneLimitViewModel
import app.guard.GuardExceptionManager
import app.limit.GuardDbHelper
import app.limit.ui.PhoneLimitFragment
import app.statistics.DigitalUploadStatisticsUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coloros.talrenix.module.setting.phoneuse.entity.PhoneUseLimitBean
import com.coloros.talrenix.view.BottomMarginView
import com.coui.appcompat.bottomnavigation.COUINavigationMenuView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger2
import popup.LoadingPopupController
import usage.ui.orFalse

class PhoneLimitActivity : BaseActivity() {
    /**
     * Select-all item of the edit menu; its title switches between select_all and delete_selected.
     * It is set only in enterEditMode, so the toggleResult observer falls back to the select_all
     * string while it is null.
     */
    private var editMenuItem: MenuItem? = null
    /**
     * Delete confirmation dialog while it is showing; either button clears it, and onDestroy
     * dismisses it.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Assigned at the end of onCreate, after the observers are registered; LiveData only delivers
     * to them once the activity is started, and by then it is set.
     */
    private lateinit var fragment: PhoneLimitFragment
    private lateinit var viewModel: PhoneLimitViewModel
    /**
     * The two translation animators move the bottom navigation's first child, and only when that
     * child is a COUINavigationMenuView; the two alpha animators fade navigationTool itself.
     */
    private var childTranslateInAnimator: ObjectAnimator? = null
    private var childTranslateOutAnimator: ObjectAnimator? = null
    private var enterAlphaAnimator: ObjectAnimator? = null
    private var exitAlphaAnimator: ObjectAnimator? = null
    private lateinit var binding: ActivityPhoneLimitBinding
    /**
     * Holds navigationTool and receives navigation-bar insets through
     * ScreenUtils.listenNavBarInsets on the root view.
     */
    private var bottomMarginView: BottomMarginView? = null

    /**
     * Only one loading popup exists at a time: showPopup dismisses the old one first, and
     * dismissPopupController drops the reference.
     */
    private var popupController: LoadingPopupController? = null
    /**
     * Created on first use, either for error codes in handleStatus or for the uninstall check in
     * the delete dialog.
     */
    private val helper: GuardExceptionManager by lazy {
        GuardExceptionManager()
    }
    /**
     * A success broadcast closes the popup and posts true to saveResult for the view model's
     * observers.
     */
    private val successStatusReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                dismissPopupController()
                viewModel.saveResult.postValue(true)
            }
        }
    private val instructionReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // A missing "id" extra becomes an empty string. Only an id equal to
                // viewModel.title, which handleStatus stores for status 2, closes the popup and
                // resets the view model. For example, a stored "a1" matches only a broadcast whose
                // id is "a1".
                val id = CommonUtils.getStringExtraSafe(intent, "id") ?: ""
                Logger2.log(TAG, "onReceive Reply: INSTRUCTION_ID $id")
                if (viewModel.title == id) {
                    dismissPopupController()
                    viewModel.reset()
                }
            }
        }
    private val limitSettingReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                // Missing extras default to status 0, waitting false and code 0. With those
                // defaults handleStatus posts loadingState false and matches no status branch.
                val title = CommonUtils.getStringExtraSafe(intent, "id") ?: ""
                val status = CommonUtils.getIntExtraSafe(intent, "status", 0)
                val waitting =
                    CommonUtils.getBooleanExtraSafe(intent, "waitting", false)
                val errorCode = CommonUtils.getIntExtraSafe(intent, "code", 0)
                handleStatus(
                    title,
                    status,
                    waitting,
                    errorCode,
                )
            }
        }

    /**
     * Hides the floating button and back icon, swaps the toolbar to the edit menu, refreshes the
     * fragment, fades in the bottom navigation and shows the count title.
     */
    private fun enterEditMode() {
        Logger2.log(TAG, "enterEditMode")
        binding.floatingButton.visibility = View.GONE
        binding.mainToolbar.navigationIcon = null
        supportActionBar?.title = ""
        inflateMenu(R.menu.menu_edit)
        // Listeners are attached after inflateMenu because inflateMenu clears the toolbar menu and
        // recreates its items.
        editMenuItem =
            binding.mainToolbar.menu.findItem(
                R.id.select_all,
            ).setOnMenuItemClickListener { item -> onSelectAllItemClick(item) }
        binding.mainToolbar.menu.findItem(
            R.id.cancel,
        ).setOnMenuItemClickListener { item -> onCancelItemClick(item) }
        fragment.refreshState()
        playEnterAnimation()
        updateTitleCount()
    }

    private fun onSelectAllItemClick(item: MenuItem): Boolean {
        // A select-all click clears saveRequired, which the toggleResult observer sets when it
        // changes this item's label.
        if (viewModel.saveRequired) {
            viewModel.saveRequired = false
        }
        // Sends true while the label reads select_all and false while it reads delete_selected.
        // For example, "Select all" → bindResult true.
        viewModel.bindResult.value =
            item.title == getString(
                R.string.select_all,
            )
        return true
    }

    /**
     * Restores the back icon, the left-aligned screen title and the main menu, then fades out the
     * bottom navigation and shows the floating button. It also runs on the first false delivered
     * by initObserver.
     */
    private fun exitEditMode() {
        Logger2.log(TAG, "exitEditMode")
        binding.mainToolbar.setNavigationIcon(R.drawable.sesl_ic_ab_back)
        supportActionBar?.title = ""
        setToolbarTitle(
            getTitleText(),
            false,
        )
        inflateMenu(R.menu.menu_main)
        playExitAnimation()
        binding.floatingButton.visibility = View.VISIBLE
    }

    /**
     * Tablets get phone_use_limit_title and other devices get phone_use_limit_schedule_title;
     * onCreate repeats the same choice inline.
     */
    private fun getTitleText() =
        if (CommonUtils.isTablet()) {
            getString(
                R.string.phone_use_limit_title,
            )
        } else {
            getString(
                R.string.phone_use_limit_schedule_title,
            )
        }

    @SuppressLint("NewApi")
    private fun initAnimators() {
        bottomMarginView = BottomMarginView()
        bottomMarginView?.addView(binding.navigationTool)
        // The !! cannot fail here because bottomMarginView was assigned two lines above.
        ScreenUtils.listenNavBarInsets(binding.root, bottomMarginView!!)

        var navigationChildView: View? = null
        if (binding.navigationTool.getChildAt(0) is COUINavigationMenuView) {
            navigationChildView = binding.navigationTool.getChildAt(0)
        }

        // Enter fades in over 300 ms after a 100 ms delay; exit fades out over 230 ms with no
        // delay.
        enterAlphaAnimator =
            ObjectAnimator.ofFloat(binding.navigationTool, "alpha", 0f, 1f).apply {
                duration = 300L
                interpolator = FadeAnimations.easeInInterpolator
                startDelay = 100L
            }

        exitAlphaAnimator =
            ObjectAnimator.ofFloat(binding.navigationTool, "alpha", 1f, 0f).apply {
                duration = 230L
                interpolator = FadeAnimations.easeInInterpolator
            }
        val childEnterTranslationY: Float =
            resources.getDimension(
                R.dimen.entering_translation_y,
            )
        // The child starts offset by entering_translation_y, so the in-animator slides it to 0 and
        // the out-animator slides it back to the same offset.
        navigationChildView?.translationY = childEnterTranslationY
        childTranslateInAnimator =
            ObjectAnimator
                .ofFloat(navigationChildView, View.TRANSLATION_Y, 0f)
                .apply {
                    duration = 300L
                    interpolator = FadeAnimations.easeInInterpolator
                    startDelay = 100L
                }

        childTranslateOutAnimator =
            ObjectAnimator
                .ofFloat(navigationChildView, View.TRANSLATION_Y, childEnterTranslationY)
                .apply {
                    duration = 230L
                    interpolator = FadeAnimations.easeInInterpolator
                }
    }

    private fun inflateMenu(menuRes: Int) {
        // The menu is cleared first so repeated switches between the main and edit menus don't
        // stack items.
        binding.mainToolbar.menu?.clear()
        binding.mainToolbar.inflateMenu(menuRes)
    }

    private fun initListeners() {
        setToolbarTitle(getTitleText(), false)
        // While edit mode is on, back only leaves edit mode; otherwise it closes the activity.
        binding.mainToolbar.setNavigationOnClickListener { view ->
            if (viewModel.updateResult.value.orFalse()) {
                viewModel.updateResult.value = false
            } else {
                finish()
            }
        }
        // Every bottom navigation item opens the delete confirmation; the selected item is
        // ignored.
        binding.navigationTool.setOnNavigationItemSelectedListener { item ->
            onBottomNavItemSelected(item)
        }
        // The animators are built last, once navigationTool and its children exist in the bound
        // layout.
        initAnimators()
    }

    private fun onBottomNavItemSelected(it: MenuItem): Boolean {
        showRemoveDialog()
        return true
    }

    private fun initObserver() {
        // Re-posts the current value, or false when it is unset, so the observer always gets an
        // initial value. A fresh start therefore runs exitEditMode, and a view model kept across
        // recreation with true re-enters edit mode.
        viewModel.updateResult.postValue(viewModel.updateResult.value ?: false)
        viewModel.updateResult.observe(
            this,
        ) { update ->
            if (update) {
                // Edit mode starts 200 ms after the value turns true. The delay runs in
                // lifecycleScope, so it is dropped if the activity is destroyed first.
                lifecycleScope.launch {
                    delay(200)
                    enterEditMode()
                }
            } else {
                exitEditMode()
            }
        }
        // Any change to the list refreshes the count title and the enabled state of the first
        // bottom navigation item.
        viewModel.phoneUseLimitList.observe(
            this,
        ) { list ->
            updateTitleCount()
        }
        viewModel.toggleResult.observe(
            this,
        ) { value ->
            val currentTitle = editMenuItem?.title ?: getString(R.string.select_all)
            val titleRes =
                if (value) {
                    getString(
                        R.string.delete_selected,
                    )
                } else {
                    getString(R.string.select_all)
                }
            if (!TextUtils.equals(currentTitle, titleRes)) {
                viewModel.saveRequired = true
                editMenuItem?.title = titleRes
            }
        }

        // Only true opens the popup here; handleStatus and the receivers close it.
        viewModel.loadingState.observe(this) { isLoading ->
            if (isLoading) {
                showPopup()
            }
        }
        // The toolbar delete action is disabled while deleteResult is true; findItem returns null
        // when the edit menu is showing.
        viewModel.deleteResult.observe(
            this,
        ) { isDeleteResult ->
            binding.mainToolbar.menu?.findItem(R.id.action_delete)?.isEnabled =
                !isDeleteResult
        }
    }

    /**
     * Builds a fresh popup from the view model's retryCount and loading values, and clicking a
     * popup item stores its index in retryCount.
     */
    private fun showPopup() {
        popupController?.dismiss()
        val activity = this
        popupController =
            LoadingPopupController(
                activity,
                viewModel.retryCount,
                viewModel.loading,
                LoadingPopupController.OnItemClickListener { index ->
                    onPopupItemSelected(activity, index)
                },
            ).apply {
                setCallback(
                    object : LoadingPopupController.Callback {
                        // Retry resets the view model, reruns its pending action and opens a new
                        // popup, which goes through showPopup again.
                        override fun onRetry(controller: LoadingPopupController) {
                            viewModel.reset()
                            controller.dismiss()
                            viewModel.runPendingAction()
                            showPopup()
                        }

                        // Exit closes this activity as well as the popup.
                        override fun onExit(controller: LoadingPopupController) {
                            controller.dismiss()
                            finish()
                        }

                        override fun onContinue(controller: LoadingPopupController) {
                            viewModel.loading = true
                        }
                    },
                )
            }
        popupController?.show()
    }

    private fun onPopupItemSelected(
        activity: PhoneLimitActivity,
        index: Int,
    ) {
        viewModel.retryCount = index
    }

    /**
     * The floating button starts a new entry: it sets stateCode 1, passes a bean with fixed
     * initial values to editBean and opens the fragment's panel.
     */
    private fun onFloatingButtonClick() {
        viewModel.stateCode = 1
        viewModel.editBean(
            PhoneUseLimitBean(
                -1,
                "-1",
                1,
                0,
                254,
                1,
            ),
        )
        fragment.showPanel()
    }

    private fun registerReceivers() {
        // Local broadcasts reach only this app's process. Each registration here has a matching
        // unregister in onDestroy.
        val broadcastSender = LocalBroadcastManager.getInstance(this)
        broadcastSender.registerReceiver(
            successStatusReceiver,
            IntentFilter(
                "local.intent.aciton.GUARD_PHONE_LIMIT_SETTING_SUCCESS_STATUS",
            ),
        )
        broadcastSender.registerReceiver(
            limitSettingReceiver,
            IntentFilter(
                "local.intent.aciton.GUARD_PHONE_LIMIT_SETTING_STATUS ",
            ),
        )
        broadcastSender.registerReceiver(
            instructionReceiver,
            IntentFilter(
                "local.intent.aciton.INSTRUCTION_STATUS",
            ),
        )
    }

    /**
     * Cancels the two translation animators and the enter fade, then drops their references.
     */
    private fun cancelAnimators() {
        childTranslateInAnimator?.cancel()
        childTranslateOutAnimator?.cancel()
        enterAlphaAnimator?.cancel()
        childTranslateInAnimator = null
        childTranslateOutAnimator = null
        enterAlphaAnimator = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding and view model must exist before the toolbar setup, listeners and observers
        // below use them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_phone_limit)
        viewModel = ViewModelProvider(this).get(PhoneLimitViewModel::class.java)

        // The appbar callback applies attrColor to the given view and hides the home-as-up arrow.
        initAppbar(binding.mainToolbar, binding.mainAppBarLayout, binding.dividerLine) { view ->
            view?.setBackgroundColor(attrColor)
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
        }
        binding.mainToolbar.setBackgroundColor(attrColor)
        binding.mainToolbar.apply {
            title =
                if (CommonUtils.isTablet()) {
                    getString(
                        R.string.phone_use_limit_title,
                    )
                } else {
                    getString(
                        R.string.phone_use_limit_schedule_title,
                    )
                }
            setIsTitleCenterStyle(false)
            inflateMenu(R.menu.menu_main)
        }
        binding.floatingButton.mainFloatingButton.elevation = 0f
        binding.floatingButton.setFloatingButtonClickListener {
            onFloatingButtonClick()
        }
        initListeners()
        initObserver()
        registerReceivers()
        title =
            if (CommonUtils.isTablet()) {
                getString(
                    R.string.phone_use_limit_title,
                )
            } else {
                getString(
                    R.string.phone_use_limit_schedule_title,
                )
            }
        // After recreation the fragment manager already holds the fragment, so it is reused;
        // otherwise a new one is created. It is then placed into the container.
        fragment =
            supportFragmentManager.findFragmentById(R.id.fragment_container) as? PhoneLimitFragment
                ?: PhoneLimitFragment()
        supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragment_container,
                fragment,
            ).commit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The rebuilt options menu follows updateResult, so a recreated activity in edit mode
        // shows the edit menu. The menu is inflated into the toolbar, not into the passed menu.
        val menuRes = if (viewModel.updateResult.value == true) R.menu.menu_edit else R.menu.menu_main
        inflateMenu(menuRes)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters all three receivers, then closes the popup and dialog and cancels the
        // animators so they don't touch views after destroy.
        val broadcastSender = LocalBroadcastManager.getInstance(this)
        broadcastSender.unregisterReceiver(successStatusReceiver)
        broadcastSender.unregisterReceiver(limitSettingReceiver)
        broadcastSender.unregisterReceiver(instructionReceiver)
        popupController?.dismiss()
        alertDialog?.dismiss()
        cancelAnimators()
    }

    private fun onCancelItemClick(item: MenuItem): Boolean {
        // Posting false makes the updateResult observer run exitEditMode.
        viewModel.updateResult.postValue(false)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId ==
            R.id.action_delete
        ) {
            // Setting true starts edit mode through the observer 200 ms later. Until
            // updateTitleCount runs there, the first bottom navigation item stays disabled.
            viewModel.updateResult.value = true
            fragment.setEditMode(true)
            val menuItem = binding.navigationTool.menu.getItem(0)
            menuItem?.isEnabled = false
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the count title when returning to the screen in edit mode.
        if (viewModel.updateResult.value == true) {
            updateTitleCount()
        }
    }

    private fun showRemoveDialog() {
        val list = viewModel.phoneUseLimitList.value
        // The whole list size selects the plural form and also fills it in; for example, 3 gives
        // the plural text for 3. A null list counts as 0.
        val scheduleCount = list?.size ?: 0
        val textRes =
            if (CommonUtils.isTablet()) {
                R.plurals.dialog_warning_ipad_message
            } else {
                R.plurals.dialog_warning_message
            }
        val titleRes =
            if (CommonUtils.isTablet()) {
                R.plurals.dialog_warning_ipad_content
            } else {
                R.plurals.dialog_warning_content
            }
        alertDialog =
            BottomWarningDialogBuilder(this, R.style.COUIAlertDialog_BottomAssignment)
                .setTitle(resources.getQuantityString(titleRes, scheduleCount, scheduleCount))
                .setMessage(resources.getQuantityString(textRes, scheduleCount, scheduleCount))
                .setNegativeButtonText(getString(R.string.deleteTitle)) { dialog, _ ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        val isCurrentUserAdmin = GuardDbHelper.isAdmin(TalreNixApp.getAppContext())
                        if (isCurrentUserAdmin) {
                            // Traced case by case, removeBind always equals isCurrentUserAdmin:
                            // admin with the handler returning true gives true, admin with false
                            // also gives true, and non-admin gives false. The handler is called
                            // only for admins.
                            if (helper.handleUninstallException(
                                    this@PhoneLimitActivity,
                                )
                            ) {
                                viewModel.deleteData(removeBind = true)
                            } else {
                                viewModel.deleteData(removeBind = isCurrentUserAdmin)
                            }
                        } else {
                            viewModel.deleteData(removeBind = isCurrentUserAdmin)
                        }
                        // postValue is used because this runs off the main thread; the false value
                        // then exits edit mode.
                        viewModel.updateResult.postValue(false)
                    }
                    dialog?.dismiss()
                    alertDialog = null
                }.setPositiveButtonRes(R.string.cancel) { dialog, _ ->
                    dialog?.dismiss()
                    alertDialog = null
                }.show()
    }

    private fun handleStatus(
        title: String,
        status: Int,
        waitting: Boolean,
        errorCode: Int,
    ) {
        // Status 2 stores the id so a later instruction broadcast with the same id can close the
        // popup and reset the view model.
        if (status == 2) {
            viewModel.title = title
        }
        // A waiting broadcast changes nothing beyond the stored title. Otherwise loading ends, and
        // status 3 closes the popup after one second and passes the error code to helper. Statuses
        // 5, 6 and 7 close it at once, and other statuses leave it open.
        if (!waitting) {
            viewModel.loadingState.postValue(false)
            when (status) {
                3 -> {
                    lifecycleScope.launch {
                        delay(1000)
                        dismissPopupController()
                        helper.handleErrorCode(errorCode, this@PhoneLimitActivity)
                    }
                }
                5,
                6,
                7,
                -> {
                    dismissPopupController()
                }
            }
        }
    }

    private fun dismissPopupController() {
        // The reference is cleared so later dismiss calls skip a popup that is already gone.
        popupController?.dismiss()
        popupController = null
    }

    private fun playEnterAnimation() {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(enterAlphaAnimator, childTranslateInAnimator)
        animatorSet.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) = Unit

                override fun onAnimationEnd(animator: Animator) = Unit

                override fun onAnimationRepeat(animator: Animator) = Unit

                // The navigation is made visible when the fade starts, so its alpha change can be
                // seen.
                override fun onAnimationStart(animator: Animator) {
                    binding.navigationTool.visibility = View.VISIBLE
                }
            },
        )
        animatorSet.start()
        // The navigation bar color changes immediately and does not wait for the animation.
        setNavigationBarTheme(true)
    }

    private fun setNavigationBarTheme(isInEditMode: Boolean) {
        if (isInEditMode) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.navigation_bar_edit_color)
        } else {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.navigation_bar_color)
        }
    }

    private fun setToolbarTitle(
        title: CharSequence,
        isTitleCenter: Boolean,
    ) {
        binding.mainToolbar.apply {
            this.title = title
            setIsTitleCenterStyle(isTitleCenter)
        }
    }

    private fun updateTitleCount() {
        // Counts every entry in the list, not a selection. For example, 0 entries disables the
        // first bottom navigation item and 4 enables it, with the plural title for 4.
        val selectedCount = viewModel.phoneUseLimitList.value?.size ?: 0
        val title = resources.getQuantityString(R.plurals.dialog_select_content, selectedCount, selectedCount)
        setToolbarTitle(title, true)
        val menuItem = binding.navigationTool.menu.getItem(0)
        menuItem?.isEnabled = selectedCount != 0
    }

    private fun playExitAnimation() {
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(exitAlphaAnimator, childTranslateOutAnimator)
        animatorSet.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) = Unit

                // The navigation is hidden only at the end of the fade; a cancelled run leaves it
                // visible.
                override fun onAnimationEnd(animator: Animator) {
                    binding.navigationTool.visibility = View.GONE
                }

                override fun onAnimationRepeat(animator: Animator) = Unit

                override fun onAnimationStart(animator: Animator) = Unit
            },
        )
        animatorSet.start()
        setNavigationBarTheme(false)
    }

    companion object {
        private const val TAG = "BaseActivity"

        /**
         * A null activity skips the launch, but the statistics event is still uploaded.
         */
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, PhoneLimitActivity::class.java))
            DigitalUploadStatisticsUtils
                .uploadStatisticsNoParam(
                    TalreNixApp.getAppContext(),
                    "event_enter_duration",
                )
        }
    }
}
