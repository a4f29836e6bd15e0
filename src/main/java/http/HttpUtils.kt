package http

import android.content.Context
import android.content.Intent

/** The packages whose app types are looked up: every app with a launcher entry. */
object HttpUtils {
    @JvmStatic
    fun getPackageNames(context: Context): ArrayList<String> {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val names = ArrayList<String>()
        for (info in context.packageManager.queryIntentActivities(intent, 0)) {
            val pkg = info.activityInfo?.packageName ?: continue
            if (!names.contains(pkg)) names.add(pkg)
        }
        return names
    }
}
