/*
 * Wraps AssistantRepository construction for Dagger. create keeps one
 * Provider<AiRemoteDataSource>, and get reads it and passes the value to newInstance.
 */
package com.milavio.jizhang.data;

import com.milavio.jizhang.core.network.AiRemoteDataSource;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AssistantRepository_Factory implements Factory<AssistantRepository> {
  private final Provider<AiRemoteDataSource> remoteProvider;

  private AssistantRepository_Factory(Provider<AiRemoteDataSource> remoteProvider) {
    this.remoteProvider = remoteProvider;
  }

  /**
   * Calls remoteProvider.get() on every invocation, so whether repositories share one remote
   * source depends on that provider's scope.
   */
  @Override
  public AssistantRepository get() {
    return newInstance(remoteProvider.get());
  }

  public static AssistantRepository_Factory create(Provider<AiRemoteDataSource> remoteProvider) {
    return new AssistantRepository_Factory(remoteProvider);
  }

  public static AssistantRepository newInstance(AiRemoteDataSource remote) {
    return new AssistantRepository(remote);
  }
}
