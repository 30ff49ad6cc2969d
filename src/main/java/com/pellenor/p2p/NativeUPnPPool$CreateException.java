/*
 * Checked exception thrown when native pool creation returns a zero handle; it keeps a reference
 * to the pool.
 */
package com.pellenor.p2p;

public class NativeUPnPPool$CreateException extends Exception {

  private static final long serialVersionUID = -4475958795173675801L;
  final NativeUPnPPool owner;


  public NativeUPnPPool$CreateException(NativeUPnPPool owner) {
    super("cannnot create upnp pool:");
    this.owner = owner;
  }

}
