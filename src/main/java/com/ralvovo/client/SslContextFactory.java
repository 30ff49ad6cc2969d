package com.ralvovo.client;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * Builds the TLS context of the control connection; server certificates are checked by
 * PermissiveTrustManager.
 */
public final class SslContextFactory {

	private static final String PROTOCOL = "TLS";
	private static final SSLContext CLIENT_CONTEXT;

	static {
		SSLContext clientContext;
		try {
			clientContext = SSLContext.getInstance(PROTOCOL);
			clientContext.init(null, new TrustManager[] { new PermissiveTrustManager() }, null);
		}
		catch (Exception e) {
			throw new Error("Failed to initialize the client-side SSLContext", e);
		}
		CLIENT_CONTEXT = clientContext;
	}

	public static SSLContext getClientContext() {
		return CLIENT_CONTEXT;
	}

	private SslContextFactory() {
	}
}
