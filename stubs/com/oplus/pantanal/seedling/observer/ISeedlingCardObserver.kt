// Stand-in for the seedling card host's SDK (com.oplus.pantanal.seedling), which is not served.
package com.oplus.pantanal.seedling.observer

import android.content.Context
import com.oplus.pantanal.seedling.bean.SeedlingCard

interface ISeedlingCardObserver {
    fun onCardObserve(context: Context, cards: MutableList<SeedlingCard>)
}
