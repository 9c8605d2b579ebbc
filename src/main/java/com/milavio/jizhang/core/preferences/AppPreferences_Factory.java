/*
 * Supplies AppPreferences, which needs no dependencies. create returns one shared factory from the
 * lazily loaded InstanceHolder, while get still constructs a new AppPreferences every time.
 */
package com.milavio.jizhang.core.preferences;

import dagger.internal.Factory;

public final class AppPreferences_Factory implements Factory<AppPreferences> {
  @Override
  public AppPreferences get() {
    return newInstance();
  }

  public static AppPreferences_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AppPreferences newInstance() {
    return new AppPreferences();
  }

  private static final class InstanceHolder {
    static final AppPreferences_Factory INSTANCE = new AppPreferences_Factory();
  }
}
