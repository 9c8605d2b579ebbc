/*
 * Builds AssistantViewModel instances for Dagger from four providers: finance, assistant,
 * preferences and voice recognition. The create method stores them in final fields. Each get call
 * resolves every provider and hands the results to newInstance, which calls the AssistantViewModel
 * constructor directly. Nothing is cached, so each get call returns a new view model.
 */
package com.milavio.jizhang;

import com.milavio.jizhang.core.preferences.AppPreferences;
import com.milavio.jizhang.core.voice.VoiceRecognitionClient;
import com.milavio.jizhang.data.AssistantRepository;
import com.milavio.jizhang.data.FinanceRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AssistantViewModel_Factory implements Factory<AssistantViewModel> {
  private final Provider<FinanceRepository> financeRepositoryProvider;

  private final Provider<AssistantRepository> assistantRepositoryProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private final Provider<VoiceRecognitionClient> voiceClientProvider;

  /**
   * The constructor is private, so create is the only way to build this factory.
   */
  private AssistantViewModel_Factory(Provider<FinanceRepository> financeRepositoryProvider,
      Provider<AssistantRepository> assistantRepositoryProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<VoiceRecognitionClient> voiceClientProvider) {
    this.financeRepositoryProvider = financeRepositoryProvider;
    this.assistantRepositoryProvider = assistantRepositoryProvider;
    this.preferencesProvider = preferencesProvider;
    this.voiceClientProvider = voiceClientProvider;
  }

  @Override
  public AssistantViewModel get() {
    // The arguments must follow the constructor's order: finance repository, assistant repository,
    // preferences, then voice client.
    return newInstance(financeRepositoryProvider.get(), assistantRepositoryProvider.get(), preferencesProvider.get(), voiceClientProvider.get());
  }

  public static AssistantViewModel_Factory create(
      Provider<FinanceRepository> financeRepositoryProvider,
      Provider<AssistantRepository> assistantRepositoryProvider,
      Provider<AppPreferences> preferencesProvider,
      Provider<VoiceRecognitionClient> voiceClientProvider) {
    return new AssistantViewModel_Factory(financeRepositoryProvider, assistantRepositoryProvider, preferencesProvider, voiceClientProvider);
  }

  public static AssistantViewModel newInstance(FinanceRepository financeRepository,
      AssistantRepository assistantRepository, AppPreferences preferences,
      VoiceRecognitionClient voiceClient) {
    return new AssistantViewModel(financeRepository, assistantRepository, preferences, voiceClient);
  }
}
