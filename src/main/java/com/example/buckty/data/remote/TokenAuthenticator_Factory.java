/*
 * Builds TokenAuthenticator objects for dependency injection. The factory keeps providers for a
 * SupabaseClient and a TokenManager, and each get() resolves both and hands them to newInstance,
 * which calls the constructor. Callers obtain the factory through create, or skip the providers
 * and call newInstance with ready-made values.
 */
package com.example.buckty.data.remote;

import com.example.buckty.data.local.TokenManager;

import dagger.internal.Factory;

import io.github.jan.supabase.SupabaseClient;

import javax.inject.Provider;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<SupabaseClient> supabaseClientProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public TokenAuthenticator_Factory(Provider<SupabaseClient> supabaseClientProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.supabaseClientProvider = supabaseClientProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // Both providers are queried on every call, so each get() builds a new authenticator.
    return newInstance(supabaseClientProvider.get(), tokenManagerProvider.get());
  }

  public static TokenAuthenticator_Factory create(
      Provider<SupabaseClient> supabaseClientProvider, Provider<TokenManager> tokenManagerProvider) {
    return new TokenAuthenticator_Factory(supabaseClientProvider, tokenManagerProvider);
  }

  public static TokenAuthenticator newInstance(SupabaseClient supabaseClient,
      TokenManager tokenManager) {
    return new TokenAuthenticator(supabaseClient, tokenManager);
  }
}
