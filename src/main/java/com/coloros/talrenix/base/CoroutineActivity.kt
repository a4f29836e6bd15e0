/*
 * Ties a coroutine scope to the activity lifecycle. Coroutines run on the main thread under a
 * SupervisorJob created in onCreate and cancelled in onDestroy, so launching before onCreate fails
 * on the uninitialised job.
 */
package com.coloros.talrenix.base

import android.os.Bundle
import event.EventCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/**
 * 作为Activity的基类
 */
abstract class CoroutineActivity : BaseActivity(), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + mJob

    private lateinit var mJob: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a SupervisorJob, a failing child coroutine does not cancel its siblings.
        mJob = SupervisorJob()
    }

    override fun onDestroy() {
        super.onDestroy()
        mJob.cancel()
    }

    protected fun registerEventBus() {
        EventCenter.getInstance().register(this)
    }
}
