/*
 * Builds LedgerViewModel instances for Dagger from one FinanceRepository provider. The create
 * method wraps the provider, and each get call resolves it and passes the repository to
 * newInstance, which calls the constructor.
 */
package com.milavio.jizhang;

import com.milavio.jizhang.data.FinanceRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LedgerViewModel_Factory implements Factory<LedgerViewModel> {
  private final Provider<FinanceRepository> repositoryProvider;

  private LedgerViewModel_Factory(Provider<FinanceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LedgerViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static LedgerViewModel_Factory create(
      Provider<FinanceRepository> repositoryProvider) {
    return new LedgerViewModel_Factory(repositoryProvider);
  }

  /**
   * Does not use repositoryProvider, so it can build a view model without a factory instance.
   */
  public static LedgerViewModel newInstance(FinanceRepository repository) {
    return new LedgerViewModel(repository);
  }
}
