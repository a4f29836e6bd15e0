package disabledtime.view

import com.coloros.talrenix.model.entities.DisabledTimeSettings
import com.coloros.talrenix.module.main.model.entity.AppUsage

/**
 * The white-list screen as its presenter sees it: the settings it edits, and where the loaded app
 * list goes (all limitable apps, and those already on the white list).
 */
interface WhiteListView {
    fun getSettings(): DisabledTimeSettings?

    fun onGetAppList(wholeList: List<AppUsage>, selectedList: List<AppUsage>)
}
