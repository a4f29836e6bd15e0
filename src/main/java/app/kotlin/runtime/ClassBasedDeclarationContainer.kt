/*
 * A Kotlin declaration container that can also hand back its backing Java class.
 */
package app.kotlin.runtime

interface ClassBasedDeclarationContainer : kotlin.reflect.KDeclarationContainer {
    fun getJClass(): Class<*>
}
