/*
 * Contract for a card's key, label and duration, and for setting its separator character.
 */
package app.state

interface CardDataSource {
    fun getKey(): String
    fun getLabel(): String
    fun getDuration(): Long
    fun setSeparator(separator: Char)
}
