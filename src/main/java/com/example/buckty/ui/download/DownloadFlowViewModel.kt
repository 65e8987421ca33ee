/*
 * Drives one download request from the home screen. startDownload sends the request through the
 * repository; on success it stores the engine's response and calls startListening, which collects
 * that request ID's progress events into progressEvent and, on completion, a parsed
 * downloadResult. Every piece of state is a private MutableStateFlow exposed read-only and written
 * from viewModelScope coroutines. At most one progress stream runs, held in streamJob and
 * cancelled by a new start, by reset, or by a stream_end or terminal status.
 */
package com.example.buckty.ui.download

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.buckty.data.remote.DownloadEvent
import com.example.buckty.data.remote.DownloadRequestDto
import com.example.buckty.data.remote.DownloadResult
import com.example.buckty.data.remote.EngineResponse
import com.example.buckty.data.repository.VideoRepository
import com.google.gson.Gson
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class DownloadFlowViewModel @Inject constructor(
    private val videoRepository: VideoRepository
) : ViewModel() {

    // ── Home screen request state ─────────────────────────────────────────────
    private val _homeState = MutableStateFlow<HomeRequestState>(HomeRequestState.Idle)
    val homeState: StateFlow<HomeRequestState> = _homeState

    // ── Engine response for the current request ───────────────────────────────
    private val _engineResponse = MutableStateFlow<EngineResponse?>(null)
    val engineResponse: StateFlow<EngineResponse?> = _engineResponse

    // ── Live progress ─────────────────────────────────────────────────────────
    private val _progressEvent = MutableStateFlow<DownloadEvent?>(null)
    val progressEvent: StateFlow<DownloadEvent?> = _progressEvent

    // ── Whether the user requested cloud upload ───────────────────────────────
    private val _cloudUploadRequested = MutableStateFlow(false)
    val cloudUploadRequested: StateFlow<Boolean> = _cloudUploadRequested

    // ── Whether Google Drive upload is currently enabled ──────────────────────
    private val _driveUploadEnabled = MutableStateFlow(false)
    val driveUploadEnabled: StateFlow<Boolean> = _driveUploadEnabled

    fun setDriveUploadEnabled(enabled: Boolean) {
        _driveUploadEnabled.value = enabled
    }

    fun startDownload(
        url: String,
        audioOnly: Boolean,
        quality: String,
        onStarted: () -> Unit
    ) {
        // Read before the coroutine starts, so toggling Drive upload while the request is in
        // flight changes neither what is sent nor what cloudUploadRequested later reports.
        val cloudUpload = _driveUploadEnabled.value

        viewModelScope.launch {
            _homeState.value = HomeRequestState.Loading

            val result = videoRepository.requestDownload(
                DownloadRequestDto(
                    url,
                    quality,
                    audioOnly,
                    cloudUpload
                )
            )

            // On success the previous request's progress and result are cleared before the new
            // stream starts, so no stale event shows, and onStarted runs last, once the state is
            // ready. A failure without a message falls back to fixed text.
            result.fold(
                onSuccess = { response ->
                    _engineResponse.value = response
                    _progressEvent.value = null
                    _downloadResult.value = null
                    _cloudUploadRequested.value = cloudUpload
                    _homeState.value = HomeRequestState.Idle
                    startListening(response.request_id)
                    onStarted()
                },
                onFailure = { e ->
                    _homeState.value = HomeRequestState.Error(
                        e.message ?: "Something went wrong"
                    )
                }
            )
        }
    }

    /**
     * The stream is cancelled first so no late event can refill the cleared flows;
     * driveUploadEnabled is left as it was.
     */
    fun reset() {
        streamJob?.cancel()
        _engineResponse.value = null
        _progressEvent.value = null
        _downloadResult.value = null
        _cloudUploadRequested.value = false
        _homeState.value = HomeRequestState.Idle
    }

    /**
     * 'completed' is not in this set, so collection goes on after it until one of these statuses
     * or stream_end arrives.
     */
    private val terminalStatuses = setOf("cloud_success", "cloud_error", "error")
    private var streamJob: Job? = null

    private fun startListening(requestId: String) {
        streamJob?.cancel()
        streamJob = viewModelScope.launch {
            videoRepository.streamProgress(requestId)
                // A stream that fails (the connection drops) ends in the error state, unless this
                // view model stopped listening already: closing the stream fails it too.
                .catch { e ->
                    currentCoroutineContext().ensureActive()
                    _progressEvent.value = DownloadEvent("error", message = e.message ?: "Connection lost")
                }
                .collect { event ->
                if (event.status == "stream_end") {
                    // stream_end is never published, so observers keep the last real event; the
                    // cancel stops this very coroutine.
                    streamJob?.cancel()
                    return@collect
                }
                // Terminal statuses are published before the cancel below, so observers see the
                // final one.
                _progressEvent.value = event
                // A completed event whose result can't be parsed leaves downloadResult null.
                if (event.status == "completed" && event.result != null) {
                    val parsed = parseResult(event.result)
                    _downloadResult.value = parsed
                    android.util.Log.d(
                        "BucktyDownload",
                        "downloadResult captured — url: ${parsed?.download_url}, file: ${parsed?.file_name}"
                    )
                }
                if (event.status in terminalStatuses) streamJob?.cancel()
            }
        }
    }

    // Complete result from the engine
    private val _downloadResult = MutableStateFlow<DownloadResult?>(null)
    val downloadResult: StateFlow<DownloadResult?> = _downloadResult
    private val gson = Gson()
    /**
     * A value that is not already a DownloadResult, such as a generic map from an earlier JSON
     * decode, is mapped by field name through a JSON round trip. A null raw becomes the JSON text
     * null and so returns null, and any exception is logged and returns null.
     */
    private fun parseResult(raw: Any?): DownloadResult? = try {
        // Try direct cast first
        if (raw is DownloadResult) raw
        else {
            val json = gson.toJson(raw)
            android.util.Log.d("BucktyDownload", "Parsing result JSON: $json")
            gson.fromJson(json, DownloadResult::class.java)
        }
    } catch (e: Exception) {
        android.util.Log.e("BucktyDownload", "parseResult failed: $e")
        null
    }
}
