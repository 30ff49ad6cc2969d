/*
 * Action-bar listener for the forgot-password screen: item id -1 returns the user to login, and
 * every other id is ignored.
 */
package com.ralvovo.dragon;

import com.ralvovo.dragon.actionbar.ActionBarListener;

class ExitConfirmListener implements ActionBarListener {
	
	final ForgotPasswordActivity activity;
	
	ExitConfirmListener(ForgotPasswordActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemSelected(int id) {
		switch (id) {
			case -1:
				activity.returnToLogin();
				break;
		}
	}
}
