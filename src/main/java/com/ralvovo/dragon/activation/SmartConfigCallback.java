/*
 * Receives whether a smart-config session succeeded. SmartConfigTask reports this from
 * onPostExecute.
 */
package com.ralvovo.dragon.activation;

public interface SmartConfigCallback {
    public void onSmartConfigResult(boolean result);
}
