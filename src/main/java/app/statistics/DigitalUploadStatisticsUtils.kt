/*
 * Sends digital-version tracking events through TrackingHelper. Every call uses the fixed
 * ONLY_EVENT_ID, passes the caller's eventId as the next argument, and attaches at most one
 * parameter. Three entry points fire and forget on GlobalScope with the dispatcher from
 * CoroutineDispatchers, while uploadKeyTypeSuspend runs in the caller's coroutine. Every variant
 * wraps the tracking call in runCatching, so failures are only logged.
 */
package app.statistics

import android.content.Context
import android.util.ArrayMap
import app.binding.visibility.CoroutineDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import log.Logger2
import tracking.TrackingHelper

object DigitalUploadStatisticsUtils {

    private const val TAG = "DigitalUploadStatisticsUtils"

    /**
     * This first id is shared by every event sent from here, so events differ only by eventId and
     * their parameters.
     */
    private const val ONLY_EVENT_ID = "2018001"

    /**
     * 上传统计 数字版 有无参数
     */
    @JvmStatic
    fun uploadStatisticsKeySource(context: Context, eventId: String, keySource: Int) {
        // GlobalScope is tied to no caller lifecycle, so this method returns at once and the
        // upload can outlive the screen that started it; passing the application context below
        // avoids keeping that screen's context alive.
        GlobalScope.launch(CoroutineDispatchers.getDispatcher()) {
            Logger2.logInfo(TAG, "eventId:$eventId keySource:$keySource ")
            runCatching {
                TrackingHelper.trackEventResult(context.applicationContext, ONLY_EVENT_ID, eventId, ArrayMap<String, String>().apply {
                    put("source", keySource.toString())
                })
            }.onFailure {
                Logger2.logError(TAG, "uploadStatisticsKeySource eventId:$eventId keySource:$keySource $it")
            }
        }
    }

    /**
     * 上传统计 数字版 有无参数
     */
    @JvmStatic
    fun uploadStatisticsKeyType(context: Context, eventId: String, enabled: Boolean) {
        GlobalScope.launch(CoroutineDispatchers.getDispatcher()) {
            runCatching {
                TrackingHelper.trackEventResult(context.applicationContext, ONLY_EVENT_ID, eventId, ArrayMap<String, String>().apply {
                    // Booleans go out as strings, so enabled = true gives type="1" and false gives
                    // type="0".
                    put("type", if (enabled) {
                        1
                    } else {
                        0
                    }.toString())
                })
            }.onFailure {
                Logger2.logError(TAG, "uploadStatisticsKeyType eventId:$eventId enabled:$enabled $it")
            }
        }
    }


    /**
     * The caller waits for this upload, which uses trackEvent rather than trackEventResult; a
     * failure is logged and swallowed, so a caller sending events in sequence moves on to the next
     * one.
     */
    @JvmStatic
    suspend fun uploadKeyTypeSuspend(context: Context, eventId: String, enabled: Boolean) {
        val eventParams: ArrayMap<String, String> = ArrayMap<String, String>().apply {
            put("type", if (enabled) {
                1
            } else {
                0
            }.toString())
        }
        runCatching {
            TrackingHelper.trackEvent(context.applicationContext, ONLY_EVENT_ID, eventId, eventParams)
        }.onFailure {
            Logger2.logError(TAG, "uploadStatisticsKeyType eventId:$eventId enabled:$enabled $it")
        }
    }
    /**
     * 上传统计 数字版
     */
    @JvmStatic
    fun uploadStatisticsNoParam(context: Context, eventId: String) {
        GlobalScope.launch(CoroutineDispatchers.getDispatcher()) {
            Logger2.logInfo(TAG, "eventId:$eventId")
            runCatching {
                // The empty map sends the event with no parameters.
                TrackingHelper.trackEventResult(context.applicationContext, ONLY_EVENT_ID, eventId, emptyMap())
            }.onFailure {
                Logger2.logError(TAG, "uploadStatisticsNoParam eventId:$eventId")
            }
        }
    }

}
