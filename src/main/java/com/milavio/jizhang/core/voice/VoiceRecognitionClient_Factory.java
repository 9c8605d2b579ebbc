/*
 * Builds VoiceRecognitionClient objects for Dagger from providers of an Android Context, an
 * OkHttpClient and a String. create stores the providers, and each get call reads all three in
 * that order and hands them to newInstance, which calls the client's constructor.
 */
package com.milavio.jizhang.core.voice;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

public final class VoiceRecognitionClient_Factory implements Factory<VoiceRecognitionClient> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> httpClientProvider;

  /**
   * Injected as a plain Provider<String>. Whatever String the graph binds here is passed unchanged
   * as the client's third constructor argument.
   */
  private final Provider<String> asrWebSocketUrlProvider;

  private VoiceRecognitionClient_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<String> asrWebSocketUrlProvider) {
    this.contextProvider = contextProvider;
    this.httpClientProvider = httpClientProvider;
    this.asrWebSocketUrlProvider = asrWebSocketUrlProvider;
  }

  /**
   * Each call constructs a fresh client, so any single shared instance must come from scoping
   * applied by the caller.
   */
  @Override
  public VoiceRecognitionClient get() {
    return newInstance(contextProvider.get(), httpClientProvider.get(), asrWebSocketUrlProvider.get());
  }

  public static VoiceRecognitionClient_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<String> asrWebSocketUrlProvider) {
    return new VoiceRecognitionClient_Factory(contextProvider, httpClientProvider, asrWebSocketUrlProvider);
  }

  public static VoiceRecognitionClient newInstance(Context context, OkHttpClient httpClient,
      String asrWebSocketUrl) {
    return new VoiceRecognitionClient(context, httpClient, asrWebSocketUrl);
  }
}
