/*
 * X509 trust manager whose server check first, when GlobalFlags.ignoreKeyUsageExtension is set,
 * removes one OID from each certificate's critical-extension set. It then defers the decision to
 * the platform's default X509TrustManager. checkClientTrusted does nothing, and getAcceptedIssuers
 * returns an empty array.
 */
package com.ralvovo.client;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class PermissiveTrustManager implements X509TrustManager {

	public void checkClientTrusted(X509Certificate[] chain, String authType) {

	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		if(chain != null)
        {
            for(X509Certificate crt : chain)
            {
                // Exceptions from the removal, for example an unmodifiable set, are ignored so the
                // default check still runs.
                try
                {
                    // drop the key usage extension (2.5.29.15) from the critical set
                    if(GlobalFlags.ignoreKeyUsageExtension)
                    {
                        crt.getCriticalExtensionOIDs().remove("2.5.29.15");
                    }
                }
                catch(Exception ex)
                {

                }
            }
        }

		try {
			defaultTrustManager().checkServerTrusted(chain, authType);
		} catch (GeneralSecurityException e) {
			// Turns a rejected chain, a CertificateException, into an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Builds a new factory on every call, initialised with a null KeyStore so it uses the platform
	 * default trust store. It returns the first X509TrustManager offered.
	 */
	private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager tm : factory.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new KeyStoreException("No X509TrustManager available");
	}

	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}
}
