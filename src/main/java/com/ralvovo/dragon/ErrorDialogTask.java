/*
 * Runnable that shows the given message as a custom toast on the supplied context. It swallows any
 * Throwable, so a failed toast does not propagate out of run.
 */
package com.ralvovo.dragon;

import android.content.Context;

class ErrorDialogTask implements Runnable {

    final ConnStateAdapter adapter;
    private final Context act;
    private final String message;

    ErrorDialogTask(ConnStateAdapter conn1, Context act, String message) {
        this.adapter = conn1;
        this.act = act;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            DragonNotifier.showCustomToast(act, message, false);
        } catch (Throwable t) {
        }
    }
}
