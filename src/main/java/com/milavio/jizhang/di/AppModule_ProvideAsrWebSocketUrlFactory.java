/*
 * Puts the AsrWebSocketUrl string from AppModule into the Dagger graph. Nothing is cached here, so
 * get() and the static method both call the module every time.
 */
package com.milavio.jizhang.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * The module's provideAsrWebSocketUrl takes nothing, so one shared instance serves all callers.
 */
public final class AppModule_ProvideAsrWebSocketUrlFactory implements Factory<String> {
  @Override
  public String get() {
    return provideAsrWebSocketUrl();
  }

  public static AppModule_ProvideAsrWebSocketUrlFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provideAsrWebSocketUrl() {
    // checkNotNullFromProvides throws when the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideAsrWebSocketUrl());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideAsrWebSocketUrlFactory INSTANCE = new AppModule_ProvideAsrWebSocketUrlFactory();
  }
}
