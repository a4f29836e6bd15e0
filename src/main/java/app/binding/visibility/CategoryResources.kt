/*
 * Turns a category code into a localized name and an icon, both loaded through the application
 * context. Codes 1 through 18 index the names array at code minus one. Every other code, 50
 * included, reads the "other" string.
 */
package app.binding.visibility

import android.graphics.drawable.Drawable
import com.coloros.talrenix.R
import com.coloros.talrenix.TalreNixApp

/**
 * Names and icons of the app categories (codes 1-18 as the category tables use them; 50 is the
 * "other" bucket of the charts).
 */
object CategoryResources {
    private val names = intArrayOf(
        R.string.app_type_online_shopping,
        R.string.app_type_video_playback,
        R.string.app_type_shooting_beautification,
        R.string.app_type_social_communication,
        R.string.app_type_music_station,
        R.string.app_type_function_tool,
        R.string.app_type_convenient_life,
        R.string.app_type_game,
        R.string.app_type_financial_management,
        R.string.app_type_info_reader,
        R.string.app_type_educational_learning,
        R.string.app_type_traffic_navigation,
        R.string.app_type_travel,
        R.string.app_type_system_optimization,
        R.string.app_type_medical_health,
        R.string.app_type_office_software,
        R.string.app_type_life_amuse,
        R.string.app_type_other,
    )

    @JvmStatic
    fun getCategoryName(category: Int): String {
        // For example, code 4 reads names[3], the social communication string. Codes 0, 19 or 50
        // fall back to the other string.
        val id = if (category in 1..names.size) names[category - 1] else R.string.app_type_other
        return TalreNixApp.getAppContext().getString(id)
    }

    /**
     * Every code, valid or not, gets the same default drawable.
     */
    @JvmStatic
    fun getCategoryIcon(category: Int): Drawable =
        TalreNixApp.getAppContext().getDrawable(R.drawable.category_icon_default)!!
}
