/*
 * Manages a native pool of UPnP port mappings through an integer handle. Construction creates the
 * pool, lease_ports hands out one internal/external port pair, return_ports gives a pair back, and
 * destory releases the pool. lease_ports reads tmp_iPort and tmp_ePort right after the native
 * lease call, so those fields carry the leased pair.
 */
package com.pellenor.p2p;

public class NativeUPnPPool {
	private int poolHandle;
	private short tmp_iPort;
	private short tmp_ePort;
	private String protocol;

	/**
	 * A creation failure is only printed, so the caller still gets an object whose poolHandle is
	 * 0. A protocol other than tcp or udp (case-insensitive) also leaves poolHandle at 0, with no
	 * error.
	 */
	public NativeUPnPPool(String proto, int begin_port){
		try {
			createUPnPPool(proto, begin_port);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NativeUPnPPool(String proto, int begin_port, String friendly_name) {
		// The description is passed to the native side before the pool is created.
		if(friendly_name!=null)
			setDescription(friendly_name, friendly_name.length());
		try {
			createUPnPPool(proto, begin_port);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createUPnPPool(String proto, int begin_port) throws NativeUPnPPool$CreateException
	{
		if (proto.compareToIgnoreCase("tcp") == 0
				|| proto.compareToIgnoreCase("udp") == 0) {
			poolHandle = createPoolWithPorts(begin_port, proto);
			if (poolHandle == 0) {
				throw new NativeUPnPPool$CreateException(this);
			}
			protocol = proto;
		}
	}

	public NativeUPnPPool$PortMapping lease_ports() {
		if (leaseMappingPorts(poolHandle) >= 0) {
			NativeUPnPPool$PortMapping pm = new NativeUPnPPool$PortMapping(this, tmp_iPort, tmp_ePort);
			return pm;
		} else {
			return null;
		}
	}

	public void return_ports(short iPort, short ePort) {
		returnMappingPorts(poolHandle, iPort, ePort);
	}

	public int numberOfRemainingPortMappings() {
		return 0;
	}

	/**
	 * Errors from the native release are ignored and the handle is set to zero, so a second call
	 * does nothing.
	 */
	public void destory() {
		if (poolHandle != 0) {
			try {
				destoryPools(poolHandle);
			} catch (Throwable e) {
			}
			poolHandle = 0;			
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private native int setDescription(String description, int length);

	private native int leaseMappingPorts(int handle);

	private native int acquireports(int handle, int count);

	private native int returnMappingPorts(int handle, int iPort,
			int ePort);

	private native int destoryPools(int handle);

	private native int createPool(String proto);

	private native int createPoolWithPorts(int beginPort,
			String proto);

	static {
		System.loadLibrary("native-upnppool");
	}
}
