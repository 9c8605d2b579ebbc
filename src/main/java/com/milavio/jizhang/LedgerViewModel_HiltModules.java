/*
 * Registers LedgerViewModel in Hilt's view model map. BindsModule binds the injected
 * LedgerViewModel as a ViewModel under its class key. KeyModule adds the same class key to the
 * view model key set, with the constant value true.
 */
package com.milavio.jizhang;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LedgerViewModel_HiltModules {
  private LedgerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LedgerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LedgerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LedgerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
