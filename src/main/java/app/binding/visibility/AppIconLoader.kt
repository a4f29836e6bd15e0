package app.binding.visibility

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * Reads an installed app's icon from the package manager; null when the app is not installed.
 */
object AppIconLoader {
    @JvmStatic
    fun loadAppIcon(context: Context, packageName: String): Drawable? = try {
        context.packageManager.getApplicationIcon(packageName)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}
