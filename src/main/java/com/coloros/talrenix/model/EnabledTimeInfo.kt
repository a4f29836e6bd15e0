/*
 * Carries a group's label, id, on/off switch, enabled time and day of week, and moves them across
 * a Parcel in one fixed order.
 */
package com.coloros.talrenix.model

import android.os.Parcel
import android.os.Parcelable

data class EnabledTimeInfo(
    var groupLabel: String,
    var groupId: Long,
    var switch: Boolean,
    var enabledMills: Long,
    var dayOfWeek: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EnabledTimeInfo> {
            // Reads fields in the exact order writeToParcel writes them, so any change to one side
            // must be mirrored in the other.
            override fun createFromParcel(parcel: Parcel): EnabledTimeInfo {
                return EnabledTimeInfo(
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt())
            }

            override fun newArray(size: Int): Array<EnabledTimeInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(groupLabel)
        out.writeLong(groupId)
        // The Parcel stores the switch as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (switch) 1 else 0)
        out.writeLong(enabledMills)
        out.writeInt(dayOfWeek)
    }


}
