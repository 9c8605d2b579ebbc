/*
 * Holds the AppViewModel class name that keys KeyModule's entry in the view model key set.
 */
package com.milavio.jizhang;

public final class AppViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.milavio.jizhang.AppViewModel";

  static AppViewModel keepFieldType;
}
