/*
 * Produces the Boolean key-set value for ShareDownloadViewModel by calling KeyModule.provide,
 * which returns true. With no state to hold, create always returns one shared factory, created
 * lazily when InstanceHolder is first loaded.
 */
package com.example.buckty.ui.share;

import dagger.internal.Factory;

public final class ShareDownloadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShareDownloadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShareDownloadViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ShareDownloadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareDownloadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
