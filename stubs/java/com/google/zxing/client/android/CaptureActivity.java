// Stand-in for the ZXing Barcode Scanner's CaptureActivity (its app module is not published as a library).
// There is no camera here, so nothing is ever decoded: the screen waits for the "timeout" extra (ms, a string)
// and then returns result code 1 (timeout); Back returns RESULT_CANCELED. It never answers RESULT_OK with
// SCAN_RESULT: a test hands that result to the screen that asked for it.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

public class CaptureActivity extends Activity
{
    public static final int RESULT_TIMEOUT = 1;

    private final Handler handler = new Handler();
    private final Runnable timeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            setResult(RESULT_TIMEOUT);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("Scanning...");
        setContentView(view);
        setResult(RESULT_CANCELED);
        String timeout = getIntent().getStringExtra("timeout");
        if (timeout != null)
        {
            handler.postDelayed(timeoutTask, Long.parseLong(timeout));
        }
    }

    @Override
    protected void onDestroy()
    {
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }
}
