/*
 * Keeps a process-wide cache of three app usage aggregates (seven-day, today and weekly), each
 * rebuilt only when marked dirty, older than 30 seconds or absent. Every load method first calls
 * checkChanged, which marks all three dirty when the excluded-app list or the usage-access
 * permission changed. It then takes a snapshot of cacheGeneration before building. A build fetches
 * raw records from the usage data repository and runs them through UsageDataAdapterUtils into a
 * Triple of summaries, aggregates and the raw data. clearCache bumps the generation so that builds
 * still running return their result without storing it.
 */
package usage.data

import access.UsageStatsHelper
import cache.CacheHolder
import com.coloros.talrenix.TalreNixApp
import com.coloros.talrenix.model.entities.AppTypeDateUsageInfo
import com.coloros.talrenix.model.entities.AppTypeWeekUsageInfo
import common.ExcludedApps
import app.filter.UsageTimeValue
import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import log.Logger2
import provider.getUsageDataRepository
import app.usage.model.UsageCounts
import app.usage.model.UsageSummary
import app.binding.visibility.CoroutineDispatchers
import app.binding.visibility.PackageUtil
import app.binding.visibility.UsageDataAdapterUtils

/**
 * The constructor is private, so the only instance comes from getInstance.
 */
class UsageRepository private constructor() {
    private val tag: String = "UsageRepository"

    /**
     * 内存点最后更新时间
     */
    var weekLoadTime = 0L
    /**
     * Like weekLoadTime, this is in epoch milliseconds and is set only when a result is stored; 0
     * means not loaded, which isExpired treats as stale.
     */
    var sevenDayLoadTime = 0L
    var todayLoadTime = 0L
    /**
     * 标记是否需要重新加载数据（设置变化、数据变化）
     */
    var sevenDayDirty = true
    /**
     * The flags start true, so the first load of each kind always builds.
     */
    var weekDirty = true
    var todayDirty = true
    /**
     * Starts null, so the first checkChanged sees a difference from either Boolean and marks every
     * kind dirty.
     */
    private var lastUsageAccessGranted: Boolean? = null

    /** Counts clearCache calls: a load keeps its result only if no clear came while it ran. */
    @Volatile
    private var cacheGeneration = 0


    /**
     * The Triple holds summaries first, aggregates second and the raw repository data third; it is
     * null before the first store and after clearCache.
     */
    var weekUsages: Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeWeekUsageInfo>>, Map<String, Map<String, Map<String, UsageSummary>>>>? = null
    var sevenDayUsages: Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeDateUsageInfo>>, Map<String, Map<String, Map<String, UsageCounts>>>>?  = null
    var todayUsages: Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeDateUsageInfo>>, Map<String, Map<String, Map<String, UsageCounts>>>>? = null

    companion object {
        /**
         * Created lazily by getInstance with double-checked locking on the class object.
         */
        private var instance: UsageRepository?  = null
        fun getInstance(): UsageRepository {
            if (instance == null) {
                synchronized(UsageRepository::class.java) {
                    if (instance == null) {
                        instance = UsageRepository()
                    }
                }
            }
            return instance!!
        }

        fun createExecutor(): ExecutorService {
            return CoroutineDispatchers.createSingleThreadExecutor()
        }

        fun createDispatcherFromExecutor(): CoroutineContext {
            // Each call wraps a newly created single-thread executor, so every loadSevenDayUsages
            // call runs on a thread of its own.
            return createExecutor().asCoroutineDispatcher()
        }

        fun getDispatcher(): CoroutineContext {
            return CoroutineDispatchers.getDispatcher()
        }
    }

    /**
     * The window runs from 518,400,000 ms (6 × 86,400,000) before the given time up to that time.
     */
    private suspend fun transformSevenDayUsageData(scope: CoroutineScope, currentTimeMillis: Long):  Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeDateUsageInfo>>, Map<String, Map<String, Map<String, UsageCounts>>>>{
        // start six days before the given time
        return transformDailyUsageData(scope, currentTimeMillis - 518400000L, currentTimeMillis)
    }

    suspend fun transformDailyUsageData(scope: CoroutineScope, startTime: Long,  endTime: Long): Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeDateUsageInfo>>, Map<String, Map<String, Map<String, UsageCounts>>>> {
        val usageDataRepository = getUsageDataRepository()
        // This raw result is kept as it is and returned as the third element of the Triple.
        val guiUsageInfoGroupByDate = usageDataRepository.loadDateData(scope, startTime, endTime)

        // The order matters: hourly aggregation feeds the date aggregation, and the summaries need
        // both levels.
        val dailyOriginHourUsageData =
            UsageDataAdapterUtils.aggregateDailyHourUsage(guiUsageInfoGroupByDate)
        val dailyDateUsageData =
            UsageDataAdapterUtils.aggregateDailyDateUsage(dailyOriginHourUsageData)
        val usageDataSummary =
            UsageDataAdapterUtils.buildDailySummaries(dailyDateUsageData, dailyOriginHourUsageData)

        val result =
            Triple(usageDataSummary, dailyDateUsageData, guiUsageInfoGroupByDate)
        Logger2.debug(tag, "start calculator loading usage")
        return result
    }

    /**
     * Only the end time is passed, so loadWeekData alone chooses how far back the weekly data
     * reaches.
     */
    suspend fun transfromFourWeekUsageData( endTime: Long):  Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeWeekUsageInfo>>, Map<String, Map<String, Map<String, UsageSummary>>>> {
        val usageDataRepository = getUsageDataRepository()
        val weekUsageData = usageDataRepository.loadWeekData(endTime)

        val weekDateUsageData = UsageDataAdapterUtils.aggregateWeeklyDateUsage(weekUsageData)
        val weekTypeUsageData =
            UsageDataAdapterUtils.aggregateWeeklyTypeUsage(weekDateUsageData)
        // The Triple order matches transformDailyUsageData: summaries, per-type aggregates, raw
        // data.
        return Triple(UsageDataAdapterUtils.buildWeeklySummaries(
                        weekTypeUsageData,
                        weekDateUsageData
                    ), weekTypeUsageData, weekUsageData)
    }


