/*
 * Builds BillImportRepository objects for Dagger from a Context provider and a LedgerDao provider.
 * create stores both, and get reads them in that order before calling newInstance.
 */
package com.milavio.jizhang.data;

import android.content.Context;

import com.milavio.jizhang.core.database.LedgerDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BillImportRepository_Factory implements Factory<BillImportRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<LedgerDao> daoProvider;

  private BillImportRepository_Factory(Provider<Context> contextProvider,
      Provider<LedgerDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
  }

  /**
   * Produces a new repository per call. The Context and DAO passed in are whatever instances the
   * providers return at that moment.
   */
  @Override
  public BillImportRepository get() {
    return newInstance(contextProvider.get(), daoProvider.get());
  }

  public static BillImportRepository_Factory create(Provider<Context> contextProvider,
      Provider<LedgerDao> daoProvider) {
    return new BillImportRepository_Factory(contextProvider, daoProvider);
  }

  public static BillImportRepository newInstance(Context context, LedgerDao dao) {
    return new BillImportRepository(context, dao);
  }
}
