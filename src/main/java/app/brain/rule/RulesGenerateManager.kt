/*
 * Entry point for rule generation. isValidType accepts exactly the three type strings the factory
 * handles, and dispatchGenerate builds and starts the matching processor.
 */
package app.brain.rule

import android.content.Context
import android.text.TextUtils
import log.Logger2
import app.processor.RuleProcessor

object RulesGenerateManager {

    /**
     * Dispatch type to specific process
     * @param context
     * @param type
     */
    @JvmStatic
    fun dispatchGenerate(context: Context, type: String): Boolean {
        val ruleProcessor: RuleProcessor? = RuleProcessorFactory.create(context, type)
        // process only launches the job, so this returns before the rule runs. The method returns
        // true even when the type is unknown and nothing starts.
        ruleProcessor?.process()

        Logger2.info(LOG_TAG, "start dispatch rules generate action.")
        return true
    }

    /**
     * Verify whether dispatch type is supported
     * @param type
     */
    @JvmStatic
    fun isValidType(type: String): Boolean {
        val result = TextUtils.equals(type, "weeklyReport") ||
                TextUtils.equals(type, "dailyReport") ||
                TextUtils.equals(type, "appUsageTimeSwitch")
        Logger2.debug(LOG_TAG, "result = $result")
        return result
    }

    private const val LOG_TAG = "RulesGenerateManager"
}
