/*
 * Panel fragment for the password tips bottom sheet. show builds a bottom-sheet dialog fragment
 * that cannot be dragged or pulled up, sets this panel as its main panel and shows it. When its
 * view is initialised, the panel hides dragView, installs the key and outside-touch listeners, and
 * places a PasswordSettingFragment into its content container.
 */
package app.passwordsetting

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentManager
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.coui.appcompat.panel.COUIPanelFragment

class PasswordTipsDialog : COUIPanelFragment() {

    private lateinit var childFragment: PasswordSettingFragment

    override fun initView(view: View?) {
        super.initView(view)
        initOutSideViewClickListener()
        initOnBackKeyListener()
        dragView.visibility = View.GONE
        childFragment = PasswordSettingFragment()
        childFragmentManager.beginTransaction().replace(contentResId, childFragment).commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::childFragment.isInitialized) {
            childFragment.binding.unbind()
        }
    }

    private fun initOnBackKeyListener() {
        setDialogOnKeyListener { dialog: DialogInterface, i: Int, event: KeyEvent ->
            onBackKey(
                dialog,
                i,
                event
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initOutSideViewClickListener() {
        setOutSideViewOnTouchListener { v: View, event: MotionEvent ->
            onOutsideTouch(
                v,
                event
            )
        }
    }

    /**
     * Returning false leaves every key event, back included, unhandled by this listener.
     */
    private fun onBackKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Returning true reports each outside touch as handled, so it is consumed here.
     */
    private fun onOutsideTouch(v: View?, event: MotionEvent?): Boolean {
        return true
    }

    /**
     * Does nothing until initView has created the child fragment.
     */
    fun dismissDialog() {
        if (this::childFragment.isInitialized) {
            childFragment.binding.unbind()
            childFragment.dismiss()
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager): PasswordTipsDialog {
            val bottomSheetDialog = COUIBottomSheetDialogFragment()
            bottomSheetDialog.dialog?.dismiss()
            val fragment = PasswordTipsDialog()
            bottomSheetDialog.setMainPanelFragment(fragment)
            bottomSheetDialog.setDraggable(false)
            bottomSheetDialog.setCanPullUp(false)
            // retainInstance keeps the sheet fragment across configuration changes instead of
            // recreating it.
            bottomSheetDialog.retainInstance = true
            bottomSheetDialog.show(fragmentManager, "PassWordSettingTipsDialog")
            return fragment
        }
    }
}
