/*
 * Hosts the phone use time screen: it sets up the toolbar and a PhoneUseTimeFragment, then leads
 * the user through bottom-sheet dialogs: a guard list (step 1), a privacy statement with feature
 * items (step 2) and one without items (step 3). The current step is kept in
 * stateViewModel.currentIndex, which lets a cancel decide whether to finish and lets a window-type
 * change dismiss and rebuild the same dialog. Turning the feature on or off goes through
 * usageViewModel's show-dialog LiveData, openUsage and the "OpenCloseDwbEvent" channel of
 * LiveDataBus. That channel's observer refreshes the logout menu title, broadcasts the new state
 * and restarts RefreshPersistStateService. onCreate sets no content view itself; it passes the
 * resolved entry action to stateViewModel.openFunctionIntro, while initView and the show methods
 * are public.
 */
package com.coloros.talrenix.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import livedata.bus.LiveDataBus
import app.cache.CacheManager
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.RefreshPersistStateService
import com.coloros.talrenix.base.BaseActivity
import com.coloros.talrenix.base.CoroutineActivity
import com.coloros.talrenix.module.main.family.view.GuardListView
import com.coloros.talrenix.utils.ConfigUtil
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.snackbar.COUISnackBar
import com.coui.responsiveui.config.ResponsiveUIConfig
import com.coui.responsiveui.config.UIConfig
import app.binding.visibility.ActivityRouter
import app.binding.visibility.CommonUtils
import app.binding.visibility.CoroutineDispatchers
import app.binding.visibility.OSVersionUtil
import app.binding.visibility.PackageUtil
import app.binding.visibility.PermissionHelper
import app.binding.visibility.ScreenUtils
import app.binding.visibility.TimeTextUtils
import app.databinding.AppBarCoordinatorBinding
import event.DwbStateEvent
import melrelio.MelreLioViewModel
import app.limit.ui.PhoneUseTimeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger2
import app.overview.model.MainModel
import app.disabledtime.PhoneUseTimeViewModel
import privacy.PrivacyManager
import sau.SauUpdate
import span.LinkClickSpan
import statement.PrivacyStatementDialog
import app.statistics.DigitalUploadStatisticsUtils
import app.statistics.UploadStatisticsHelper
import usage.data.UsageRepository
import java.lang.ref.WeakReference

@SuppressLint("ScreencaptureDetector")
class PhoneUseTimeActivity : CoroutineActivity() {
    /**
     * Assigned only in initView, which onCreate does not call directly, so onDestroy checks
     * isInitialized before unbinding.
     */
    private lateinit var binding: AppBarCoordinatorBinding
    /**
     * The bottom sheet currently on screen, or null; each show method dismisses the previous one
     * before replacing it, so at most one of these dialogs is tracked at a time.
     */
    private var dialog: COUIBottomSheetDialog? = null

    /**
     * Passed to MainModel.tryCloseApp so the model gets the activity without holding a strong
     * reference to it.
     */
    private val activityRef: WeakReference<Activity> by lazy {
        WeakReference<Activity>(this)
    }

    /**
     * Scoped to this activity and created on first access; it holds the dialog step in
     * currentIndex and the one-time intro flags.
     */
    private val stateViewModel: MelreLioViewModel by lazy {
        ViewModelProvider(this)[MelreLioViewModel::class.java]
    }

    private val usageViewModel: PhoneUseTimeViewModel by lazy {
        ViewModelProvider(this)[PhoneUseTimeViewModel::class.java]
    }

    /**
     * Holds the callback from the latest checkPrivacy call so the buttons of
     * showPrivacyNoContentDialog can report to it; while it is null those buttons only dismiss.
     */
    private var privacyListener: PrivacyManager.PrivacyCallback? = null

    /**
     * Last seen window type; it starts as SMALL and is seeded in observeUiConfig, so only a real
     * change triggers a reshow.
     */
    private var windowType: UIConfig.WindowType = UIConfig.WindowType.SMALL

