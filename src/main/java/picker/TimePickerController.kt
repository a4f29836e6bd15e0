package picker

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.coloros.talrenix.R

/**
 * The wait for the guardian's answer after a schedule is sent: a dialog that can send again
 * (confirm) or stop waiting (cancel), and that reports a timeout when no answer comes in time.
 */
class TimePickerController(
    private val context: Context,
    private val selectedIndex: Int,
    private val editing: Boolean,
    private val onSelected: (Int) -> Unit
) {
    interface Listener {
        fun onConfirm(controller: TimePickerController)
        fun onCancel(controller: TimePickerController)
        fun onTimeout(controller: TimePickerController)
    }

    private var listener: Listener? = null
    private var dialog: AlertDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { listener?.onTimeout(this) }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show() {
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.guard_waiting_for_reply)
            .setCancelable(false)
            .setPositiveButton(R.string.guard_send_again) { _, _ -> listener?.onConfirm(this) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onCancel(this) }
        dialog = builder.show()
        handler.postDelayed(timeout, TIMEOUT_MILLIS)
    }

    fun dismiss() {
        handler.removeCallbacks(timeout)
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        const val TIMEOUT_MILLIS = 30_000L
    }
}
