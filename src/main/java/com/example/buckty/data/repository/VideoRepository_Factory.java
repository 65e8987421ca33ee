/*
 * Builds VideoRepository objects from providers of an ApiService, an OkHttpClient and a
 * TokenManager. get() resolves the three providers and passes the values through newInstance into
 * the VideoRepository constructor, so every call returns a new repository. create packages the
 * providers into a factory, and newInstance accepts dependencies that are already built.
 */
package com.example.buckty.data.repository;

import com.example.buckty.data.local.TokenManager;
import com.example.buckty.data.remote.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class VideoRepository_Factory implements Factory<VideoRepository> {
  private final Provider<ApiService> apiServiceProvider;

  /**
   * Supplies the OkHttpClient that becomes the repository's sseClient constructor argument.
   */
  private final Provider<OkHttpClient> sseClientProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public VideoRepository_Factory(Provider<ApiService> apiServiceProvider,
      Provider<OkHttpClient> sseClientProvider, Provider<TokenManager> tokenManagerProvider) {
    this.apiServiceProvider = apiServiceProvider;
    this.sseClientProvider = sseClientProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  @Override
  public VideoRepository get() {
    return newInstance(apiServiceProvider.get(), sseClientProvider.get(), tokenManagerProvider.get());
  }

  public static VideoRepository_Factory create(Provider<ApiService> apiServiceProvider,
      Provider<OkHttpClient> sseClientProvider, Provider<TokenManager> tokenManagerProvider) {
    return new VideoRepository_Factory(apiServiceProvider, sseClientProvider, tokenManagerProvider);
  }

  public static VideoRepository newInstance(ApiService apiService, OkHttpClient sseClient,
      TokenManager tokenManager) {
    return new VideoRepository(apiService, sseClient, tokenManager);
  }
}
