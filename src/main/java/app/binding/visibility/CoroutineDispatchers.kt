package app.binding.visibility

import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext

object CoroutineDispatchers {
    @JvmStatic
    fun getDispatcher(): CoroutineContext {
        // Each call creates its own thread. Work on one dispatcher runs one task at a time in
        // order, but separate calls never share a thread; the thread ends once it has been idle
        // for a second.
        val executorService = createSingleThreadExecutor()
        return executorService.asCoroutineDispatcher()
    }

    @JvmStatic
    fun createSingleThreadExecutor(): ExecutorService {
        return (Executors.newFixedThreadPool(1) as ThreadPoolExecutor).apply {
            setKeepAliveTime(1L, TimeUnit.SECONDS)
            allowCoreThreadTimeOut(true)
        }
    }
}
