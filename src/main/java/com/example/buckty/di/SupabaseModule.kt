/*
 * Provides the app's Supabase client, built from the resolved project URL and the anon key with
 * the Auth plugin installed.
 */
package com.example.buckty.di

import com.example.buckty.data.remote.ApiConstants
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import io.github.jan.supabase.SupabaseClient
import io.github.jan.supabase.auth.Auth
import io.github.jan.supabase.createSupabaseClient
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SupabaseModule {
    /** Sign-in comes back to buckty://login-callback, which MainActivity hands to the client. */
    @Provides
    @Singleton
    fun provideSupabaseClient(): SupabaseClient = createSupabaseClient(
        supabaseUrl = ApiConstants.resolve(ApiConstants.SUPABASE_URL),
        supabaseKey = ApiConstants.SUPABASE_ANON_KEY
    ) {
        // The scheme and host form the redirect target of OAuth sign-in, so they must match the
        // deep link the app is set up to receive.
        install(Auth) {
            scheme = "buckty"
            host = "login-callback"
        }
    }
}
