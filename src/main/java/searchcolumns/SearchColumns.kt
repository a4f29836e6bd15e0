package searchcolumns

import android.provider.SearchIndexablesContract

/**
 * The column sets of the settings-search cursors, as the platform's search contract defines them.
 * Raw-data rows follow COLUMNS' order: 0 rank, 1 title, 5 keywords, 6 path, 8 icon, 9 action,
 * 10 package, 11 class, 12 key, 13 user id.
 */
object SearchColumns {
    val COLUMNS: Array<String> = SearchIndexablesContract.INDEXABLES_RAW_COLUMNS
    val NON_INDEXABLE_KEYS: Array<String> = SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS
    val XML_RESOURCES: Array<String> = SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS
}
