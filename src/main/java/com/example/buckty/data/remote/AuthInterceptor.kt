/*
 * Adds a bearer Authorization header to every request passing through this OkHttp interceptor
 * whenever a stored access token exists; without a token the request proceeds unchanged.
 */
package com.example.buckty.data.remote

import com.example.buckty.data.local.TokenManager
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor @Inject constructor(
    private val tokenManager: TokenManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Fetch the token synchronously from the suspend flow
        val token = runBlocking { tokenManager.accessToken.first() }

        val request = chain.request().newBuilder()

        // Inject the token into the header
        if (token != null) {
            request.addHeader("Authorization", "Bearer $token")
        }

        return chain.proceed(request.build())
    }
}
