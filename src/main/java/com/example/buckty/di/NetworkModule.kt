/*
 * Builds the app's two HTTP stacks: a plain OkHttpClient for the progress stream, and a Retrofit
 * ApiService with its own OkHttpClient. Both receive the same AuthInterceptor and
 * TokenAuthenticator as arguments.
 */
package com.example.buckty.di

import com.example.buckty.data.remote.ApiConstants
import com.example.buckty.data.remote.ApiService
import com.example.buckty.data.remote.AuthInterceptor
import com.example.buckty.data.remote.TokenAuthenticator
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Both clients send the stored token and refresh it on a 401.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /** The progress stream's client: no read timeout, since events may come minutes apart. */
    @Provides
    @Singleton
    fun provideSseOkHttpClient(
        authInterceptor: AuthInterceptor,
        tokenAuthenticator: TokenAuthenticator
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .authenticator(tokenAuthenticator)
        .readTimeout(0, TimeUnit.SECONDS)
        .build()

    /**
     * This client is built separately and keeps OkHttp's default read timeout, so unlike the
     * stream a slow reply here times out. Gson converts request and response bodies.
     */
    @Provides
    @Singleton
    fun provideApiService(
        authInterceptor: AuthInterceptor,
        tokenAuthenticator: TokenAuthenticator
    ): ApiService = Retrofit.Builder()
        .baseUrl(ApiConstants.resolve(ApiConstants.BASE_URL))
        .client(
            OkHttpClient.Builder()
                .addInterceptor(authInterceptor)
                .authenticator(tokenAuthenticator)
                .build()
        )
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
