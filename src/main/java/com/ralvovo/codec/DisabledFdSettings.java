/*
 * Adds the "fd" key, off by default, so updateSetting can later switch it.
 */
package com.ralvovo.codec;

public class DisabledFdSettings extends CodecSettings {

	public DisabledFdSettings() {
		settings.put("fd", "disabled");
	}

}
