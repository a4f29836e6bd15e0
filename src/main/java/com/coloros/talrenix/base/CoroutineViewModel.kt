/*
 * Gives view models a coroutine scope on the IO dispatcher under a SupervisorJob. onCleared
 * cancels that job, which stops every coroutine launched in this scope.
 */
package com.coloros.talrenix.base

import arch.BaseViewModel
import com.coloros.talrenix.TalreNixApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * 作为Activity的viewmodel基类
 */
abstract class CoroutineViewModel : BaseViewModel(), CoroutineScope {
    private val tag = "CoroutineViewModel"

    private val appContext = TalreNixApp.getAppContext()

    private val job = SupervisorJob()

    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    internal fun onCreatedState() {
    }

    internal fun onDestroyedState() {
    }

    companion object {
        /**
         * Returns the fixed tag that the lifecycle observer uses for logging.
         */
        fun getTag(viewModel: CoroutineViewModel): String = viewModel.tag
    }
}
