/*
 * Trims a DiskLruCache and rebuilds its journal when needed, holding the cache's monitor so the
 * work cannot interleave with other code synchronized on the same cache.
 */
package com.ralvovo.util;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * 删除未使用的缓存文件清理的任务
 */
class CacheCleanupTask implements Callable {

	final DiskLruCache cache;

	CacheCleanupTask(DiskLruCache cache) {
		this.cache = cache;
	}

	@Override
	public Object call() throws IOException {
		return runCleanup();
	}

	/**
	 * Clean up cache files
	 * 
	 * @return Always return null
	 * @throws IOException
	 */
	public Void runCleanup() throws IOException {
		synchronized (cache) {
			if (cache.journalWriter == null) {
				return null;
			}
			cache.trimToSize();
			if (cache.journalRebuildRequired()) {
				cache.rebuildJournal();
				// The counter is cleared only after a rebuild; trimming alone leaves it unchanged.
				cache.redundantOpCount = 0;
			}
		}
		return null;
	}
	
}
