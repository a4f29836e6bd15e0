package app.binding.visibility

import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

object CoroutineDispatchers {
    @JvmStatic
    fun getDispatcher(): CoroutineContext {
        // Each call creates its own thread. Work on one dispatcher runs one task at a time in
        // order, but separate calls never share a thread.
        val executorService = createSingleThreadExecutor()
        return executorService.asCoroutineDispatcher()
    }

    @JvmStatic
    fun createSingleThreadExecutor(): ExecutorService {
        return Executors.newFixedThreadPool(1)
    }
}
