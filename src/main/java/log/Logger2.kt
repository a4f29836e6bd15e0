/*
 * Many names map onto five priorities (verbose, debug, info, warn, error), and every one goes
 * through the one private write, so the name a caller picks changes only the priority. Overloads
 * without a tag log under the app tag. Nothing here checks isDebug before writing, so debug and
 * verbose calls are always passed to Log.
 */
package log

import android.util.Log

/**
 * The app's one logger. Every call writes to android.util.Log under the tag the caller gives;
 * a message may be any value, and a Throwable is written with its stack trace.
 */
object Logger2 {
    private const val APP_TAG = "TalreNix"

    /**
     * Asks Android whether the app tag, not a caller's tag, is loggable at DEBUG; by Android's
     * default level this is false until that tag's log property is set to DEBUG or lower. All four
     * checks give the same answer.
     */
    @JvmStatic fun isDebug(): Boolean = Log.isLoggable(APP_TAG, Log.DEBUG)
    @JvmStatic fun isDebugMode(): Boolean = isDebug()
    @JvmStatic fun isEnabled(): Boolean = isDebug()
    @JvmStatic fun isDebugEnabled(): Boolean = isDebug()

    @JvmStatic fun v(tag: String, msg: Any?) = write(Log.VERBOSE, tag, msg)

    @JvmStatic fun d(tag: String, msg: Any?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun debug(tag: String, msg: Any?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun debug(msg: Any?) = write(Log.DEBUG, APP_TAG, msg)
    @JvmStatic fun detail(tag: String, msg: Any?) = write(Log.DEBUG, tag, msg)
    @JvmStatic fun trace(tag: String, msg: Any?) = write(Log.DEBUG, tag, msg)

    @JvmStatic fun i(tag: String, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun info(tag: String, msg: Any?) = write(Log.INFO, tag, msg)
    /**
     * iNoMsg writes msg at INFO just as info does.
     */
    @JvmStatic fun iNoMsg(tag: String, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun g(tag: String, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun log(tag: String, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun log(msg: Any?) = write(Log.INFO, APP_TAG, msg)
    @JvmStatic fun logInfo(tag: String, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun logWithTag(tag: String, msg: Any?) = write(Log.INFO, tag, msg)
    @JvmStatic fun print(tag: String, msg: Any?) = write(Log.INFO, tag, msg)

    @JvmStatic fun w(tag: String, msg: Any?) = write(Log.WARN, tag, msg)
    @JvmStatic fun warn(tag: String, msg: Any?) = write(Log.WARN, tag, msg)

    @JvmStatic fun e(tag: String, msg: Any?) = write(Log.ERROR, tag, msg)
    @JvmStatic fun error(tag: String, msg: Any?) = write(Log.ERROR, tag, msg)
    @JvmStatic fun error(msg: Any?) = write(Log.ERROR, APP_TAG, msg)
    @JvmStatic fun logError(tag: String, msg: Any?) = write(Log.ERROR, tag, msg)
    /**
     * A null Throwable reaches write as null, which is not a Throwable, so the entry reads "null".
     */
    @JvmStatic fun exception(tag: String, t: Throwable?) = write(Log.ERROR, tag, t)
    @JvmStatic fun logException(tag: String, t: Throwable?) = write(Log.ERROR, tag, t)
    @JvmStatic fun logException(t: Throwable?) = write(Log.ERROR, APP_TAG, t)
    @JvmStatic fun printException(tag: String, t: Throwable?) = write(Log.ERROR, tag, t)
    /**
     * The message and the stack trace go in one entry, split by a newline; a null t gives an empty
     * trace, so the entry ends with that newline.
     */
    @JvmStatic fun errorWithCause(tag: String, msg: Any?, t: Throwable?) =
        write(Log.ERROR, tag, "$msg\n${Log.getStackTraceString(t)}")

    private fun write(priority: Int, tag: String, msg: Any?) {
        // Any other value, null included, goes through toString, which Kotlin makes "null" for
        // null.
        val text = if (msg is Throwable) Log.getStackTraceString(msg) else msg.toString()
        Log.println(priority, tag, text)
    }
}
