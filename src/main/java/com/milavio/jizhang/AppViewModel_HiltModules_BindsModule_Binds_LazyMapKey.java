/*
 * Holds the AppViewModel class name that keys the lazy map binding made by BindsModule.
 */
package com.milavio.jizhang;

public final class AppViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.milavio.jizhang.AppViewModel";

  static AppViewModel keepFieldType;
}
