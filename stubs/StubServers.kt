/*
 * Starts the stand-ins of stubs/ on one free port of this machine's loopback: the download engine
 * API under /api/ and the Supabase Auth stand-in under /auth/v1/. Setting the system property
 * buckty.server to [url] points the app's base URLs at them (ApiConstants.resolve).
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class StubServers : AutoCloseable {
    val auth = AuthStandIn()
    val engine = EngineStandIn(auth)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/auth/v1/") { auth.handle(it) }
        createContext("/api/") { engine.handle(it) }
        executor = Executors.newCachedThreadPool()
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)
}

internal val gson = Gson()

internal fun HttpExchange.bearer(): String? =
    requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

internal fun HttpExchange.query(): Map<String, String> =
    requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
        val (k, v) = it.split('=', limit = 2)
        k to java.net.URLDecoder.decode(v, "UTF-8")
    }

internal fun HttpExchange.send(code: Int, body: Any?, type: String = "application/json") {
    val bytes = (if (body == null || body is String) body as String? else gson.toJson(body))
        .orEmpty().toByteArray()
    responseHeaders.set("Content-Type", type)
    sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) } else close()
}
