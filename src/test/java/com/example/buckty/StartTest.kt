/*
 * Checks that launching MainActivity shows the home screen's texts, sets the theme's status bar
 * color, and runs on the app's Hilt singleton component with both notification channels created.
 */
package com.example.buckty

import android.app.NotificationManager
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.example.buckty.ui.theme.Primary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0) val host = AppHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun launcherActivityShowsHomeInsideBucktyThemeThroughTheHiltGraph() {
        compose.onNodeWithText("Never Lose That\nVideo Again.").assertIsDisplayed()
        compose.onNodeWithText("Paste video URL").assertIsDisplayed()
        compose.onNodeWithText("Login").assertIsDisplayed()
        // These are read from the live activity and its application, so they reflect what launch
        // set up.
        compose.activityRule.scenario.onActivity { activity ->
            assertEquals(Primary.toArgb(), activity.window.statusBarColor)
            val app = activity.application as BucktyApplication
            // A SingletonC component shows the application was built with its Hilt graph.
            assertTrue(app.generatedComponent() is BucktyApplication_HiltComponents.SingletonC)
            val notifications = app.getSystemService(NotificationManager::class.java)!!
            // There is one channel for downloads and one for downloads started by a share.
            assertNotNull(notifications.getNotificationChannel("buckty_downloads"))
            assertNotNull(notifications.getNotificationChannel("buckty_share_downloads"))
        }
    }
}
