/*
 * Checks how TalreNixApp starts: the application object is returned as the app context, logs its
 * delegate's onCreate and gives WorkManager both exception handlers. The second test counts
 * app-start uploads by the TrackingHelper log lines they write. It expects one upload for two
 * activities opened together, and a second only after every activity has stopped and one resumes.
 */
package com.coloros.talrenix

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationBootsWithItsDelegateAndLogger() {
        val app = ApplicationProvider.getApplicationContext<TalreNixApp>()
        assertSame(app, TalreNixApp.getAppContext())
        assertTrue(ShadowLog.getLogsForTag("AppDelegate").any { it.msg.contains("onCreate com.coloros.talrenix") })
        val config: Configuration = app.workManagerConfiguration
        assertNotNull(config.initializationExceptionHandler)
        assertNotNull(config.schedulingExceptionHandler)
    }

    @Test
    fun eachEntryOfTheAppUploadsOneAppStart() {
        val app = ApplicationProvider.getApplicationContext<TalreNixApp>()
        // any screen of the app: the observer is told of this process's activities
        val cls = Activity::class.java
        val launch = Intent(app, cls)
        val screen = Robolectric.buildActivity(cls, launch).setup()
        val second = Robolectric.buildActivity(cls, launch).setup()
        // Two activities open at the same time count as a single start.
        assertEquals(1, appStarts(1))
        second.pause().stop()
        screen.pause().stop()
        // Both activities stopped before this restart, so it counts as a new start.
        screen.restart().resume()
        assertEquals(2, appStarts(2))
    }

    /** Uploads go out off the main thread: waits up to 20 s for [expected] of them. */
    private fun appStarts(expected: Int): Int {
        // Polls every 20 ms for up to 20000 ms. It returns the last count even when that is below
        // expected, so the caller's assertEquals shows the real number.
        val deadline = System.currentTimeMillis() + 20000
        var count: Int
        do {
            // The trailing space stops longer paths that begin with /event_app_start from being
            // counted.
            count = ShadowLog.getLogsForTag("TrackingHelper").count { it.msg.contains("/event_app_start ") }
            if (count >= expected) break
            Thread.sleep(20)
        } while (System.currentTimeMillis() < deadline)
        return count
    }
}
