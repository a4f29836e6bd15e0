/*
 * Lets the user pick which installed apps stay usable during disabled time, and writes that choice
 * back into DisabledTimeSettings. The app list arrives through the WhiteListView callback, either
 * from the presenter on a fresh start or from the saved-state bundle on recreation. It is split
 * into apps already selected at load time and the rest, and both groups are rendered as checkable
 * preferences, selected group first. A search query filters both groups by app name, and a query
 * with no match swaps the list for an animated empty view. When no guard info is stored, each
 * click rebuilds the white list and schedules a debounced save that onStop flushes; onFinish hands
 * the selected package names back to the caller.
 */
package com.coloros.talrenix.module.setting.disabledtime.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.COUIFastScroller
import base.BasePreferenceFragment
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.R
import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.coloros.talrenix.module.main.model.entity.AppUsage
import com.coloros.talrenix.module.setting.disabledtime.widget.DisabledTimeListPreference
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.coui.appcompat.searchview.COUISearchViewAnimate
import com.oplus.anim.EffectiveAnimationView
import disabledtime.view.WhiteListView
import display.FoldDisplayUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.limit.DisableTimeUtils
import app.limit.GuardDbHelper
import log.Logger2
import password.Base64Util
import app.statistics.UploadStatisticsHelper
import usage.ui.dpToPx
import app.binding.visibility.AppNameComparator
import app.binding.visibility.CommonUtils
import app.binding.visibility.OSVersionUtil
import app.binding.visibility.ScreenUtils
import app.whitelist.WhiteListPresenter

/**
 * Acts as the WhiteListView that receives the loaded app list, and as the click listener for every
 * app row it creates.
 */
class DisabledTimeWhiteListSelectFragment : BasePreferenceFragment(), Preference.OnPreferenceClickListener, WhiteListView {

