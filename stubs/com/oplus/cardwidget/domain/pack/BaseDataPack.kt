// Stand-in for the card widget host's SDK (com.oplus.cardwidget), which is not served: the data a
// card posts, written into a DSLCoder when the update is sent.
package com.oplus.cardwidget.domain.pack

import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseDataPack {
    /** Writes the card's data into [coder]; false means there is nothing to post. */
    abstract fun onPack(coder: DSLCoder): Boolean
}
