/*
 * Holds the used time of one app type under a time key and hands the base class its name, time,
 * code, time type and key. The base icon key is the type code as text, so typeCode3 5 gives
 * iconKey "5".
 */
package com.coloros.talrenix.model

import android.os.Parcel
import android.os.Parcelable

data class TypeTimeUsageItemBean(
    val typeName: String,
    val typeCode3: Int,
    var typeUsedMills: Long,
    val timeType3: Int,
    val timeKey: String
) : TimeUsageItemInfo(typeName, typeUsedMills, typeCode3, typeCode3.toString(), timeType3, timeKey) {


    /**
     * Keeps typeUsedMills and the inherited usedMills in step. Assigning either field directly
     * lets them drift apart.
     */
    override fun addUsedMills(add: Long) {
        super.addUsedMills(add)
        typeUsedMills += add
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TypeTimeUsageItemBean> {
            override fun createFromParcel(parcel: Parcel): TypeTimeUsageItemBean {
                return TypeTimeUsageItemBean(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TypeTimeUsageItemBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Only five fields are written. iconKey is rebuilt from typeCode3 when the constructor runs on
     * read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(typeName)
        out.writeInt(typeCode3)
        out.writeLong(typeUsedMills)
        out.writeInt(timeType3)
        out.writeString(timeKey)
    }

    override fun toString(): String {
        return "TypeTimeUsageItemBean(typeName=" + typeName + ", typeCode=" + typeCode3 +
                ", typeUsedMills=" + typeUsedMills + ", timeType=" + timeType3 + ", timeKey=" + timeKey + ")"
    }


}
