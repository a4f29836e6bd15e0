package com.coloros.talrenix

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
}
