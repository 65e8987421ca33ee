/*
 * Builds ShareDownloadViewModel objects from providers of a TokenManager and an Android Context.
 * Each get() resolves both providers and forwards the values through newInstance to the
 * constructor, which yields a new view model per call. create wraps the providers in a factory,
 * and newInstance takes values already obtained.
 */
package com.example.buckty.ui.share;

import android.content.Context;

import com.example.buckty.data.local.TokenManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShareDownloadViewModel_Factory implements Factory<ShareDownloadViewModel> {
  private final Provider<TokenManager> tokenManagerProvider;

  /**
   * Provides the Context passed as the view model's appContext argument.
   */
  private final Provider<Context> appContextProvider;

  public ShareDownloadViewModel_Factory(Provider<TokenManager> tokenManagerProvider,
      Provider<Context> appContextProvider) {
    this.tokenManagerProvider = tokenManagerProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ShareDownloadViewModel get() {
    return newInstance(tokenManagerProvider.get(), appContextProvider.get());
  }

  public static ShareDownloadViewModel_Factory create(
      Provider<TokenManager> tokenManagerProvider, Provider<Context> appContextProvider) {
    return new ShareDownloadViewModel_Factory(tokenManagerProvider, appContextProvider);
  }

  public static ShareDownloadViewModel newInstance(TokenManager tokenManager, Context appContext) {
    return new ShareDownloadViewModel(tokenManager, appContext);
  }
}
