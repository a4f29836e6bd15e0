// Stand-in for the seedling card host's SDK (com.oplus.pantanal.seedling), which is not served.
// It keeps the cards the host has shown by service id and records the data posted to them, so a
// run can read back what a card was given.
package com.oplus.pantanal.seedling.util

import android.content.Context
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.intelligent.IntelligentData
import org.json.JSONObject

object SeedlingTool {
    private val cards = LinkedHashMap<String, MutableList<SeedlingCard?>>()
    val cardData = LinkedHashMap<SeedlingCard, JSONObject>()
    val intelligentData = ArrayList<IntelligentData>()

    @Synchronized
    fun addCard(card: SeedlingCard) {
        cards.getOrPut(card.serviceId) { ArrayList() }.add(card)
    }

    @Synchronized
    fun replaceCards(list: List<SeedlingCard>) {
        cards.clear()
        list.forEach { addCard(it) }
    }

    @Synchronized
    fun getSeedlingCardMap(): Map<String, List<SeedlingCard?>> = LinkedHashMap(cards)

    @Synchronized
    fun updateData(card: SeedlingCard, data: JSONObject) {
        cardData[card] = data
    }

    @Synchronized
    fun updateAllCardData(card: SeedlingCard, data: JSONObject) {
        cards[card.serviceId]?.filterNotNull()?.forEach { cardData[it] = data }
    }

    @Synchronized
    fun updateIntelligentData(context: Context, data: IntelligentData) {
        intelligentData.add(data)
    }
}
