/*
 * Builds a card from today's repository usage: it picks the entries with app type 8 or 2, sums
 * every entry's time, and turns each picked time into a whole-number share of that sum.
 */
package app.usage.card

import android.content.Context
import com.coloros.talrenix.model.entities.AppTypeDateUsageInfo
import cardbase.BaseCardData
import carddata.UsageInfoCardData
import app.util.DateUtils
import usage.data.UsageRepository

open class AppTypeUsageCardDataFactory : AbstractCardDataFactory() {

    public override val cardType: Int
        get() = 222220079

    override suspend fun loadUsageData(context: Context): BaseCardData {
        val nowMills = System.currentTimeMillis();
        // The second element of the pair is a map keyed by date string, looked up below with
        // today's key.
        val loadTodayUsages = UsageRepository.getInstance().loadTodayUsages().second;
        val todayFormatDate = DateUtils.getDateKeys(nowMills, nowMills).get(0);
        val audioVideoAppInfo = AppTypeDateUsageInfo(8, 0);
        val typeDateUsageInfo2 = AppTypeDateUsageInfo(2, 0);
        var allTimeUsage = 0L;


        val todayInfos = loadTodayUsages.get(todayFormatDate);
        // A missing day leaves both times and the total at zero; a repeated app type overwrites
        // the earlier time rather than adding to it.
        todayInfos?.forEach { (key, value) ->
            if (value.appType == 8) {
                audioVideoAppInfo.totalUsedMills = value.totalUsedMills;
            }
            if (value.appType == 2) {
                typeDateUsageInfo2.totalUsedMills = value.totalUsedMills;
            }
            allTimeUsage = allTimeUsage + value.totalUsedMills
        }
        // avoid dividing by zero when there is no usage
        if (allTimeUsage == 0L) {
            allTimeUsage = 1L
        }

        // Integer division truncates, so 30 of 120 minutes gives 25; with no usage the total of 1
        // makes both percents 0.
        audioVideoAppInfo.percent = (100 * audioVideoAppInfo.totalUsedMills / allTimeUsage).toInt()
        typeDateUsageInfo2.percent = (100 * typeDateUsageInfo2.totalUsedMills / allTimeUsage).toInt()
        return UsageInfoCardData(audioVideoAppInfo, typeDateUsageInfo2);
    }
}
