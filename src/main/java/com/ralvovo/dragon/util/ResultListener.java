/*
 * Callback that MessageBroker calls with the raw code and bundle for each delivery.
 */
package com.ralvovo.dragon.util;

import android.os.Bundle;

public interface ResultListener {
    public void onResult(int resultCode, Bundle resultData);
}
