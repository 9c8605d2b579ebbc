/*
 * Supplies LedgerDao by passing the database from its provider to AppModule.provideLedgerDao, so
 * the DAO is built from whatever database that provider returns. Nothing is cached, and each get()
 * asks the provider and the module again.
 */
package com.milavio.jizhang.di;

import com.milavio.jizhang.core.database.LedgerDao;
import com.milavio.jizhang.core.database.MilaVioDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Hands the module's provideLedgerDao the dependencies read from its providers on each get().
 */
public final class AppModule_ProvideLedgerDaoFactory implements Factory<LedgerDao> {
  private final Provider<MilaVioDatabase> databaseProvider;

  private AppModule_ProvideLedgerDaoFactory(Provider<MilaVioDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public LedgerDao get() {
    return provideLedgerDao(databaseProvider.get());
  }

  public static AppModule_ProvideLedgerDaoFactory create(Provider<MilaVioDatabase> databaseProvider) {
    return new AppModule_ProvideLedgerDaoFactory(databaseProvider);
  }

  public static LedgerDao provideLedgerDao(MilaVioDatabase database) {
    // Throws from checkNotNullFromProvides when the module returns null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideLedgerDao(database));
  }
}
