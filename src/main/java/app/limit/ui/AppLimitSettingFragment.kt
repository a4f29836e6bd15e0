/*
 * Runs a settings screen where the user turns app usage limits on or off, sees the apps already
 * limited, and opens bottom-sheet panels to add or edit limits. Shared state lives in an
 * activity-scoped AppLimitSettingViewModel, and the LiveData observers set up in initObservers
 * drive the list contents, which categories are visible, when panels open and close, and the
 * multi-select edit mode. onActivityCreated must get the view model before initView and
 * initObservers run; refreshable is then cleared, so a recreated view skips the first-time switch
 * setup and the reload. When the code sets the switch itself, it usually detaches the change
 * listener first and reattaches it through updateSwitchListener. A content observer re-checks
 * admin status in the background and toggles whether list items can be selected.
 */
package app.limit.ui

import android.database.ContentObserver
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.base.BaseActivity
import com.coloros.talrenix.model.database.UriContract
import com.coloros.talrenix.module.main.model.entity.AppUsage
import com.coloros.talrenix.view.AddAppLimitListFragment
import com.coloros.talrenix.view.AppLimitEditDialogFragment
import com.coloros.talrenix.view.DigitalListPreference
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.preference.COUISwitchPreference
import app.disabledtime.AppLimitSettingViewModel
import app.gameround.RoundSupportFactory
import app.guard.GuardExceptionManager
import app.limit.GuardDbHelper
import app.passwordsetting.PasswordTipsDialog
import base.BasePreferenceFragment
import app.statistics.UploadStatisticsHelper
import app.binding.visibility.TimeTextUtils
import app.ui.settings.AppUsageAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import executor.BackgroundExecutor
import log.Logger2

class AppLimitSettingFragment : BasePreferenceFragment() {

    /**
     * Scoped to the activity, so its state outlives this fragment's view; it is assigned in
     * onActivityCreated, and onDestroyView checks isInitialized because that may never have
     * happened.
     */
    lateinit var viewModel: AppLimitSettingViewModel

    /**
     * These resolve only after onCreatePreferences has added R.xml.app_limit_preferences; a
     * missing key yields null, which is why every use goes through a safe call.
     */
    private val switchPreference by lazy { findPreference<COUISwitchPreference>("key_limit_app_switch") }
    private val addLimitCategory by lazy { findPreference<COUIPreferenceCategory>("key_add_limit_category") }
    private val addLimitPreference by lazy { findPreference<COUIJumpPreference>("key_add_limit_app") }
    private val limitedCategory by lazy { findPreference<COUIPreferenceCategory>("key_limited_app_category") }
    private val limitedAppList by lazy { findPreference<DigitalListPreference>("key_limited_app_list") }
    private val placeholderPreference by lazy { findPreference<COUIPreference>("key_placeholder") }

    /**
     * Kept so onDestroyView can dismiss them; the show methods also look panels up by tag, because
     * retained panels can still be attached when these fields are null.
     */
    private var addLimitPanel: COUIBottomSheetDialogFragment? = null
    private var editLimitPanel: COUIBottomSheetDialogFragment? = null
    private var dialogManager: PasswordTipsDialog? = null
    /**
     * Only the most recent background job started by contentObserver is kept, and onDestroyView
     * cancels it.
     */
    private var pendingJob: Job? = null

    /**
     * Rebuilt in onActivityCreated and nulled in onDestroyView; updateSwitchListener installs
     * whatever value is current, so after the view is destroyed the switch gets no listener.
     */
    private var preferenceChangeListener: Preference.OnPreferenceChangeListener? =
        Preference.OnPreferenceChangeListener { preference: Preference, newValue: Any? -> onPreferenceChange(preference, newValue) }

    private val guardManagerLazy by lazy { GuardExceptionManager() }

    // List adapter creation and callbacks
    private val adapterLazy by lazy {
        // selectable starts as whether guard info exists; the content observer later overwrites it
        // with the isAdmin result. A long click enters edit mode through startEditMode.
        AppUsageAdapter(
            selectCallback = this::onItemCheckboxChanged,
            itemClickCallback = this::onListItemClick,
            longClickCallback = this::startEditMode,
            selectable = GuardDbHelper.getGuardInfo(TalreNixApp.getAppContext()) != null
        )
    }

