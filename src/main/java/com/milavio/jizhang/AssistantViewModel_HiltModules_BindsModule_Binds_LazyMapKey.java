/*
 * Holds the AssistantViewModel class name that keys the lazy map binding made by BindsModule.
 */
package com.milavio.jizhang;

public final class AssistantViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.milavio.jizhang.AssistantViewModel";

  static AssistantViewModel keepFieldType;
}
