/*
 * A check-box app list fragment and the bottom panel hosting it share one AppLimitSettingViewModel
 * scoped to the activity. The list fragment observes the view model's app list into a
 * CheckedAppListAdapter. On each check change it writes the checked items back as selectedApps and
 * tells its parent panel whether "next" may be enabled. The panel builds the toolbar, adds the
 * list fragment to its content area once and resets the view model on close. Tapping "next" bumps
 * the view model's round number.
 */
package com.coloros.talrenix.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import app.disabledtime.AppLimitSettingViewModel
import app.filter.AppLimitItem
import app.ui.settings.CheckedAppListAdapter
import com.coloros.talrenix.R
import com.coui.appcompat.panel.COUIPanelFragment

/**
 * The list of apps a limit can be added to (the view model's app list), each with a check box. The
 * checked apps become the view model's selected apps.
 */
class AddAppLimitListFragment : Fragment() {

    /**
     * Assigned in onViewCreated; the adapter's check callback uses it, and that callback is
     * reachable only once the list is shown.
     */
    private lateinit var viewModel: AppLimitSettingViewModel

    /**
     * Created with the fragment, so the same adapter is attached to each new RecyclerView if the
     * view is recreated.
     */
    private val adapter = CheckedAppListAdapter { checked -> onCheckedChanged(checked) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return COUIRecyclerView(requireContext()).apply {
            id = R.id.recycler_view
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(COUIRecyclerView.COUIDividerItemDecoration(context))
            adapter = this@AddAppLimitListFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Using requireActivity() as the owner gives the same instance the panel gets, which is
        // how the selection reaches the panel.
        viewModel = ViewModelProvider(requireActivity()).get(AppLimitSettingViewModel::class.java)
        // viewLifecycleOwner drops this observer when the view is destroyed, so a recreated view
        // does not gain a second one.
        viewModel.appListData.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }

    private fun onCheckedChanged(checked: List<AppLimitItem>) {
        viewModel.selectedApps = checked
        (parentFragment as? AddAppLimitListPanelFragment)?.updateNextButton(checked.isNotEmpty())
    }

    /** The add-apps panel: title, close, and "next", which opens the limit editor for the checked apps. */
    class AddAppLimitListPanelFragment : COUIPanelFragment() {
        private lateinit var viewModel: AppLimitSettingViewModel
        private var nextItem: MenuItem? = null

        override fun initView(view: View) {
            super.initView(view)
            viewModel = ViewModelProvider(requireActivity()).get(AppLimitSettingViewModel::class.java)
            toolbar.title = getString(R.string.dwb_limit_add)
            toolbar.setNavigationIcon(R.drawable.ic_ab_close)
            toolbar.setNavigationOnClickListener { close() }
            // Kept so updateNextButton can toggle it. It starts disabled through the call below
            // until the list reports a checked app.
            nextItem = toolbar.menu.add(R.string.dwb_limit_next).apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                setOnMenuItemClickListener {
                    // Reads no selection itself; the checked apps are already stored in
                    // selectedApps.
                    viewModel.incrementRoundNum()
                    true
                }
            }
            updateNextButton(false)
            // Returns false, so the back key is still handled as usual after close() has reset the
            // view model.
            setDialogOnKeyListener { _, keyCode, event ->
                if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_UP) {
                    close()
                }
                false
            }
            // Checked so that running initView again with the child already restored does not
            // stack a second list fragment.
            if (childFragmentManager.findFragmentById(contentResId) == null) {
                childFragmentManager.beginTransaction().replace(contentResId, AddAppLimitListFragment()).commit()
            }
        }

        private fun close() {
            // Both resets run on every close, whether from the navigation icon or the back key.
            viewModel.reset()
            viewModel.resetMinute()
        }

        fun updateNextButton(enable: Boolean) {
            nextItem?.isEnabled = enable
        }
    }
}
