/*
 * Resolves one hostname on its own thread and hands the result to a DnsResolveCallback. The
 * useDefaultResolver flag picks between NetworkUtils' default and Google DNS lookups and the
 * matching NetStats start and end counters. Every other constructor argument is passed back
 * unchanged, so the callback can tie the result to its request.
 */
package com.ralvovo.util;

import com.ralvovo.model.NetStats;

public class DnsResolveThread extends Thread {

    private long requestId;
    private boolean useDefaultResolver;
    private String hostname;
    private DnsResolveCallback callback;
    private int port;
    private String label;
    private String tag;
    private int retries;
    private boolean secure;

    public DnsResolveThread(long requestId, boolean useDefaultResolver, String hostname, DnsResolveCallback callback,
                            int port, String label, String tag, int retries, boolean secure){

        this.requestId = requestId;
        this.useDefaultResolver = useDefaultResolver;
        this.hostname = hostname;
        this.callback = callback;
        this.port = port;
        this.label = label;
        this.tag = tag;
        this.retries = retries;
        this.secure = secure;

    }

    @Override
    public void run(){

        // Start and end calls below test the same flag, so each NetStats start is paired with its
        // matching end once the lookup returns.
        if (useDefaultResolver) {
            NetStats.getInstance().startDnsResolve();
        }else {
            NetStats.getInstance().startGoogleDns();
        }

        // Wall-clock milliseconds around the lookup only, printed to stdout below.
        long start = System.currentTimeMillis();

        String resolved = null;

        if (useDefaultResolver) {
            resolved = NetworkUtils.resolveWithDefaultDns(hostname);
        } else {
            resolved = NetworkUtils.resolveWithGoogleDns(hostname);
        }

        long end = System.currentTimeMillis();

        System.out.println("useDefaultDnsResolver:" + useDefaultResolver + " resolving:" + resolved + " time:" + (end-start) + " host=" + hostname);

        if (useDefaultResolver) {
            NetStats.getInstance().endDnsResolve();
        } else {
            NetStats.getInstance().endGoogleDns();
        }

        // Called on this worker thread, not on the thread that started it, so the callback must
        // switch threads itself if it needs to.
        callback.onHostResolved(requestId, useDefaultResolver, resolved, port, label, tag, retries, secure);
    }
}
