/*
 * Runs the app under Robolectric against the servers AppHost starts. It drives Google sign-in
 * through the browser's part and checks what a session leaves behind: the tokens in the DataStore
 * file, the provider tokens synced to the engine, and which screen shows. Further cases cover a
 * cancelled sign-in and a login screen that must ignore earlier attempts. They also cover home
 * offering Login or Dashboard, and a token refresh that the auth server accepts or refuses.
 */
package com.example.buckty

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 6, 7 and 9: sign in, session state, authenticated calls. */
@RunWith(RobolectricTestRunner::class)
class AuthTest {
    /**
     * Order 0 runs this rule first, so the servers, the buckty.server property and the startup
     * provider exist before the compose rule launches MainActivity.
     */
    @get:Rule(order = 0) val host = AppHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun googleSignInStoresTheSessionSyncsTheProviderTokensAndOpensTheDashboard() {
        val link = host.signIn(compose, "ada@example.com")
        compose.waitForText("Log out")

        // The access token from the deep link's fragment looks up the session the auth server
        // issued. The !! fails the test when there is none.
        val session = host.stubs.auth.sessionFor(host.accessToken(link))!!
        assertTrue(host.storedSession().contains(session.accessToken))
        assertTrue(host.storedSession().contains(session.refreshToken))
        // syncs is keyed by user id, and getValue throws if this user's provider tokens were never
        // synced.
        val sync = host.stubs.engine.syncs.getValue(session.user.id).body
        assertEquals(session.providerToken, sync["google_access_token"].asString)
        assertEquals(session.providerRefreshToken, sync["google_refresh_token"].asString)

        // Login left the back stack: back from the dashboard lands on home.
        compose.onNodeWithContentDescription("Back").performClick()
        compose.waitForText("Never Lose That\nVideo Again.")
    }

    @Test
    fun aRefusedSignInShowsTheErrorAndStaysOnLogin() {
        // A null email follows the page's Cancel link, so the refusal comes back to the app
        // through the deep link.
        host.signIn(compose, null)
        compose.waitForText("Sign-in was cancelled (access_denied)")
        compose.onNodeWithText("Continue with Google").assertExists()
        // storedSession gives "" when the DataStore file does not exist, so nothing was saved.
        assertEquals("", host.storedSession())
    }

    @Test
    fun aNewLoginScreenActsOnNoEarlierSignIn() {
        // A cancelled sign-in, then back home and Login again.
        host.signIn(compose, null)
        compose.waitForText("Sign-in was cancelled (access_denied)")
        // Back goes through the dispatcher on the UI thread, leaving the login screen for home.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText("Login").performClick()
        assertPlainLoginScreen()

        // A session ended elsewhere: the dashboard sends home, then Login and nothing else.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        val link = host.signInAndGoHome(compose, "ada@example.com")
        // end takes both tokens away on the auth server, while the app still holds them, as after
        // a sign-out on another device.
        host.stubs.auth.end(host.stubs.auth.sessionFor(host.accessToken(link))!!)
        compose.onNodeWithText("Dashboard").performClick()
        compose.waitForText("Login")
        compose.onNodeWithText("Login").performClick()
        assertPlainLoginScreen()
        // With "" as the default, substringAfter gives "" both when the file lacks "access_token"
        // and when nothing follows it. The check therefore holds for a missing file and for one
        // with the token removed.
        assertEquals("", host.storedSession().substringAfter("access_token", ""))
    }

    private fun assertPlainLoginScreen() {
        // The sign-in completion calls the engine off the main thread: give it time to answer.
        repeat(10) {
            // Ten rounds of a 100 ms sleep and an idle wait give the background call about one
            // second. Any error it would show is on screen before the checks below.
            Thread.sleep(100)
            compose.waitForIdle()
        }
        compose.onNodeWithText("Sign in to Buckty").assertExists()
        compose.onNodeWithText("Continue with Google").assertExists()
        // The substring match catches the message whatever reason code follows it.
        assertTrue(compose.onAllNodesWithText("Sign-in was cancelled", substring = true).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodesWithText("Profile sync failed", substring = true).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun homeOffersLoginSignedOutAndDashboardSignedIn() {
        compose.onNodeWithText("Login").assertExists()
        assertTrue(compose.onAllNodesWithText("Dashboard").fetchSemanticsNodes().isEmpty())

        host.signInAndGoHome(compose, "ada@example.com")
        assertTrue(compose.onAllNodesWithText("Login").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun anExpiredTokenIsRefreshedOnceSavedAndTheCallRetried() {
        val link = host.signInAndGoHome(compose, "ada@example.com")
        val old = host.stubs.auth.sessionFor(host.accessToken(link))!!
        // Marking the session as expiring now makes the dashboard's profile call the first one
        // after expiry.
        old.expiresAt = Instant.now()

        compose.onNodeWithText("Dashboard").performClick()
        compose.waitForText("ada@example.com")
        // The refresh replaced the old session: the auth server no longer knows its access token,
        // and the file no longer holds it.
        assertNull(host.stubs.auth.sessionFor(old.accessToken))
        assertFalse(host.storedSession().contains(old.accessToken))
        // The new token is found in the file by its form, "access-" followed by 36 UUID
        // characters. It must belong to the same user as the old one.
        val fresh = host.stubs.auth.sessionFor(Regex("access-[0-9a-f-]{36}").find(host.storedSession())!!.value)!!
        assertEquals(old.user, fresh.user)
    }

    @Test
    fun aRefusedRefreshClearsTheSessionAndTheDashboardSendsHome() {
        val link = host.signInAndGoHome(compose, "ada@example.com")
        // Signed out on another device: both tokens are gone.
        host.stubs.auth.end(host.stubs.auth.sessionFor(host.accessToken(link))!!)

        compose.onNodeWithText("Dashboard").performClick()
        compose.waitForText("Login")
        // Same check as after a refused refresh elsewhere: no access token is left in the file.
        assertEquals("", host.storedSession().substringAfter("access_token", ""))
        compose.onNodeWithText("Never Lose That\nVideo Again.").assertExists()
    }
}
