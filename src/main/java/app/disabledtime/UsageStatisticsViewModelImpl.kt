/*
 * A concrete subclass that adds nothing, so the abstract statistics model can be created.
 */
package app.disabledtime

import android.app.Application

class UsageStatisticsViewModelImpl(application: Application) : UsageStatisticsViewModel(application)
