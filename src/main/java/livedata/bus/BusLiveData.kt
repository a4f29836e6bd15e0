/*
 * Extends MutableLiveData into a per-key channel that also keeps weak references to every observer
 * registered through observe, beside LiveData's own registrations. Removing the last observer
 * makes the channel ask LiveDataBus to drop its key. clearObservers detaches each still-reachable
 * observer through removeObserver.
 */
package livedata.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference
import java.util.ArrayList
import log.Logger2

class BusLiveData<T : Any>(private val key: T) : MutableLiveData<T>() {
    /**
     * Weak references let an observer be collected without this list keeping it alive; cleared
     * entries stay here until clearObservers runs.
     */
    private val observers = mutableListOf<WeakReference<Observer<in T>>>()

    private fun addWeakObserver(observer: Observer<in T>) {
        // A repeat registration of the same observer adds no second entry, though super.observe is
        // still called for it.
        if (observers.any { it.get() == observer }) return
        observers.add(WeakReference(observer))
    }

    private fun removeWeakObserver(observer: Observer<in T>) {
        val iterator = observers.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().get() == observer) {
                iterator.remove()
                break
            }
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        addWeakObserver(observer)
        super.observe(owner, observer)
    }

    override fun removeObserver(observer: Observer<in T>) {
        super.removeObserver(observer)
        Logger2.logWithTag("LiveDataBus", "removeObserver $key $observer")
        removeWeakObserver(observer)
        // Once hasObservers() is false, the key is dropped from LiveDataBus.
        if (!hasObservers()) {
            LiveDataBus.removeKey(key)
        }
    }

    fun clearObservers() {
        // This loops over a copy because removeObserver removes entries from observers during the loop.
        val snapshot = ArrayList(observers)
        for (ref in snapshot) {
            val obs = ref.get()
            if (obs != null) {
                removeObserver(obs)
            }
        }
        observers.clear()
    }
}
