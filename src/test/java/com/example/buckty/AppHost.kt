package com.example.buckty

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.net.URLEncoder
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stubs.StubServers

/**
 * Does the host's part that Robolectric leaves out and points the app at the stand-ins: starts
 * stubs/ on this machine, sets buckty.server, and creates the manifest's androidx.startup provider,
 * as a device does when the process starts.
 */
class AppHost : ExternalResource() {
    lateinit var stubs: StubServers

    val app: Application get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        stubs = StubServers()
        System.setProperty("buckty.server", stubs.url)
        // Each test is a new process on a device: androidx.startup forgets the last one's app.
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.example.buckty.androidx-startup")
    }

    override fun after() {
        stubs.close()
        System.clearProperty("buckty.server")
    }

    /**
     * The browser's part of Google sign-in: opens the page the app launched, continues as [email]
     * (null taps Cancel) and returns the deep link the page sends back to the app.
     */
    fun browseSignIn(email: String?, name: String = "Ada Lovelace"): Intent {
        val started = shadowOf(app).nextStartedActivity
        val page = http.newCall(Request.Builder().url(started.data.toString()).build()).execute().body.string()
        val next = if (email == null) {
            Regex("href=\"([^\"]+)\">Cancel").find(page)!!.groupValues[1].replace("&amp;", "&")
        } else {
            val redirectTo = Regex("name=\"redirect_to\" value=\"([^\"]+)\"").find(page)!!.groupValues[1]
            "/auth/v1/callback?redirect_to=${enc(redirectTo)}&email=${enc(email)}&name=${enc(name)}"
        }
        val location = http.newCall(Request.Builder().url(stubs.url + next).build()).execute().header("Location")
        return Intent(Intent.ACTION_VIEW, Uri.parse(location))
    }

    /**
     * Signs in from home as a user does: Login, Continue with Google, the browser's part, and the
     * deep link back to MainActivity. Returns that link.
     */
    fun signIn(compose: AndroidComposeTestRule<*, MainActivity>, email: String?): Intent {
        compose.onNodeWithText("Login").performClick()
        compose.onNodeWithText("Continue with Google").performClick()
        // The browser opens once supabase-kt has built the sign-in URL, off the main thread.
        repeat(100) {
            if (shadowOf(app).peekNextStartedActivity() == null) {
                Thread.sleep(100)
                compose.waitForIdle()
            }
        }
        val link = browseSignIn(email)
        compose.runOnIdle {
            ReflectionHelpers.callInstanceMethod<Unit>(compose.activity, "onNewIntent", ClassParameter.from(Intent::class.java, link))
        }
        return link
    }

    /** Signs in as [email], then goes back from the dashboard to home. */
    fun signInAndGoHome(compose: AndroidComposeTestRule<*, MainActivity>, email: String): Intent =
        signIn(compose, email).also {
            compose.waitForText("Log out")
            compose.onNodeWithContentDescription("Back").performClick()
            compose.waitForText("Dashboard")
        }

    /** The access token a sign-in deep link carries. */
    fun accessToken(link: Intent): String? = Uri.parse("x://x?" + link.data!!.fragment).getQueryParameter("access_token")

    /** What TokenManager's DataStore file holds. */
    fun storedSession(): String =
        File(app.filesDir, "datastore/session.preferences_pb").takeIf { it.exists() }?.readText().orEmpty()

    private val http = OkHttpClient.Builder().followRedirects(false).build()

    private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")
}

/** Waits, as a user would, until [text] shows. */
fun ComposeTestRule.waitForText(text: String) {
    waitUntil(10_000) {
        onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }
}
