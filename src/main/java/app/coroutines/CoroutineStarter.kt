package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Starts the coroutine in a cancellable way with an optional [onCancellation] handler.
 * If starting it throws, [completion] is resumed with that exception, which is then rethrown.
 */
@InternalCoroutinesApi
public fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
): Unit = runSafely(completion) {
    // Creating unintercepted and then intercepting routes the first resume through the context's
    // dispatcher. The cancellable resume skips the body and calls onCancellation if the job is
    // cancelled before it starts.
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
}

/**
 * Runs the given block; if it throws, [completion] is resumed with the exception and the exception is rethrown.
 */
private inline fun runSafely(completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        // The failure reaches both completion and the caller: completion is resumed, then the
        // exception is rethrown.
        completion.resumeWithFailure(e)
    }
}

private fun Continuation<*>.resumeWithFailure(e: Throwable): Unit {
    resumeWith(Result.failure(e))
    throw e
}

@InternalCoroutinesApi
public fun Continuation<Unit>.dispatchResume(caller: Continuation<*>): Unit = runSafely(caller) {
    // Start-up failures are reported to caller, not to this continuation.
    intercepted().resumeCancellableWith(Result.success(Unit))
}
