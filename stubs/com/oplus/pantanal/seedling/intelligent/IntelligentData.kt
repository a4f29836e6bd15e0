// Stand-in for the seedling card host's SDK (com.oplus.pantanal.seedling), which is not served.
package com.oplus.pantanal.seedling.intelligent

import org.json.JSONObject

data class IntelligentData(val time: Long, val eventCode: Int, val eventName: String, val data: JSONObject)
