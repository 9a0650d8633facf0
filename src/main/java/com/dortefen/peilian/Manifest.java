/*
 * Declares the custom permission name used for receiving Mi push messages.
 */
package com.dortefen.peilian;

public  final class Manifest {
  
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.dortefen.peilian.permission.MIPUSH_RECEIVE";
  }
}