    /**
     * 处理权限申请运行时权限，检查如果用户由选择过不再申请 - 提示用户去开启权限
     */
    private fun checkNotificationRationale() {
        // False both when the user chose not to be asked again and when the permission was never
        // requested, so the snack bar can cover either case.
        val requestPermissionRationale = shouldShowRequestPermissionRationale(
            Manifest.permission.POST_NOTIFICATIONS
        )
        val hasShowedFunctionIntro = stateViewModel.getFunctionIntroShowState(
            this,
            "has_showed_notification_dialog"
        )
        // Example: a denied result with no rationale and the flag unset shows the snack bar, which
        // then sets the flag, so later denials stay silent.
        if (!requestPermissionRationale && !hasShowedFunctionIntro) {
            showNotificationSnackBar()
        }
    }

    /**
     * Tablets get the shorter item set, which never contains the children item.
     */
    private fun buildGuideItems(context: Context): List<PrivacyStatementDialog.Item> =
        if (CommonUtils.isTablet()) buildSimpleItems(context) else buildDefaultItems(context)

    /**
     * Four fixed items (icon plus two strings each), with the children item appended last when
     * shouldShowChildrenItem allows it.
     */
    private fun buildDefaultItems(context: Context): List<PrivacyStatementDialog.Item> {
        val items = mutableListOf<PrivacyStatementDialog.Item>().apply {
            add(
                PrivacyStatementDialog.Item(
                    ContextCompat.getDrawable(context, 2131231595),
                    context.getString(2131755332),
                    context.getString(2131755792)
                )
            )
            add(
                PrivacyStatementDialog.Item(
                    ContextCompat.getDrawable(context, 2131231592),
                    context.getString(2131755329),
                    context.getString(2131755785)
                )
            )
            add(
                PrivacyStatementDialog.Item(
                    ContextCompat.getDrawable(context, 2131231597),
                    context.getString(2131755335),
                    context.getString(2131755333)
                )
            )
            add(
                PrivacyStatementDialog.Item(
                    ContextCompat.getDrawable(context, 2131231599),
                    context.getString(2131755359),
                    context.getString(2131755319)
                )
            )
        }
        // Evaluated on every build, so enabling or disabling that system app changes the list the
        // next time the dialog is shown.
        if (shouldShowChildrenItem(context)) {
            items.add(buildChildrenItem(context))
        }
        return items
    }

    /**
     * Same icons as the first three default items; the first and third use different strings, and
     * the second item matches the default one exactly.
     */
    private fun buildSimpleItems(context: Context): List<PrivacyStatementDialog.Item> =
        mutableListOf<PrivacyStatementDialog.Item>().apply {
            add(
                PrivacyStatementDialog.Item(
                    ContextCompat.getDrawable(context, 2131231595),
                    context.getString(2131755787),
                    context.getString(2131755786)
                )
            )
            add(
                PrivacyStatementDialog.Item(
                    ContextCompat.getDrawable(context, 2131231592),
                    context.getString(2131755329),
                    context.getString(2131755785)
                )
            )
            add(
                PrivacyStatementDialog.Item(
                    ContextCompat.getDrawable(context, 2131231597),
                    context.getString(2131755335),
                    context.getString(2131755334)
                )
            )
        }

