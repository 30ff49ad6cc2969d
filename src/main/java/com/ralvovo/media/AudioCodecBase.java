/*
 * Base for codecs that look up string settings by name in the Packet given at construction.
 */
package com.ralvovo.media;

import com.ralvovo.protocol.frame.Packet;

public abstract class AudioCodecBase {

	private Packet params;
	
	public AudioCodecBase(Packet params) {
		this.params = params;
	}
	
	protected String getParam(String name) {
		return params.getAttribute(name);
	}
}
