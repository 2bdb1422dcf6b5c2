package com.google.firebase.components;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.Arrays;
import java.util.List;

@KeepForSdk
public class g extends h {
  private final List<a_2<?>> zzap;

  @KeepForSdk
  public g(List<a_2<?>> components) {
    super("Dependency cycle detected: " + Arrays.toString(components.toArray()));
    this.zzap = components;
  }
}
