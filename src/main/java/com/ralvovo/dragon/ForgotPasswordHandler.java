/*
 * Handler that turns message code 1 or 2 into the activity's success or failure hint; any other
 * code is ignored.
 */
package com.ralvovo.dragon;

import android.os.Handler;
import android.os.Message;

class ForgotPasswordHandler extends Handler {
	
	final ForgotPasswordActivity activity;
	
	ForgotPasswordHandler(ForgotPasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
        switch (message.what) {		
		case 1:
			activity.showResult(1);
			break;
		case 2:
			activity.showResult(2);
			break;
		}
	}
}
