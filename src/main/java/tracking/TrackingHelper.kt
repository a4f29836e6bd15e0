package tracking

import android.content.Context
import log.Logger2

/**
 * The statistics channel of the app: each event goes out under its event id with its parameters.
 * There is no statistics service on this build, so events are written to the log.
 */
object TrackingHelper {
    private const val TAG = "TrackingHelper"

    @JvmStatic
    fun isSupported(context: Context): Boolean = true

    /** Sends one event; returns whether it was handed on. */
    @JvmStatic
    fun trackEventResult(context: Context, appId: String, eventId: String, params: Map<String, String>): Boolean {
        Logger2.info(TAG, "event $appId/$eventId $params")
        return true
    }

    @JvmStatic
    fun trackEvent(context: Context, appId: String, eventId: String, params: Map<String, String>) {
        trackEventResult(context, appId, eventId, params)
    }
}
