/*
 * Turns a password into Base64 text, except in debug mode.
 */
package password

import android.util.Base64
import log.Logger2
import java.nio.charset.StandardCharsets

object Base64Util {
    private val UTF8_CHARSET = StandardCharsets.UTF_8

    /**
     * 密码base64加密
     */
    fun encodeBase64(origin: String): String {
        // Debug builds return the input unchanged.
        return if (Logger2.isDebugMode()) {
            origin
        } else {
            val bytes = origin.toByteArray(UTF8_CHARSET)
            // DEFAULT flags wrap long output and end it with a newline.
            Base64.encodeToString(bytes, Base64.DEFAULT)
        }

    }
}
