/*
 * Holds the content URI of the round-support table, built once from the provider authority.
 */
package app.gameround

import android.net.Uri
import app.binding.visibility.ProviderAuthorities

object GameRoundUris {

    private val supportUri: Uri = Uri.withAppendedPath(
        Uri.parse("content://${ProviderAuthorities.getSafeProviderAuthority()}"),
        "game_round_supports",
    )

    fun getSupportUri(): Uri = supportUri
}
