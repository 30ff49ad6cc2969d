/*
 * Runnable, posted to the UI thread, that hides the session's loading indicator and ignores
 * anything thrown.
 */
package com.ralvovo.dragon;

class ConnRefreshTask implements Runnable {

    final ConnStateAdapter adapter;

    ConnRefreshTask(ConnStateAdapter conn1) {
        adapter = conn1;
    }

    @Override
    public void run() {
        try {
            OGApplication.getInstance().getSessionState().hideLoading();
        } catch (Throwable t) {
        }
    }
}
