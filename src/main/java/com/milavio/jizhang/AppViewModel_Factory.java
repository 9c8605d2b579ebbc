/*
 * Builds AppViewModel instances for Dagger from four providers, one for each constructor
 * dependency, and resolves them only when get is called. The create method wraps the providers in
 * a factory. Each get call then pulls a value from every provider and passes them to newInstance,
 * which calls the AppViewModel constructor directly. The factory holds nothing but the final
 * provider fields, so every get call builds a new view model from whatever the providers return at
 * that moment.
 */
package com.milavio.jizhang;

import com.milavio.jizhang.core.preferences.AppPreferences;
import com.milavio.jizhang.data.BillImportRepository;
import com.milavio.jizhang.data.FinanceRepository;
import com.milavio.jizhang.data.LocalBackupRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<FinanceRepository> financeRepositoryProvider;

  private final Provider<LocalBackupRepository> backupRepositoryProvider;

  private final Provider<BillImportRepository> billImportRepositoryProvider;

  /**
   * The constructor is private, so create is the only way to build this factory.
   */
  private AppViewModel_Factory(Provider<AppPreferences> preferencesProvider,
      Provider<FinanceRepository> financeRepositoryProvider,
      Provider<LocalBackupRepository> backupRepositoryProvider,
      Provider<BillImportRepository> billImportRepositoryProvider) {
    this.preferencesProvider = preferencesProvider;
    this.financeRepositoryProvider = financeRepositoryProvider;
    this.backupRepositoryProvider = backupRepositoryProvider;
    this.billImportRepositoryProvider = billImportRepositoryProvider;
  }

  @Override
  public AppViewModel get() {
    // The arguments must follow the constructor's order: preferences, finance repository, backup
    // repository, then bill import repository.
    return newInstance(preferencesProvider.get(), financeRepositoryProvider.get(), backupRepositoryProvider.get(), billImportRepositoryProvider.get());
  }

  public static AppViewModel_Factory create(Provider<AppPreferences> preferencesProvider,
      Provider<FinanceRepository> financeRepositoryProvider,
      Provider<LocalBackupRepository> backupRepositoryProvider,
      Provider<BillImportRepository> billImportRepositoryProvider) {
    return new AppViewModel_Factory(preferencesProvider, financeRepositoryProvider, backupRepositoryProvider, billImportRepositoryProvider);
  }

  public static AppViewModel newInstance(AppPreferences preferences,
      FinanceRepository financeRepository, LocalBackupRepository backupRepository,
      BillImportRepository billImportRepository) {
    return new AppViewModel(preferences, financeRepository, backupRepository, billImportRepository);
  }
}
