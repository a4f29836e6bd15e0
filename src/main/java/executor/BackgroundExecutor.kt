package executor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor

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

    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun runInBackground(task: Runnable) = execute(task)

    @JvmStatic
    fun postToMain(task: Runnable) {
        mainHandler.post(task)
    }

    @JvmStatic
    fun runOnMainThread(task: Runnable) = postToMain(task)

    /** Drops a task that has not started yet; a null task is ignored. */
    @JvmStatic
    fun cancelTask(task: Runnable?) {
        if (task != null) (executor as? ThreadPoolExecutor)?.remove(task)
    }

    @JvmStatic
    fun cancelMainTask(task: Runnable?) {
        if (task != null) mainHandler.removeCallbacks(task)
    }
}
