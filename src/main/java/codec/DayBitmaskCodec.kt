package codec

/**
 * The weekday mask of the limit tables: Sunday is 0x80, Monday..Saturday are 0x02..0x40 (bit 0 is
 * unused). Arrays hold seven flags, Sunday first.
 */
object DayBitmaskCodec {

    private fun bitOf(index: Int): Int = if (index == 0) 0x80 else 1 shl index

    @JvmStatic
    fun decode(mask: Int): BooleanArray = BooleanArray(7) { mask and bitOf(it) != 0 }

    @JvmStatic
    fun encode(days: BooleanArray): Int {
        var mask = 0
        days.forEachIndexed { index, selected -> if (selected && index < 7) mask = mask or bitOf(index) }
        return mask
    }
}
