/*
 * Wraps native G.711 encoding and decoding with no per-instance handle. The constructor's reset
 * call serves as the load check: it sets the class-wide static flag on success and clears it on
 * failure, so the most recent construction decides whether every instance makes native calls.
 */
package com.ralvovo.avcodecwrapper;

public class G711Wrapper {
	private native int jnidecode(byte[] inputBuffer, int offset, int length,
								 byte[] output);
	private native int jniencode(byte[] inputBuffer, int offset, int length,
								 byte[] output);
	private native void jnireset();
	static private boolean s_libLoaded = false;

	static {
		try {
			System.loadLibrary("g711Wrapper");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public G711Wrapper() {
		try {
			jnireset();
			s_libLoaded = true;
		} catch (Throwable e) {
			s_libLoaded = false;
		}
	}

	public int decode(byte[] inputBuffer, int offset, int length,
					  byte[] outputBuffer) {
		int result = -1;
		if (s_libLoaded) {
			try {
				result = jnidecode(inputBuffer, offset, length, outputBuffer);
				// Native counts of zero or less become -1, so -1 is the one failure value callers
				// see.
				result = (result > 0) ? result : -1;
			} catch (Throwable e) {
			}
		}
		return result;
	}

	public int encode(byte[] inputBuffer, int offset, int length,
					  byte[] outputBuffer) {
		int result = -1;
		if (s_libLoaded) {
			try {
				result = jniencode(inputBuffer, offset, length, outputBuffer);
				result = (result > 0) ? result : -1;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void clear() {
		if (s_libLoaded) {
			try {
				jnireset();
			} catch (Throwable e) {
			}
		}
	}
}
