/*
 * ShareReceiverActivity extends this class for injection and view models. onCreate injects the
 * activity once, before ComponentActivity's own onCreate runs. It then takes the saved-state
 * holder and, when the holder is invalid, hands it the default creation extras. View models
 * requested through the default factory come from Hilt's activity factory, which wraps the
 * platform factory. onDestroy clears the holder.
 */
package com.example.buckty.ui.share;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of ShareReceiverActivity that @AndroidEntryPoint stands for: ActivityC injects the activity
 * once before its onCreate runs, and view models come from Hilt's factory.
 */
public abstract class Hilt_ShareReceiverActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  private final ActivityComponentManager componentManager = new ActivityComponentManager(this);

  private SavedStateHandleHolder savedStateHandleHolder;

  private boolean injected = false;

  @CallSuper
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    if (!injected) {
      // The flag is set before injecting, so a repeated onCreate on this instance does not inject
      // again.
      injected = true;
      ((ShareReceiverActivity_GeneratedInjector) generatedComponent())
          .injectShareReceiverActivity(UnsafeCasts.<ShareReceiverActivity>unsafeCast(this));
    }
    super.onCreate(savedInstanceState);
    savedStateHandleHolder = componentManager.getSavedStateHandleHolder();
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when the activity is destroyed without onCreate reaching the holder lookup.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
