/*
 * Supplies the Boolean key-set entry for DownloadFlowViewModel by delegating to KeyModule.provide,
 * which always returns true. The factory holds no state, so create hands out one shared instance,
 * built lazily the first time InstanceHolder is loaded.
 */
package com.example.buckty.ui.download;

import dagger.internal.Factory;

public final class DownloadFlowViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DownloadFlowViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DownloadFlowViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final DownloadFlowViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DownloadFlowViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
