package app.kotlin.runtime

interface ClassBasedDeclarationContainer : na.d_2 {
    /**
     * Returns the Java class this container is built on.
     */
    fun getJClass(): Class<*>
}
