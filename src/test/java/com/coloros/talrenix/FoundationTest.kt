package com.coloros.talrenix

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import app.dialog.BottomWarningDialogBuilder
import base.BasePreferenceFragment
import com.coloros.talrenix.base.BasePreferenceActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FoundationTest {

    class PreferenceTestActivity : BasePreferenceActivity()

    class SelectFragment : BasePreferenceFragment() {
        override fun onFinish() {
            setResultIntent(Activity.RESULT_OK, Intent().putExtra("picked", "a"))
            super.onFinish()
        }
    }

    @Before
    fun grantInstallTimePermissions() {
        // A device grants this normal permission at install, as the manifest asks.
        shadowOf(ApplicationProvider.getApplicationContext<Application>())
            .grantPermissions(Manifest.permission.HIDE_OVERLAY_WINDOWS)
    }

    @Test
    fun baseActivityReadsPinnedThemeAttrAndPinnedLayout() {
        val activity = Robolectric.buildActivity(PreferenceTestActivity::class.java).setup().get()
        // BasePreferenceActivity's content is the pinned layout 2131492893 with its frame and empty view.
        assertNotNull(activity.findViewById<View>(R.id.frame_content))
        assertNotNull(activity.findViewById<View>(R.id.empty))
        // BaseActivity.getAttrColor resolves the pinned attr 2130969018 through the app theme.
        assertEquals(ContextCompat.getColor(activity, R.color.coui_color_background_with_card), activity.getAttrColor())
    }

    @Test
    fun backPressLetsThePreferenceFragmentSetTheResultAndFinish() {
        val activity = Robolectric.buildActivity(PreferenceTestActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().replace(R.id.frame_content, SelectFragment()).commitNow()

        @Suppress("DEPRECATION")
        activity.onBackPressed()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("a", shadowOf(activity).resultIntent.getStringExtra("picked"))
    }

    @Test
    fun bottomWarningDialogShowsTitleMessageAndButtonsAtTheBottom() {
        val activity = Robolectric.buildActivity(PreferenceTestActivity::class.java).setup().get()
        val clicks = mutableListOf<Int>()
        val listener = DialogInterface.OnClickListener { _, which -> clicks.add(which) }

        val dialog: AlertDialog = BottomWarningDialogBuilder(activity)
            .setTitle("Close the app?")
            .setMessage("Usage limits stop while it is closed.")
            .setPositiveButton("Close", listener)
            .also { it.setNegativeButtonText("Cancel", listener) }
            .show()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(dialog.isShowing)
        assertEquals("Close the app?", dialog.findViewById<android.widget.TextView>(R.id.alertTitle)!!.text.toString())
        assertEquals("Usage limits stop while it is closed.",
            dialog.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // The style's gravity (AlertDialogBuildStyle) puts the dialog at the bottom of the screen.
        assertEquals(Gravity.BOTTOM, dialog.window!!.attributes.gravity)

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks)
    }
}
