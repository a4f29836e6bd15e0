/*
 * Declares a view model that adds nothing to UsageStatisticsViewModel, only passing the
 * application through.
 */
package app.disabledtime

import android.app.Application

class UsageSummaryViewModel(application: Application) : UsageStatisticsViewModel(application)
