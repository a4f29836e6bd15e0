package com.coloros.talrenix.base

import arch.BaseViewModel
import com.coloros.talrenix.TalreNixApp
import kotlinx.coroutines.CoroutineScope
import qa.q2_2
import qa.y0_2
import kotlin.coroutines.CoroutineContext

/**
 * 作为Activity的viewmodel基类
 */
abstract class CoroutineViewModel : BaseViewModel(), CoroutineScope {
    private val tag = "CoroutineViewModel"

    private val appContext = TalreNixApp.getAppContext()

    private val job = q2_2.b()

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = y0_2.b() + job

    internal fun onCreatedState() {
    }

    internal fun onDestroyedState() {
    }

    companion object {
        fun getTag(viewModel: CoroutineViewModel): String = viewModel.tag
    }
}
