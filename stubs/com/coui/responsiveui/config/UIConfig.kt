// Stand-in for the phone maker's responsive UI library (com.coui.responsiveui.config.UIConfig), which
// is not served: the fold state and the window size class of a screen.
package com.coui.responsiveui.config

class UIConfig(val status: Status = Status.UNKNOWN, val windowType: WindowType = WindowType.SMALL) {
    enum class Status { FOLD, UNFOLD, UNKNOWN }

    enum class WindowType { SMALL, MEDIUM, LARGE }
}
