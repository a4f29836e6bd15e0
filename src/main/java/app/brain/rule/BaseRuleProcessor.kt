/*
 * Runs one rule job as a coroutine on the dispatcher passed in: it asks the keeper to acquire,
 * lets the subclass build a callback bean, turns that bean into JSON with Gson and inserts the
 * JSON into a content provider, then asks the keeper to release. Subclasses supply only
 * doGenerateRule. They can use computeBeginTime to choose where their query window starts and
 * filterLauncherPackages to cut nested usage maps down to a package set. A null bean or a failed
 * serialization skips the insert, and the release step still runs.
 */
package app.brain.rule

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import app.limit.AppUsageDBUtil
import log.Logger2
import app.process.PersistentKeeper
import app.processor.RuleProcessor
import app.util.DateUtils
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.brain.bean.CallBackInfoBean
import com.google.gson.Gson
import com.google.gson.JsonIOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import usage.ui.parseLongOrZero
import kotlin.coroutines.CoroutineContext

/**
 * 规则基类.提供基本方法，并支持规则消息入库
 */
abstract class BaseRuleProcessor(
    val context: Context,
    val type: String,
    private val singleDispatcher: CoroutineContext
) : RuleProcessor {

    override fun process() {
        // process returns once the coroutine is launched. GlobalScope ties the job to no
        // lifecycle, so callers cannot wait for it or cancel it.
        GlobalScope.launch(singleDispatcher) {
            startKeepPersistent()

            // 执行规则，并回调给接收端数据
            val callBackBean: CallBackInfoBean? = doGenerateRule()
            if (null == callBackBean) {
                Logger2.info(LOG_TAG, "callBack obj is null.")
            } else {
                // A null result means Gson threw JsonIOException. Nothing is inserted for this run.
                val callBackString = toJson(callBackBean)
                if (null == callBackString) {
                    Logger2.info(LOG_TAG, "callBack string is null.")
                } else {
                    Logger2.info(LOG_TAG, "generate rules is $callBackString")
                    insertData(callBackString)
                }
            }

            // Runs after a normal finish, including the null-bean and null-JSON paths; an
            // exception thrown by doGenerateRule or toJson skips it.
            stopKeepPersistent()
        }
    }

    protected abstract suspend fun doGenerateRule(): CallBackInfoBean?

    /**
     * 计算规则上报区间的开始时间
     *
     * 取当天起始时刻、应用重启时刻、用户同意协议时刻中的最大值作为起始时刻;
     *
     * 若发生系统时间倒退，返回end时刻 -1
     */
    protected fun computeBeginTime(startTime: Long, todayMaxTime: Long): Long {
        // The window starts at the latest of three times: the day start of todayMaxTime, the
        // restart time and the privacy agreement time. Example: day start 00:00, restart 08:00 and
        // an agreement last month give 08:00. A stored time of 0 or lower never moves the result
        // before the day start.
        val endTime: Long = DateUtils.getDayStartTime(todayMaxTime)
        var beginTime: Long
        // 查询app最近一次的启动时间
        var restartTimeFromClose: Long =
            parseLongOrZero(AppUsageDBUtil.getSettingsValue2(
                TalreNixApp.getAppContext(),
                "restart_time_from_close"))
        // 查询隐私同意协议的时间
        var privacyUserAgreeTime: Long =
            parseLongOrZero(AppUsageDBUtil.getSettingsValue2(
                TalreNixApp.getAppContext(),
                "privacy_user_agree_time"))

        // 判断上次关闭应用时记录的时间戳如果大于当前时间戳，则说明系统时钟造乱过，导致时间倒退。
        if (restartTimeFromClose >= startTime || privacyUserAgreeTime >= startTime) {
            // If either stored time is at or after startTime, the window shrinks to the single
            // millisecond before startTime.
            beginTime = startTime - 1L
            Logger2.info(LOG_TAG, "please not update system time to error time")
        } else {
            beginTime = Math.max(endTime, restartTimeFromClose)
            beginTime = Math.max(beginTime, privacyUserAgreeTime)
        }
        Logger2.info(
            LOG_TAG, "beginTime = $beginTime restartTimeFromClose = $restartTimeFromClose " +
                    "privacyUserAgreeTime = $privacyUserAgreeTime endTime = $startTime"
        )

        return beginTime
    }

    /**
     * 过滤桌面包名数据
     */
    protected fun <T> filterLauncherPackages(
        launcherPkgs: Set<String>,
        map: Map<String, Map<String, Map<String, T>?>?>
    ): Map<String, Map<String, Map<String, T>>> {
        // Every date key is kept, even when none of its packages pass. A null interval map gives
        // that date an empty map, and a null package map gives that interval an empty map.
        // Example: {d: {i: {a: 1, b: 2}}} with launcherPkgs {a} returns {d: {i: {a: 1}}}.
        val filterMap = mutableMapOf<String, Map<String, Map<String, T>>>()
        for ((date, intervalMap) in map) {
            val filterIntervalMap = mutableMapOf<String, Map<String, T>>()
            intervalMap?.forEach { (interval, pkgMap) ->
                val filterPkgMap = pkgMap?.filterKeys { pkg ->
                    launcherPkgs.contains(pkg)
                } ?: emptyMap()
                filterIntervalMap[interval] = filterPkgMap
            }
            filterMap[date] = filterIntervalMap
        }
        return filterMap
    }

    /**
     * Only JsonIOException is caught here. Any other exception thrown by toJson propagates to the caller.
     */
    private fun toJson(callBack: CallBackInfoBean): String? {
        var callBackString: String? = null
        try {
            callBackString = Gson().toJson(callBack)
        } catch (e: JsonIOException) {
            // ignore
        }
        return callBackString
    }

    private fun insertData(callBackString: String) {
        val values = ContentValues()
        values.put("data_json", callBackString)
        try {
            // Any exception is logged and swallowed, and there is no retry. result is the Uri the
            // provider returns and may be null.
            val result = context.contentResolver.insert(
                Uri.parse("content://intelligent_data_expositor/data"), values
            )
            Logger2.info(LOG_TAG, "result = $result")
        } catch (e: Exception) {
            Logger2.error(LOG_TAG, "call back rule failed! " + e.message)
        }
    }

    private fun startKeepPersistent() {
        // acquire runs in a separate coroutine on Dispatchers.Default, so the rule work does not
        // wait for it.
        GlobalScope.launch(Dispatchers.Default) {
            val keeper: PersistentKeeper = PersistentKeeper.instance
            Logger2.info(LOG_TAG, "keepPersistent resume Start. type = $type")
            keeper.acquire()
        }
    }

    private fun stopKeepPersistent() {
        GlobalScope.launch(Dispatchers.Default) {
            val keeper: PersistentKeeper = PersistentKeeper.instance
            // Release comes at least 500 ms after the job reaches this point, in a coroutine that
            // the job does not wait for.
            delay(500L)
            keeper.release()
            Logger2.info(LOG_TAG, "keepPersistent resume Finish.  type = $type")
        }
    }

    companion object {
        private const val LOG_TAG = "BaseRuleProcessor"
    }
}
