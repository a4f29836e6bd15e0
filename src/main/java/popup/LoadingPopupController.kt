package popup

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.coloros.talrenix.R

/**
 * The waiting popup shown while a setting goes to the family guard app: it says the request is
 * being sent and offers retry, exit and (until the user has chosen it once) keep waiting. The
 * chosen button's index goes to the item listener before the callback runs.
 */
class LoadingPopupController(
    private val activity: Activity,
    val retryCount: Int,
    private val isLoading: Boolean,
    private val itemClickListener: OnItemClickListener,
) {
    fun interface OnItemClickListener {
        fun onItemClick(index: Int)
    }

    interface Callback {
        fun onRetry(controller: LoadingPopupController)

        fun onExit(controller: LoadingPopupController)

        fun onContinue(controller: LoadingPopupController)
    }

    private var callback: Callback? = null
    private var dialog: AlertDialog? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun show() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val builder = AlertDialog.Builder(activity)
            .setMessage(R.string.guard_setting_waiting)
            .setCancelable(false)
            .setPositiveButton(R.string.guard_setting_retry) { _, _ -> select(INDEX_RETRY) }
            .setNegativeButton(R.string.guard_setting_exit) { _, _ -> select(INDEX_EXIT) }
        if (!isLoading) {
            builder.setNeutralButton(R.string.guard_setting_continue) { _, _ -> select(INDEX_CONTINUE) }
        }
        dialog = builder.show()
    }

    private fun select(index: Int) {
        itemClickListener.onItemClick(index)
        when (index) {
            INDEX_RETRY -> callback?.onRetry(this)
            INDEX_EXIT -> callback?.onExit(this)
            else -> callback?.onContinue(this)
        }
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private companion object {
        const val INDEX_RETRY = 0
        const val INDEX_EXIT = 1
        const val INDEX_CONTINUE = 2
    }
}
