package com.example.buckty.ui.share

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.example.buckty.data.local.TokenManager
import com.example.buckty.data.remote.DownloadRequestDto
import com.example.buckty.data.remote.DownloadResult
import com.example.buckty.data.repository.VideoRepository
import com.example.buckty.ui.download.enqueueDeviceDownload
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Handles the full download lifecycle for share-triggered downloads.
 *
 * Lifecycle:
 * 1. [onStartCommand] — promotes to foreground, requests the download
 * 2. Collects SSE progress events
 * 3. On "completed" — enqueues a device download for the result URL
 * 4. On "cloud_success" / "cloud_error" — posts result notification
 * 5. On "error" — posts error notification
 * 6. [stopSelf] called once the work ends
 *
 * A 10-minute timeout job posts an error notification and stops the service
 * if the work hasn't finished by then.
 */
@AndroidEntryPoint
class ShareDownloadService : Hilt_ShareDownloadService() {

    @Inject lateinit var tokenManager: TokenManager
    @Inject lateinit var videoRepository: VideoRepository

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later start commands can
     * still launch work here.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private var downloadJob: Job? = null

    companion object {
        private const val EXTRA_URL          = "url"
        private const val EXTRA_AUDIO_ONLY   = "audio_only"
        private const val EXTRA_QUALITY      = "quality"
        private const val EXTRA_CLOUD_UPLOAD = "cloud_upload"

        // 10-minute timeout
        private const val TIMEOUT_MS = 10 * 60 * 1000L

        /**
         * On API 26 and up, startForegroundService obliges the service to call startForeground
         * promptly, which onStartCommand does before anything else.
         */
        fun start(context: Context, url: String, audioOnly: Boolean, quality: String, cloudUpload: Boolean) {
            val intent = Intent(context, ShareDownloadService::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_AUDIO_ONLY, audioOnly)
                putExtra(EXTRA_QUALITY, quality)
                putExtra(EXTRA_CLOUD_UPLOAD, cloudUpload)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Must call startForeground immediately — OS kills service if this doesn't happen within 5s
        startForeground(
            ShareNotificationHelper.NOTIF_PROCESSING,
            ShareNotificationHelper.buildProcessingNotification(this)
        )

        // Foreground promotion has already happened, so stopping here still meets that obligation.
        // Past this line intent is smart-cast non-null.
        val url         = intent?.getStringExtra(EXTRA_URL)          ?: run { stopSelf(); return START_NOT_STICKY }
        val audioOnly   = intent.getBooleanExtra(EXTRA_AUDIO_ONLY, false)
        // A missing quality falls back to 720p.
        val quality     = intent.getStringExtra(EXTRA_QUALITY)       ?: "720p"
        val cloudUpload = intent.getBooleanExtra(EXTRA_CLOUD_UPLOAD, false)

        // Only one download is tracked; a new share cancels the previous one.
        downloadJob?.cancel()
        downloadJob = serviceScope.launch {
            // Timeout guard
            val timeoutJob = launch {
                delay(TIMEOUT_MS)
                Log.e("ShareDownload", "Timed out after 10 minutes")
                ShareNotificationHelper.showErrorNotification(
                    this@ShareDownloadService,
                    "Download timed out after 10 minutes"
                )
                stopSelf()
            }
            try {
                // Gate cloud upload on login status
                val isLoggedIn = tokenManager.accessToken.first() != null
                // Cloud upload happens only when requested and logged in, e.g. requested without a
                // token gives false.
                val effectiveCloudUpload = cloudUpload && isLoggedIn

                val dto = DownloadRequestDto(
                    url         = url,
                    quality     = quality,
                    audio_only  = audioOnly,
                    cloud_upload = effectiveCloudUpload
                )
                // onSuccess suspends in listenToProgress until the stream ends, and only then
                // cancels the timeout.
                videoRepository.requestDownload(dto).fold(
                    onSuccess = { response ->
                        listenToProgress(response.request_id, effectiveCloudUpload)
                        timeoutJob.cancel()
                    },
                    onFailure = { err ->
                        if (err is CancellationException) throw err
                        Log.e("ShareDownload", "requestDownload failed: $err")
                        timeoutJob.cancel()
                        ShareNotificationHelper.showErrorNotification(
                            this@ShareDownloadService, "Failed to start download"
                        )
                    }
                )
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e("ShareDownload", "Service error: $e")
                timeoutJob.cancel()
                ShareNotificationHelper.showErrorNotification(
                    this@ShareDownloadService, "Download failed unexpectedly"
                )
            } finally {
                // Runs on success, failure and cancellation alike. The service stops once this job
                // ends, unless a newer start command has come since.
                stopSelf(startId)
            }
        }

        return START_NOT_STICKY
    }

    /**
     * Collects the SSE stream and handles each event type.
     */
    private suspend fun listenToProgress(requestId: String, cloudUpload: Boolean) {
        try {
            // Suspends until the stream completes. Stream failures are caught below, so they never
            // reach the caller's catch; cancellation passes on.
            videoRepository.streamProgress(requestId).collect { event ->
                Log.d("ShareDownload", "SSE → status: ${event.status}  percent: ${event.percent}")

                // Statuses not listed here fall through with no action.
                when (event.status) {
                    "queued", "downloading", "uploading" -> {
                        // no update needed
                    }

                    "completed" -> {
                        // A null or unparseable result yields null here and takes the error
                        // branch.
                        val result = parseResult(event.result)
                        val fileUrl  = result?.download_url
                        val fileName = result?.file_name
                        if (fileUrl != null) {
                            enqueueDeviceDownload(this@ShareDownloadService, fileUrl, fileName)
                        } else {
                            ShareNotificationHelper.showErrorNotification(
                                this@ShareDownloadService,
                                "Download completed but file URL was missing"
                            )
                        }
                        if (!cloudUpload) return@collect
                    }

                    "cloud_success" -> {
                        ShareNotificationHelper.showCloudSuccessNotification(this@ShareDownloadService)
                    }

                    "cloud_error" -> {
                        ShareNotificationHelper.showErrorNotification(
                            this@ShareDownloadService,
                            "Cloud upload failed"
                        )
                    }

                    "error" -> {
                        ShareNotificationHelper.showErrorNotification(
                            this@ShareDownloadService, "Download failed"
                        )
                    }

                    "stream_end" -> { /* clean — stopSelf(startId) in finally */ }
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.e("ShareDownload", "SSE stream failed: $e")
            ShareNotificationHelper.showErrorNotification(
                this@ShareDownloadService, "Connection lost"
            )
        }
    }

    /**
     * Safely parse the SSE result payload, converting it through JSON
     * when it isn't already a [DownloadResult].
     */
    private fun parseResult(raw: Any?): DownloadResult? {
        // Null goes straight to null without touching Gson.
        if (raw == null) return null
        return try {
            // Any other shape, such as a map of fields, is written back to JSON and read as
            // DownloadResult. A conversion failure returns null.
            if (raw is DownloadResult) raw
            else gson.fromJson(gson.toJson(raw), DownloadResult::class.java)
        } catch (e: Exception) {
            Log.e("ShareDownload", "parseResult failed: $e")
            null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancellation propagates to the timeout guard and any in-flight stream collection.
        downloadJob?.cancel()
        Log.d("ShareDownload", "ShareDownloadService destroyed")
    }
}
