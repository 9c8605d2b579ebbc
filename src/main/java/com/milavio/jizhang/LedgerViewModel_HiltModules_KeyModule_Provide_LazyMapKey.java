/*
 * Holds the LedgerViewModel class name that keys KeyModule's entry in the view model key set.
 */
package com.milavio.jizhang;

public final class LedgerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.milavio.jizhang.LedgerViewModel";

  static LedgerViewModel keepFieldType;
}
