/*
 * Builds the application's singleton component through the manager's supplier and injects the
 * application into it once. generatedComponent() forwards to the manager, and hiltInternalInject()
 * casts the result to the application's injector.
 */
package com.milavio.jizhang;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of MilaVioApplication: holds the singleton component, built on first use from the
 * application context, and injects the application in onCreate.
 */
public abstract class Hilt_MilaVioApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // The component's ApplicationContextModule gets this application as its context.
      return DaggerMilaVioApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MilaVioApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected fields are set before any Application
    // onCreate work. The injected flag stops a second call from injecting again.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((MilaVioApplication_GeneratedInjector) generatedComponent()).injectMilaVioApplication(UnsafeCasts.<MilaVioApplication>unsafeCast(this));
    }
  }
}
