package com.milavio.jizhang;

/**
 * Entry point the component uses to inject fields of MilaVioApplication.
 */
public interface MilaVioApplication_GeneratedInjector {
  void injectMilaVioApplication(MilaVioApplication milaVioApplication);
}
