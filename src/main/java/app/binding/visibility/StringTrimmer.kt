package app.binding.visibility

/**
 * Helper object for trimming whitespace from strings.
 * [trimAndCollapseSpaces] removes leading/trailing whitespace and collapses internal runs
 * of whitespace to a single space.
 */
object StringTrimmer {

    /**
     * Trims leading/trailing whitespace, collapses each internal run of
     * whitespace to a single space and turns non-breaking spaces into
     * plain spaces.
     */
    @JvmStatic
    fun trimAndCollapseSpaces(str: String): String {
        // Empty input is returned unchanged.
        if (str.isEmpty()) return str
        // The output can never be longer than the input.
        val result = CharArray(str.length)
        var i = 0
        var j = 0
        var spaceCount = 0
        var isLeading = true

        while (i < str.length) {
            val c = str[i]
            if (Character.isWhitespace(c) || c.code == 0x00A0) {
                // Only the first character of a run writes a space, and leading runs write
                // nothing.
                if (spaceCount == 0 && !isLeading) {
                    result[j++] = ' '
                }
                spaceCount++
            } else {
                result[j] = c
                j++
                spaceCount = 0
                isLeading = false
            }
            i++
        }
        // Input that is all whitespace yields "". A trailing run's single space is dropped.
        // Example: "  a  b  " becomes "a b".
        return if (isLeading) "" else String(result, 0, j - if (spaceCount > 0) 1 else 0).trim { it <= ' ' }
    }
}
