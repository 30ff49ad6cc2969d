/*
 * Settings preset that stores "disabled" for the dc and fd keys.
 */
package com.ralvovo.codec;

public class DefaultConfig extends CodecSettings
{
	public DefaultConfig ()
	{
		settings.put("dc", "disabled");	
		settings.put("fd", "disabled");	
	}

}
