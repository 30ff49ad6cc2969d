/*
 * Hands out per-index output streams that write an entry's dirty files. It then finishes the edit
 * through DiskLruCache.completeEdit, passing success or failure depending on whether any write
 * error was recorded.
 */
package com.ralvovo.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 编辑缓存项内的键值。
 */
public final class Editor {

	final DiskLruCache cache;
	final CacheEntry entry;
	boolean hasErrors;

	Editor(DiskLruCache cache, CacheEntry entry) {
		this.cache = cache;
		this.entry = entry;
	}

	/**
	 * 返回一个无缓冲的输出流，用于写入索引 {@code index} 处的值。
	 * 写入时的错误会被隐藏，在调用 {@link #commit()} 时处理。
	 * 
	 * @throws FileNotFoundException
	 *             存储该值的目录已被删除。
	 */
	public OutputStream newOutputStream(int index) throws FileNotFoundException {
		synchronized (cache) {
			// Only the editor currently attached to the entry may open streams; any other editor
			// gets IllegalStateException.
			if (entry.currentEditor != this) {
				throw new IllegalStateException();
			}
			return new FaultHidingOutputStream(this, new FileOutputStream(
					entry.dirtyFile(index)));
		}
	}

	/**
	 * 提交此编辑。写入出错时中止编辑并删除该条目。
	 */
	public void commit() throws IOException {
		if (hasErrors) {
			DiskLruCache.completeEdit(cache, this, false);
			// A recorded write error both completes with false and removes the key, whereas
			// abort() only completes with false.
			cache.remove(entry.key); 
		} else {
			DiskLruCache.completeEdit(cache, this, true);
		}
	}

	/**
	 * 中止编辑。
	 */
	public void abort() throws IOException {
		DiskLruCache.completeEdit(cache, this, false);
	}
}
