package base

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import arch.BackPressHandler
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.coui.appcompat.toolbar.COUIToolbar

/**
 * Base of the app's preference screens. Leaving the screen, by back or by the toolbar's up
 * button, goes through onFinish, where a screen sets its result before the activity finishes.
 */
abstract class BasePreferenceFragment : COUIPreferenceFragment(), BackPressHandler {

    /** The activity's toolbar, or null when it has none. */
    fun getToolbar(): COUIToolbar? {
        val decor = activity?.window?.decorView ?: return null
        return findToolbar(decor)
    }

    private fun findToolbar(view: View): COUIToolbar? {
        if (view is COUIToolbar) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findToolbar(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    /** Runs before a screen handles a row click; a screen overrides it to close what it keeps open. */
    protected open fun beforePreferenceClick() {
    }

    open fun onFinish() {
        finishActivitySafely()
    }

    override fun handleBackPressed(): Boolean {
        onFinish()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onFinish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun setResultIntent(resultCode: Int, data: Intent?) {
        activity?.setResult(resultCode, data)
    }

    fun setResultCode(resultCode: Int) {
        activity?.setResult(resultCode)
    }

    fun setActivityResult(resultCode: Int) = setResultCode(resultCode)

    fun applyStatusBarColor(color: Int) {
        activity?.window?.statusBarColor = color
    }

    fun finishActivitySafely() {
        val activity = activity ?: return
        if (!activity.isFinishing) {
            activity.finish()
        }
    }
}
