/*
 * Supplies VoiceAssistantApi by passing the Retrofit from its provider to
 * AppModule.provideVoiceAssistantApi. Nothing is cached here, so each get() repeats the provider
 * read and the module call.
 */
package com.milavio.jizhang.di;

import com.milavio.jizhang.core.network.VoiceAssistantApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

/**
 * Hands the module's provideVoiceAssistantApi the dependencies read from its providers on each get().
 */
public final class AppModule_ProvideVoiceAssistantApiFactory implements Factory<VoiceAssistantApi> {
  private final Provider<Retrofit> retrofitProvider;

  private AppModule_ProvideVoiceAssistantApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VoiceAssistantApi get() {
    // The Retrofit is read from its provider on each call, and a null API from the module throws
    // in checkNotNullFromProvides.
    return provideVoiceAssistantApi(retrofitProvider.get());
  }

  public static AppModule_ProvideVoiceAssistantApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideVoiceAssistantApiFactory(retrofitProvider);
  }

  public static VoiceAssistantApi provideVoiceAssistantApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideVoiceAssistantApi(retrofit));
  }
}
