// Stand-in for the seedling card host's SDK (com.oplus.pantanal.seedling), which is not served:
// a card that the host shows, named by its service id and card id.
package com.oplus.pantanal.seedling.bean

data class SeedlingCard(val serviceId: String, val cardId: Int)
