/*
 * A Dagger factory for ApiService. get pulls an AuthInterceptor and a TokenAuthenticator from
 * their providers and passes them to NetworkModule.provideApiService, so every call to get builds
 * a new Retrofit service and a new OkHttpClient.
 */
package com.example.buckty.di;

import com.example.buckty.data.remote.ApiService;
import com.example.buckty.data.remote.AuthInterceptor;
import com.example.buckty.data.remote.TokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Exposes NetworkModule.provideApiService as a Dagger factory.
 */
public final class NetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {
  /**
   * These are providers, not instances, so the dependencies are resolved only when get runs, not
   * when the factory is created.
   */
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public NetworkModule_ProvideApiServiceFactory(Provider<AuthInterceptor> authInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(authInterceptorProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static NetworkModule_ProvideApiServiceFactory create(Provider<AuthInterceptor> authInterceptorProvider, Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new NetworkModule_ProvideApiServiceFactory(authInterceptorProvider, tokenAuthenticatorProvider);
  }

  public static ApiService provideApiService(AuthInterceptor authInterceptor, TokenAuthenticator tokenAuthenticator) {
    // Rejects a null result from the module method with an error at once, instead of handing null
    // to the graph.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiService(authInterceptor, tokenAuthenticator));
  }
}
