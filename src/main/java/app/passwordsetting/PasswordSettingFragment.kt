/*
 * Content of the password tips bottom sheet, with two buttons: the primary one dismisses the
 * enclosing sheet and opens PasswordSetActivity, and the secondary one only dismisses the sheet.
 * The sheet is found as the grandparent fragment and is dismissed only when it is a bottom-sheet
 * dialog fragment, because the as? cast yields null otherwise. Setting up the view also records
 * the pss_set_tips setting as true, and destroying the view dismisses the sheet as well.
 */
package app.passwordsetting

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.databinding.ButtonPanelBaseBinding
import app.limit.AppUsageDBUtil
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.module.setting.PasswordSetActivity
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PasswordSettingFragment : COUIBottomSheetDialogFragment() {

    lateinit var binding: ButtonPanelBaseBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog cannot be closed by the back key, an outside touch or dragging, so it closes
        // only through the buttons or from code.
        val dialog = COUIBottomSheetDialog(requireContext(), 2131821052)
        dialog.let { sheetDialog ->
            sheetDialog.setCanceledOnTouchOutside(false)
            sheetDialog.setCancelable(false)
            val behavior = sheetDialog.behavior
            behavior.isDraggable = false
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ButtonPanelBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding is lateinit, so this check avoids an exception when onCreateView never ran.
        if (this::binding.isInitialized) {
            binding.unbind()
        }
        ((parentFragment?.parentFragment) as? COUIBottomSheetDialogFragment)?.dismissAllowingStateLoss()
    }

    private fun initView() {
        binding.primaryButton.setOnClickListener { x: View ->
            onPrimaryClick(
                this,
                x
            )
        }
        binding.secondaryButton.setOnClickListener { x: View ->
            onSecondaryClick(
                this,
                x
            )
        }
        // The settings write runs off the main thread on the IO dispatcher and is tied to the
        // fragment's lifecycle scope.
        lifecycleScope.launch(Dispatchers.IO) {
            AppUsageDBUtil.setSettingsBoolean(
                TalreNixApp.getAppContext(),
                "pss_set_tips",
                true
            )
        }
    }

    private fun onPrimaryClick(fragment: PasswordSettingFragment, view: View?) {
        val parentFragment: Fragment? = fragment.parentFragment
        val bottomSheetDialog = (parentFragment?.parentFragment) as? COUIBottomSheetDialogFragment
        bottomSheetDialog?.dismiss()
        fragment.activity?.apply {
            val intent = Intent()
            // With SINGLE_TOP and CLEAR_TOP, an existing PasswordSetActivity in the task is
            // brought back with the activities above it cleared, instead of a second copy being
            // stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.setClass(this, PasswordSetActivity::class.java)
            intent.putExtra("extra_set_status", 0)
            startActivity(intent)

        }
    }

    private fun onSecondaryClick(fragment: PasswordSettingFragment, view: View) {
        val parentFragment =
            fragment.parentFragment
        val bottomSheetDialog = (parentFragment?.parentFragment) as? COUIBottomSheetDialogFragment
        bottomSheetDialog?.dismiss()
    }

}
