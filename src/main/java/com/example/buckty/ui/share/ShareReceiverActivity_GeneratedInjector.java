/*
 * Declares how a component injects dependencies into a ShareReceiverActivity.
 */
package com.example.buckty.ui.share;

public interface ShareReceiverActivity_GeneratedInjector {
  void injectShareReceiverActivity(ShareReceiverActivity shareReceiverActivity);
}
