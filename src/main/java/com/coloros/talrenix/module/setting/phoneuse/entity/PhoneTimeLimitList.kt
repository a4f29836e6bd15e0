/*
 * An ArrayList of PhoneTimeLimitSettingVO under its own name, whose overrides all forward to
 * ArrayList unchanged. contains, indexOf and remove therefore rely on the data class equals, which
 * compares every field.
 */
package com.coloros.talrenix.module.setting.phoneuse.entity

import androidx.annotation.Keep

/**
 * Keeps the class and its members from being removed or renamed by shrinking tools.
 */
@Keep
class PhoneTimeLimitList : ArrayList<PhoneTimeLimitSettingVO>() {

    override fun contains(element: PhoneTimeLimitSettingVO): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: PhoneTimeLimitSettingVO): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: PhoneTimeLimitSettingVO): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: PhoneTimeLimitSettingVO): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): PhoneTimeLimitSettingVO {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size
}
