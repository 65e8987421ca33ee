/*
 * A Dagger factory with no dependencies: each get call runs SupabaseModule.provideSupabaseClient,
 * which creates a new client, and rejects a null result.
 */
package com.example.buckty.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.github.jan.supabase.SupabaseClient;

/**
 * Exposes SupabaseModule.provideSupabaseClient as a Dagger factory.
 */
public final class SupabaseModule_ProvideSupabaseClientFactory implements Factory<SupabaseClient> {
  @Override
  public SupabaseClient get() {
    return provideSupabaseClient();
  }

  /**
   * The factory holds no state, so every instance behaves the same.
   */
  public static SupabaseModule_ProvideSupabaseClientFactory create() {
    return new SupabaseModule_ProvideSupabaseClientFactory();
  }

  public static SupabaseClient provideSupabaseClient() {
    return Preconditions.checkNotNullFromProvides(SupabaseModule.INSTANCE.provideSupabaseClient());
  }
}
