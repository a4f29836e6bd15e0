// Stand-in for the phone maker's UI library theme overlay (com.coui.appcompat.theme.COUIThemeOverlay),
// which is not served: it lays the overlay styles that the user chose for the system theme over an
// activity's theme. This host has no such user choice, so the list it applies stays empty.
package com.coui.appcompat.theme

import android.content.Context

class COUIThemeOverlay private constructor() {

    private val overlayStyles = mutableListOf<Int>()

    fun applyThemeOverlays(context: Context) {
        overlayStyles.forEach { context.theme.applyStyle(it, true) }
    }

    companion object {
        private val INSTANCE by lazy { COUIThemeOverlay() }

        @JvmStatic
        fun getInstance(): COUIThemeOverlay = INSTANCE
    }
}
