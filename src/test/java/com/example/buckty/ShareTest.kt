/*
 * Drives the share flow end to end under Robolectric: text shared to ShareReceiverActivity, its
 * sheet's switches and Start button, the start intent this records, then ShareDownloadService run
 * by hand against the engine stub on the host's server. Robolectric only records started services,
 * so each test pops an intent with startedService and hands it to run, which creates the service.
 * Results are read from the engine's recorded request bodies, the shadow DownloadManager, posted
 * notifications and whether the service stopped itself.
 */
package com.example.buckty

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.example.buckty.ui.share.ShareDownloadService
import com.example.buckty.ui.share.ShareDownloadViewModel
import com.example.buckty.ui.share.ShareReceiverActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 10: a link shared from another app, downloaded by ShareDownloadService. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {
    /**
     * Order 0 makes AppHost the outer rule, so its setup runs before the compose rule launches
     * MainActivity, and its teardown runs after.
     */
    @get:Rule(order = 0) val host = AppHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The engine stub titles a job from the last path segment, so this link becomes "Cats On A
     * Boat".
     */
    private val link = "https://videos.example/watch/cats-on-a-boat"
    // MainActivity's home stays open below the sheet, with a switch of its own.
    private val inSheet = hasAnyAncestor(hasAnyDescendant(hasText("Download with Buckty")))

    @Test
    fun aSharedLinkIsDownloadedByTheServiceAndEnqueuedOnTheDevice() {
        // The link sits among other words; the url extra checked below must hold the link alone.
        val sheet = share("Look at this $link !")
        // This is the sheet's first switch; the audio_only extra checked below shows it is the
        // audio-only one.
        compose.onAllNodes(isToggleable() and inSheet)[0].performClick()
        compose.onNodeWithText("Start").performClick()

        val started = startedService()!!
        assertEquals(link, started.getStringExtra("url"))
        assertTrue(started.getBooleanExtra("audio_only", false))
        assertEquals("720p", started.getStringExtra("quality"))
        compose.waitForIdle()
        sheet.onActivity { assertTrue(it.isFinishing) }

        // The start was only recorded, so the service is created and given the intent here.
        val service = run(started)
        val dm = shadowOf(host.app.getSystemService(DownloadManager::class.java))
        // The stub sends queued, five downloading steps and completed, each followed by a 400 ms
        // pause, so this wait spans a few seconds.
        compose.waitUntil(10_000) { dm.requestCount == 1 }
        assertTrue(host.stubs.engine.requests.single()["audio_only"].asBoolean)
        compose.waitUntil(10_000) { shadowOf(service).isStoppedBySelf }
    }

    @Test
    fun signedInWithCloudUploadTheDriveUploadIsNotified() {
        host.signInAndGoHome(compose, "ada@example.com")
        share(link)
        compose.waitForText("Upload to Google Drive")
        // This is the second switch; the cloud_upload check below shows it asks for the upload.
        compose.onAllNodes(isToggleable() and inSheet)[1].performClick()
        compose.onNodeWithText("Start").performClick()

        run(startedService()!!)
        // The stub sends cloud_success only for a signed-in caller that asked for the upload.
        compose.waitUntil(10_000) { "Uploaded to Google Drive" in notifications() }
        assertTrue(host.stubs.engine.requests.single()["cloud_upload"].asBoolean)
    }

    @Test
    fun cloudUploadAskedWhileSignedOutIsNotRequested() {
        // Called directly while signed out, with the last argument true; the recorded body must
        // still carry cloud_upload false, so the app drops it before sending.
        ShareDownloadService.start(host.app, link, false, "720p", true)
        val service = run(startedService()!!)
        compose.waitUntil(10_000) { shadowOf(service).isStoppedBySelf }
        assertFalse(host.stubs.engine.requests.single()["cloud_upload"].asBoolean)
    }

    @Test
    fun aRefusedRequestIsNotifiedAndTheServiceStops() {
        // The engine stub answers 400 to any scheme other than http and https.
        ShareDownloadService.start(host.app, "ftp://videos.example/cats", false, "720p", false)
        val service = run(startedService()!!)
        compose.waitUntil(10_000) { shadowOf(service).isStoppedBySelf }
        assertEquals("Failed to start download", notifications()["Buckty — Download failed"])
    }

    @Test
    fun aSecondShareWhileOneRunsStopsOnlyTheFirst() {
        ShareDownloadService.start(host.app, link, false, "720p", false)
        // Built by hand with start id 1, so the second start can reach this same instance.
        val controller = Robolectric.buildService(ShareDownloadService::class.java, startedService()).create().startCommand(0, 1)
        compose.waitUntil(10_000) { host.stubs.engine.requests.isNotEmpty() }
        ShareDownloadService.start(host.app, "$link-too", false, "720p", false)
        // Start id 2 goes to the running instance, as Android delivers a new start to a live
        // service.
        controller.withIntent(startedService()).startCommand(0, 2)

        // Android stops the service on stopSelf(), or on stopSelf(id) when id is its latest start.
        val service = shadowOf(controller.get())
        compose.waitUntil(10_000) { service.isStoppedBySelf }
        // The first job ends with stopSelf(1), which does not stop the service, since 2 is its
        // latest start.
        assertEquals(1, service.stopSelfId)
        val dm = shadowOf(host.app.getSystemService(DownloadManager::class.java))
        // Only the second link reaches DownloadManager, and its end stops the service with id 2.
        compose.waitUntil(10_000) { dm.requestCount == 1 && service.stopSelfId == 2 }
        // The request's id is not known here, so the first ten ids are searched.
        val id = (0L..9L).first { dm.getRequest(it) != null }
        // "cats-on-a-boat-too" at 720p without audio-only gives this file name.
        assertEquals("Cats On A Boat Too (720p).mp4", shadowOf(dm.getRequest(id)).title)
    }

    @Test
    fun aSecondStartIsIgnored() {
        // Two taps on Start before the sheet closes.
        share(link).onActivity {
            val viewModel = ViewModelProvider(it)[ShareDownloadViewModel::class.java]
            repeat(2) { viewModel.startDownload(link, false, "720p", false) }
        }
        // Each call pops one recorded start, so a null on the second call shows that only one
        // start happened.
        assertTrue(startedService() != null)
        assertNull(startedService())
    }

    @Test
    fun sharedTextWithoutALinkStartsNothing() {
        val sheet = share("just words")
        assertEquals(Lifecycle.State.DESTROYED, sheet.state)
        assertNull(startedService())
    }

    private fun share(text: String): ActivityScenario<ShareReceiverActivity> = ActivityScenario.launch(
        Intent(host.app, ShareReceiverActivity::class.java)
            .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    )

    /**
     * Pops the next recorded start intent, or returns null when none is left.
     */
    private fun startedService(): Intent? = shadowOf(host.app).nextStartedService

    /** The host's part: Android creates the started service and hands it the intent. */
    private fun run(intent: Intent): ShareDownloadService =
        Robolectric.buildService(ShareDownloadService::class.java, intent).create().startCommand(0, 1).get()

    /** Text by title of each notification posted. */
    private fun notifications() =
        shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications
            .associate { shadowOf(it).contentTitle.toString() to shadowOf(it).contentText.toString() }
}
