/*
 * Recovers from authentication challenges on OkHttp calls: it refreshes the Supabase session,
 * stores the new tokens through TokenManager, and retries the failed request once with a fresh
 * Bearer header, clearing the stored tokens whenever no new session is obtained.
 */
package com.example.buckty.data.remote

import com.example.buckty.data.local.TokenManager
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.auth
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

@Singleton
class TokenAuthenticator @Inject constructor(
    private val supabaseClient: SupabaseClient,
    private val tokenManager: TokenManager
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // If we've already tried to authenticate, give up to avoid infinite loops
        if (response.priorResponse != null) {
            return null
        }

        // Authenticator is synchronous, so the suspending refresh blocks the OkHttp thread until
        // it finishes.
        return runBlocking {
            try {
                supabaseClient.auth.refreshCurrentSession()
                val session = supabaseClient.auth.currentSessionOrNull()
                
                if (session != null) {
                    tokenManager.saveSession(session.accessToken, session.refreshToken)
                    
                    // Copies the failed request and replaces any earlier Authorization header with
                    // the refreshed token.
                    response.request.newBuilder()
                        .header("Authorization", "Bearer ${session.accessToken}")
                        .build()
                } else {
                    tokenManager.clearSession()
                    null
                }
            } catch (e: Exception) {
                // Any thrown exception is handled like a missing session: the stored tokens are
                // cleared, and returning null stops the retry.
                tokenManager.clearSession()
                null
            }
        }
    }
}