    /**
     * Synchronized on the instance, so loads that run on different dispatchers take turns at this
     * check and at lastUsageAccessGranted.
     */
    @Synchronized
    fun checkChanged(): Boolean{
        Logger2.debug(tag,"check change start loading usage")
        val protectAppHelper = ExcludedApps.getInstance(TalreNixApp.getAppContext())
        protectAppHelper.load()
        val protectDirty = PackageUtil.refreshProtectApps(TalreNixApp.getAppContext())
        val usageAccessGranted = UsageStatsHelper.isUsageAccessGranted(TalreNixApp.getAppContext())
        // A permission change in either direction counts, for example granted to revoked.
        val usageAccessDirty = usageAccessGranted != lastUsageAccessGranted
        lastUsageAccessGranted = usageAccessGranted
        val isChanged =  protectDirty || usageAccessDirty
        // This only sets the flags; each load method clears its own flag after it stores a result.
        if(isChanged){
            sevenDayDirty = true
            weekDirty = true
            todayDirty = true
        }
        Logger2.debug(tag,"check change end loading usage " + isChanged)
        return isChanged
    }

    /**
     * Resetting the load times to 0 and nulling the triples makes the next load of each kind
     * rebuild, and a load already running keeps its result out of the cache. The dirty flags are
     * left as they are.
     */
    fun clearCache(){
        // The bump comes before the fields are reset, so a load that took its snapshot earlier
        // sees a mismatch and skips its store.
        cacheGeneration++
        CacheHolder.getInstance().clear()
        CacheHolder.getDefault().clear()

        weekUsages = null
        sevenDayUsages = null
        todayUsages = null

        weekLoadTime = 0L
        sevenDayLoadTime = 0L
        todayLoadTime = 0L
    }

    // cached data counts as stale after 30 seconds
    private fun isExpired(time: Long): Boolean {
        // abs also makes a load time in the future count once the clock has gone back; for example
        // a load at 1,000,000 is stale at 1,030,001, since 30,001 > 30,000.
        return java.lang.Math.abs(System.currentTimeMillis() - time) > 30000L
    }

    fun needsRefresh(): Boolean {
        // Today's load time is not checked here.
        return isExpired(weekLoadTime) || isExpired(sevenDayLoadTime)
    }

    suspend fun loadSevenDayUsages(): Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeDateUsageInfo>>, Map<String, Map<String, Map<String, UsageCounts>>>> {
        return withContext(createDispatcherFromExecutor()) {
            // Captured before checkChanged and the build, so the stored load time marks when the
            // load started.
            val currentTimeMillis = System.currentTimeMillis()
            Logger2.info(tag, "load data action form app")
            checkChanged()
            // Taken after checkChanged, so only a clearCache during the build discards the result.
            val generation = cacheGeneration
            if(sevenDayDirty || isExpired(sevenDayLoadTime) || sevenDayUsages == null){
                val usages = transformSevenDayUsageData(this, currentTimeMillis)
                // After a clear, the caller still gets fresh data but the cache stays empty, so
                // the next call rebuilds.
                if (generation != cacheGeneration) return@withContext usages
                sevenDayUsages = usages
                sevenDayLoadTime = currentTimeMillis
                sevenDayDirty = false
            }else{
                Logger2.info(tag, "not need load new day usages!")
            }
            sevenDayUsages!!
        }
    }

    suspend fun loadTodayUsages(): Triple<Map<String, UsageTimeValue>,Map<String, Map<String, AppTypeDateUsageInfo>>, Map<String, Map<String, Map<String, UsageCounts>>>> {
        return withContext(Dispatchers.Default) {
            Logger2.info(tag, "load data action from App Card")
            checkChanged()
            // Unlike the seven-day path, the timestamp is taken after checkChanged.
            val now = System.currentTimeMillis()
            val generation = cacheGeneration
            if(todayDirty || isExpired(todayLoadTime) || todayUsages == null){
                // Start and end are the same instant; how that range maps to today's data is left
                // to loadDateData.
                val usages = transformDailyUsageData(this, now, now)
                if (generation != cacheGeneration) return@withContext usages
                todayUsages = usages
                todayLoadTime = now
                todayDirty = false
            }else{
                Logger2.info(tag, "not need load new today usages!")
            }
            todayUsages!!
        }
    }

    suspend fun loadWeekUsages(): Triple<Map<String, UsageTimeValue>, Map<String, Map<String, AppTypeWeekUsageInfo>>, Map<String, Map<String, Map<String, UsageSummary>>>> {
        // Runs on the shared dispatcher from CoroutineDispatchers, while seven-day loads use a
        // fresh executor and today's loads use Dispatchers.Default.
        return withContext(getDispatcher()) {
            val currentTimeMillis = System.currentTimeMillis()
            checkChanged()
            val generation = cacheGeneration
            if (weekDirty || isExpired(weekLoadTime) ||  weekUsages == null) {
                val usages = transfromFourWeekUsageData(currentTimeMillis)
                // The same generation check as the other loads: the result is returned but not
                // cached if clearCache ran during the build.
                if (generation != cacheGeneration) return@withContext usages
                weekUsages = usages
                weekLoadTime = currentTimeMillis
                weekDirty = false
            }
            weekUsages!!
        }
    }

}
