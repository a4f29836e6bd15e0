/*
 * Handles the rules-engine data request broadcast. onReceive calls goAsync so the broadcast stays
 * pending while dispatchRules runs in a GlobalScope coroutine off the main thread, and
 * pendingResult.finish then releases it. dispatchRules reads the request type extra and passes it
 * to RulesGenerateManager.dispatchGenerate only when isValidType accepts it; a null context, a
 * null intent or an unsupported type is only logged.
 */
package com.coloros.talrenix.brain

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import kotlinx.coroutines.GlobalScope
import log.Logger2
import kotlinx.coroutines.launch
import app.brain.rule.RulesGenerateManager
import app.util.DateUtils
import app.binding.visibility.CommonUtils

class RulesDispatchBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (TextUtils.equals(action, "com.oplus.intelligent.rulesengine.REQUEST_DATA")) {
            // goAsync must be called inside onReceive; the returned result has to be finished once
            // the work is done.
            val pendingResult = goAsync()
            GlobalScope.launch {
                dispatchRules(context, intent)
                pendingResult.finish()
            }
        }
    }

    private fun dispatchRules(context: Context?, intent: Intent?) {
        context?.let {
            intent?.let {
                val action = intent.action
                Logger2.info(TAG, "receiver the broadcast. action = $action")
                if (TextUtils.equals(action, "com.oplus.intelligent.rulesengine.REQUEST_DATA")) {
                    Logger2.info(
                        TAG,
                        "start dispatch the rules generator. time = ${DateUtils.formatTime(System.currentTimeMillis())}"
                    )
                    // The type is read through CommonUtils.getStringExtraSafe rather than directly
                    // from the intent.
                    val type = CommonUtils.getStringExtraSafe(intent, "com.oplus.intelligent.rulesengine.request_data.type")
                    Logger2.info(TAG, "dispatch type = $type")
                    if (RulesGenerateManager.isValidType(type)) {
                        RulesGenerateManager.dispatchGenerate(context, type)
                    } else {
                        Logger2.debug(TAG, "not support rules generate type.")
                    }
                }
            } ?: Logger2.info(TAG, "intent is null, not processor.")
        } ?: Logger2.info(TAG, "context is null, not processor.")
    }

    companion object {
        private const val TAG = "IntentGenerateBroadcastReceiver"
    }
}
