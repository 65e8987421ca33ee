/*
 * Talks to the download backend. requestDownload posts a request through Retrofit and turns an
 * unsuccessful reply into a failure. streamProgress opens a server-sent event stream for that
 * request's id on the separate SSE OkHttpClient and emits each event as Gson parses it. Both
 * methods share one Gson instance.
 */
package com.example.buckty.data.repository

import com.example.buckty.data.local.TokenManager
import com.example.buckty.data.remote.ApiConstants
import com.example.buckty.data.remote.ApiService
import com.example.buckty.data.remote.DownloadEvent
import com.example.buckty.data.remote.DownloadRequestDto
import com.example.buckty.data.remote.EngineResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import okhttp3.sse.EventSources

@Singleton
class VideoRepository @Inject constructor(
    private val apiService: ApiService,
    private val sseClient: OkHttpClient,
    private val tokenManager: TokenManager
) {
    private val gson = Gson()

    /**
     * A failure carries the server's message when its error body has one.
     */
    suspend fun requestDownload(dto: DownloadRequestDto): Result<EngineResponse> = runCatching {
        val response = apiService.requestDownload(dto)
        // A null body means the reply was unsuccessful. The failure's text is the error body's
        // message field if there is one, else the status code: a 500 with no error body gives
        // "Download request failed (500)".
        response.body() ?: throw IOException(
            runCatching {
                // If any step here fails (a null or non-JSON body, or no message field), the inner
                // runCatching gives null and the default text is used.
                gson.fromJson(response.errorBody()?.string(), JsonObject::class.java)
                    .get("message").asString
            }.getOrNull() ?: "Download request failed (${response.code()})"
        )
    }

    /**
     * The request's server-sent events, one DownloadEvent each; the flow ends with the stream.
     */
    fun streamProgress(requestId: String): Flow<DownloadEvent> = callbackFlow {
        // The resolved base URL gets "progress/" and the id appended directly, so the base must
        // end with a slash.
        val request = Request.Builder()
            .url(ApiConstants.resolve(ApiConstants.BASE_URL) + "progress/$requestId")
            .build()
        val source = EventSources.createFactory(sseClient).newEventSource(
            request,
            object : EventSourceListener() {
                override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                    // trySend never suspends; if the channel's buffer is full or the channel is
                    // closed, the event is dropped.
                    trySend(gson.fromJson(data, DownloadEvent::class.java))
                }

                override fun onClosed(eventSource: EventSource) {
                    close()
                }

                override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                    // With no throwable, the failure reports the status code, or null when there
                    // was no response at all.
                    close(t ?: IOException("Progress stream failed (${response?.code})"))
                }
            }
        )
        // Cancelling the collector cancels the event source, so the connection doesn't outlive the
        // flow.
        awaitClose { source.cancel() }
    }
}
