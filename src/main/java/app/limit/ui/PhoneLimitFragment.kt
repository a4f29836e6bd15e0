/*
 * Shows the phone-use limit list in a RecyclerView and connects its item events to an
 * activity-scoped PhoneLimitViewModel through LiveData flags. onCreateView builds the adapter and
 * registers the observers, then loads data on the IO dispatcher and returns to Main to fill the
 * list, or to show rootLayout when the list is empty. Item taps open a bottom-sheet settings panel
 * and switch taps toggle a bean's state. Long presses and edit checks publish the checked beans
 * and an all-checked flag. Observers reload the list on saveResult, leave edit mode when
 * updateResult is false, and close the panel on enableResult.
 */
package app.limit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import app.databinding.PercentRecyclerBinding
import app.disabledtime.PhoneLimitViewModel
import log.Logger2
import app.passwordsetting.PasswordTipsDialog
import app.ui.settings.PhoneUseLimitAdapter
import app.binding.visibility.CommonUtils
import app.binding.visibility.TimeTextUtils
import com.coloros.talrenix.R
import com.coloros.talrenix.view.PhoneLimitSettingPanelFragment
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PhoneLimitFragment : BaseFragment() {
    /**
     * Nullable because it is built only when a context is available and is cleared in onDestroy;
     * every use goes through a safe call.
     */
    private var adapter: PhoneUseLimitAdapter? = null
    private lateinit var binding: PercentRecyclerBinding
    /**
     * Kept so the tips dialog opened by the toastState observer can be dismissed in onDestroy.
     */
    private var loadingDialog: PasswordTipsDialog? = null
    /**
     * Assigned in onCreateView, so checkState, refreshState and changeSwitchState must not run
     * before it.
     */
    private lateinit var viewModel: PhoneLimitViewModel


    companion object {
    }


    private fun checkState() {
        Logger2.debug("PhoneLimitFragment", "checkState")
        // The tips check runs off the main thread. The toast flag is set on Main, and the state
        // toggle is launched only after that, so the dialog request comes before the update.
        lifecycleScope.launch(Dispatchers.IO) {
            val flag = TimeTextUtils.needShowPssSetTips()
            launch(Dispatchers.Main) {
                if (flag) {
                    // This coroutine already runs on Main, but postValue still defers delivery to
                    // a later main-loop pass.
                    viewModel.toastState.postValue(true)
                }
                // Runs even when the tips flag is false, so every switch tap leads to a state
                // toggle.
                launch(Dispatchers.IO) {
                    changeSwitchState()
                }
            }
        }
    }

    /**
     * Looks up the panel by the same tag that showPanel uses; when nothing is found, or the
     * fragment is of another type, the safe cast makes this a no-op.
     */
    private fun dismissPanel() {
        (childFragmentManager.findFragmentByTag(PhoneLimitSettingPanelFragment::class.simpleName)
                as? COUIBottomSheetDialogFragment)?.dismiss()
    }

    private fun observeViewModel() {
        viewModel.run {
            // LiveData hands its current value to a new observer, and the activity-scoped
            // ViewModel outlives this view. Resetting these flags first stops a stale true from
            // reloading the list, closing the panel or reopening the dialog.
            saveResult.value = false
            enableResult.value = false
            toastState.value = false
            saveResult.observe(viewLifecycleOwner) {
                if (!it)
                    return@observe
                lifecycleScope.launch(Dispatchers.IO) {
                    // Passes true, unlike the first load in onCreateView. Unlike that path, an
                    // empty result here does not reset updateResult.
                    val phoneUseLimitList = viewModel.loadData(true)
                    launch(Dispatchers.Main) {
                        binding.recyclerView.visibility =
                            if (phoneUseLimitList.isEmpty()) View.GONE else View.VISIBLE
                        adapter?.setData(phoneUseLimitList)
                        if (phoneUseLimitList.isEmpty()) {
                            viewModel.deleteResult.postValue(true)
                            binding.rootLayout.visibility = View.VISIBLE
                        } else {
                            viewModel.deleteResult.postValue(false)
                            binding.rootLayout.visibility = View.GONE
                        }
                    }
                }
            }

            updateResult.observe(viewLifecycleOwner) {
                if (!it) {
                    adapter?.setEditMode(false)
                }
            }

            bindResult.observe(viewLifecycleOwner) {
                adapter?.setAllChecked(it)
            }

            enableResult.observe(viewLifecycleOwner) {
                if (it) {
                    dismissPanel()
                }
            }

            toastState.observe(viewLifecycleOwner) {
                if (it)
                    loadingDialog = PasswordTipsDialog.show(childFragmentManager)
            }
        }
    }

    // 改变状态
    private suspend fun changeSwitchState() {
        Logger2.debug("PhoneLimitFragment", "changeSwitchState")
        // State 1 becomes 0, and any other value becomes 1. For example, a bean at 0 is saved as
        // 1.
        val state = viewModel.defaultBean.state
        viewModel.defaultBean.state = if (state == 1) 0 else 1
        viewModel.updateData(viewModel.defaultBean)
    }

    // 弹出panel
    fun showPanel() {
        // Dismisses a panel already added under this tag so repeated taps do not stack panels,
        // then shows a new one.
        dismissPanel()
        val mPanel = COUIBottomSheetDialogFragment()
        mPanel.let { fragment ->
            fragment.setMainPanelFragment(PhoneLimitSettingPanelFragment())
            fragment.setDraggable(false)
            fragment.setCanPullUp(false)
            fragment.setRetainInstance(true)
            fragment.show(childFragmentManager, PhoneLimitSettingPanelFragment::class.simpleName)
        }
    }

    /**
     * Publishes the adapter's checked beans and sets toggleResult when every row is checked. For
     * example, 3 checked of 3 gives true, and 2 of 3 gives false. If adapter is null, both sides
     * are null and the comparison yields true.
     */
    fun refreshState() {
        val phoneUseLimitList = adapter?.checkedBeans
        viewModel.phoneUseLimitList.value = phoneUseLimitList
        viewModel.toggleResult.value = phoneUseLimitList?.size == adapter?.dataCount
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val requireActivity = requireActivity()
        // Scoped to the activity, so the ViewModel and its LiveData values survive when this
        // fragment's view is recreated.
        viewModel = ViewModelProvider(requireActivity).get(PhoneLimitViewModel::class.java)
        binding = PercentRecyclerBinding.inflate(inflater)
        with(binding) {
            ViewCompat.setNestedScrollingEnabled(recyclerView, true)
            recyclerView.layoutManager = LinearLayoutManager(context)
            // The adapter, the observers and the first load are set up only when a context exists.
            getContext()?.apply {
                adapter = PhoneUseLimitAdapter(this, mutableListOf(),
                    viewModel.updateResult.value == true,
                    object : PhoneUseLimitAdapter.OnPhoneUseLimitListener {
                        override fun onItemClick(position: Int) {
                            Logger2.debug("PhoneLimitFragment", "onClick")
                            viewModel.apply {
                                stateCode = 0
                                // dataList[position] assumes the ViewModel list has the adapter's
                                // order; a position past its end throws.
                                editBean(dataList[position])
                            }
                            showPanel()
                        }

                        override fun onCheckChanged(position: Int, isChecked: Boolean) {
                            Logger2.debug("PhoneLimitFragment", "onSwitchClick")
                            viewModel.apply {
                                stateCode = 2
                                editBean(dataList[position])
                            }
                            checkState()
                        }

                        override fun onItemLongPress(position: Int) {
                            Logger2.debug("PhoneLimitFragment", "onLongClick")
                            // Seeds the selection with the pressed item before switching to edit
                            // mode; refreshState then replaces it with the adapter's checked
                            // beans.
                            viewModel.phoneUseLimitList.value = mutableListOf(viewModel.dataList[position])
                            viewModel.updateResult.value = true
                            refreshState()
                        }

                        override fun onEditCheckChanged(position: Int, isChecked: Boolean) {
                            Logger2.debug("PhoneLimitFragment", "onDelChecked")
                            refreshState()

                        }
                    }
                )
                recyclerView.adapter = adapter

                observeViewModel()
                lifecycleScope.launch(Dispatchers.IO) {
                    val mutableList = viewModel.loadData()
                    launch(Dispatchers.Main) {
                        with(binding) {
                            recyclerView.visibility = if (mutableList.isEmpty()) View.GONE else View.VISIBLE
                            adapter?.setData(mutableList)
                            if (mutableList.isEmpty()) {
                                // An empty list also leaves edit mode, because nothing remains to
                                // select.
                                viewModel.updateResult.value = false
                                viewModel.deleteResult.postValue(true)
                                rootLayout.visibility = View.VISIBLE
                            } else {
                                viewModel.deleteResult.postValue(false)
                                rootLayout.visibility = View.GONE
                            }
                        }
                    }
                }
            }
        }

        // On tablets the title is replaced by the panel title string.
        if (CommonUtils.isTablet()) {
            binding.titleView.text = getString(R.string.coui_panel_fragment_title)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter, releases the binding and closes any open tips dialog.
        adapter = null
        binding.unbind()
        loadingDialog?.dismissDialog()
    }

    // 正常和编辑状态切换
    fun setEditMode(editMode: Boolean) {
        adapter?.setEditMode(editMode)
    }
}
