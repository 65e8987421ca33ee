/*
 * Supplies an OkHttpClient by resolving an AuthInterceptor and a TokenAuthenticator from their
 * providers and handing both to NetworkModule's provideSseOkHttpClient. get() runs that path on
 * each call, while the static provideSseOkHttpClient can be called with dependencies already in
 * hand.
 */
package com.example.buckty.di;

import com.example.buckty.data.remote.AuthInterceptor;
import com.example.buckty.data.remote.TokenAuthenticator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideSseOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public NetworkModule_ProvideSseOkHttpClientFactory(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideSseOkHttpClient(authInterceptorProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static NetworkModule_ProvideSseOkHttpClientFactory create(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new NetworkModule_ProvideSseOkHttpClientFactory(authInterceptorProvider, tokenAuthenticatorProvider);
  }

  public static OkHttpClient provideSseOkHttpClient(AuthInterceptor authInterceptor,
      TokenAuthenticator tokenAuthenticator) {
    // NetworkModule.INSTANCE is the module's single object instance. checkNotNullFromProvides
    // throws a NullPointerException if the module method returns null, so a null client fails here
    // rather than later where it is used.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideSseOkHttpClient(authInterceptor, tokenAuthenticator));
  }
}
