/*
 * Holds one leased pair of internal and external ports, together with the pool that leased them.
 */
package com.pellenor.p2p;

public class NativeUPnPPool$PortMapping {
	final NativeUPnPPool owner;
	public short iPort;
	public short ePort;
	
	public NativeUPnPPool$PortMapping(NativeUPnPPool owner,short iport, short eport){
		this.owner = owner;
		iPort=iport;
		ePort=eport;
	}
}
