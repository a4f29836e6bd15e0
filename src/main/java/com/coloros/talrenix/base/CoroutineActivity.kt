package com.coloros.talrenix.base

import android.os.Bundle
import event.EventCenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import qa.q2_2
import qa.y0_2
import kotlin.coroutines.CoroutineContext

/**
 * 作为Activity的基类
 */
abstract class CoroutineActivity : BaseActivity(), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = y0_2.c() + mJob

    private lateinit var mJob: Job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mJob = q2_2.b()
    }

    override fun onDestroy() {
        super.onDestroy()
        mJob.cancel()
    }

    protected fun registerEventBus() {
        EventCenter.getInstance().register(this)
    }
}
