package provider

import android.net.Uri

/**
 * The debug provider of made-up usage rows: one row per package, date and hour with columns
 * app_package, mock_date (yyyyMMdd), mock_hour (0-23) and mock_hour_data (ms used).
 */
object MockUsageContract {
    const val AUTHORITY = "com.coloros.talrenix.mockusage"

    @JvmField
    val uri: Uri = Uri.parse("content://$AUTHORITY/usage")
}
