package executor

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * The app's shared background work: a small thread pool for one-off tasks and one background
 * handler thread (for ContentObservers and delayed posts).
 */
object BackgroundExecutor {
    private val executor: ExecutorService by lazy {
        Executors.newFixedThreadPool(2) { runnable ->
            Thread(runnable, "BackgroundExecutor").apply { isDaemon = true }
        }
    }

    private val backgroundHandler: Handler by lazy {
        val thread = HandlerThread("BackgroundHandler")
        thread.start()
        Handler(thread.looper)
    }

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    @JvmStatic
    fun submit(task: Runnable): Future<*> = executor.submit(task)

    @JvmStatic
    fun <T> submit(task: Callable<T>): Future<T> = executor.submit(task)

    @JvmStatic
    fun getHandler(): Handler = backgroundHandler
}
