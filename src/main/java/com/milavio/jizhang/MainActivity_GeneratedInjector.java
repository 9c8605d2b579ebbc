/*
 * Declares the method a Dagger component implements to inject fields into MainActivity.
 */
package com.milavio.jizhang;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
