/*
 * Maps a rule type string to its processor. Each processor gets the application context and a
 * dispatcher over one shared single-thread pool, so every process coroutine is dispatched onto the
 * same thread. Unknown types return null.
 */
package app.brain.rule

import android.content.Context
import app.processor.RuleProcessor
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object RuleProcessorFactory {

    private val privSingleThreadPool = Executors.newFixedThreadPool(1)

    @JvmStatic
    fun create(context: Context, type: String): RuleProcessor? {
        val appContent = context.applicationContext
        return when (type) {
            "weeklyReport" ->
                WeeklyRuleProcessor(appContent, type, createSingleDispatcher())

            "dailyReport" ->
                DailyRuleProcessor(appContent, type, createSingleDispatcher())

            "appUsageTimeSwitch" ->
                SwitchRuleProcessor(appContent, type, createSingleDispatcher())
            else -> null
        }
    }

    @JvmStatic
    fun createSingleDispatcher(): CoroutineContext {
        // Each call makes a new dispatcher, but every one wraps the same one-thread pool.
        return privSingleThreadPool.asCoroutineDispatcher()
    }

    @JvmStatic
    fun createAppUsageTimeSwitchProcessor(context: Context): RuleProcessor? {
        return create(context, "appUsageTimeSwitch")
    }
}
