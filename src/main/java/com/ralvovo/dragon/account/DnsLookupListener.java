package com.ralvovo.dragon.account;

/**
 * Hears whether the domain of an e-mail address resolves (util.Validators.isEmailDomainResolvable).
 */
public interface DnsLookupListener {
    public void onDnsLookup(boolean isDnsOK);
}
