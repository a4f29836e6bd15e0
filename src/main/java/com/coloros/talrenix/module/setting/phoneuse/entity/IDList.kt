/*
 * An ArrayList of strings under its own name. Each override only forwards to ArrayList, so it
 * behaves exactly like ArrayList<String>, and @Keep stops shrinking tools from removing or
 * renaming it.
 */
package com.coloros.talrenix.module.setting.phoneuse.entity

import androidx.annotation.Keep

/**
 * 自定义ArrayList，相当于ArrayList的不同名称的封装
 */
@Keep
class IDList: ArrayList<String>() {

    override fun contains(element: String): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: String): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: String): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: String): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): String {
        return super.removeAt(index)
    }

    override val size: Int
        get() = super.size

}
