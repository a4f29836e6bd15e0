@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

/**
 * Runs the receiver immediately in the caller's thread within the context of [completion]
 * and resumes [completion] with its result or exception, unless it suspends.
 */
@Suppress("UNCHECKED_CAST")
public fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedResult(
    receiver: R,
    completion: Continuation<T>
) {
    val newCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // Thread context elements of completion are installed only while the body runs on the
        // caller thread. The finally block restores them even when the body throws.
        val oldState = updateThreadContext(context, null)
        try {
            (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, newCompletion)
        } finally {
            restoreThreadContext(context, oldState)
        }
    } catch (e: Throwable) {
        // Returns so the success branch below never resumes completion a second time.
        newCompletion.resumeWith(Result.failure(e))
        return
    }
    // On suspension the coroutine resumes completion itself later.
    if (result !== COROUTINE_SUSPENDED) {
        newCompletion.resumeWith(Result.success(result as T))
    }
}

/**
 * Starts the given [block] immediately in the current thread until the first suspension point.
 * Returns [COROUTINE_SUSPENDED] if it suspends or has to wait for children, otherwise its result;
 * a failure is rethrown.
 */
@Suppress("UNCHECKED_CAST")
public fun <T, R> ScopeCoroutine<T>.undispatchedResult(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        // A thrown exception is wrapped so it goes through makeCompletingOnce like a normal value.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = makeCompletingOnce(result)
    // Children are still running; the final result is delivered later through resumption.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

/**
 * Same as [undispatchedResult], but a timeout of this coroutine itself is only rethrown
 * when the block itself failed.
 */
@Suppress("UNCHECKED_CAST")
public fun <T, R> ScopeCoroutine<T>.undispatchedCancellableResult(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    var result: Any? = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }

    if (result === COROUTINE_SUSPENDED) {
        result = COROUTINE_SUSPENDED
    } else {
        val state = makeCompletingOnce(result)
        if (state === COMPLETING_WAITING_CHILDREN) {
            result = COROUTINE_SUSPENDED
        } else if (state is CompletedExceptionally) {
            val cause = state.cause
            // Rethrow unless it is the timeout of this coroutine
            val recovered = cause is TimeoutCancellationException && cause.coroutine === this
            if (!recovered) {
                throw cause
            }
            // If the block itself failed, its own exception is rethrown, not the timeout.
            if (result is CompletedExceptionally) {
                throw result.cause
            }
        } else {
            result = state.unboxState()
        }
    }
    // For a recovered timeout where the block returned normally, the block's raw value is
    // returned, not an unboxed state.
    return result
}
