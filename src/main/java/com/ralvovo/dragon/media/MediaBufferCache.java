/*
 * Keeps one shared cache of reusable int, byte and Bitmap buffers keyed by string, so repeated
 * frames of one size can reuse the same memory. Each getter returns the cached object when its key
 * holds one of the requested size. Otherwise it allocates a new one and replaces the entry.
 * Entries are soft references, so the garbage collector may clear them under memory pressure, and
 * the next call then reallocates.
 */
package com.ralvovo.dragon.media;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MediaBufferCache {
	private static MediaBufferCache instance = null;
	private static final String logTag = MediaBufferCache.class.getSimpleName();

	protected HashMap<String, SoftReference<int[]>> intBuffers;
	protected HashMap<String, SoftReference<Bitmap>> bitmaps;
	protected HashMap<String, SoftReference<byte[]>> byteBuffers;

	private MediaBufferCache() {
		intBuffers = new HashMap<String, SoftReference<int[]>>();
		bitmaps = new HashMap<String, SoftReference<Bitmap>>();
		byteBuffers = new HashMap<String, SoftReference<byte[]>>();
	}

	public synchronized static MediaBufferCache getInstance() {
		if (null == instance) {
			instance = new MediaBufferCache();
		}

		return instance;
	}

	public int[] getIntBuffer(String key, int w, int h) {
		int[] buffer = null;

		if (intBuffers.containsKey(key)) {
			buffer = (intBuffers.get(key)).get();
			if (buffer != null && buffer.length == w * h) {
				return buffer;
			}
		}

		buffer = new int[w * h];
		intBuffers.put(key, new SoftReference<int[]>(buffer));

		return buffer;
	}

	public Bitmap getBitmap(String key, int w, int h) {
		Bitmap bmp = null;

		if (bitmaps.containsKey(key)) {
			bmp = (bitmaps.get(key)).get();
			if (bmp != null && bmp.getWidth() == w && bmp.getHeight() == h) {
				return bmp;
			}
		}

		bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmaps.put(key, new SoftReference<Bitmap>(bmp));

		return bmp;
	}

	public byte[] getByteBuffer(String key, int w, int h) {
		byte[] buffer = null;

		// For 640x480 this is 640*480*3/2 = 460800 bytes; a cached array of any other length is
		// replaced.
		int len = w * h * 3 / 2;

		if (byteBuffers.containsKey(key)) {
			buffer = (byteBuffers.get(key)).get();
			if (buffer != null && buffer.length == len) {
				return buffer;
			}
		}

		buffer = new byte[len];
		byteBuffers.put(key, new SoftReference<byte[]>(buffer));

		return buffer;
	}

	/**
	 * Drops the entries of all three kinds for the key; callers that still hold a returned buffer
	 * keep it.
	 */
	public void release(String key) {
		intBuffers.remove(key);
		bitmaps.remove(key);
		byteBuffers.remove(key);
	}
}
