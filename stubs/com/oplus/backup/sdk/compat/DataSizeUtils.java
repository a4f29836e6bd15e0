// Stand-in for the backup host SDK (com.oplus.backup.sdk), which is not served: estimates the size
// of a module's backup data before it is written, from the number of items it will hold. The
// stand-in counts a fixed size per item.
package com.oplus.backup.sdk.compat;

public final class DataSizeUtils {
    /** Bytes counted for one backed-up item. */
    public static final long ITEM_SIZE = 1024L;

    private DataSizeUtils() {
    }

    public static long estimateSize(int moduleType, int count) {
        return Math.max(count, 0) * ITEM_SIZE;
    }
}
