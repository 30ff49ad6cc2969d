/*
 * Bundles the open input streams for one cache entry's values, indexed like the entry's files.
 * Callers read through getInputStream and call close to close every stream together.
 */
package com.ralvovo.util;

import java.io.Closeable;
import java.io.InputStream;

/**
 * 用于读取缓存项的某一时刻。
 */
public final class Snapshot implements Closeable {

	private final String key;
	private final long sequenceNumber;
	private final InputStream[] inputStreams;
	final DiskLruCache cache;

	Snapshot(DiskLruCache cache, String key, long sequenceNumber,
			InputStream[] inputStreams) {
		this.cache = cache;
		this.key = key;
		this.sequenceNumber = sequenceNumber;
		this.inputStreams = inputStreams;
	}

	/**
	 * Returns the unbuffered stream with the value for {@code index}.
	 */
	public InputStream getInputStream(int index) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return inputStreams[index];
	}

	@Override
	public void close() {
		for (InputStream in : inputStreams) {
			DiskLruCache.closeQuietly(in);
		}
	}
}
