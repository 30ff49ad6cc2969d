package com.ralvovo.util;

import android.content.Context;

/**
 * 后台线程类：授权检查
 */
class AuthorizeTask implements Runnable {
    /**
     * Loads the stored token pair; with a pair the account is looked up (an expired token is
     * refreshed there), without one the callback reports false so the caller can open
     * buildAuthUrl().
     */
    final KanboxHelper helper;
    final Context context;
    final KanboxCallback callback;

    AuthorizeTask(KanboxHelper helper, Context context, KanboxCallback callback) {
        this.helper = helper;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        helper.loadTokens(context, callback);
        if (helper.accessToken == null) {
            callback.onResult(false, "");
        } else {
            new UserInfoTask(helper, callback, context).run();
        }
    }
}
