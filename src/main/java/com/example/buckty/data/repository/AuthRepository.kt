package com.example.buckty.data.repository

import com.example.buckty.data.local.TokenManager
import com.example.buckty.data.remote.ApiService
import com.example.buckty.data.remote.SyncRequest
import com.example.buckty.data.remote.UserProfileResponse
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.annotations.SupabaseExperimental
import io.github.jan.supabase.auth.auth
import io.github.jan.supabase.auth.event.AuthEvent
import io.github.jan.supabase.auth.providers.Google
import io.github.jan.supabase.auth.status.SessionSource
import io.github.jan.supabase.auth.status.SessionStatus
import io.github.jan.supabase.auth.user.UserSession
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge

@Singleton
class AuthRepository @Inject constructor(
    private val supabaseClient: SupabaseClient,
    private val apiService: ApiService,
    private val tokenManager: TokenManager
) {
    /**
     * Opens Google's sign-in in the browser; its answer comes back through the app's deep link.
     */
    suspend fun signInWithGoogle(): Result<Unit> = runCatching {
        supabaseClient.auth.signInWith(Google)
    }

    /**
     * How each sign-in that returns through the deep link from now on ends: its session stored and
     * the Google tokens synced, or the error the sign-in service sent back. What the status and the
     * events hold from before is skipped.
     */
    @OptIn(SupabaseExperimental::class)
    fun signInResults(): Flow<Result<Unit>> = merge(
        supabaseClient.auth.sessionStatus
            .drop(1)
            .filterIsInstance<SessionStatus.Authenticated>()
            .filter { it.source is SessionSource.External }
            .map { completeSignIn(it.session) },
        supabaseClient.auth.events
            .drop(supabaseClient.auth.events.replayCache.size)
            .filterIsInstance<AuthEvent.OtpError>()
            .map { Result.failure(IOException(it.errorDescription)) }
    )

    private suspend fun completeSignIn(session: UserSession): Result<Unit> = runCatching {
        tokenManager.saveSession(session.accessToken, session.refreshToken)
        val response = apiService.syncProfile(
            SyncRequest(session.providerToken, session.providerRefreshToken)
        )
        if (!response.isSuccessful) throw IOException("Profile sync failed (${response.code()})")
    }

    suspend fun getUserProfile(): Result<UserProfileResponse> = runCatching {
        val response = apiService.getUserProfile()
        response.body() ?: throw IOException("Could not load your profile (${response.code()})")
    }

    /**
     * The stored session is cleared even when the sign-in service can't be reached.
     */
    suspend fun signOut() {
        runCatching { supabaseClient.auth.signOut() }
        tokenManager.clearSession()
    }
}
