/*
 * Receives a finished host lookup together with the request's pass-through values.
 */
package com.ralvovo.util;

public interface DnsResolveCallback {
    public void onHostResolved(long requestId, boolean useDefaultResolver, String resolved, int port, String label, String tag, int retries, boolean secure);
}
