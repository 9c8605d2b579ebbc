/*
 * Puts the OkHttpClient from AppModule into the Dagger graph. Nothing is cached here, so each
 * get() calls the module again.
 */
package com.milavio.jizhang.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * The module's provideOkHttp takes nothing, so one shared instance serves all callers.
 */
public final class AppModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttp();
  }

  public static AppModule_ProvideOkHttpFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OkHttpClient provideOkHttp() {
    // A null client from the module throws here rather than reaching the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideOkHttp());
  }

  private static final class InstanceHolder {
    static final AppModule_ProvideOkHttpFactory INSTANCE = new AppModule_ProvideOkHttpFactory();
  }
}
