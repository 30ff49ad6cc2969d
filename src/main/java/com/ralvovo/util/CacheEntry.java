/*
 * Per-key state for a DiskLruCache: one recorded length per value index, the editor working on the
 * key, a readable flag and a sequence number, plus file names derived from the key.
 */
package com.ralvovo.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * 缓存条目用于跟踪条目的状态.
 */
final class CacheEntry {

	final DiskLruCache cache;
	/** Lengths of this entry's files. */
	final long[] lengths;
	final String key;

	/**
	 * 此条目当前的编辑器。
	 */
	Editor currentEditor;

	/**
	 * 如果条目是可以读的,此字段为真。
	 */
	boolean readable;

	/**
	 * 条目的序列号。
	 */
	long sequenceNumber;

	CacheEntry(DiskLruCache cache, String key) {
		this.cache = cache;
		this.key = key;
		this.lengths = new long[cache.valueCount];
	}

	/**
	 * Each length is preceded by a space, so lengths {12, 0} give " 12 0" and an empty array gives
	 * "".
	 */
	public String formatLengths() {
		StringBuilder result = new StringBuilder();
		for (long count : lengths) {
			result.append(' ').append(count);
		}
		return result.toString();
	}

	/** 设置缓存文件中每一个状态的长度*/
	void setLengths(String[] strings) throws IOException {
		// The line must hold exactly valueCount numbers. A parse failure partway through leaves
		// the earlier lengths already overwritten.
		if (strings.length != cache.valueCount) {
			throw invalidLineError(strings);
		}

		try {
			for (int i = 0; i < strings.length; i++) {
				lengths[i] = Long.parseLong(strings[i]);
			}
		} catch (NumberFormatException e) {
			throw invalidLineError(strings);
		}
	}

	private IOException invalidLineError(String[] strings) throws IOException {
		throw new IOException("unexpected journal line: "
				+ Arrays.toString(strings));
	}

	/** 返回已提交的干净文件。 */
	public File cleanFile(int i) {
		// For key "abc" and index 0 this is "abc.0" in the cache directory, and dirtyFile gives
		// "abc.0.tmp".
		return new File(cache.directory, key + "." + i);
	}

	/** 返回编辑中的临时（脏）文件。 */
	public File dirtyFile(int i) {
		return new File(cache.directory, key + "." + i + ".tmp");
	}
}
