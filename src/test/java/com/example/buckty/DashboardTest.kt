/*
 * Signs in through AppHost and checks the dashboard: the profile the servers return, and the
 * Google Drive switch carrying over to the next download request. It also checks that log out ends
 * the session on the auth server and on disk, and that the profile screen shows the connection
 * error when the servers are gone.
 */
package com.example.buckty

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 8: profile, Google Drive upload switch, log out. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule(order = 0) val host = AppHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsTheSignedInUsersProfile() {
        host.signIn(compose, "ada@example.com")
        compose.waitForText("Ada Lovelace")
        compose.onNodeWithText("ada@example.com").assertExists()
        compose.onNodeWithText("trial").assertExists()
        compose.onNodeWithText("Trial").assertExists()
        // single holds because this test synced exactly one user. The first element of that sync
        // pair must appear on the profile as text.
        val sync = host.stubs.engine.syncs.values.single()
        compose.onNodeWithText(sync.first.toString()).assertExists()
    }

    @Test
    fun driveSwitchMakesTheNextDownloadUploadToTheCloud() {
        host.signIn(compose, "ada@example.com")
        compose.waitForText("Ada Lovelace")
        // onNode requires exactly one match, so this also checks that the profile holds a single
        // toggleable node, the Drive switch.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Dashboard")

        compose.onNode(hasSetTextAction()).performTextInput("https://videos.example/watch/cats-on-a-boat")
        compose.onNodeWithContentDescription("Download").performClick()
        compose.waitForText("Cloud uploading")
        // "Upload Complete" shows for 2 s of the screen's clock: the clock keeps to frames here.
        compose.mainClock.autoAdvance = false
        compose.waitUntil(10_000) {
            // Each check moves the clock by one frame, so "Upload Complete" is seen before its 2 s
            // run out.
            compose.mainClock.advanceTimeByFrame()
            compose.onAllNodesWithText("Upload Complete").fetchSemanticsNodes().isNotEmpty()
        }
        // The one request the engine received carries cloud_upload true, so the switch setting
        // reached the download.
        assertTrue(host.stubs.engine.requests.single()["cloud_upload"].asBoolean)
    }

    @Test
    fun logOutEndsTheSessionAndLandsOnASignedOutHome() {
        val link = host.signIn(compose, "ada@example.com")
        // Log out moves down once the profile shows.
        compose.waitForText("Ada Lovelace")
        // performScrollTo brings the button into view before the click lands.
        compose.onNodeWithText("Log out").performScrollTo().performClick()

        compose.waitForText("Login")
        compose.onNodeWithText("Never Lose That\nVideo Again.").assertExists()
        assertEquals("", host.storedSession().substringAfter("access_token", ""))
        // After log out, the auth server no longer knows the session's access token.
        assertNull(host.stubs.auth.sessionFor(host.accessToken(link)))
    }

    @Test
    fun aFailingProfileCallShowsTheError() {
        host.signInAndGoHome(compose, "ada@example.com")
        // With the servers closed, the profile call cannot connect. Any shown text containing
        // "Failed to connect" passes.
        host.stubs.close()
        compose.onNodeWithText("Dashboard").performClick()
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("Failed to connect", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
    }
}
