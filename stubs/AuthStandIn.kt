/*
 * Stand-in for Supabase Auth with Google sign-in, a sign-in service that is not rebuilt here. It
 * answers only what supabase-kt calls for the app's implicit Google flow: the authorize page (it
 * stands in for Google's account page too), the current user, token refresh and sign-out. A
 * session's tokens are random; an access token lasts an hour.
 */
package stubs

import com.sun.net.httpserver.HttpExchange
import java.net.URLEncoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class AuthStandIn {
    class User(val id: String, val email: String, val name: String, val createdAt: Instant)

    class Session(
        val user: User,
        val accessToken: String = token("access"),
        val refreshToken: String = token("refresh"),
        val providerToken: String = token("google-access"),
        val providerRefreshToken: String = token("google-refresh"),
        var expiresAt: Instant = Instant.now().plusSeconds(EXPIRES_IN)
    )

    private val users = ConcurrentHashMap<String, User>()
    private val byAccess = ConcurrentHashMap<String, Session>()
    private val byRefresh = ConcurrentHashMap<String, Session>()

    /** The session an unexpired access token belongs to. */
    fun sessionFor(accessToken: String?): Session? =
        byAccess[accessToken ?: return null]?.takeIf { it.expiresAt.isAfter(Instant.now()) }

    fun handle(ex: HttpExchange) {
        val q = ex.query()
        when (ex.requestMethod + " " + ex.requestURI.path.removePrefix("/auth/v1")) {
            "GET /authorize" -> ex.send(200, consentPage(q["redirect_to"].orEmpty()), "text/html")
            "GET /callback" -> ex.redirect(q)
            "GET /user" -> sessionFor(ex.bearer())?.let { ex.send(200, userJson(it.user)) }
                ?: ex.send(401, mapOf("code" to 401, "error_code" to "bad_jwt", "msg" to "invalid JWT"))
            "POST /token" -> refresh(ex, gson.fromJson(ex.requestBody.reader(), Map::class.java)["refresh_token"])
            "POST /logout" -> {
                sessionFor(ex.bearer())?.let(::end)
                ex.send(204, null)
            }
            else -> ex.send(404, mapOf("msg" to "Not found"))
        }
    }

    /** Ends a session, as signing out here or on another device does. */
    fun end(session: Session) {
        byAccess.remove(session.accessToken)
        byRefresh.remove(session.refreshToken)
    }

    private fun consentPage(redirectTo: String) = """
        <html><body><h1>Sign in with Google</h1>
        <form action="/auth/v1/callback" method="get">
        <input type="hidden" name="redirect_to" value="$redirectTo">
        <input name="email" placeholder="Email"> <input name="name" placeholder="Name">
        <button type="submit">Continue</button></form>
        <a href="/auth/v1/callback?redirect_to=${encode(redirectTo)}&amp;error=access_denied">Cancel</a>
        </body></html>
    """.trimIndent()

    /** Back to the app: a new session in the fragment, or why there is none. */
    private fun HttpExchange.redirect(q: Map<String, String>) {
        val email = q["email"].orEmpty()
        val fragment = if (q["error"] != null || '@' !in email) {
            "error=access_denied&error_code=access_denied&error_description=" +
                encode(if (q["error"] != null) "Sign-in was cancelled" else "Google refused the sign-in: no account")
        } else {
            val user = users.getOrPut(email) {
                User(UUID.randomUUID().toString(), email, q["name"].orEmpty().ifBlank { email.substringBefore('@') }, Instant.now())
            }
            val s = start(Session(user))
            "access_token=${s.accessToken}&refresh_token=${s.refreshToken}&expires_in=$EXPIRES_IN" +
                "&expires_at=${s.expiresAt.epochSecond}&token_type=bearer" +
                "&provider_token=${s.providerToken}&provider_refresh_token=${s.providerRefreshToken}"
        }
        responseHeaders.set("Location", "${q["redirect_to"]}#$fragment")
        send(302, null)
    }

    /** A refresh token this stand-in issued gives a new pair, once; any other is refused. */
    private fun refresh(ex: HttpExchange, refreshToken: Any?) {
        val old = byRefresh[refreshToken] ?: return ex.send(
            400, mapOf("error" to "invalid_grant", "error_code" to "refresh_token_not_found", "msg" to "Invalid Refresh Token")
        )
        end(old)
        val s = start(Session(old.user, providerToken = old.providerToken, providerRefreshToken = old.providerRefreshToken))
        ex.send(200, mapOf(
            "access_token" to s.accessToken, "refresh_token" to s.refreshToken, "expires_in" to EXPIRES_IN,
            "expires_at" to s.expiresAt.epochSecond, "token_type" to "bearer", "user" to userJson(s.user)
        ))
    }

    private fun start(session: Session) = session.also {
        byAccess[it.accessToken] = it
        byRefresh[it.refreshToken] = it
    }

    private fun userJson(user: User) = mapOf(
        "id" to user.id, "aud" to "authenticated", "role" to "authenticated", "email" to user.email,
        "app_metadata" to mapOf("provider" to "google", "providers" to listOf("google")),
        "user_metadata" to mapOf("full_name" to user.name, "email" to user.email),
        "created_at" to user.createdAt.toString(), "updated_at" to Instant.now().toString()
    )

    companion object {
        const val EXPIRES_IN = 3600L
        private fun token(kind: String) = "$kind-${UUID.randomUUID()}"
        private fun encode(s: String): String = URLEncoder.encode(s, "UTF-8").replace("+", "%20")
    }
}
