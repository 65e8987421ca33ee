/*
 * Dagger factory for SessionViewModel that reads a TokenManager from its provider on every get()
 * call.
 */
package com.example.buckty;

import com.example.buckty.data.local.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionViewModel_Factory implements Factory<SessionViewModel> {
  private final Provider<TokenManager> tokenManagerProvider;

  public SessionViewModel_Factory(Provider<TokenManager> tokenManagerProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public SessionViewModel get() {
    // Each call builds a new SessionViewModel, because the factory itself caches nothing.
    return newInstance(tokenManagerProvider.get());
  }

  public static SessionViewModel_Factory create(Provider<TokenManager> tokenManagerProvider) {
    return new SessionViewModel_Factory(tokenManagerProvider);
  }

  /**
   * Static path for building the ViewModel when the TokenManager is already resolved.
   */
  public static SessionViewModel newInstance(TokenManager tokenManager) {
    return new SessionViewModel(tokenManager);
  }
}
