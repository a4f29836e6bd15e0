// Stand-in for the card widget host's SDK (com.oplus.cardwidget), which is not served: reads the
// card type and card id out of a widget code. The stand-in host writes widget codes as
// "cardType&cardId&hostId"; a part that is absent or not a number reads as -1.
package com.oplus.cardwidget.util

fun getCardType(widgetCode: String): Int = widgetCode.split('&').getOrNull(0)?.toIntOrNull() ?: -1

fun getCardId(widgetCode: String): Int = widgetCode.split('&').getOrNull(1)?.toIntOrNull() ?: -1
