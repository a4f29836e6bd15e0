/*
 * Open base record of a named usage time with type code, icon key, time type and time key,
 * parcelled in a fixed six-field order. Subclasses pass their own values into it and override
 * addUsedMills and writeToParcel. As a result, each subclass keeps a second copy of the time and
 * its own parcel layout.
 */
package com.coloros.talrenix.model

import android.os.Parcel
import android.os.Parcelable

open class TimeUsageItemInfo(
    val name: String,
    var usedMills: Long,
    val typeCode: Int,
    val iconKey: String,
    val timeType: Int,
    val timeOfKey: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimeUsageItemInfo> {
            // Builds only this base type. A subclass's parcel has a different layout and must be
            // read with that subclass's CREATOR.
            override fun createFromParcel(parcel: Parcel): TimeUsageItemInfo {
                return TimeUsageItemInfo(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TimeUsageItemInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Subclasses call this first, then add the same amount to their own time field.
     */
    open fun addUsedMills(add: Long) {
        usedMills += add
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeLong(usedMills)
        out.writeInt(typeCode)
        out.writeString(iconKey)
        out.writeInt(timeType)
        out.writeString(timeOfKey)
    }

    override fun toString(): String {
        return "TimeUsageItemInfo{" +
                " name=" + name +
                " usedMills = " + usedMills +
                " typeCode = " + typeCode +
                " iconKey = " + iconKey +
                " timeType = " + timeType +
                " timeKey = " + timeOfKey +
                "}"
    }
}
