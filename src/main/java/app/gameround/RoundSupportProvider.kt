/*
 * Implements RoundSupportChecker with two content-provider reads. getUsedRound asks a usage
 * provider for a package's round count through ContentResolver.call on every invocation.
 * isSupported goes through getSupportPackages, which queries the round-support table once, keeps
 * packages whose round_support value is 1, and caches that list for the instance's lifetime.
 * Errors in either read are logged and turned into defaults, so callers get 0 or an empty list
 * rather than an exception.
 */
package app.gameround

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import log.Logger2

class RoundSupportProvider : RoundSupportChecker {

    companion object RoundConfigQuery {
        private const val TAG = "GameRound"

        @SuppressLint("Range")
        private fun queryRoundConfigs(context: Context): Map<String, Int>? {
            // A null cursor and any thrown exception both give null, which getSupportPackages
            // treats like an empty table.
            return runCatching {
                context.contentResolver.query(
                    GameRoundUris.getSupportUri(),
                    null, null, null, null,
                )?.use { cursor ->
                    ArrayMap<String, Int>().also { map ->
                        while (cursor.moveToNext()) {
                            val pkg: String = cursor.getString(cursor.getColumnIndex("app_packages"))
                            val usage = cursor.getInt(cursor.getColumnIndex("round_support"))
                            // A repeated package name overwrites the earlier value, so the last
                            // row for that package decides.
                            map[pkg] = usage
                        }
                    }
                }
            }.getOrElse {
                Logger2.error(TAG, it)
                null
            }
        }
    }

    @Volatile
    private var loaded = false
    private var cachedPackages: List<String>? = null

    override fun getUsedRound(context: Context, pkg: String): Int {
        val extras = Bundle().apply { putString("extra_package", pkg) }
        return runCatching {
            Logger2.debug(TAG, "getGameUsedRound $pkg")
            // The provider call returns a Bundle; a null Bundle or a missing game_round key both
            // end as 0.
            context.contentResolver.call(
                Uri.parse("content://com.coloros.safecenter.AppUsageProvider"),
                "METHOD_GET_APP_ROUND",
                null,
                extras,
            )?.getInt("game_round", 0) ?: 0
        }.getOrElse { e ->
            Logger2.error(TAG, "getGameUsedRound failed ${e.localizedMessage}")
            0
        }
    }

    override fun isSupported(context: Context, pkgName: String): Boolean {
        val apps = getSupportPackages(context)
        return apps.isNotEmpty() && apps.contains(pkgName)
    }

    @Synchronized
    fun getSupportPackages(context: Context): List<String> {
        // After the first call the cached list is returned, even when it was empty or the query
        // failed, so later changes in the table are not seen by this instance.
        if (loaded) return cachedPackages!!
        val list = mutableListOf<String>()
        RoundConfigQuery.queryRoundConfigs(context)?.let { configs ->
            if (configs.isNotEmpty()) {
                for (key in configs.keys) {
                    // Only a value of exactly 1 counts as supported; 0, other numbers and rows of
                    // any other value are dropped.
                    if (configs[key] == 1) list.add(key)
                }
            }
        }
        Logger2.debug(TAG, "getSupportPackages:$list")
        loaded = true
        cachedPackages = list
        return list
    }
}
