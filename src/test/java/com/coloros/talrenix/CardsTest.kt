package com.coloros.talrenix

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.SeedlingTool
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Launcher cards as their hosts reach them: the card providers through the ContentResolver (the
 * host's call with the card's widget code or service id), the posted data read back from the
 * host stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class CardsTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        OtherApps.register()
        SeedlingTool.replaceCards(emptyList())
        SeedlingTool.cardData.clear()
        SeedlingTool.intelligentData.clear()
    }

    /** The seedling host calls the guard card provider for one card of the guard service. */
    private fun guardCard(method: String, cardId: Int) {
        context.contentResolver.call(Uri.parse("content://$GUARD_AUTHORITY"), method, null, Bundle().apply {
            putString("serviceId", GUARD_SERVICE)
            putInt("cardId", cardId)
        })
    }

    private fun assertGuardTexts(cardId: Int) {
        val data = SeedlingTool.cardData[SeedlingCard(GUARD_SERVICE, cardId)]!!
        assertEquals(context.getString(R.string.card_guard_title), data.getString("title"))
        assertEquals(context.getString(R.string.card_guard_desc), data.getString("desc"))
        assertEquals(context.getString(R.string.card_guard_button_text), data.getString("buttonText"))
    }

    @Test
    fun guardCardShownFillsItsTextsAndReportsTheEvent() {
        guardCard("onCardCreate", 1)
        guardCard("onShow", 1)
        guardCard("onUpdateData", 1)

        assertGuardTexts(1)
        val event = SeedlingTool.intelligentData.single()
        assertEquals(12102, event.eventCode)
        assertEquals(1, event.data.getInt("has_displayed_card_event"))
    }

    @Test
    fun languageChangeRefillsTheShownGuardCardOnce() {
        guardCard("onCardCreate", 2)

        // The system hands a configuration change to the application.
        val app = ApplicationProvider.getApplicationContext<TalreNixApp>()
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { setLocale(Locale.FRANCE) })
        assertGuardTexts(2)

        // The same language again leaves the card as it is.
        SeedlingTool.cardData.clear()
        app.onConfigurationChanged(Configuration(app.resources.configuration).apply { setLocale(Locale.CANADA_FRENCH) })
        assertNull(SeedlingTool.cardData[SeedlingCard(GUARD_SERVICE, 2)])
    }

    private companion object {
        const val GUARD_AUTHORITY = "com.coloros.talrenix.card.guard"
        const val GUARD_SERVICE = "536872744"
    }
}
