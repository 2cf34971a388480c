/*
 * Holds the app's custom permission names as string constants in a nested permission class.
 */
package com.calteza.annkevision;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calteza.annkevision.permission.C2D_MESSAGE";

    public static final String LogService = "com.calteza.annkevision.main.LogService";
  }
}
