/*
 * Wraps a Java class as a declaration container without Kotlin reflection. Reading members throws
 * KotlinReflectionNotSupportedError, and equals and hashCode depend only on the wrapped class, so
 * two wrappers with different module names compare equal.
 */
package app.kotlin.runtime

internal class ReflectionFreeClass(private val jClass: Class<*>, private val moduleName: String) : ClassBasedDeclarationContainer {
    override fun getJClass(): Class<*> = jClass

    override val members: Collection<kotlin.reflect.KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    override fun equals(other: Any?): Boolean =
        other is ReflectionFreeClass && getJClass() == other.getJClass()

    override fun hashCode(): Int = getJClass().hashCode()

    override fun toString(): String = getJClass().toString() + " (Kotlin reflection is not available)"
}
