package overlay

import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import app.databinding.LimitProgressBinding2
import com.coloros.talrenix.R
import log.Logger2

/**
 * The "limit reached" popup drawn over other apps: it shows the limit text for a moment, then
 * hands on to the cover screen. Without the overlay permission the cover opens at once.
 */
class LimitOverlayManager(context: Context) {
    private val appContext = context.applicationContext
    private val handler = Handler(Looper.getMainLooper())
    private var popupView: View? = null
    private var pending: Runnable? = null

    /** Shows the popup with title (from any thread); onShown runs when the popup hands on. */
    fun show(title: String, onShown: () -> Unit) {
        handler.post {
            pending?.let { handler.removeCallbacks(it) }
            pending = null
            removePopup()
            if (!Settings.canDrawOverlays(appContext)) {
                Logger2.i(TAG, "no overlay permission, open the cover directly")
                onShown()
                return@post
            }
            val binding: LimitProgressBinding2 = DataBindingUtil.inflate(
                LayoutInflater.from(appContext), R.layout.popup_limit_reach_notify, null, false
            )
            binding.titleView.text = title
            val params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
            )
            params.gravity = Gravity.TOP
            windowManager().addView(binding.root, params)
            popupView = binding.root
            val next = Runnable {
                pending = null
                removePopup()
                onShown()
            }
            pending = next
            handler.postDelayed(next, SHOW_DURATION)
        }
    }

    /**
     * Takes the popup away (from any thread). With cancelCover the pending hand-on to the cover
     * is dropped too.
     */
    fun dismiss(cancelCover: Boolean, animate: Boolean) {
        handler.post {
            if (cancelCover) {
                pending?.let { handler.removeCallbacks(it) }
                pending = null
            }
            removePopup()
        }
    }

    private fun removePopup() {
        popupView?.let { windowManager().removeViewImmediate(it) }
        popupView = null
    }

    private fun windowManager() = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    companion object {
        private const val TAG = "LimitOverlayManager"
        const val SHOW_DURATION = 1500L
    }
}
