// Stand-in for the seedling card host's SDK (com.oplus.pantanal.seedling), which is not served: its
// card manager, whose repository keeps the cards the host currently shows. The repository is the
// card map of SeedlingTool, so what an observer hands in is what getSeedlingCardMap() returns.
package seedling.data

import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.SeedlingTool

class SeedlingCardManager private constructor() {
    val cardRepository = CardRepository()

    class CardRepository {
        /** The cards observed are all the cards shown now: they replace the ones kept before. */
        fun updateCards(cards: List<SeedlingCard>) {
            SeedlingTool.replaceCards(cards)
        }
    }

    companion object {
        private val shared = SeedlingCardManager()

        @JvmStatic
        fun getInstance(): SeedlingCardManager = shared
    }
}
