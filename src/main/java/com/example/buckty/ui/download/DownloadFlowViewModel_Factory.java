/*
 * Builds DownloadFlowViewModel objects from a single VideoRepository provider. get() resolves the
 * provider and passes the repository through newInstance to the view model constructor, so every
 * call produces a new view model. create wraps a provider in a new factory, and newInstance takes
 * an existing repository.
 */
package com.example.buckty.ui.download;

import com.example.buckty.data.repository.VideoRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadFlowViewModel_Factory implements Factory<DownloadFlowViewModel> {
  private final Provider<VideoRepository> videoRepositoryProvider;

  public DownloadFlowViewModel_Factory(Provider<VideoRepository> videoRepositoryProvider) {
    this.videoRepositoryProvider = videoRepositoryProvider;
  }

  @Override
  public DownloadFlowViewModel get() {
    return newInstance(videoRepositoryProvider.get());
  }

  public static DownloadFlowViewModel_Factory create(
      Provider<VideoRepository> videoRepositoryProvider) {
    return new DownloadFlowViewModel_Factory(videoRepositoryProvider);
  }

  public static DownloadFlowViewModel newInstance(VideoRepository videoRepository) {
    return new DownloadFlowViewModel(videoRepository);
  }
}
