/*
 * Base for all push message builders. It stores the context and bundle, and getMessage reads
 * IDENTIFIER, calls the subclass's buildMessage, and turns a null result into an empty string.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

public abstract class NotificationMessage {
	protected Context context;
	protected Bundle bundle;
	/**
	 * Set by getMessage before buildMessage runs.
	 */
	protected String identifier;
	
	public NotificationMessage(Context context, Bundle bundle) {
		this.context = context;
		this.bundle = bundle;
	}
	
	@Override
	protected void finalize() {
		this.context = null;
		this.bundle = null;
	}
	
	public String getMessage() {
		String str = "";
		
		try {
			identifier = bundle.getString("IDENTIFIER");
			
			str = this.buildMessage();
			// Null and empty both end as empty, so callers never get null.
			str = str == null || str.isEmpty() ? "" : str;
			
		} catch (Exception e) {}
		
		return str;
	}
	
	protected abstract String buildMessage();
}
