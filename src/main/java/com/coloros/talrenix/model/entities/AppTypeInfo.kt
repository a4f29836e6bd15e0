/*
 * Pairs an app type with a nullable package name. @JvmField exposes both as plain Java fields
 * without getters or setters.
 */
package com.coloros.talrenix.model.entities

class AppTypeInfo {
    @JvmField
    var mAppType: Int = 0
    @JvmField
    var mPackageName: String? = null

    override fun toString(): String {
        return "AppTypeInfo{" + "mAppType=" + mAppType + ", mPackageName='" + mPackageName + '\'' + '}'
    }
}
