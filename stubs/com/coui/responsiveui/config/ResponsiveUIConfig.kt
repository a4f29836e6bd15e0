// Stand-in for the phone maker's responsive UI library (com.coui.responsiveui.config.ResponsiveUIConfig),
// which is not served: the fold state and window size class read from the current configuration
// (under 600 dp wide is folded and small, under 840 dp medium, else large).
package com.coui.responsiveui.config

import android.content.Context
import androidx.lifecycle.MutableLiveData

class ResponsiveUIConfig private constructor(private val context: Context) {

    val uiStatus: MutableLiveData<UIConfig.Status> = MutableLiveData(readStatus())

    val screenType: UIConfig.WindowType
        get() {
            val widthDp = context.resources.configuration.screenWidthDp
            return when {
                widthDp < 600 -> UIConfig.WindowType.SMALL
                widthDp < 840 -> UIConfig.WindowType.MEDIUM
                else -> UIConfig.WindowType.LARGE
            }
        }

    /** The whole configuration (fold state and window size class), posted again when it changes. */
    val uiConfig: MutableLiveData<UIConfig> = MutableLiveData(UIConfig(readStatus(), screenType))

    private fun readStatus(): UIConfig.Status {
        return if (context.resources.configuration.screenWidthDp < 600) UIConfig.Status.FOLD else UIConfig.Status.UNFOLD
    }

    companion object {
        private var instance: ResponsiveUIConfig? = null

        @JvmStatic
        @Synchronized
        fun getDefault(context: Context?): ResponsiveUIConfig {
            val config = instance ?: ResponsiveUIConfig(requireNotNull(context).applicationContext).also { instance = it }
            config.uiStatus.value.let { if (it != config.readStatus()) config.uiStatus.postValue(config.readStatus()) }
            val current = UIConfig(config.readStatus(), config.screenType)
            config.uiConfig.value.let {
                if (it == null || it.status != current.status || it.windowType != current.windowType) config.uiConfig.postValue(current)
            }
            return config
        }
    }
}
