/*
 * Builds AiRemoteDataSource objects for Dagger from three providers: the VoiceAssistantApi, a
 * kotlinx Json instance and AppPreferences. create only stores the providers. Each get call then
 * pulls one value from each provider in that order and passes them to newInstance.
 */
package com.milavio.jizhang.core.network;

import com.milavio.jizhang.core.preferences.AppPreferences;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.serialization.json.Json;

public final class AiRemoteDataSource_Factory implements Factory<AiRemoteDataSource> {
  private final Provider<VoiceAssistantApi> apiProvider;

  private final Provider<Json> jsonProvider;

  private final Provider<AppPreferences> preferencesProvider;

  private AiRemoteDataSource_Factory(Provider<VoiceAssistantApi> apiProvider,
      Provider<Json> jsonProvider, Provider<AppPreferences> preferencesProvider) {
    this.apiProvider = apiProvider;
    this.jsonProvider = jsonProvider;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Builds a new AiRemoteDataSource on each call with no caching here. Any sharing depends on how
   * the caller scopes this factory.
   */
  @Override
  public AiRemoteDataSource get() {
    return newInstance(apiProvider.get(), jsonProvider.get(), preferencesProvider.get());
  }

  public static AiRemoteDataSource_Factory create(Provider<VoiceAssistantApi> apiProvider,
      Provider<Json> jsonProvider, Provider<AppPreferences> preferencesProvider) {
    return new AiRemoteDataSource_Factory(apiProvider, jsonProvider, preferencesProvider);
  }

  /**
   * Lets callers that already hold the three dependencies construct the source directly, without
   * providers.
   */
  public static AiRemoteDataSource newInstance(VoiceAssistantApi api, Json json,
      AppPreferences preferences) {
    return new AiRemoteDataSource(api, json, preferences);
  }
}
