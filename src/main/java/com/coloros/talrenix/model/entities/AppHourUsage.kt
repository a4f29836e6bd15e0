package com.coloros.talrenix.model.entities

/**
 * As a data class, equality compares all six fields, including deviceId.
 */
data class AppHourUsage(
    /**
     * app package name
     */
    val appPackage: String,

    /**
     * app name
     */
    val appName: String,

    /**
     * app type
     */
    val type: Int,

    val dataDay: Int,

    /**
     * time in hours
     */
    val hour: Int,

    /**
     * device id
     */
    val deviceId: String
)
