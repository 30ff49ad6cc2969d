/*
 * Logs a byte array at debug level as a boxed hex table of 16 bytes per row, with an extra gap
 * after the eighth byte.
 */
package com.ralvovo.util;

import android.util.Log;

public class HexDump {

	private static void log(String s) {
		Log.d("CommonUtils", s);
	}

	public static void dump(byte[] block) {
		dump(block, block.length);
	}

	public static void dump(byte[] block, int length) {
		if(block.length < length) { length = block.length; }
		log("+-------------------------------------------------+");
		log("| 0  1  2  3  4  5  6  7   8  9  a  b  c  d  e  f |");
		log("+-------------------------------------------------+");
		StringBuilder sb = new StringBuilder();
		sb.append(" ");
		for(int i=0; i < length; ++i) {
			sb.append( String.format(" %02x", block[i]));
			if ( ((i % 16) == 7 ) ) {
				sb.append( " " );
			} else if( (i % 16) == 15) {
				log(sb.toString() );
				sb = new StringBuilder();
				sb.append(" ");
			}
		}
		// Flushes the partial last row; with 20 bytes, 16 are logged inside the loop and the last
		// 4 here.
		log(sb.toString());
		log("+-------------------------------------------------+");
	}
}
