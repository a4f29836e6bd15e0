/*
 * Mutable holder for one delay record of an app, starting from empty strings and zeros. toString
 * prints every field and quotes the string ones.
 */
package com.coloros.talrenix.model.entities

/**
 * App delay Bean.
 */
class AppDelayBean {

    var pkgName: String = ""

    var appName: String = ""

    var type: Int = 0

    var data: Int = 0

    var rounds: Int = 0

    var delayTimes: Int = 0

    var actionTimeStamp: Long = 0

    var date: String = ""

    /**
     * Its type is inferred as Int from the zero default.
     */
    var limitType = 0

    override fun toString(): String {
        return "AppDelayBean{" + "pkgName='" + pkgName + '\'' + ", appName='" + appName + '\'' + ", " +
                "type=" + type + ", data=" + data + ", rounds=" + rounds + ", delayTimes=" + delayTimes +
                ", actionTimeStamp=" + actionTimeStamp + ", date='" + date + '\'' + ", " +
                "limitType=" + limitType + '}'
    }
}
