package com.oplus.settingslib.provider;

import android.provider.SearchIndexablesProvider;

/**
 * Stand-in for the Oplus settings library's search-index provider base. The platform's
 * SearchIndexablesProvider does the work: it answers the settings search's queries
 * (settings/indexables_raw, settings/indexables_xml_res, settings/non_indexables_key) with the
 * subclass's queryRawData, queryXmlResources and queryNonIndexableKeys cursors.
 */
public abstract class OplusSearchIndexablesProvider extends SearchIndexablesProvider {
}
