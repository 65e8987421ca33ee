/*
 * Declares the backend's HTTP calls for Retrofit; each suspend call returns a Response, so callers
 * check status and body themselves instead of catching HTTP errors.
 */
package com.example.buckty.data.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    @POST("video")
    suspend fun requestDownload(@Body request: DownloadRequestDto): Response<EngineResponse>

    @GET("user/profile")
    suspend fun getUserProfile(): Response<UserProfileResponse>

    @POST("auth/sync")

    suspend fun syncProfile(@Body request: SyncRequest): Response<SyncResponse>

}
