/*
 * A wizard step that starts the barcode scanner and, after a successful scan, gives the serial
 * number to the host and asks it to start activation. onNext starts the scanner with request code
 * 1 and a 30-second timeout passed as a string, and onActivityResult reacts only to that request
 * code. For flow type 2 the first instruction line is replaced with the standalone sensor wording.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ralvovo.cndragon.R;

public class ScanSnFragment extends StepFragment {

    @Override
    int getLayoutId() {
        return R.layout.cda_guide_ipcam_pre2;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity a = getActivity();
        if (flowType == 2) {
            final TextView textView = (TextView) a.findViewById(R.id.item1Text);
            textView.setText(R.string.add_standalone_wifi_sensor_step1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 ) {
            if (resultCode == Activity.RESULT_OK) {
                // Relies on the scanner returning an Intent that carries SCAN_RESULT whenever it
                // reports RESULT_OK.
                String mSn = data.getStringExtra("SCAN_RESULT");
                if (host != null) {
                    host.setSerialNumber(mSn);
                    host.requestActivation();
                }
            } else if (resultCode == 1) {
                Log.i("GuideScanSnFragment", "BarCode Scanner Timeout");
            } else if (resultCode == 0) {
                Log.i("GuideScanSnFragment", "BarCode Scanner Cancelled");
            }
        }
    }

    @Override
    public void onNext() {
        Intent barcodeScanner = new Intent(getActivity(), CaptureActivity.class);
        barcodeScanner.putExtra("ACTIVATION_TYPE", flowType);
        barcodeScanner.putExtra("timeout", "30000");
        startActivityForResult(barcodeScanner, 1);
    }
}
