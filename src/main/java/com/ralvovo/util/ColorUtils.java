/*
 * Assigns display colors to keys by cycling through a fixed palette, and reads the wall-clock
 * time.
 */
package com.ralvovo.util;

import com.ralvovo.cndragon.R;

import java.util.Date;
import java.util.HashMap;

public class ColorUtils {
	private static final String TAG = ColorUtils.class.getSimpleName();
	public static final int[] colors = new int[] {
			R.color.point_drak_blue,
			R.color.point_yellow,
			R.color.point_green, 
			R.color.point_light_blue,
			R.color.point_purple,
	};
	
	/**
	 * Key i gets colors[i % 5], so the sixth key reuses the first color; a repeated key keeps the
	 * color of its last position.
	 */
	public static HashMap assignColors(String[] keys) {
		HashMap ret = new HashMap();
		int n = colors.length;
		for (int i=0; i<keys.length; i++) {
			ret.put(keys[i], colors[i % n]);
		}
		return ret;
	}
	
	public static long currentTimeMillis() {
		return new Date().getTime();
	}

}
