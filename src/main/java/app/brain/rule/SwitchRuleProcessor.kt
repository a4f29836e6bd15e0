/*
 * Builds a callback bean reporting whether usage-time features may run, which requires both the
 * privacy-agreement setting and MainModel.isDwbOpen() to be true. doGenerateRule computes that
 * flag and passes it to buildUsageTimeSwitchBean, so a bean is returned in every case, carrying
 * either true or false.
 */
package app.brain.rule

import android.content.Context
import android.util.ArrayMap
import app.limit.AppUsageDBUtil
import log.Logger2
import app.overview.model.MainModel
import com.coloros.talrenix.brain.bean.CallBackInfoBean
import com.coloros.talrenix.brain.bean.OutEvent
import kotlin.coroutines.CoroutineContext

class SwitchRuleProcessor(context: Context, type: String, dispatcher: CoroutineContext) : BaseRuleProcessor(context, type, dispatcher) {

    override suspend fun doGenerateRule(): CallBackInfoBean? {
        var result = false
        // The && short-circuits, so isDwbOpen() is not consulted when the agreement setting is
        // false.
        if (AppUsageDBUtil.getSettingsState(context, "main_privacy_user_agree") && MainModel.isDwbOpen()) {
            result = true
        }
        Logger2.info(TAG, "user privacy agree, result = $result")
        return buildUsageTimeSwitchBean(result)
    }

    /**
     * Stamps the bean with the current wall-clock time and stores the flag under the key result
     * with event code 10201.
     */
    private fun buildUsageTimeSwitchBean(result: Boolean): CallBackInfoBean {
        val infoBean = CallBackInfoBean()
        infoBean.timestamp = System.currentTimeMillis()
        val outEvent = OutEvent()
        outEvent.eventCode = 10201
        outEvent.event = "APP_USAGE_TIME_SWITCH"
        outEvent.params = ArrayMap()
        (outEvent.params as ArrayMap<String, Any>).put("result", result)
        infoBean.outEvent = outEvent
        return infoBean
    }

    companion object {
        private const val TAG = "SwitchRuleProcessor"
    }
}
