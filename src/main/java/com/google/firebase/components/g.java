/*
 * Exception type whose message lists every component in a detected dependency cycle and which
 * keeps that list.
 */
package com.google.firebase.components;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.Arrays;
import java.util.List;

@KeepForSdk
public class g extends DependencyException {
  private final List<Component<?>> componentsInCycle;

  @KeepForSdk
  public g(List<Component<?>> components) {
    // The message is built from the list's toArray contents, so the text shows each component's
    // own toString.
    super("Dependency cycle detected: " + Arrays.toString(components.toArray()));
    // The list is stored as given, not copied.
    this.componentsInCycle = components;
  }
}
