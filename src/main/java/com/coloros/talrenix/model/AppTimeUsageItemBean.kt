/*
 * Holds one app's used time and count under a time key. It passes the base class its name, time,
 * type code, package as icon key, time type and key, so it keeps two copies of the time.
 * addUsedMills keeps those copies moving together, and the parcel holds seven fields in one fixed
 * order.
 */
package com.coloros.talrenix.model

import android.os.Parcel
import android.os.Parcelable

data class AppTimeUsageItemBean(
    val appName: String,
    val packageName: String,
    var appUsedMills: Long,
    val typeCode2: Int,
    val timeType2: Int,
    var count: Int,
    val timeKey: String
) : TimeUsageItemInfo(appName, appUsedMills, typeCode2, packageName, timeType2, timeKey) {

    /**
     * Because count is a constructor property of this data class, changing it also changes equals
     * and hashCode.
     */
    fun addCount(add: Int) {
        count += add
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppTimeUsageItemBean> {
            override fun createFromParcel(parcel: Parcel): AppTimeUsageItemBean {
                // Reads fields in the same order writeToParcel writes them. Both sides must change
                // together.
                return AppTimeUsageItemBean(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<AppTimeUsageItemBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Adds to both copies of the time. If both start at 1000, adding 500 leaves usedMills and
     * appUsedMills at 1500.
     */
    override fun addUsedMills(add: Long) {
        super.addUsedMills(add)
        appUsedMills += add
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(appName)
        out.writeString(packageName)
        out.writeLong(appUsedMills)
        out.writeInt(typeCode2)
        out.writeInt(timeType2)
        out.writeInt(count)
        out.writeString(timeKey)
    }

    override fun toString(): String {
        return "AppTimeUsageItemBean(appName=" + appName + ", packageName=" + packageName +
                ", appUsedMills=" + appUsedMills + ", typeCode=" + typeCode2 + ", timeType=" + timeType2 +
                ", count=" + count + ", timeKey=" + timeKey + ")"
    }

}
