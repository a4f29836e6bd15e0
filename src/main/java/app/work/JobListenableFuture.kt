/*
 * Wraps a coroutine Job as a ListenableFuture backed by a ResolvableFuture. The result arrives
 * through setResult, while the job's completion settles the future in the other cases. Cancelling
 * or querying this object touches only the future, never the job.
 */
package app.work

import androidx.concurrent.futures.ResolvableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class JobListenableFuture<R>(
    private val job: Job,
    underlying: ResolvableFuture<R> = ResolvableFuture.create(),
) : ListenableFuture<R> {
    private val future = underlying

    init {
        // A normal finish requires setResult to have been called first, or require throws.
        // Cancellation cancels the future, and other failures are stored as their cause when there
        // is one.
        job.invokeOnCompletion { e ->
            when (e) {
                null -> require(future.isDone)
                is CancellationException -> future.cancel(true)
                else -> future.setException(e.cause ?: e)
            }
        }
    }

    override fun addListener(listener: Runnable, executor: Executor) {
        future.addListener(listener, executor)
    }

    fun setResult(result: R) {
        future.set(result)
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return future.cancel(mayInterruptIfRunning)
    }

    override fun get(): R = future.get()

    override fun get(timeout: Long, unit: TimeUnit): R = future.get(timeout, unit)

    override fun isCancelled(): Boolean = future.isCancelled

    override fun isDone(): Boolean = future.isDone
}
