/*
 * Contract for reading a package's used round count and whether it supports rounds.
 */
package app.gameround

import android.content.Context

interface RoundSupportChecker {
    fun getUsedRound(context: Context, pkg: String): Int
    fun isSupported(context: Context, pkgName: String): Boolean
}
