/*
 * Checks the app's settings-search provider the way the system settings search reads it, through
 * the content resolver. rows() turns a cursor into one column-to-string map per row, and
 * assertOpensItsPage resolves each row's intent through the package manager. The first test reads
 * the provider's indexable rows and the two paths that must stay empty. The second test calls
 * AppUsageSearchRows directly on an empty MatrixCursor, before and after one package is installed,
 * and checks how the row list changes.
 */
package com.coloros.talrenix

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.usagesearch.AppUsageSearchRows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import searchcolumns.SearchColumns

/** The settings search reads the app's entries from AppUsageSearchProvider; each row opens its page. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Every path sits under the settings segment of the search authority. The non-null assertion
     * makes a query the resolver cannot serve fail at once.
     */
    private fun query(path: String) =
        context.contentResolver.query(Uri.parse("content://com.coloros.talrenix.search/settings/$path"), null, null, null, null)!!

    /**
     * Rows come back in cursor order, keyed by column name. generateSequence stops at the first
     * null, which a false moveToNext produces. use closes the cursor once the list is built.
     */
    private fun rows(cursor: Cursor): List<Map<String, String?>> = cursor.use { c ->
        generateSequence { if (c.moveToNext()) c.columnNames.associateWith { c.getString(c.getColumnIndex(it)) } else null }.toList()
    }

    /** A row's action, sent to the class the row names (as the settings search sends it), reaches that page. */
    private fun assertOpensItsPage(row: Map<String, String?>) {
        // The intent is made explicit with the row's package and class, so a row missing either
        // field fails here on the non-null assertion.
        val intent = Intent(row["intentAction"]).setClassName(row["intentTargetPackage"]!!, row["intentTargetClass"]!!)
        val found = context.packageManager.resolveActivity(intent, 0)?.activityInfo
        // The row text is the failure message. The page must resolve to exactly the class the row
        // names and be exported, so that an app other than this one may start it.
        assertTrue(row.toString(), found?.name == row["intentTargetClass"] && found!!.exported)
    }

    @Test
    fun settingsSearchGetsOneRowPerPage() {
        val rows = rows(query("indexables_raw"))
        // Lists compare position by position, so the provider must return these four rows in this
        // order.
        assertEquals(listOf("key_app_usage", "key_add_limit_app", "key_add_limit_time", "key_phone_use_limit"), rows.map { it["key"] })
        assertEquals(listOf("Screen time", "App limits", "Downtime", "Phone use limit"), rows.map { it["title"] })
        // The fourth row's screen title is a semicolon-joined path down to its page.
        assertEquals("Screen time;Screen time limits;Phone use limit", rows[3]["screenTitle"])
        assertEquals("oplus.intent.action.ACTION_PHONE_LIMIT_PAGE", rows[3]["intentAction"])
        // Keywords are comma-separated, and containsAll needs only these three to be present, in
        // any order, so extra keywords still pass.
        assertTrue(rows[0]["keywords"]!!.split(",").containsAll(listOf("App use time", "Unlocks", "Screen time")))
        rows.forEach { assertOpensItsPage(it) }
        // Both of these paths must answer with empty cursors.
        assertEquals(0, query("non_indexables_key").use { it.count })
        assertEquals(0, query("indexables_xml_res").use { it.count })
    }

    @Test
    fun newerSystemsGetEveryPageRowAndTheInstalledFamilyApp() {
        val keys = listOf("key_app_usage", "key_app_usage", "key_screen_time", "key_screen_limit", "key_add_limit_app",
            "key_add_limit_time", "key_add_pss_setting", "key_add_limit_phone")
        // buildCursor fills the empty cursor passed in, which has the shared search columns.
        var rows = rows(AppUsageSearchRows(context).buildCursor(MatrixCursor(SearchColumns.COLUMNS)))
        // key_app_usage appears twice, so the count and order of duplicates are part of the check.
        assertEquals(keys, rows.map { it["key"] })
        assertEquals("Screen time,Usage statistics,Screen time,Usage statistics", rows[2]["keywords"])
        assertEquals("Wellbeing and parental controls;Screen time;Screen time limits;App limits", rows[4]["screenTitle"])
        rows.forEach { assertOpensItsPage(it) }

        // Installing this package changes the third row, so the rows depend on what is installed
        // when buildCursor runs.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.coloros.melrelio" })
        rows = rows(AppUsageSearchRows(context).buildCursor(MatrixCursor(SearchColumns.COLUMNS)))
        assertEquals("key_family_space", rows[2]["key"])
    }
}
