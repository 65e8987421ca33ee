/*
 * Injection contract through which the singleton component injects BucktyApplication's members.
 */
package com.example.buckty;

public interface BucktyApplication_GeneratedInjector {
  void injectBucktyApplication(BucktyApplication bucktyApplication);
}
