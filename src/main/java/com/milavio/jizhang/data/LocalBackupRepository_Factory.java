/*
 * Builds LocalBackupRepository objects for Dagger from a LedgerDao provider and a kotlinx Json
 * provider. create stores them, and get reads the DAO and then the Json before handing both to
 * newInstance.
 */
package com.milavio.jizhang.data;

import com.milavio.jizhang.core.database.LedgerDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class LocalBackupRepository_Factory implements Factory<LocalBackupRepository> {
  private final Provider<LedgerDao> daoProvider;

  private final Provider<Json> jsonProvider;

  private LocalBackupRepository_Factory(Provider<LedgerDao> daoProvider,
      Provider<Json> jsonProvider) {
    this.daoProvider = daoProvider;
    this.jsonProvider = jsonProvider;
  }

  /**
   * Each call yields a new repository. Sharing of the DAO or Json instance is decided by the
   * providers' own scoping.
   */
  @Override
  public LocalBackupRepository get() {
    return newInstance(daoProvider.get(), jsonProvider.get());
  }

  public static LocalBackupRepository_Factory create(Provider<LedgerDao> daoProvider,
      Provider<Json> jsonProvider) {
    return new LocalBackupRepository_Factory(daoProvider, jsonProvider);
  }

  public static LocalBackupRepository newInstance(LedgerDao dao, Json json) {
    return new LocalBackupRepository(dao, json);
  }
}
