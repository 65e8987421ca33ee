/*
 * Declares how a component injects dependencies into a ShareDownloadService.
 */
package com.example.buckty.ui.share;

public interface ShareDownloadService_GeneratedInjector {
  void injectShareDownloadService(ShareDownloadService shareDownloadService);
}
