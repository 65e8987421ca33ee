/*
 * Drives home's download form against the engine server and follows each request to the download
 * screen. The cases check the fields sent, the progress states, saving through DownloadManager
 * with its completion notice, and starting over versus going back. They also check errors from the
 * engine's answer, from an error event and from a dropped stream. viewModel() reads
 * DownloadFlowViewModel from the activity's store, the instance the screens use.
 */
package com.example.buckty

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.buckty.ui.download.DownloadFlowViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 2 to 5: request a download on home, follow it, save it, start over. */
@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    @get:Rule(order = 0) val host = AppHost()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each read sees the engine server's current list of request bodies.
     */
    private val requests get() = host.stubs.engine.requests

    @Test
    fun typedUrlAudioAndQualityAreSentAndTheDownloadScreenOpens() {
        compose.onNode(hasSetTextAction()).performTextInput("https://videos.example/watch/cats-on-a-boat")
        compose.onNodeWithText("Audio Only").performClick()
        // Tapping "720p" opens the quality menu, and "1080p" then becomes the chosen quality.
        compose.onNodeWithText("720p").performClick()
        compose.onNodeWithText("1080p").performClick()
        compose.onNodeWithContentDescription("Download").performClick()

        compose.waitForText("Cats On A Boat")
        // single fails unless exactly one request reached the engine.
        val sent = requests.single()
        assertEquals("https://videos.example/watch/cats-on-a-boat", sent["url"].asString)
        assertEquals("1080p", sent["quality"].asString)
        assertTrue(sent["audio_only"].asBoolean)
        // Compared with false rather than asserted absent, so the field must be present and false.
        assertEquals(false, sent["cloud_upload"].asBoolean)
    }

    @Test
    fun progressWalksThroughDownloadingToCompleted() {
        download("https://videos.example/watch/cats-on-a-boat")
        compose.waitForText("DOWNLOADING")
        compose.waitForText("Download Video")
        compose.onNodeWithText("Cats On A Boat").assertExists()
        compose.onNodeWithText("https://videos.example/watch/cats-on-a-boat").assertExists()
        compose.onNodeWithText("🎵").assertExists()
    }

    @Test
    fun downloadVideoEnqueuesTheFileAndItsCompletionIsNotified() {
        // The colon in the link shows how names are handled. The engine's file_name keeps "What:is
        // This (720p).mp4", while the DownloadManager title has ":" turned into "_".
        download("https://videos.example/watch/what:is-this")
        compose.waitForText("Download Video")
        compose.onNodeWithText("Download Video").performClick()

        val dm = shadowOf(app().getSystemService(DownloadManager::class.java))
        // Scans ids 0 to 9 for the first one the shadow DownloadManager holds a request for; first
        // throws when none does.
        val id = (0L..9L).first { dm.getRequest(it) != null }
        val request = shadowOf(dm.getRequest(id))
        val result = viewModel().downloadResult.value!!
        // The enqueued URI is the engine's base address with the result's relative download_url
        // appended.
        assertEquals("https://media-engine.example" + result.download_url, request.uri.toString())
        assertEquals("What:is This (720p).mp4", result.file_name)
        assertEquals("What_is This (720p).mp4", request.title)

        // Marking the request successful and broadcasting its id plays the system's part when the
        // file finishes.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app().sendBroadcast(
            Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
        )
        compose.waitForIdle()
        val posted = shadowOf(app().getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals("Download complete", shadowOf(posted.single()).contentTitle)
        // Tapping it opens the file through the URI DownloadManager gives this app for it.
        val open = shadowOf(posted.single().contentIntent).savedIntent
        // The notification's tap opens exactly the URI DownloadManager returns for this id.
        assertEquals(app().getSystemService(DownloadManager::class.java)!!.getUriForDownloadedFile(id), open.data)

        // The button shows "Download Started", then can save the file again.
        compose.waitForText("Download Started")
        compose.waitForText("Download Video")
    }

    @Test
    fun refreshResetsTheFlowAndReturnsHome() {
        download("https://videos.example/watch/cats-on-a-boat")
        compose.waitForText("Download Video")
        // New Download clears engineResponse and downloadResult in the shared view model. Back,
        // tested below, leaves downloadResult in place.
        compose.onNodeWithContentDescription("New Download").performClick()

        compose.waitForText("Never Lose That\nVideo Again.")
        assertNull(viewModel().engineResponse.value)
        assertNull(viewModel().downloadResult.value)
    }

    @Test
    fun backArrowReturnsHomeKeepingTheFlow() {
        download("https://videos.example/watch/cats-on-a-boat")
        compose.waitForText("Download Video")
        compose.onNodeWithContentDescription("Back").performClick()

        compose.waitForText("Never Lose That\nVideo Again.")
        assertNotNull(viewModel().downloadResult.value)
    }

    @Test
    fun theEnginesErrorMessageShowsOnTheHomeCard() {
        download("ftp://videos.example/cats")
        // The engine's message is shown as it is, and the app stays on home instead of opening the
        // download screen.
        compose.waitForText("Can't download ftp://videos.example/cats: only http and https links work")
        compose.onNodeWithText("Never Lose That\nVideo Again.").assertExists()
    }

    @Test
    fun blankFieldTakesTheClipboardAndAnEmptyClipboardSendsNothing() {
        // With a blank field and an empty clipboard, the tap sends no request.
        compose.onNodeWithContentDescription("Download").performClick()
        compose.waitForIdle()
        assertTrue(requests.isEmpty())

        app().getSystemService(ClipboardManager::class.java)!!
            .setPrimaryClip(ClipData.newPlainText("link", "https://videos.example/clip/from-clipboard"))
        compose.onNodeWithContentDescription("Download").performClick()
        // Once the field is blank, the clipboard's link is what gets sent, and its title appears
        // on the download screen.
        compose.waitForText("From Clipboard")
        assertEquals("https://videos.example/clip/from-clipboard", requests.single()["url"].asString)
    }

    @Test
    fun anErrorEventShowsTheErrorState() {
        download("https://videos.example/")
        compose.waitForText("No video found at https://videos.example/")
        // An error event replaces progress with the error state, and its Retry control shows.
        compose.onNodeWithContentDescription("Retry").assertExists()
    }

    @Test
    fun aDroppedProgressStreamShowsTheErrorState() {
        download("https://videos.example/watch/cats-on-a-boat")
        compose.waitForText("DOWNLOADING")
        // Closing the servers while DOWNLOADING shows cuts the progress stream mid-way.
        host.stubs.close()
        compose.waitUntil(10_000) {
            compose.onAllNodesWithContentDescription("Retry").fetchSemanticsNodes().isNotEmpty()
        }
    }

    private fun download(url: String) {
        compose.onNode(hasSetTextAction()).performTextInput(url)
        compose.onNodeWithContentDescription("Download").performClick()
    }

    private fun app() = host.app

    private fun viewModel(): DownloadFlowViewModel {
        lateinit var vm: DownloadFlowViewModel
        // onActivity runs the block on the activity before returning, so vm is set by the next
        // line. ViewModelProvider(it) returns the instance already in the activity's store.
        compose.activityRule.scenario.onActivity { vm = ViewModelProvider(it)[DownloadFlowViewModel::class.java] }
        return vm
    }
}