    /**
     * Registered in onCreate for UriContract.APP_SETTINGS_URI and its descendants, and
     * unregistered in onDestroy; onChange runs on the background executor's handler.
     */
    private var contentObserver: ContentObserver? = object :
        ContentObserver(BackgroundExecutor.getHandler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // The admin check runs on Dispatchers.Default, and the adapter is touched only through
            // launchWhenStarted. A full rebind happens only when the flag actually flips.
            pendingJob = lifecycleScope.launch(Dispatchers.Default) {
                val isSelectable =
                    GuardDbHelper.isAdmin(TalreNixApp.getAppContext())
                if (adapterLazy.selectable != isSelectable) {
                    lifecycleScope.launchWhenStarted {
                        adapterLazy.selectable = isSelectable
                        adapterLazy.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * A non-positive num closes the edit panel only when no single package is pending; for example
     * num = 0 with singlePackage set still shows the panel.
     */
    private fun onEditSettingChanged(num: Int) {
        Logger2.i(TAG, "showEditLimitSetting: $num, ${viewModel.singlePackage}")
        if (num <= 0 && TextUtils.isEmpty(viewModel.singlePackage)) {
            dismissPanel(AppLimitEditDialogFragment::class.java.simpleName)
            editLimitPanel = null
        } else {
            showEditPanel()
        }
    }

    private fun initObservers() {
        // Cleared before observing so that a select-all value left in the shared view model is not
        // replayed to the new view; onEditSelectAll ignores null.
        viewModel.deleteFinishedData.value = null
        viewModel.minuteLiveData.observe(viewLifecycleOwner) { minute ->
            onAppListCountChanged(minute)
        }

        viewModel.roundNumLiveData.observe(viewLifecycleOwner) { num -> onEditSettingChanged(num) }

        viewModel.appUsageLive.observe(viewLifecycleOwner) { data -> onListChanged(data) }

        viewModel.deleteFinishedData.observe(viewLifecycleOwner) { selectAll ->
            onEditSelectAll(selectAll)
        }

        viewModel.timeLimitEnabledLive.observe(viewLifecycleOwner) {
        }

        viewModel.limitEnabledLive.observe(viewLifecycleOwner) { data ->
            updateEditVisibility(data)
        }

        viewModel.selectedRoundData.observe(viewLifecycleOwner) { roundNum ->
            showLimitToast(roundNum)
        }

        viewModel.loadingData.observe(viewLifecycleOwner) { edit ->
            onEditModeChanged(edit)
        }
        // True only on the first creation, because onActivityCreated sets it to false right after
        // this call.
        if (viewModel.refreshable) {
            viewModel.loadAppListAndLimitList()
        }
    }

    private fun onEditSelectAll(selectAll: Boolean?) {
        Logger2.i(TAG, "editSelectAll: $selectAll")
        if (selectAll == null) return

        adapterLazy.setAllSelected(selectAll)
    }

    /**
     * Only ever shows categories and never hides them. If appUsageLive holds null, the elvis
     * yields false and the limited category is shown.
     */
    private fun updateEditVisibility(limitEnabled: Boolean) {
        if (limitEnabled) {
            if ((viewModel.appUsageLive.value?.isEmpty() ?: false)) {
                // 当前列表为空,说明还没有添加限制App
                if (switchPreference?.isChecked == true)
                    addLimitCategory?.isVisible = true
            } else {
                //还需要重新显示已添加限制的列表
                limitedCategory?.isVisible = true
            }
        }
    }

    /**
     * onActivityCreated resets selectedRoundData to 0, so the first delivery to this observer
     * shows no toast.
     */
    private fun showLimitToast(waitToOpen: Int) {
        // open toast if need
        if (waitToOpen > 0) {
            Toast.makeText(
                TalreNixApp.getAppContext(), R.string.dwb_limit_no_expired_limit, Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Driven by loadingData. Leaving edit mode re-enables the switch, shows the add category again
     * (only if the switch is on) and clears every selection.
     */
    private fun onEditModeChanged(editMode: Boolean) {
        adapterLazy.selectMode = editMode
        placeholderPreference?.isVisible = editMode

        if (!editMode) {
            // exit edit mode
            switchPreference?.isEnabled = true
            updateAddCategoryVisibility(true)
            adapterLazy.setAllSelected(false)
        } else {
            adapterLazy.notifyDataSetChanged()
        }
    }

    /**
     * The device check sets the switch's initial state only on the first creation; otherwise the
     * switch keeps whatever state it already has.
     */
    private fun initView() {
        val switchStatus: Boolean = viewModel.isSupportedDevice()
        if (viewModel.refreshable) {
            switchPreference?.isChecked = switchStatus
            Logger2.i(TAG, "switchStatus: $switchStatus")
            if (switchStatus) {
                updateAddCategoryVisibility(true)
            }
        }
        updateSwitchListener()

        addLimitPreference?.apply {
            val description = SpannableString(getString(R.string.dwb_limit_add))
            description.setSpan(
                this@AppLimitSettingFragment.context?.let {
                    ForegroundColorSpan(
                        it.getColor(R.color.add_limit_color)
                    )
                },
                0,
                description.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            title = description
            // The click handler returns true, marking the click as handled.
            setOnPreferenceClickListener(this@AppLimitSettingFragment::onAddAppClick)

            // A package that is still pending in the view model reopens the edit panel, for
            // example after the view is recreated.
            if (!TextUtils.isEmpty(viewModel.singlePackage)) {
                showEditPanel()
            }
        }

        limitedAppList?.setAdapter(adapterLazy, ListSpacingDecoration())
        Logger2.i(TAG, "editMode ${viewModel.loadingData.value}")
        // Restores edit mode for a recreated view. onEditModeChanged(true) does not disable the
        // switch or hide the add category, so that is done here, 200 ms after the fragment reaches
        // STARTED.
        if (viewModel.loadingData.value == true) {
            // restore edit mode
            lifecycleScope.launchWhenStarted {
                delay(200)
                switchPreference?.isEnabled = false
                updateAddCategoryVisibility(false)
            }
        }
    }

    /**
     * The value comes from minuteLiveData, which onAddAppClick increments: a positive value opens
     * the add panel, and zero or below closes it.
     */
    private fun onAppListCountChanged(minute: Int) {

        Logger2.i(TAG, "showAppLimitList: $minute")
        if (minute <= 0) {
            dismissPanel(AddAppLimitListFragment::class.java.simpleName)
            addLimitPanel = null
        } else {
            showAddAppPanel()
        }
    }

    /**
     * If the app list has not loaded yet, polls every 50 ms in lifecycleScope and increments only
     * once data exists; the loop ends if the lifecycle is destroyed.
     */
    private fun onAddAppClick(preference: Preference): Boolean {
        val appList = viewModel.appListData.value
        if (appList == null) {
            lifecycleScope.launch {
                while (viewModel.appListData.value == null) {
                    delay(50)
                }
                viewModel.incrementMinute()
            }
        } else {
            viewModel.incrementMinute()
        }
        return true
    }

    /**
     * Only in select mode: publishes the current selection and whether every item is selected; for
     * example 3 selected out of 3 items gives true.
     */
    private fun onItemCheckboxChanged(bean: AppUsage) {
        Logger2.i(TAG, "onItemCheckboxCheckChanged = " + adapterLazy.selectMode)
        if (adapterLazy.selectMode) {
            val selectedApps = adapterLazy.selectedUsages
            viewModel.limitedAppListData.value = selectedApps
            viewModel.refreshingData.value = selectedApps.size == adapterLazy.itemCount
        }
    }

    /**
     * singlePackage is set before showEditPanel because a non-empty value switches that panel to
     * single-app mode.
     */
    private fun onListItemClick(bean: AppUsage) {
        Logger2.i(TAG, "onListItemClick = ${bean.packageName}")
        // ignore clicks in select mode
        if (!adapterLazy.selectMode) {
            viewModel.singlePackage = bean.packageName
            showEditPanel()
        }
    }

    /**
     * A newValue that is not a Boolean counts as false. With guard info present, if the exception
     * manager handles the case, the switch is reverted and false rejects the change. Otherwise the
     * view model's result decides whether the new value is accepted.
     */
    private fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val openLimitSwitch = newValue as? Boolean ?: false
        val guardBaseInfo =
            GuardDbHelper.getGuardInfo(TalreNixApp.getAppContext()) != null
        UploadStatisticsHelper.uploadOpenAppLimitSwitch(
            TalreNixApp.getAppContext(),
            openLimitSwitch
        )
        if (guardBaseInfo && getGuardMgr().handleUninstallException(activity)) {
            switchPreference?.isChecked = !openLimitSwitch
            return false
        } else {
            // Deferred until STARTED; a password tips dialog appears only when turning limits on
            // and TimeTextUtils reports that tips are needed.
            lifecycleScope.launchWhenStarted {
                if (openLimitSwitch && TimeTextUtils.needShowPssSetTips()) {
                    // 确认没有密码时,弹框设置密码
                    val fragmentManager: FragmentManager = childFragmentManager
                    dialogManager = PasswordTipsDialog.show(fragmentManager)
                }
            }
        }

        return if (openLimitSwitch) {
            viewModel.isRoundCounted(guardBaseInfo)
        } else {
            viewModel.closeTimeLimit(guardBaseInfo)
        }
    }

    /**
     * Same update as onItemCheckboxChanged, but without the select-mode check.
     */
    fun syncSelectAll() {
        val selectedApps = adapterLazy.selectedUsages
        viewModel.limitedAppListData.value = selectedApps
        viewModel.refreshingData.value = selectedApps.size == adapterLazy.itemCount
    }

    private fun onListChanged(limitList: List<AppUsage>?) {
        if (limitList == null) return

        // Needs a selectable adapter plus either condition from the view model; the result picks
        // the branch below together with consumeDeferred.
        val hasPwd = adapterLazy.selectable && (viewModel.hasNoLimits() || viewModel.hasLimitedApps())
        Logger2.i(TAG, "updateLimitList: $hasPwd, ${limitList.size}")

        // consumeDeferred is evaluated first on every non-null list, so it is called even when
        // hasPwd would already be true.
        if (viewModel.consumeDeferred() || hasPwd) {
            switchPreference?.onPreferenceChangeListener = null
            // The switch follows the list only when the list size differs from limitedAppCount;
            // for example 2 items against a count of 0 sets it on.
            if (limitList.size != viewModel.limitedAppCount) {
                switchPreference?.isChecked = limitList.isNotEmpty()
            }
            if (switchPreference?.isChecked == true) {
                adapterLazy.setUsages(viewModel.appUsageLive.value)
                limitedCategory?.isVisible = limitList.isNotEmpty()
                addLimitCategory?.isVisible = true
            } else {
                limitedCategory?.isVisible = false
                addLimitCategory?.isVisible = false
            }
            updateSwitchListener()
        } else {
            // Categories first follow whether the list is empty; then, if the switch is off, it is
            // set to match the list with its listener detached.
            if (limitList.isNotEmpty()) {
                addLimitCategory?.isVisible = true
                limitedCategory?.isVisible = true
            }
            if (limitList.isEmpty()) {
                limitedCategory?.isVisible = false
                addLimitCategory?.isVisible = false
            }
            adapterLazy.setUsages(limitList)
            if (switchPreference?.isChecked == true) {
                addLimitCategory?.isVisible = true
            } else {
                // avoid trigger callback
                switchPreference?.onPreferenceChangeListener = null
                switchPreference?.isChecked = limitList.isNotEmpty()
                updateSwitchListener()

                if (limitList.isNotEmpty()) {
                    updateAddCategoryVisibility(true)
                }
            }
        }
    }

    /**
     * Finds the panel by tag so it works for panels left from an earlier view; fragments that are
     * not bottom sheets are ignored, and dismissAllowingStateLoss still works after the state has
     * been saved.
     */
    fun dismissPanel(dismissPanelTag: String?) {
        val fragment = childFragmentManager.findFragmentByTag(dismissPanelTag)
        fragment?.let {
            val panel = fragment as? COUIBottomSheetDialogFragment
            // 让panelFragment消失.
            panel?.dismissAllowingStateLoss()
        }
    }

    /**
     * Order matters: the view model first, selectedRoundData reset to 0, the listener rebuilt,
     * then view setup and observers, and only then refreshable cleared.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(
            AppLimitSettingViewModel::class.java
        )
        viewModel.selectedRoundData.value = 0

        preferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, newValue: Any? -> onPreferenceChange(preference, newValue) }
        initView()
        initObservers()
        viewModel.refreshable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate; a retained instance is not destroyed on configuration change,
        // so the observer is registered only once for its lifetime.
        retainInstance = true
        super.onCreate(savedInstanceState)
        contentObserver?.let {
            context?.contentResolver?.registerContentObserver(
                UriContract.APP_SETTINGS_URI, true, it
            )
        }
    }

    override fun onDestroyView() {
        if (::viewModel.isInitialized) {
            viewModel.refreshable = false
        }
        // Dialogs and panels are dismissed both through the fields and by tag lookup, since
        // retained panels can be attached without a field pointing to them.
        dialogManager?.dismissDialog()

        getGuardMgr().dismissAllDialogs()
        preferenceChangeListener = null
        // the activity may already be stopped here: a plain dismiss would throw
        this.addLimitPanel?.dismissAllowingStateLoss()
        this.editLimitPanel?.dismissAllowingStateLoss()
        this.editLimitPanel = null
        this.addLimitPanel = null
        pendingJob?.cancel()
        pendingJob = null

        //remove listeners
        switchPreference?.onPreferenceChangeListener = null
        addLimitPreference?.onPreferenceChangeListener = null
        addLimitPreference?.onPreferenceClickListener = null
        preferenceChangeListener = null

        dismissPanel(AddAppLimitListFragment::class.java.simpleName)
        dismissPanel(AppLimitEditDialogFragment::class.java.simpleName)

        super.onDestroyView()
    }

    /**
     * Paired with the registration in onCreate.
     */
    override fun onDestroy() {
        //unregister observers
        contentObserver?.let {
            context?.contentResolver?.unregisterContentObserver(it)
            // Set to null so the unregister runs once.
            contentObserver = null
        }
        super.onDestroy()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        // Must run before any lazy findPreference property is read, or those lookups return null.
        addPreferencesFromResource(R.xml.app_limit_preferences)
    }

    /**
     * Returns early if a panel with this tag is already attached, so repeated positive minute
     * values do not stack panels.
     */
    fun showAddAppPanel() {
        if (childFragmentManager.findFragmentByTag(
                AddAppLimitListFragment::class.java.simpleName
            ) != null
        ) return

        addLimitPanel?.dismiss()
        addLimitPanel = null
        addLimitPanel = COUIBottomSheetDialogFragment()
        addLimitPanel?.setIsShowInMaxHeight(false)
        addLimitPanel?.setHeight(BaseActivity.panelHeight)
        addLimitPanel?.setMainPanelFragment(AddAppLimitListFragment.AddAppLimitListPanelFragment())
        addLimitPanel?.setRetainInstance(true)
        addLimitPanel?.show(
            childFragmentManager, AddAppLimitListFragment::class.java.simpleName
        )
    }

    fun showEditPanel() {
        if (childFragmentManager.findFragmentByTag(
                AppLimitEditDialogFragment::class.java.simpleName
            ) != null
        ) return

        editLimitPanel?.dismiss()
        val supportGameRound: Boolean
        // Game-round support is checked for the single package, or in multi mode only when exactly
        // one app is selected; anything else gives false.
        if (TextUtils.isEmpty(viewModel.singlePackage)) {
            // multiple mode
            val limitApps = viewModel.selectedApps
            supportGameRound = if (limitApps != null && limitApps.size == 1) {
                RoundSupportFactory.create().isSupported(
                    TalreNixApp.getAppContext(), limitApps[0].getKey()
                )
            } else {
                false
            }
        } else {
            // single mode
            supportGameRound = RoundSupportFactory.create().isSupported(
                TalreNixApp.getAppContext(), viewModel.singlePackage
            )
        }
        editLimitPanel = COUIBottomSheetDialogFragment()
        val bundle: Bundle = Bundle()
        // The same bundle goes to both the panel and its inner fragment.
        bundle.putBoolean("IS_SUPPORT_GAME_ROUND", supportGameRound)
        editLimitPanel?.apply {
            setMainPanelFragment(AppLimitEditDialogFragment.AppLimitEditPanelFragment().apply {
                arguments = bundle
            })
            arguments = bundle
            setDraggable(false)
            setCanPullUp(false)
            setRetainInstance(true)
        }
        editLimitPanel?.show(
            childFragmentManager, AppLimitEditDialogFragment::class.java.simpleName
        )
    }


    /**
     * Long click: turns on edit mode through loadingData, marks the pressed item, disables the
     * switch and hides the add category until onEditModeChanged(false) restores them.
     */
    fun startEditMode(bean: AppUsage) {
        Logger2.i(TAG, "startEditMode")
        viewModel.loadingData.value = true
        bean.selected = true
        switchPreference?.isEnabled = false
        updateAddCategoryVisibility(false)
    }


    private fun getGuardMgr(): GuardExceptionManager {
        return guardManagerLazy
    }

    /**
     * Shown only when both requested and the switch is checked; show = true with the switch off
     * keeps it hidden.
     */
    fun updateAddCategoryVisibility(show: Boolean) {
        val shouldShow = switchPreference?.isChecked == true
        addLimitCategory?.isVisible = show && shouldShow
    }

    private fun updateSwitchListener() {
        switchPreference?.onPreferenceChangeListener = preferenceChangeListener
    }

    companion object {
        private const val TAG = "AppLimitSettingFragment"
    }

}
