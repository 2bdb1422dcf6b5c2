/*
 * Styleable attribute table: one attribute id and its index.
 */
package com.romainpiel.shimmer;

public final class a_2 {
  public static final class a_3 {
    public static final int[] ShimmerView = {
      0x7f03014d
    };
    public static final int ShimmerView_reflectionColor = 0;
  }
}
