/*
 * Exposes the app's custom push-receive permission name as a constant.
 */
package com.valvazo.hybl;

public final class Manifest { 
 
 public static final class permission { 
  public static final String MIPUSH_RECEIVE="com.valvazo.hybl.permission.MIPUSH_RECEIVE"; 
 } 
}
