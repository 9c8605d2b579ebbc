/*
 * Puts the Json instance from AppModule into the Dagger graph. Nothing is cached here, so each
 * get() calls the module again.
 */
package com.milavio.jizhang.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.serialization.json.Json;

/**
 * The module's provideJson takes nothing, so one shared instance serves all callers.
 */
public final class AppModule_ProvideJsonFactory implements Factory<Json> {
  @Override
  public Json get() {
    return provideJson();
  }

  public static AppModule_ProvideJsonFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Json provideJson() {
    // A null result from the module throws here instead of reaching the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideJson());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideJsonFactory INSTANCE = new AppModule_ProvideJsonFactory();
  }
}
