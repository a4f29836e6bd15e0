package event

import java.util.Collections
import java.util.WeakHashMap

/**
 * Keeps the subscribers that registered for app events, held weakly so a finished activity is not
 * kept alive.
 */
class EventCenter private constructor() {

    private val subscribers: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    fun register(subscriber: Any) {
        subscribers.add(subscriber)
    }

    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    fun isRegistered(subscriber: Any): Boolean = subscribers.contains(subscriber)

    companion object {
        private val INSTANCE by lazy { EventCenter() }

        @JvmStatic
        fun getInstance(): EventCenter = INSTANCE
    }
}
