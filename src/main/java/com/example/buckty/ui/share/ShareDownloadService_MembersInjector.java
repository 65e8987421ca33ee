/*
 * Fills the injected fields of a ShareDownloadService. The injector keeps providers for a
 * VideoRepository and a TokenManager, and injectMembers resolves each provider and writes its
 * value straight into the matching field through the static inject methods. Because the fields are
 * assigned directly, they must stay accessible from this package and cannot be final.
 */
package com.example.buckty.ui.share;

import com.example.buckty.data.local.TokenManager;
import com.example.buckty.data.repository.VideoRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareDownloadService_MembersInjector implements MembersInjector<ShareDownloadService> {
  private final Provider<VideoRepository> videoRepositoryProvider;

  private final Provider<TokenManager> tokenManagerProvider;

  public ShareDownloadService_MembersInjector(Provider<VideoRepository> videoRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
    this.tokenManagerProvider = tokenManagerProvider;
  }

  public static MembersInjector<ShareDownloadService> create(
      Provider<VideoRepository> videoRepositoryProvider,
      Provider<TokenManager> tokenManagerProvider) {
    return new ShareDownloadService_MembersInjector(videoRepositoryProvider, tokenManagerProvider);
  }

  @Override
  public void injectMembers(ShareDownloadService instance) {
    // The repository field is set before the token manager, and each call to injectMembers
    // resolves both providers again.
    injectVideoRepository(instance, videoRepositoryProvider.get());
    injectTokenManager(instance, tokenManagerProvider.get());
  }

  public static void injectVideoRepository(ShareDownloadService instance,
      VideoRepository videoRepository) {
    instance.videoRepository = videoRepository;
  }

  public static void injectTokenManager(ShareDownloadService instance,
      TokenManager tokenManager) {
    instance.tokenManager = tokenManager;
  }
}
