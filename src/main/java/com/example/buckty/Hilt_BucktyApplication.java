package com.example.buckty;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of BucktyApplication that @HiltAndroidApp stands for: it builds SingletonC, the root
 * of the checked-in component tree, and injects the application once before its onCreate runs.
 */
public abstract class Hilt_BucktyApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerBucktyApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_BucktyApplication.this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((BucktyApplication_GeneratedInjector) generatedComponent())
          .injectBucktyApplication(UnsafeCasts.<BucktyApplication>unsafeCast(this));
    }
    super.onCreate();
  }
}
