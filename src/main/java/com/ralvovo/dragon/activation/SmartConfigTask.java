/*
 * Runs SmartConfigSession.start on a background thread and passes its boolean result to the
 * callback on the UI thread through onPostExecute. Only the first session given to execute is
 * used. getConfig returns that session once the background step has begun, and null before then.
 */
package com.ralvovo.dragon.activation;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvovo.smartconfig.SmartConfigSession;

public class SmartConfigTask extends AsyncTask<SmartConfigSession, Void, Boolean> {

    private SmartConfigCallback callback = null;
    private SmartConfigSession config;


    private Context context;

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(SmartConfigSession... params) {
        // execute needs at least one session; with none, indexing params throws.
        config = params[0];
        return config.start();
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onConfigured(result);
    }

    /**
     * With a null callback the result is dropped without any notice.
     */
    protected void onConfigured(Boolean result) {
        if(callback != null) {
            callback.onSmartConfigResult(result);
        }
    }

    public SmartConfigSession getConfig() {
        return config;
    }

    public SmartConfigTask(Context context, SmartConfigCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
