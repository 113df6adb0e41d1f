/*
 * String constants naming custom permissions, grouped in a nested permission class.
 */
package com.lornezo;

public final class Manifest {
 public static final class permission {
  public static final String C2D_MESSAGE="com.lornezo.permission.C2D_MESSAGE";
  public static final String MAPS_RECEIVE="com.androidbunch.drawroutev2.permission.MAPS_RECEIVE";
 }
}
