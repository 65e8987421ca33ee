/*
 * Registers SessionViewModel with Hilt's ViewModel support in two halves: a binding in the
 * ViewModel map and an entry in the key set.
 */
package com.example.buckty;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SessionViewModel_HiltModules {
  private SessionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injectable SessionViewModel into the ViewModel map under its class key; ViewModelC
     * installs this module.
     */
    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(SessionViewModel.class)
    public abstract ViewModel binds(SessionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds SessionViewModel to the key set that ActivityRetainedC holds, where the class key is
     * what marks it as Hilt-built.
     */
    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(SessionViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
