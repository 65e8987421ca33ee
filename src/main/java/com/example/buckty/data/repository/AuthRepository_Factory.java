/*
 * Builds AuthRepository objects from three providers, for a SupabaseClient, an ApiService and a
 * TokenManager, all stored at construction. Each get() resolves all three and passes them through
 * newInstance to the AuthRepository constructor. create wraps the providers in a new factory, and
 * newInstance serves callers that already hold the dependencies.
 */
package com.example.buckty.data.repository;

import com.example.buckty.data.local.TokenManager;
import com.example.buckty.data.remote.ApiService;

import dagger.internal.Factory;

import io.github.jan.supabase.SupabaseClient;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public AuthRepository_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<ApiService> apiServiceProvider, Provider<TokenManager> tokenManagerProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.apiServiceProvider = apiServiceProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public AuthRepository get() {
    // Providers are resolved in the constructor's parameter order (client, then API service, then
    // token manager), and a new repository is built on each call.
    return newInstance(supabaseClientProvider.get(), apiServiceProvider.get(), tokenManagerProvider.get());
  }

  public static AuthRepository_Factory create(Provider<SupabaseClient> supabaseClientProvider,
      Provider<ApiService> apiServiceProvider, Provider<TokenManager> tokenManagerProvider) {
    return new AuthRepository_Factory(supabaseClientProvider, apiServiceProvider, tokenManagerProvider);
  }

  public static AuthRepository newInstance(SupabaseClient supabaseClient, ApiService apiService,
      TokenManager tokenManager) {
    return new AuthRepository(supabaseClient, apiService, tokenManager);
  }
}
