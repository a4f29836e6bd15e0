package provider

import app.usage.repository.LoadRealDataRepository
import app.usage.repository.MockDataRepository
import app.usage.repository.UsageDataRepository
import com.coloros.talrenix.TalreNixApp

/**
 * The usage source: the mock rows when a provider of MockUsageContract is installed, else the
 * device's UsageStatsManager.
 */
fun getUsageDataRepository(): UsageDataRepository {
    val context = TalreNixApp.getAppContext()
    return if (context.packageManager.resolveContentProvider(MockUsageContract.AUTHORITY, 0) != null) {
        MockDataRepository.getInstance()
    } else {
        LoadRealDataRepository.getInstance()
    }
}
