/*
 * Reports whether the calling process runs as the system user (id 0), treating a failed user-id
 * lookup as not the system user.
 */
package com.coloros.talrenix.utils

import com.oplus.compat.os.UserHandleNative
import log.Logger2

object ConfigUtil {

    private const val TAG = "ConfigUtil"

    @JvmStatic
    val isUserSystem: Boolean
        get() {
            var num = -1
            try {
                num = UserHandleNative.myUserId()
            } catch (e: Throwable) {
                Logger2.i(TAG, "call isUserSystem（）failed！$e ")
            }
            return num == 0
        }

}
