/*
 * Replacement for the download engine API (ApiConstants.BASE_URL), which can't be had here. It
 * answers only the calls the app makes, computed from each request: POST video, the progress
 * stream of a request (server-sent events), GET user/profile and POST auth/sync. A bearer token
 * must be one the Auth stand-in issued and still holds, else the answer is 401.
 */
package stubs

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URI
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class EngineStandIn(private val auth: AuthStandIn) {
    class Job(val id: String, val url: URI, val quality: String, val audioOnly: Boolean, val cloudUpload: Boolean) {
        /** The last path segment, words capitalised: /watch/cats-on-a-boat is "Cats On A Boat". */
        val title = url.path.orEmpty().trimEnd('/').substringAfterLast('/').substringBeforeLast('.')
            .split('-', '_', '+').filter { it.isNotBlank() }
            .joinToString(" ") { it.replaceFirstChar(Char::uppercaseChar) }
        val fileName = if (audioOnly) "$title.mp3" else "$title ($quality).mp4"
    }

    class Sync(val body: JsonObject, val first: Instant, val last: Instant)

    /** Each POST video body as received. */
    val requests = CopyOnWriteArrayList<JsonObject>()
    /** The last auth/sync body of each user, by user id. */
    val syncs = ConcurrentHashMap<String, Sync>()
    private val jobs = ConcurrentHashMap<String, Job>()

    fun handle(ex: HttpExchange) {
        val token = ex.bearer()
        val session = auth.sessionFor(token)
        if (token != null && session == null) {
            return ex.send(401, mapOf("message" to "Invalid or expired token"))
        }
        val path = ex.requestURI.path.removePrefix("/api/")
        when {
            ex.requestMethod == "POST" && path == "video" -> requestVideo(ex, session)
            ex.requestMethod == "GET" && path.startsWith("progress/") ->
                jobs[path.removePrefix("progress/")]?.let { stream(ex, it) }
                    ?: ex.send(404, mapOf("message" to "Unknown request"))
            session == null -> ex.send(401, mapOf("message" to "Sign in first"))
            ex.requestMethod == "GET" && path == "user/profile" -> ex.send(200, profile(session.user))
            ex.requestMethod == "POST" && path == "auth/sync" -> {
                val body = gson.fromJson(ex.requestBody.reader(), JsonObject::class.java)
                syncs.compute(session.user.id) { _, old -> Sync(body, old?.first ?: Instant.now(), Instant.now()) }
                ex.send(200, mapOf("ok" to true))
            }
            else -> ex.send(404, mapOf("message" to "Not found"))
        }
    }

    /** Cloud upload is done only for a signed-in caller that asks for it. */
    private fun requestVideo(ex: HttpExchange, session: AuthStandIn.Session?) {
        val body = gson.fromJson(ex.requestBody.reader(), JsonObject::class.java)
        requests += body
        val url = runCatching { URI(body["url"].asString.trim()) }.getOrNull()
        if (url?.scheme !in setOf("http", "https") || url?.host == null) {
            return ex.send(400, mapOf("message" to "Can't download ${body["url"]?.asString}: only http and https links work"))
        }
        val job = Job(
            UUID.randomUUID().toString(), url!!, body["quality"]?.asString ?: "720p",
            body["audio_only"]?.asBoolean == true, body["cloud_upload"]?.asBoolean == true && session != null
        )
        jobs[job.id] = job
        ex.send(200, mapOf(
            "request_id" to job.id,
            "video_info" to mapOf(
                "title" to job.title.ifBlank { url.host }, "url" to url.toString(), "uploader" to url.host,
                "source" to url.host, "description" to "Shared from ${url.host}"
            )
        ))
    }

    /** queued, downloading in steps, completed, then the upload when asked; a link with no video ends in error. */
    private fun stream(ex: HttpExchange, job: Job) {
        ex.responseHeaders.set("Content-Type", "text/event-stream")
        ex.sendResponseHeaders(200, 0)
        ex.responseBody.use { out ->
            fun event(vararg fields: Pair<String, Any?>) {
                out.write("data: ${gson.toJson(mapOf(*fields))}\n\n".toByteArray())
                out.flush()
                Thread.sleep(STEP_MS)
            }
            event("status" to "queued")
            if (job.title.isBlank()) {
                event("status" to "error", "message" to "No video found at ${job.url}")
            } else {
                for (percent in 0..100 step 25) event("status" to "downloading", "percent" to percent)
                val downloadUrl = "/files/${job.id}/" + job.fileName.replace(" ", "%20")
                event("status" to "completed", "percent" to 100, "result" to mapOf(
                    "request_id" to job.id, "file_name" to job.fileName, "title" to job.title,
                    "file_path" to "downloads/${job.id}/${job.fileName}", "download_url" to downloadUrl
                ))
                if (job.cloudUpload) {
                    event("status" to "uploading")
                    event("status" to "cloud_success", "cloud_url" to "https://drive.example/${job.id}")
                }
            }
            event("status" to "stream_end")
        }
    }

    /** From the sign-in user and the first sync, which starts a 7-day trial. */
    private fun profile(user: AuthStandIn.User): Map<String, Any?> {
        val sync = syncs[user.id]
        val trialEnd = sync?.first?.plus(7, ChronoUnit.DAYS)
        return mapOf(
            "user_id" to user.id, "email" to user.email, "full_name" to user.name, "avatar_url" to null,
            "is_paid" to false, "plan_type" to if (sync == null) "free" else "trial", "membership_type" to null,
            "is_trial" to (trialEnd?.isAfter(Instant.now()) == true),
            "trial_start" to sync?.first?.toString(), "trial_end" to trialEnd?.toString(),
            "created_at" to user.createdAt.toString(), "updated_at" to (sync?.last ?: user.createdAt).toString(),
            "has_selected_plan" to false, "is_privileged" to false
        )
    }

    companion object {
        const val STEP_MS = 400L
    }
}
