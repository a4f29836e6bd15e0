/*
 * Thin wrappers over Kotlin coroutine intrinsics: one builds an unstarted coroutine from a
 * suspending receiver lambda, the other wraps a continuation with its context's interceptor.
 */
package coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted

internal fun <R, T> (suspend R.() -> T).createCoroutine(
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    return createCoroutineUnintercepted(receiver, completion)
}

internal fun <T> Continuation<T>.intercept(): Continuation<T> {
    return intercepted()
}
