/*
 * Reads, writes and clears string values in an encrypted preferences file named password_info. Key
 * names are encrypted with AES-256-SIV and values with AES-256-GCM, under a master key held in the
 * Android keystore. Each call rebuilds the encrypted preferences from scratch and runs inside
 * runCatching, so failures are logged and swallowed. A failed read returns an empty string, and a
 * failed write or clear simply does nothing.
 */
package password

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import log.Logger2

object KeyGeneratorUtil {

    /**
     * 从sharedPreferences中读取password
     */
    fun readPassword(context: Context, key: String): String = runCatching {
        // Returns the existing keystore alias, or generates the AES-256-GCM key on first use.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val sharedPreferences = EncryptedSharedPreferences.create(
            "password_info",
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        // A missing key also yields an empty string, so callers see absent and undecryptable
        // values alike.
        sharedPreferences.getString(key, "") ?: ""
    }.onFailure {
        Logger2.info("KeyGeneratorUtil", "decrypt $it")
    }.getOrDefault("")

    /**
     * 存储到sharedPreferences中
     */
    fun savePassword(context: Context, key: String, value: String) {
        runCatching {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            val sharedPreferences = EncryptedSharedPreferences.create(
                "password_info",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
            sharedPreferences.edit().apply {
                putString(key, value)
                // apply() updates the in-memory preferences at once and writes to disk later, so a
                // read that follows in the same process already sees the value.
                apply()
            }
        }.onFailure { Logger2.warn("KeyGeneratorUtil", "encrypt $it") }
    }

    fun clearPassword(context: Context) {
        runCatching {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            val sharedPreferences = EncryptedSharedPreferences.create(
                "password_info",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
            // Removes every entry in password_info, both the password and the security answer.
            sharedPreferences.edit().clear().apply()
        }.onFailure {
            Logger2.info("KeyGeneratorUtil", "clearPass $it")
        }
    }
}
