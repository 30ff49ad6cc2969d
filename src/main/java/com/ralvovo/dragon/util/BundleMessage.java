/*
 * Poolable wrapper around a Bundle of string entries: put chains, reset clears it for ObjectPool
 * reuse, and toBundle returns a copy, so a sent bundle is unaffected when the message is recycled.
 */
package com.ralvovo.dragon.util;

import android.os.Bundle;

public class BundleMessage implements Resettable {
    private Bundle bundle;

    public BundleMessage() {
        bundle = new Bundle();
    }

    public BundleMessage put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }
    public BundleMessage clear() {
        bundle.clear();
        return this;
    }

    @Override
    public void reset() {
        clear();
    }

    public Bundle toBundle() {
        return (Bundle) bundle.clone();
    }
}
