/*
 * Supplies MilaVioDatabase to the Dagger graph from AppModule.provideDatabase, taking the Context
 * from the provider given to create(). Nothing is cached here, so each get() calls the module
 * again.
 */
package com.milavio.jizhang.di;

import android.content.Context;

import com.milavio.jizhang.core.database.MilaVioDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Hands the module's provideDatabase the dependencies read from its providers on each get().
 */
public final class AppModule_ProvideDatabaseFactory implements Factory<MilaVioDatabase> {
  private final Provider<Context> contextProvider;

  private AppModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MilaVioDatabase get() {
    // The context is read from its provider on each call. A null database from the module throws
    // in checkNotNullFromProvides.
    return provideDatabase(contextProvider.get());
  }

  public static AppModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideDatabaseFactory(contextProvider);
  }

  public static MilaVioDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideDatabase(context));
  }
}
