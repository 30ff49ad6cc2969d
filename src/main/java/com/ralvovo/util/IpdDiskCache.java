/*
 * Keeps serialized ArrayLists in a single DiskLruCache under an "ipdlists" folder of the app cache
 * directory, shared through one lazily created instance. Caller keys are MD5-hashed into hex keys
 * before each read and write. The cache and the initializing flag are only touched under the lock
 * object, and getIpdList waits on it until opening ends. If the cache cannot open, writes do
 * nothing and reads return an empty list.
 */
package com.ralvovo.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class IpdDiskCache {

	private static final String TAG = IpdDiskCache.class.getSimpleName();

	private static IpdDiskCache instance;
	private DiskLruCache diskCache;
	private final Object lock = new Object();
	/**
	 * Cleared by initCache or openCache when opening ends; getIpdList blocks while it is true.
	 */
	private boolean initializing = true;
	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes, used both as the cache limit and as the free space
	 * needed to open it.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 10; // 10MB
	private File cacheDir;

	private IpdDiskCache(Context context) {
		initCache(context);
	}

	public synchronized static IpdDiskCache getInstance(Context context) {
		if (instance == null) {
			instance = new IpdDiskCache(context);
		}
		return instance;
	}

	private void initCache(Context context) {
		File appCacheDir = context.getCacheDir();
		cacheDir = appCacheDir != null ? new File(appCacheDir, "ipdlists") : null;
		if (cacheDir != null) {
			openCache();
		} else {
			// Without a directory no cache opens, but the flag still has to clear or readers would
			// wait forever.
			synchronized (lock) {
				initializing = false;
				lock.notifyAll();
			}
		}
	}

	public File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		try {
			String cachePath;
			// External cache storage is used when media is mounted or not removable; any
			// exception, such as a null external directory, makes the method return null.
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					|| !Environment.isExternalStorageRemovable()) {
				cachePath = context.getExternalCacheDir().getPath();
			} else {
				cachePath = context.getCacheDir().getPath();
			}

			cacheDir = new File(cachePath + File.separator + uniqueName);
		} catch (Exception e) {
		}
		return cacheDir;
	}

	private void openCache() {
		if (cacheDir == null) {
			return;
		}

		synchronized (lock) {
			if (diskCache == null || diskCache.isClosed()) {
				File dir = cacheDir;

				if (!dir.exists()) {
					dir.mkdirs();
				}
				long availSpace = dir.getUsableSpace();
				// The cache opens only when more than 10 MB is usable; otherwise diskCache stays
				// null and later reads and writes skip the disk.
				if (availSpace > DISK_CACHE_SIZE) {
					try {
						diskCache = DiskLruCache.open(dir, 1, 1,
								DISK_CACHE_SIZE);
					} catch (Exception e) {
						diskCache = null;
					}
				}
			}
			// wakes readers waiting in getIpdList, whether or not the cache opened
			initializing = false;
			lock.notifyAll();
		}

	}

	public void addIpdList(String key, ArrayList value) {
		synchronized (lock) {
			Log.i(TAG, "addIpdListToDiskCache, mDiskLruCache:" + diskCache);
			if (diskCache != null) {
				final String diskKey = hashKey(key);
				Editor editor = null;
				OutputStream os = null;
				try {
					final Snapshot snapshot = diskCache.get(diskKey);
					// An existing entry is kept as is and only its stream is closed, so the first
					// value stored under a key wins.
					if (snapshot != null) {
						snapshot.getInputStream(0).close();
					} else {
						editor = diskCache.edit(diskKey);
						if (editor != null) {
							os = editor.newOutputStream(0);

							ObjectOutputStream objectOut = new ObjectOutputStream(os);
							objectOut.writeObject(value);
							objectOut.close();
							// Closing the object stream first flushes the serialized data before
							// commit publishes the entry.
							editor.commit();
							os.close();
						}
					}
				} catch (IOException e) {
				} catch (Exception e) {
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	public ArrayList getIpdList(String key) {
		final String diskKey = hashKey(key);
		ArrayList value = new ArrayList();
		synchronized (lock) {
			while (initializing) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			Log.i(TAG, "getIpdListFromDiskCache, mDiskLruCache:" + diskCache);
			if (diskCache != null) {
				InputStream is = null;
				try {
					final Snapshot snapshot = diskCache.get(diskKey);
					if (snapshot != null) {
						is = snapshot.getInputStream(0);
					}
					if (is != null) {
						ObjectInputStream objectIn = null;
						try {
							objectIn = new ObjectInputStream(is);
							// Any deserialization failure leaves value as the empty list created
							// above.
							ArrayList list = (ArrayList) objectIn.readObject();
							value = list;
							objectIn.close();
						} catch (Exception s) {
							s.printStackTrace();

						}

					}
				} catch (IOException e) {
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
						}
					}
				}
			}
			return value;
		}
	}

	public void resetCache() {
		synchronized (lock) {
			if (diskCache != null && !diskCache.isClosed()) {
				// Raised for the delete-and-reopen span; openCache clears it again before the lock
				// is released.
				initializing = true;
				try {
					diskCache.delete();

				} catch (IOException e) {
					e.printStackTrace();
				}
				diskCache = null;
				openCache();
			}
		}
	}

	public String hashKey(String key) {
		String cacheKey;
		try {
			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(key.getBytes());
			// A 16-byte MD5 digest becomes 32 lowercase hex characters; if MD5 is unavailable, the
			// decimal String hashCode is used instead.
			cacheKey = toHex(mDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			cacheKey = String.valueOf(key.hashCode());
		}
		return cacheKey;
	}

	private static String toHex(byte[] digest) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			String hex = Integer.toHexString(digest[i] & 0xFF);
			if (hex.length() == 1) {
				builder.append('0');
			}

			builder.append(hex);
		}

		return builder.toString();
	}
}