    /**
     * Loaded from the launching intent in onCreate, or lazily by getSettings; updateWhiteList
     * changes its white list and saveFreshSettings persists a copy of it.
     */
    private var settings: DisabledTimeSettings? = null
    /**
     * Set by any preference click; onFinish returns RESULT_OK with the selection only when this is
     * true.
     */
    private var edit: Boolean = false
    private var selectableList: COUIPreferenceCategory? = null
    private var loadingView: Preference? = null
    private var callback: SelectionCallback? = null
    private var presenter: WhiteListPresenter? = null
    private lateinit var mFastScroller: COUIFastScroller
    private var emptyView: View? = null
    private var animationView: EffectiveAnimationView? = null
    private var clearSearchView: View? = null
    private var searchViewAnimate: COUISearchViewAnimate? = null
    private var inSearch: Boolean = false
    /**
     * True while a white-list change has not been written yet; saveFreshSettings checks and clears
     * it, so a save with nothing pending writes nothing.
     */
    private var freshSaveData: Boolean = false
    /**
     * Pending debounced save started by onPreferenceClick; each click cancels the previous job,
     * and onStop cancels it before saving directly.
     */
    private var job: Job? = null
    private var wholeList: MutableList<AppUsage> = ArrayList()
    /**
     * Apps that were selected when the list was loaded. Membership changes only on the next
     * onGetAppList, so getSelectedPackages relies on each item's selected flag, not on which list
     * holds it.
     */
    private var selectedList: MutableList<AppUsage> = ArrayList()
    /**
     * Apps from wholeList whose package name is not in selectedList.
     */
    private var unselectedList: MutableList<AppUsage> = ArrayList()
    private val appUsageHolder by lazy {
        AppNameComparator<AppUsage>()
    }
    /**
     * Reused buffers for the current search matches, refilled by filterApps on each non-empty
     * query.
     */
    private val filteredSelectedList: MutableList<AppUsage> = ArrayList()
    private val filteredUnselectedList: MutableList<AppUsage> = ArrayList()
    /**
     * Current query text; it survives recreation through the saved state and is applied again when
     * the options menu is built.
     */
    private var searchValue = ""

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only items with the selected flag set are saved as the selected group, so after restore
        // the groups are re-split. Example: selected [A, B] with B unchecked and unselected [C]
        // with C checked saves [A, C].
        val list = ArrayList<AppUsage>().apply {
            addAll(selectedList.filter { it.selected })
            addAll(unselectedList.filter { it.selected })
        }
        outState.putParcelableArrayList(STATE_SELECTED, list)
        val wholeListStore = ArrayList<AppUsage>().apply { addAll(wholeList) }
        outState.putParcelableArrayList(STATE_WHOLE, wholeListStore)
        outState.putBoolean(STATE_EDITED, edit)
        outState.putBoolean(STATE_FRESH_SAVE, freshSaveData)
        outState.putString(KEY_SEARCH_VALUE, searchValue)
        outState.putBoolean(STATE_IN_SEARCH, inSearch)
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        recyclerView?.apply {
            // Height of the header area, reused below as the fast scroller's top offset and as the
            // y position probed for the top list item.
            val statusHeight = resources.getDimensionPixelSize(R.dimen.disabled_time_white_list_select_bg_height)
            // 去掉竖滑条
            if (OSVersionUtil.isInsetFeatureAllowed()) {
                setVerticalScrollbarThumbDrawable(null)
                setVerticalScrollbarTrackDrawable(null)
            }
            // 缓存ViewHolder的最大数量
            setItemViewCacheSize(30)

            setClipToPadding(false)
            setClipChildren(false)
            FoldDisplayUtil.setFoldDisplayMode(this, false)

            val isTablet = CommonUtils.isTablet()
            // The first size passed is twice the fast_scroller_margin dimension on tablets and the
            // plain dimension otherwise; the second is the status bar height plus the header
            // height.
            val fastScroller = COUIFastScroller(this, context).apply {
                e0(false)
                val statusMarginTop = ScreenUtils.getStatusBarHeight(context)
                i0(
                    if (isTablet) resources.getDimensionPixelSize(R.dimen.fast_scroller_margin) * 2
                    else resources.getDimensionPixelSize(R.dimen.fast_scroller_margin)
                )
                j0(
                    statusMarginTop + statusHeight
                )
                g0(true)
            }
            mFastScroller = fastScroller
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (recyclerView.childCount > 0) {
                        // 在快速滚动条上显示列表顶部应用名称的首字母
                        recyclerView.findChildViewUnder(dpToPx(0).toFloat(), statusHeight.toFloat())?.let { item ->
                            (item.getTag(R.id.icon) as? AppUsage)?.let { usage ->
                                val title = usage.appName
                                // Only the first character is passed, so an app named "Maps" gives
                                // "M"; a null or empty name leaves the previous letter in place.
                                if (!title.isNullOrEmpty()) {
                                    mFastScroller.f0(title.substring(0, 1))
                                }
                            }
                        }
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, state: Int) {
                    super.onScrollStateChanged(recyclerView, state)
                    mFastScroller.e0(true)
                    // The vertical scroll bar is enabled only while dragging or settling and is
                    // turned off once scrolling goes idle.
                    recyclerView.isVerticalScrollBarEnabled = state != RecyclerView.SCROLL_STATE_IDLE
                }
            })
        }
        return recyclerView
    }

    /**
     * Reads the intent again on each call for as long as settings remains null.
     */
    override fun getSettings(): DisabledTimeSettings? {
        if (settings == null) {
            settings = readSettingsFromIntent()
        }
        return settings
    }

    fun setSelectionCallback(callback: SelectionCallback?) {
        this.callback = callback
    }

    /**
     * Sorts both incoming lists with the app-name comparator, then derives the unselected group by
     * package name, so an app present in both lists appears once, in the selected group. Rebuilds
     * every row from scratch and hides the loading item that onCreatePreferences showed.
     */
    override fun onGetAppList(wholeList: List<AppUsage>, selectedList: List<AppUsage>) {
        Logger2.d(TAG, "onGetAppList")
        this.selectedList.clear()
        this.selectedList.addAll(selectedList)
        this.selectedList.sortWith(appUsageHolder)
        this.wholeList.clear()
        this.wholeList.addAll(wholeList)
        this.wholeList.sortWith(appUsageHolder)

        val set = this.selectedList.map { it.packageName }.toSet()
        unselectedList.clear()
        unselectedList.addAll(this.wholeList.filter {
            !set.contains(it.packageName)
        })
        unselectedList.sortWith(appUsageHolder)
        showAllApps()

        loadingView?.isVisible = false
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_disabled_time_white_list, menu)
        val search = menu.findItem(R.id.menu_search)
        // Search is wired only when the menu item's action view is a COUISearchViewAnimate;
        // otherwise the screen has no search input.
        val actionView = search?.actionView as? COUISearchViewAnimate
        if (actionView != null) {
            searchViewAnimate = actionView
            actionView.let {
                it.setQueryHint(it.context.getString(R.string.search_apps))
                it.setAtBehindToolBar(getToolbar(), 48, search)
                it.addOnCancelButtonClickListener { onSearchCancelled() }
                it.functionalButton.setOnClickListener { view -> onSearchButtonClick(view) }
                it.setPadding(dpToPx(16), 0, dpToPx(16), 0)
                Logger2.d(TAG, "mSearchValue: $searchValue")
                // A non-empty query here comes from restored state, so the query is put back and
                // filtering runs again. If this happens before the delayed restore in initData
                // fills the lists, the filter sees empty lists; that restore filters again when
                // inSearch was saved as true.
                if (searchValue.isNotEmpty()) {
                    it.searchView?.setQuery(searchValue, true)
                    enterSearchMode()
                    filterApps(searchValue)
                }
                it.searchView?.searchAutoComplete?.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN
                // Registered after the restored query is set, so that setQuery call does not pass
                // through this listener; filterApps is called explicitly above instead.
                it.searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Returning false leaves submit handling to the SearchView itself; filtering
                    // already happens on every text change.
                    override fun onQueryTextSubmit(query: String): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String): Boolean {
                        searchValue = newText
                        filterApps(newText)
                        return true
                    }

                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Read eagerly so that updateWhiteList has settings to change as soon as clicks arrive.
        settings = readSettingsFromIntent()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        addPreferencesFromResource(R.xml.reference_disable_setting_white_list_select)
        selectableList = findPreference<Preference>("selectable_list") as COUIPreferenceCategory?
        loadingView = findPreference("loading_view")
        // Stays visible until onGetAppList hides it.
        loadingView?.isVisible = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        root?.run {
            val listContainer = findViewById<ViewGroup>(android.R.id.list_container)
            // The empty-result layout is attached into the list container next to the preference
            // list, and its clear view, empty view and animation are kept for the search states.
            val search = inflater.inflate(
                R.layout.recycler_item_empty_search_view,
                listContainer,
                true
            )
            clearSearchView = search.findViewById<View>(R.id.recycler_search_clear_view)?.apply {
                setOnClickListener { onClearButtonClick(it) }
            }
            emptyView = search.findViewById(R.id.common_linear_layout)
            animationView = search.findViewById<EffectiveAnimationView>(R.id.view_anim)
            animationView?.alpha = 1f
            // A repeat count of 0 makes showEmptyState play the animation once per empty result.
            animationView?.repeatCount = 0
            initData(savedInstanceState)
        }
        return root
    }

    /**
     * On a fresh start the presenter is started to load the app list. On recreation the presenter
     * is created but not started, and the flags, query and both lists come from the bundle
     * instead.
     */
    private fun initData(savedInstanceState: Bundle?) {
        presenter = WhiteListPresenter(this).apply {
            if (savedInstanceState == null) {
                start(this@DisabledTimeWhiteListSelectFragment.context)
            } else {
                edit = savedInstanceState.getBoolean(STATE_EDITED)
                freshSaveData = savedInstanceState.getBoolean(STATE_FRESH_SAVE)
                searchValue = savedInstanceState.getString(KEY_SEARCH_VALUE, "")
                inSearch = savedInstanceState.getBoolean(STATE_IN_SEARCH, false)
                // Runs in the fragment's lifecycleScope after 50 ms, so it is dropped if that
                // lifecycle ends first; search is applied again only after the lists are rebuilt.
                lifecycleScope.launch {
                    delay(50)
                    onGetAppList(
                        savedInstanceState.getParcelableArrayList<AppUsage>(STATE_WHOLE) ?: emptyList(),
                        savedInstanceState.getParcelableArrayList<AppUsage>(STATE_SELECTED) ?: emptyList(),
                    )
                    if (inSearch) {
                        enterSearchMode()
                        filterApps(searchValue)
                    }
                }
            }
        }
    }

    private fun readSettingsFromIntent(): DisabledTimeSettings? {
        // The settings object is stored as a Serializable inside a bundle extra, both under
        // KEY_SETTINGS; a missing extra or an object of another type yields null.
        return activity?.intent?.getBundleExtra(KEY_SETTINGS)?.getSerializable(KEY_SETTINGS)
            ?.let { it as? DisabledTimeSettings }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Any click marks the screen as edited, including in the guarded branch that saves
        // nothing.
        edit = true
        if (preference is DisabledTimeListPreference) {
            // Edits are applied and saved only when no guard info is stored; otherwise the click
            // is reported to statistics with the app's name and settings are left unchanged.
            if (GuardDbHelper.getGuardInfo(TalreNixApp.getAppContext())==null){
                updateWhiteList(getSelectedPackages())
                job?.cancel()
                // The flag is set before the job starts, so onStop still saves when the job is
                // cancelled before it runs.
                freshSaveData = true
                // Debounce: rapid clicks keep cancelling the previous job, so only the last one
                // saves, 500 ms after the final click. GlobalScope lets the save outlive the
                // fragment.
                job = GlobalScope.launch {
                    delay(500)
                    saveFreshSettings()
                }
            }else {
                preference.getAppUsage()?.let {
                    UploadStatisticsHelper.uploadAppUsableAllTime(TalreNixApp.getAppContext(),it.appName)
                }
            }

        }

        // Returning true marks the click as handled for every preference type.
        return true
    }

    /**
     * The result carries a plain string list of package names under KEY_SETTINGS, not the
     * DisabledTimeSettings object that was read from the intent under that key.
     */
    override fun onFinish() {
        if (edit) {
            val data = Intent()
            data.putStringArrayListExtra(KEY_SETTINGS, getSelectedPackages())
            setResultIntent(Activity.RESULT_OK, data)
        } else {
            setResultCode(Activity.RESULT_CANCELED)
        }
        super.onFinish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter's work and both animations together with the view.
        presenter?.cancel()
        animationView?.cancelAnimation()
        searchViewAnimate?.clearAnimation()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_search) {
            enterSearchMode()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        job?.cancel()
        job = null
        // Saves at once instead of waiting for the debounce; saveFreshSettings writes nothing when
        // no change is pending, so stopping without edits performs no write.
        GlobalScope.launch {
            saveFreshSettings()
        }
        super.onStop()
    }

    interface SelectionCallback

    /**
     * Keeps every entry flagged immutable and replaces all others with the current selection.
     * Example: [A immutable, B, C] with selection [C, D] becomes [A, C, D]. When the stored list
     * is null, a new empty list is used.
     */
    private fun updateWhiteList(selected: ArrayList<String>) {
        settings?.let { params ->
            var whiteList = params.getmWhiteListPackages() ?: ArrayList()
            val temp = ArrayList<DisabledTimeSettings.WhiteListPackage>().apply {
                addAll(whiteList.filter { it.getmImmutable() })
            }
            whiteList.clear()
            whiteList.addAll(temp)
            selected.forEach {
                whiteList.add(DisabledTimeSettings.WhiteListPackage(it))
            }
            settings?.setmWhiteListPackages(whiteList)
        }
    }

    private fun addAppPreferences(
        category: COUIPreferenceCategory?, items: List<AppUsage>
    ) {
        // Returns without adding anything once the fragment is detached, since each row needs
        // requireContext.
        if (context == null) {
            return
        }
        items.run {
            if (category != null) {
                val size = items.size
                items.forEachIndexed { index, usage ->
                    val preference = DisabledTimeListPreference(requireContext()).apply {
                        onPreferenceClickListener = this@DisabledTimeWhiteListSelectFragment
                        // The second argument is true for every item except the last; for three
                        // items it is true, true, false.
                        setUsage(usage, index < size - 1)
                        isChecked = usage.selected
                        // The package name serves as the preference key.
                        key = usage.packageName
                        if (Logger2.isDebugEnabled()) {
                            // The package name is Base64-encoded before it is logged.
                            Logger2.d(TAG, "newItem ${this}," + "pkg =${Base64Util.encodeBase64(usage.packageName)},"
                                    + "name= ${usage}.appName ,"
                                    + "checked=${usage.selected} , "
                                    + "preference.isChecked=${isChecked}")
                        }
                    }
                    category.addPreference(preference)
                }
            }
        }
    }


    /**
     * Picks from the unselected group come first, then picks from the selected group. In each
     * group only items with the selected flag set count, so an app in selectedList that was
     * unchecked is left out.
     */
    private fun getSelectedPackages(): ArrayList<String> {
        return ArrayList<String>().apply {
            addAll(unselectedList.filter { it.selected }.map { it.packageName })
            addAll(selectedList.filter { it.selected }.map { it.packageName })
            Logger2.d(TAG, "collectSelected $this")
        }
    }

    /**
     * Writes only when no guard info exists and a change is pending, and stores a copy of settings
     * rather than the live object. The flag is cleared afterwards, so a later call without new
     * edits writes nothing.
     */
    private suspend fun saveFreshSettings() {
        if (GuardDbHelper.getGuardInfo(TalreNixApp.getAppContext()) == null && freshSaveData) {
            settings?.copy()?.also { settings ->
                DisableTimeUtils.saveDisabledTimeSettings(TalreNixApp.getAppContext(), settings)
            }
            freshSaveData = false
        }
    }

    /**
     * An empty query restores the full list but keeps the clear view showing. Otherwise both
     * groups are filtered by case-insensitive substring match on the app name; for example, "ma"
     * matches both "Maps" and "Gmail". No match in either group shows the empty state instead of
     * the list.
     */
    private fun filterApps(value: String) {
        if (value.isEmpty()) {
            showAllApps()
            showSearchResults()
        } else {
            filteredSelectedList.clear()
            filteredSelectedList.addAll(selectedList.filter {
                it.appName.contains(value, true)
            })
            filteredUnselectedList.clear()
            filteredUnselectedList.addAll(unselectedList.filter {
                it.appName.contains(value, true)
            })
            if (filteredSelectedList.isEmpty() && filteredUnselectedList.isEmpty()) {
                showEmptyState()
            } else {
                showAppList()
            }
        }
    }

    /**
     * Clears the list before showing the empty view, so rows from the previous query do not remain
     * under it.
     */
    private fun showEmptyState() {
        selectableList?.removeAll()
        clearSearchView?.visibility = View.VISIBLE
        emptyView?.visibility = View.VISIBLE
        animationView?.run {
            playAnimation()
        }
    }

    /**
     * Used for an empty query: it shows the clear view, hides the empty view and pauses a running
     * animation.
     */
    private fun showSearchResults() {
        clearSearchView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        animationView?.run {
            if (isAnimating) {
                pauseAnimation()
            }
        }
    }

    /**
     * Rebuilds all rows from the unfiltered groups, selected group first; resetSearch and
     * onGetAppList rely on this to drop filtered rows.
     */
    private fun showAllApps() {
        selectableList?.removeAll()
        selectableList?.title = null
        addAppPreferences(
            selectableList, selectedList
        )
        addAppPreferences(
            selectableList, unselectedList
        )
        selectableList?.isVisible = true
    }

    private fun showAppList() {
        selectableList?.title = null
        selectableList?.removeAll()
        addAppPreferences(
            selectableList, filteredSelectedList
        )
        addAppPreferences(
            selectableList, filteredUnselectedList
        )
        // Showing matches hides the clear view and the empty view that the empty result shows.
        clearSearchView?.visibility = View.GONE
        emptyView?.visibility = View.GONE
    }

    /**
     * Changes only the UI state and does not filter, so callers that restore a query call
     * filterApps afterwards.
     */
    private fun enterSearchMode() {
        inSearch = true
        searchViewAnimate?.run {
            showInToolBar()
        }
        clearSearchView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        animationView?.run {
            if (isAnimating) {
                pauseAnimation()
            }
        }
        if (OSVersionUtil.isInsetFeatureAllowed()) {
            // Drops the list's scrollbar thumb, as onCreateRecyclerView does, on systems where the
            // inset feature is allowed.
            listView.verticalScrollbarThumbDrawable = null
        }
    }

    /**
     * Shared by the clear button, the search view's functional button and its cancel button. It
     * clears inSearch and searchValue so they are not restored later, stops any fling and shows
     * the full list.
     */
    private fun resetSearch() {
        inSearch = false
        searchViewAnimate?.hideInToolBar()
        searchViewAnimate?.searchView?.setQuery("", false)
        clearSearchView?.visibility = View.GONE
        searchValue = ""
        listView.stopScroll()
        showAllApps()
    }

    private fun onClearButtonClick(v: View) {
        resetSearch()
    }

    private fun onSearchButtonClick(v: View) {
        resetSearch()
    }

    private fun onSearchCancelled(): Boolean {
        resetSearch()
        return true
    }

    companion object {
        /**
         * KEY_SETTINGS names the input bundle extra, the Serializable inside it and the result's
         * package list; the other keys are written in onSaveInstanceState and read back in
         * initData.
         */
        private const val TAG = "DisabledTimeWhiteListSelect"
        private const val KEY_SETTINGS = "EXTRA_SETTINGS"
        private const val STATE_SELECTED = "SELECTED"
        private const val STATE_WHOLE = "WHOLE"
        private const val STATE_EDITED = "EDIT"
        private const val STATE_FRESH_SAVE = "FRESH_SAVE_DATA"
        private const val KEY_SEARCH_VALUE = "search_value"
        private const val STATE_IN_SEARCH = "in_search"
    }

}
