/*
 * Wires ShareDownloadViewModel into Hilt's view model lookup with two modules. BindsModule binds
 * the view model into the ViewModel map under its class key, and KeyModule puts that class key
 * into the key-set map with the constant value true.
 */
package com.example.buckty.ui.share;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ShareDownloadViewModel_HiltModules {
  private ShareDownloadViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(ShareDownloadViewModel.class)
    public abstract ViewModel binds(ShareDownloadViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(ShareDownloadViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
