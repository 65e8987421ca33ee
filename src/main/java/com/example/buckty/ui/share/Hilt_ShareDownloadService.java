/*
 * ShareDownloadService extends this class so its fields get injected. onCreate asks the component
 * manager for the service's component and has it inject this instance before the platform's own
 * onCreate runs. The injected flag keeps that to one pass, even if onCreate runs again on the same
 * instance.
 */
package com.example.buckty.ui.share;

import android.app.Service;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ShareDownloadService that @AndroidEntryPoint stands for: ServiceC injects the
 * service's fields once before its onCreate runs.
 */
public abstract class Hilt_ShareDownloadService extends Service implements GeneratedComponentManagerHolder {
  private final ServiceComponentManager componentManager = new ServiceComponentManager(this);

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    if (!injected) {
      injected = true;
      ((ShareDownloadService_GeneratedInjector) generatedComponent())
          .injectShareDownloadService(UnsafeCasts.<ShareDownloadService>unsafeCast(this));
    }
    super.onCreate();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }
}
