package ua.lanlenex.kenya.newsi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * Permission name built from the application id, so it must match the package id in the build.
     */
    public static final String C2D_MESSAGE = "ua.lanlenex.brazil.newsi.permission.C2D_MESSAGE";
  }
}
