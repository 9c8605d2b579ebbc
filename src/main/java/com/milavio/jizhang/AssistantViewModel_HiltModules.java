/*
 * Registers AssistantViewModel in Hilt's view model map. BindsModule binds the injected
 * AssistantViewModel as a ViewModel under its class key. KeyModule adds the same class key to the
 * view model key set, with the value true.
 */
package com.milavio.jizhang;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AssistantViewModel_HiltModules {
  private AssistantViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AssistantViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AssistantViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AssistantViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
