package com.belvinia.mi;

/**
 * Permission name constants, nested lowercase to mirror Android's generated Manifest.
 */
public final class Manifest {
  
  public static final class permission {
    /**
     * Permission the app needs to receive messages.
     */
    public static final String RECEIVE = "com.zychd.hytf.permission.xenv.RECEIVE";

  }
}
