/*
 * Manual serial-number entry screen whose label follows the activation type. It returns the typed
 * serial as SerialNumber with RESULT_OK, or RESULT_CANCELED with Rescan set. These are the extras
 * OGActivateActivity reads for its request code 2.
 */
package com.ralvovo.dragon.activation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;

public class OGSubActivateActivity extends BaseActivity {
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.sub_activate);
    	
        Intent intent = getIntent();
    	int activationType = intent.getIntExtra("ACTIVATION_TYPE", -1);
    	
    	// Update UI according to activation type
    	TextView textView = (TextView)findViewById(R.id.subActivateTextView);
    	// Types 3 and 5 and a missing type keep the layout's default text.
    	if (activationType == 0) {
    		textView.setText(R.string.sub_activate_label_opu);
    	}
    	else if (activationType == 4) {
    		textView.setText(R.string.sub_activate_label_replace_opu);
    	}
    	else if (activationType == 1) {
    		textView.setText(R.string.sub_activate_label_ipcam);
    	}
    	else if (activationType == 2) {
    		textView.setText(R.string.sub_activate_label_sensor);
    	}
    	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		
        // A logged-out session closes the screen on every resume, giving RESULT_CANCELED with no
        // data.
        if (!OGApplication.getInstance().getSessionState().isLoggedIn) {
			finish();
		}
	}

	public void onCancelClick(View view) {
	    switch (view.getId()) {
	        case R.id.cda_cancel:
        	case R.id.relative_layout_cda_cancel: {
				finish();
	            break;
	        }
	    }
    }
    
	public void onActionItemClick(View view) {
		switch (view.getId()) {
			case R.id.relative_layout_cda_next: {
				openPhoneVerify();
				break;
			}
			case R.id.relative_layout_cda_previous: {
				needsLoginRedirect();
				break;
			}
		}
	}

	private void needsLoginRedirect() {
		Intent intent = new Intent();
		intent.putExtra("Rescan", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	private void openPhoneVerify() {
        // When logged out, the next action does nothing.
        if (OGApplication.getInstance().getSessionState().isLoggedIn) {
        	EditText edittext = (EditText)findViewById(R.id.subActivateEditText);
        	String serialNumber = edittext.getText().toString();
        	// Blank input or any colon is rejected with a toast and the screen stays open.
        	if (org.apache.commons.lang.StringUtils.isBlank(serialNumber)){ 
        		DragonNotifier.showCustomToast(this, getString(R.string.no_empty_field), true);
        	}
        	else if (serialNumber.contains(":")){
        		DragonNotifier.showCustomToast(this, getString(R.string.invalid_sn), true);
        	}
        	else {
				Intent intent = new Intent();
				// The raw text is sent, leading and trailing spaces included.
				intent.putExtra("SerialNumber", edittext.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
			}
        }
	}
}
