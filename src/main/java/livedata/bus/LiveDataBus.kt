/*
 * Maps arbitrary keys to shared BusLiveData channels, creating one on the first post or getChannel
 * for a key and holding it only weakly. A channel nobody references can be collected and is then
 * recreated on the next lookup.
 */
package livedata.bus

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object LiveDataBus {
    private val liveDataMap = ConcurrentHashMap<Any, WeakReference<BusLiveData<Any>>>()

    private fun getOrCreate(key: Any): BusLiveData<Any> {
        var bus: BusLiveData<Any>? = null
        // compute runs atomically per key, so concurrent callers get the same live channel; the
        // lambda sets bus on both branches.
        liveDataMap.compute(key) { _, weakRef ->
            val existing = weakRef?.get()
            if (existing != null) {
                bus = existing
                weakRef
            } else {
                val created: BusLiveData<Any> = BusLiveData(key)
                bus = created
                WeakReference(created)
            }
        }
        return bus!!
    }

    fun removeKey(key: Any) {
        findBus(key)?.clearObservers()
        liveDataMap.remove(key)
    }

    private fun findBus(key: Any): BusLiveData<Any>? {
        val ref = liveDataMap[key]
        return ref?.get()
    }

    fun post(key: Any, value: Any) {
        val bus = getOrCreate(key)
        bus.postValue(value)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> getChannel(key: Any): BusLiveData<T> {
        return getOrCreate(key) as BusLiveData<T>
    }
}