    /**
     * Fills the template with the app title and the link text, then looks up the link text inside
     * the result to place a clickable span on it.
     */
    private fun buildPrivacyStatement(context: Context): CharSequence {
        val privacyStatement = context.getString(2131755688)
        val content = String.format(
            context.getString(2131755687),
            TimeTextUtils.getAppTitle(context),
            privacyStatement
        )
        // Only the first occurrence is linked; e.g. if the link text starts at offset 20 and is 6
        // characters long, the span covers 20 up to 26, exclusive at both ends.
        val startIndex = content.indexOf(privacyStatement)
        val endIndex = startIndex + privacyStatement.length
        val statementSpan = SpannableStringBuilder(content).apply {
            setSpan(
                object : LinkClickSpan(context) {
                    override fun onClick(widget: View) {
                        // Tapping the linked text opens the announcement page through
                        // ActivityRouter rather than closing the dialog.
                        ActivityRouter.launchAnnouncement(context)
                    }
                },
                startIndex,
                endIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return statementSpan
    }

    /**
     * Shared setup for both privacy dialogs: logo, app name, title, the two button texts and the
     * linked statement.
     */
    private fun setupPrivacyDialog(privacyDialog: PrivacyStatementDialog) {
        privacyDialog.setLogo(
            ContextCompat.getDrawable(
                privacyDialog.context,
                2131231266
            )
        )
        privacyDialog.context.also {
            privacyDialog.setAppName(TimeTextUtils.getAppTitle(it))
        }
        privacyDialog.setTitleText(privacyDialog.context.getString(2131756158))
        privacyDialog.setCancelButtonText(privacyDialog.context.getString(2131755236))
        privacyDialog.setConfirmButtonText(privacyDialog.context.getString(2131755227))
        // The statement is built with the activity as context, while the other texts come from the
        // dialog's own context.
        privacyDialog.setStatement(buildPrivacyStatement(this))
    }

    private fun shouldShowChildrenItem(context: Context): Boolean {
        val isChildrenAppExist =
            PackageUtil.isSystemAppEnabled(context, "com.coloros.childrenspace")
        // Requires both that the system package is enabled and that ConfigUtil.isUserSystem holds;
        // either one false drops the item.
        return isChildrenAppExist && ConfigUtil.isUserSystem
    }


    private fun registerDwbObserver() {
        Logger2.info(TAG, "listenDwbOpenClose:")
        // Tied to this activity's lifecycle, so events are delivered only while it is started and
        // the observer is removed on destroy.
        LiveDataBus.getChannel<Any>("OpenCloseDwbEvent").observe(this, ::onDwbOpenCloseEvent)
    }

    private fun onDwbOpenCloseEvent(event: Any?) {
        // Payloads of any other type are ignored without side effects.
        if (event !is DwbStateEvent) return
        // Re-checks permission first, so the permission-granted observer in initView can refresh
        // the menu title as well.
        usageViewModel.checkPermission()
        val item = binding.mainToolbar.menu?.findItem(R.id.logout)
        if (event.isOpen()) {
            Logger2.info(TAG, "listenDwbOpenClose: open")
            item?.title = resources.getString(2131755778)
        } else {
            // On close, registerEventBus runs in the activity's coroutine first; the title change
            // is wrapped in launch(Dispatchers.Main) so the menu is updated on the main thread
            // whatever dispatcher the outer coroutine uses.
            launch {
                registerEventBus()
                launch(Dispatchers.Main) {
                    Logger2.info(TAG, "listenDwbOpenClose: close")
                    item?.title = resources.getString(2131755802)
                }
            }
        }
        // The broadcast and the service restart happen on both paths and do not wait for the
        // close-path coroutine.
        val intent = Intent().apply {
            action = "com.coloros.talrenix.wdb.open.state"
            // Setting the package limits delivery to receivers in this app's package.
            `package` = "com.coloros.talrenix"
        }
        sendBroadcast(intent)
        RefreshPersistStateService.startRefreshPersistStateProcess(TalreNixApp.getAppContext())
    }

    /**
     * 监听窗口类型的变化，弹窗正在显示时需要重新显示
     */
    private fun observeUiConfig() {
        // Seeded before observing so that a first emission with the same type does not rebuild the
        // dialog.
        windowType = ResponsiveUIConfig.getDefault(this).screenType
        ResponsiveUIConfig.getDefault(this).uiConfig.observe(this) { config ->
            if (config.windowType != windowType) {
                windowType = config.windowType
                if (dialog?.isShowing == true) {
                    reshowDialog()
                }
            }
        }
    }

    /**
     * Builds a bottom sheet that cannot be dragged, hidden or closed by an outside touch, and has
     * its drag handle hidden; only a cancel such as back closes it, which goes to onDialogCancel.
     */
    private fun showDialogView(view: View) {
        // Dismissing the old sheet before replacing the field keeps a reshow from stacking two
        // sheets.
        dialog?.dismiss()
        dialog = COUIBottomSheetDialog(this, 2131821052)
        dialog?.let {
            it.behavior.isDraggable = false
            it.behavior.peekHeight = BaseActivity.getPanelPeekHeight()
            it.behavior.isHideable = false
            it.setCanceledOnTouchOutside(false)
            it.setContentView(view)
            it.dragableLinearLayout.dragView.visibility = View.INVISIBLE
            it.setOnCancelListener { di ->
                onDialogCancel(di)
            }
            it.show()
        }
    }

    private fun onDialogCancel(di: DialogInterface) {
        // Steps 1 and 2 finish the activity on cancel; step 3 or any other value leaves the
        // activity open.
        val currentPage = stateViewModel.currentIndex
        if (currentPage == 1
            || currentPage == 2
        ) {
            finish()
        }
    }

    private fun showNotificationSnackBar() {
        val appName = TimeTextUtils.getAppTitle(this)
        // Shown for 4000 ms on the root view, with text formatted with the app title.
        val snackBar = COUISnackBar.make(
            binding.root,
            getString(2131756160, appName),
            4000
        )
        // The action opens the system settings for the notification permission through
        // PackageUtil.
        snackBar.setOnAction(2131755982) {
            val permissionList = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
            PackageUtil.jumpToSettingPermission(
                this,
                arrayListOf(*permissionList),
                0
            )
        }
        snackBar.show()
        // The flag is set right after showing, which makes checkNotificationRationale skip the
        // snack bar from then on.
        stateViewModel.setFunctionIntroShowState(
            this,
            "has_showed_notification_dialog"
        )
    }

    private fun onPrivacyDialogCancel(di: DialogInterface) {
        // Same rule as onDialogCancel, used by the step-2 privacy dialog's own cancel listener.
        val currentPage = stateViewModel.currentIndex
        if (currentPage == 1
            || currentPage == 2
        ) {
            finish()
        }
    }

    /**
     * The icon and first string are fixed; only the second string depends on whether the system is
     * Android 14 or later.
     */
    private fun buildChildrenItem(context: Context): PrivacyStatementDialog.Item = PrivacyStatementDialog.Item(
        ContextCompat.getDrawable(context, 2131231589),
        context.getString(2131755206),
        context.getString(
            if (OSVersionUtil.isAtLeastAndroid14())
                2131755210 else 2131755209
        )
    )

    private fun updateNavigationIcon() {
        // With no icon the click listener is also cleared, so the toolbar offers no back action;
        // otherwise a tap finishes the activity.
        val isHiddenNavigationIcon = shouldHideBackIcon()
        if (isHiddenNavigationIcon) {
            binding.mainToolbar.navigationIcon = null
            binding.mainToolbar.setNavigationOnClickListener(null)
        } else {
            binding.mainToolbar.navigationIcon = getDrawable(2131231310)
            binding.mainToolbar.setNavigationOnClickListener { view -> onBackClick(view) }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun checkNotificationPermission() {
        // Runs once the lifecycle is at least CREATED and returns at once when notifications are
        // already enabled.
        lifecycleScope.launchWhenCreated {
            val areNotificationsEnabled =
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).areNotificationsEnabled()
            Logger2.info(TAG, "initView areNotificationsEnabled $areNotificationsEnabled")

            if (areNotificationsEnabled) return@launchWhenCreated  // 已有通知权限

            // Waits 400 ms before asking PermissionHelper; only results with
            // PERMISSION_REQUEST_CODE are handled in onRequestPermissionsResult.
            delay(400)
            PermissionHelper.requestRequiredPermissions(this@PhoneUseTimeActivity)
            Logger2.info(TAG, "initView checkRuntimePermissions android.permission.POST_NOTIFICATIONS")
        }
    }

    /*=================================== 访问、操作权限相关 ======================================*/
    fun checkPrivacy(onAllowAction: () -> Unit) {
        // Each call replaces the stored callback; onAdmittance runs the caller's action and
        // onForceQuit only logs, so a force quit takes no action in this class.
        privacyListener = object : PrivacyManager.PrivacyCallback {
            override fun onAdmittance() {
                Logger2.info(TAG, "checkPrivacy: admittance")
                onAllowAction()
            }

            override fun onForceQuit() {
                Logger2.info(TAG, "checkPrivacy: forceQuit")
            }
        }
        // The same stored callback is also invoked directly by the buttons of
        // showPrivacyNoContentDialog.
        PrivacyManager.getInstance().checkPrivacy(this, privacyListener)
    }

    fun initView(bundle: Bundle?) {
        // Sets the content view here rather than in onCreate, so this is the first point at which
        // binding and the toolbar exist.
        binding = DataBindingUtil.setContentView(this, R.layout.phone_use_time_activity)
        val toolbar = binding.mainToolbar
        val appBar = binding.mainAppBarLayout
        val dividerLine = binding.dividerLine

        super.initAppbar(toolbar, appBar, dividerLine) { v ->
            v?.setBackgroundColor(attrColor)
        }
        binding.mainToolbar.setBackgroundColor(attrColor)
        // Records the launching intent; showGuardListDialog adds a start_from extra before calling
        // in here.
        stateViewModel.recordEntry(intent)

        updateNavigationIcon()
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and the dialog callbacks always pass null.
        if (bundle == null) {
            addFragment(R.id.frame_layout, PhoneUseTimeFragment::class.java, null, null)
        }
        // The logout item lookups below and in onDwbOpenCloseEvent go through this toolbar menu.
        binding.mainToolbar.inflateMenu(2131558413)

        registerDwbObserver()
        // true means open: after the privacy check, openUsage runs. false means close: a statistic
        // is uploaded and MainModel is asked to close the app with this instance's hashCode.
        usageViewModel.getShowDialogLive().observe(this) { show ->
            Logger2.info(TAG, "usageStatus: observe $show")
            if (show) {
                checkPrivacy {
                    GlobalScope.launch(Dispatchers.IO) {
                        openUsage()
                    }
                }
            } else {
                UploadStatisticsHelper.uploadCloseAppClick(TalreNixApp.getAppContext())
                MainModel.tryCloseApp(activityRef, hashCode())
            }
        }
        // The emitted value is not read; every emission only re-derives the logout title from the
        // privacy state.
        usageViewModel.getPermissionGrantedLive().observe(this) {
            val privacyAccepted = MainModel.isPrivacyAccepted()
            val menuItem = binding.mainToolbar.menu?.findItem(R.id.logout)
            if (privacyAccepted) {
                menuItem?.title = resources.getString(2131755778)
            } else {
                menuItem?.title = resources.getString(2131755802)
            }
        }

        if (CommonUtils.isTablet()) {
            setTitle(2131755059)
        }
        // Clears cached usage data before checkPermission so the fragment starts from fresh data.
        UsageRepository.getInstance().clearCache()
        usageViewModel.checkPermission()

        // Starts the delayed update check in the activity's coroutine scope.
        checkSau()

        val responsiveUIConfig = ResponsiveUIConfig.getDefault(TalreNixApp.getAppContext())
        // Any responsive config change re-evaluates the navigation icon, e.g. moving into or out
        // of a split window.
        responsiveUIConfig.uiConfig.observe(this) {
            updateNavigationIcon()
        }

        // 已经同意隐私时直接检查通知权限
        if (MainModel.isPrivacyAccepted()) {
            // When privacy is not yet accepted, no notification request is made from here.
            checkNotificationPermission()
        }
    }

    fun shouldHideBackIcon(): Boolean {
        // Example: in a split window on Android 14, source 5 hides the icon; source 0 hides it
        // only with the isFormSettingHomePage extra set to true; any other source shows it.
        val startSource = stateViewModel.resolveStartSource()
        val startFromCard = startSource == 5
        val isFormSettingHomePageExtra =
            CommonUtils.getBooleanExtraSafe(intent, "isFormSettingHomePage", false)
        val isFormSettingHomePage = startSource == 0 && isFormSettingHomePageExtra
        // Android 14 及以上的分屏窗口中，从卡片或设置首页进入时隐藏返回按钮
        val hideBackIcon = CommonUtils.isMagicWindow(this, resources.configuration) &&
                OSVersionUtil.isAtLeastAndroid14()
                && (startFromCard || isFormSettingHomePage)
        // Every call publishes the result, so onResume, onKeyDown and onBackPressed keep the
        // shared flag current.
        MelreLioViewModel.updateStateFlag(hideBackIcon)
        Logger2.debug(TAG, "isNoBackIcon $hideBackIcon")
        return hideBackIcon
    }

    fun showGuardListDialog() {
        // Set before the sheet is shown so that cancel handling and reshowDialog see step 1.
        stateViewModel.currentIndex = 1
        val guardListView = GuardListView(this).apply {
            // Statistics and intro flags are written in the background, while the extra, initView,
            // the privacy check and the dismiss run right away on the main thread.
            onClickEnter = {
                GlobalScope.launch(CoroutineDispatchers.getDispatcher()) {
                    DigitalUploadStatisticsUtils.uploadStatisticsKeySource(
                        TalreNixApp.getAppContext(),
                        "event_enter_home", 1
                    )
                    DigitalUploadStatisticsUtils.uploadStatisticsNoParam(
                        TalreNixApp.getAppContext(),
                        "event_guard_introduce_click_now"
                    )
                    stateViewModel.setFunctionIntroShowState(
                        TalreNixApp.getAppContext(),
                        "has_show_guard_list_dialog"
                    )
                    stateViewModel.setFunctionIntroShowState(
                        TalreNixApp.getAppContext(),
                        "has_show_guard_list_dialog"
                    )
                    stateViewModel.setFunctionIntroShowState(
                        TalreNixApp.getAppContext(),
                        "has_show_function_intro_dialog"
                    )
                }

                intent.putExtra("start_from", "start_from_guard_card")
                initView(null)
                checkPrivacy {
                    // openUsage starts its own IO coroutine, so calling it from the callback does
                    // not block.
                    openUsage()
                }
                dialog?.dismiss()
            }

            // Schedules the reminder and writes the flags in the background, then closes the sheet
            // and the activity without waiting for that work.
            onClickLater = {
                lifecycleScope.launch(Dispatchers.IO) {
                    stateViewModel.scheduleGuardReminder()
                    DigitalUploadStatisticsUtils.uploadStatisticsNoParam(
                        TalreNixApp.getAppContext(),
                        "event_guard_introduce_click_reminder"
                    )
                    stateViewModel.setFunctionIntroShowState(
                        TalreNixApp.getAppContext(),
                        "has_show_guard_list_dialog"
                    )
                    stateViewModel.setFunctionIntroShowState(
                        TalreNixApp.getAppContext(),
                        "has_show_guard_list_dialog"
                    )
                    stateViewModel.setFunctionIntroShowState(
                        TalreNixApp.getAppContext(),
                        "has_show_function_intro_dialog"
                    )
                }
                dialog?.dismiss()
                finish()
            }
        }
        showDialogView(guardListView)
    }

    fun showPrivacyContentDialog() {
        // Step 2 is recorded first, and the old sheet is dismissed before the privacy dialog
        // replaces it.
        stateViewModel.currentIndex = 2
        dialog?.dismiss()
        val privacyDialog = PrivacyStatementDialog(this)
        setupPrivacyDialog(privacyDialog)
        privacyDialog.setItems(buildGuideItems(this))
        privacyDialog.setOnButtonClickListener(object : PrivacyStatementDialog.OnButtonClickListener {
            // The agreement is saved on IO while openUsage and initView run immediately; initView
            // replaces the content view and binding.
            override fun onBottomButtonClick() {
                lifecycleScope.launch(Dispatchers.IO) {
                    PrivacyManager.getInstance().setPrivacyAgreed(TalreNixApp.getAppContext())
                    DigitalUploadStatisticsUtils.uploadStatisticsNoParam(
                        privacyDialog.context,
                        "event_enter_introduce_agree"
                    )
                    stateViewModel.setFunctionIntroShowState(
                        TalreNixApp.getAppContext(),
                        "has_show_function_intro_dialog"
                    )
                }
                openUsage()
                initView(null)
                dialog?.dismiss()
            }

            // Exit dismisses and finishes with no record written.
            override fun onExitButtonClick() {
                dialog?.dismiss()
                finish()
            }

        })
        // Cancel follows the same step rule as the guard sheet, so step 2 finishes the activity.
        privacyDialog.setOnCancelListener { dialogInterface ->
            onPrivacyDialogCancel(dialogInterface)
        }
        privacyDialog.show()
        dialog = privacyDialog
    }

    fun showPrivacyNoContentDialog() {
        // Step 3 shows the statement without feature items and reports to the callback stored by
        // checkPrivacy instead of opening the feature itself.
        stateViewModel.currentIndex = 3
        dialog?.dismiss()
        val privacyDialog = PrivacyStatementDialog(this)
        setupPrivacyDialog(privacyDialog)
        privacyDialog.setOnButtonClickListener(object : PrivacyStatementDialog.OnButtonClickListener {
            // Dismisses first, saves the agreement and a switch statistic on IO, then runs
            // onAdmittance so the pending action of checkPrivacy executes.
            override fun onBottomButtonClick() {
                dialog?.dismiss()
                lifecycleScope.launch(Dispatchers.IO) {
                    PrivacyManager.getInstance().setPrivacyAgreed(TalreNixApp.getAppContext())
                    DigitalUploadStatisticsUtils.uploadStatisticsKeyType(
                        privacyDialog.context,
                        "dynamic_statistics_app_switch",
                        true
                    )
                }
                privacyListener?.onAdmittance()
            }

            // Exit only reaches onForceQuit, which logs, so the activity stays open.
            override fun onExitButtonClick() {
                dialog?.dismiss()
                privacyListener?.onForceQuit()
            }
        })
        privacyDialog.show()
        dialog = privacyDialog
    }

    override fun finish() {
        // The transition is applied after super.finish, so every finish path here gets it.
        super.finish()
        ScreenUtils.applyMagicWindowTransition(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.info(TAG, "onActivityResult: requestCode: $requestCode, $resultCode")
        // A successful return from the request ABOUT_REQUEST_CODE makes MainModel close the app
        // for this instance.
        if (resultCode == RESULT_OK && requestCode == ABOUT_REQUEST_CODE) {
            MainModel.closeApp(hashCode())
        }
        // The password check that ACTION_DISABLED_LIST asks for comes back here.
        if (resultCode == RESULT_OK && requestCode == DISABLED_LIST_REQUEST_CODE) {
            ActivityRouter.openDisabledTimeSetting(this)
        }
    }

    /**
     * When the back icon is hidden the user is sent home first; super still runs afterwards, so
     * the activity also finishes.
     */
    override fun onBackPressed() {
        if (shouldHideBackIcon()) {
            PackageUtil.backHome2(this)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 这里统一判断隐私弹窗状态
        val action = stateViewModel.resolveEntryAction(intent)
        stateViewModel.openFunctionIntro(this, action, savedInstanceState)
        // Deferred until at least CREATED so the window type is seeded and observed with a live
        // owner.
        lifecycleScope.launchWhenCreated { observeUiConfig() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(2131558413, menu)
        // The logout title is set later in onPrepareOptionsMenu, not here.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check avoids touching binding when initView never ran, for example when only a
        // dialog was shown.
        if (::binding.isInitialized) {
            binding.unbind()
        }
        // Dismissing here keeps the sheet's window from outliving the activity, and the field is
        // cleared with it.
        dialog?.dismiss()
        dialog = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Like onBackPressed, a back key with the icon hidden goes home first, and the default
        // handling still runs.
        val hideBackIcon = shouldHideBackIcon()
        if (hideBackIcon && keyCode == KeyEvent.KEYCODE_BACK) {
            PackageUtil.backHome2(this)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Logout toggles the feature: with privacy accepted it posts false (close path in
        // initView), otherwise true (privacy check, then open).
        when (item.itemId) {
            R.id.action_settings -> ActivityRouter.openAbout(this)
            R.id.logout -> {
                val privacyAccepted = MainModel.isPrivacyAccepted()
                Logger2.info(TAG, "onOptionsItemSelected: $privacyAccepted")
                if (privacyAccepted) {
                    usageViewModel.setShowDialog(false)
                } else {
                    usageViewModel.setShowDialog(true)
                }
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Re-derived each time the menu is prepared, so the title follows the privacy state even
     * without an event.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        val item = menu?.findItem(R.id.logout)
        val privacyAccepted = MainModel.isPrivacyAccepted()
        if (privacyAccepted) {
            item?.title = resources.getString(2131755778)
        } else {
            item?.title = resources.getString(2131755802)
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code is logged and ignored.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            Logger2.warn(TAG, "onRequestPermissionsResult requestCode:$requestCode")
            return
        }
        // The loop stops at the first POST_NOTIFICATIONS entry; e.g. permissions
        // [POST_NOTIFICATIONS] with results [-1] (denied) lead to checkNotificationRationale, and
        // a granted result does nothing.
        for (index in permissions.indices) {
            val permission = permissions[index]
            Logger2.info(
                TAG,
                "onRequestPermissionsResult index:$index permission:$permission ${grantResults[index]}"
            )
            when (permission) {
                Manifest.permission.POST_NOTIFICATIONS -> {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        checkNotificationRationale()
                    }
                    break
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The return value is ignored; this is called for the state flag it publishes and its log.
        shouldHideBackIcon()
    }

    //检查更新
    private fun checkSau(): Job = launch {
        // Waits 1500 ms, then builds the update checker and checks only if it reports support; any
        // exception along the way is caught and logged.
        delay(1500)
        runCatching {
            SauUpdate.Builder(this@PhoneUseTimeActivity, 2131820888)
                .build().apply {
                    if (this.isSupported()) {
                        this.checkUpdate()
                    }
                }
        }.onFailure {
            Logger2.error(TAG, "checkSAU: failed")
        }
    }

    // 横竖屏等尺寸切换时重新显示弹窗
    private fun reshowDialog() {
        // Dismisses, waits 400 ms for the new window size to settle, then rebuilds the step in
        // currentIndex; any value other than 1, 2 or 3 shows nothing.
        lifecycleScope.launch {
            dialog?.dismiss()
            delay(400)
            Logger2.info(TAG, "reshowDialog showDialogType ${stateViewModel.currentIndex}")
            when (stateViewModel.currentIndex) {
                1 -> showGuardListDialog()
                2 -> showPrivacyContentDialog()
                3 -> showPrivacyNoContentDialog()
            }
        }
    }

    fun openUsage() {
        // Each call runs on IO: it marks the feature open, clears the upload cache, posts the open
        // event that onDwbOpenCloseEvent handles, and uploads an open statistic.
        GlobalScope.launch(Dispatchers.IO) {
            MainModel.setDwbOpen(true)
            CacheManager.clearUploadCache()
            LiveDataBus.post("OpenCloseDwbEvent", DwbStateEvent(true))
            UploadStatisticsHelper.uploadOpenApp(TalreNixApp.getAppContext(), true)
        }
    }

    companion object {
        private const val TAG = "PhoneUseTimeActivity"
        /**
         * The only request code that onRequestPermissionsResult processes.
         */
        private const val PERMISSION_REQUEST_CODE = 100
        /**
         * A successful result under this code closes the app in onActivityResult.
         */
        private const val ABOUT_REQUEST_CODE = 1028
        /**
         * Not private, unlike the other codes, so code outside this class can start the request;
         * onActivityResult opens the disabled time setting on a successful result.
         */
        const val DISABLED_LIST_REQUEST_CODE = 65519
    }

}
