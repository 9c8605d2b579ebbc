/*
 * Holds the LedgerViewModel class name that keys the lazy map binding made by BindsModule.
 */
package com.milavio.jizhang;

public final class LedgerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.milavio.jizhang.LedgerViewModel";

  static LedgerViewModel keepFieldType;
}
