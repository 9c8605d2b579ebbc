/*
 * Supplies a Boolean to Dagger by calling AppViewModel_HiltModules.KeyModule.provide(); get()
 * boxes that static result, and create() returns a single instance that the nested holder class
 * builds on first use.
 */
package com.milavio.jizhang;

import dagger.internal.Factory;

public final class AppViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final AppViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
