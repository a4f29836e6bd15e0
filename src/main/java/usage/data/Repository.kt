package usage.data

/**
 * A store of one settings object: read it, write it, and tell whether one was saved before.
 */
interface Repository<T> {
    fun load(): T

    fun save(value: T)

    fun hasSavedSettings(): Boolean
}
