package com.brareno.core.internal.util;

import android.os.Build;
import android.os.Environment;

import com.brareno.core.internal.PPCore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * File cache stored under getCacheDir(), one file per key, with a read/write lock per key so reads
 * and writes of the same key do not overlap.
 */
public class Cache {

    public final static String ROOT_DIR_NAME = "brareno";
    public final static String CACHE_DIR_NAME = ".cache";
    public final static String TMP_DIR_NAME = ".tmp";

    private static ConcurrentHashMap<String, ReentrantReadWriteLock> fileLocks = new ConcurrentHashMap<String, ReentrantReadWriteLock>();

    public static final long MAX_CACHE_BYTES = 10L * 1024 * 1024;
    static File cacheDir = null;
    static File tmpDir = null;
    static File extStoreRoot = null;

	static Object cacheDirLock = new Object();

	public static FileInputStream checkAndGetFileStream(String key) {
		FileInputStream result = null;
		PPLog.d("pplus_cache", "finding cached file " + key);

		// get File.lock or create one.
		ReentrantReadWriteLock newLock = new ReentrantReadWriteLock();
		ReentrantReadWriteLock readWriteLock = fileLocks.putIfAbsent(key, newLock);
		if (readWriteLock == null) {
			readWriteLock = newLock;
		}
		readWriteLock.readLock().lock();

		File targetFile = new File(getCacheDir(), key);
		if (!targetFile.exists()) {
			PPLog.d("pplus_cache", "cached target file not found: " + targetFile.getAbsolutePath()); //"없다~"
			// The read lock covers only the lookup and the open; the caller reads the returned
			// stream after it is released.
			readWriteLock.readLock().unlock();
		}else {
			PPLog.d("pplus_cache", "cached target file found: " + targetFile.getAbsolutePath()); // "있다~"
			// update timestamp of cache file
			targetFile.setLastModified(System.currentTimeMillis());

			try {
				result = new FileInputStream(targetFile);
			} catch (FileNotFoundException e) {
				PPLog.w("pplus_cache", "cache file not found", e);
			}
			readWriteLock.readLock().unlock();
		}
		// Null when the file is absent or could not be opened; otherwise the caller must close the
		// stream.
		return result;
	}

    /**
     * Cache files will be managed by this function
     */
    public static void cleanup() {
        // The size is only logged; everything is deleted whatever its size, and MAX_CACHE_BYTES is
        // not consulted.
        PPLog.d("pplus_cache", "cached file will cleanedUp : " + getCacheDir().getAbsolutePath());
        // first check cache folder size
        long size = 0;
        File[] files = getCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length(); // get file size
            }
        }
        PPLog.d("pplus_cache", "cache size:" + size / 1024f / 1024f + "M");

        // remove all files in cache dir
        deleteDir(cacheDir);
        // deleteDir has just reset the stored paths, so getTmpDir() recreates the tmp directory
        // before it is deleted.
        deleteDir(getTmpDir());
    }

    /**
     * Recursive; each call, nested ones included, resets the stored paths, so the next getter
     * resolves and creates its directory again.
     */
    private static void deleteDir(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    deleteDir(f);
                }else {
                    f.delete();
                }
            }
            dir.delete();
        }
        resetExtStoreRoot();
    }

	public static File getCacheDir() {
		// Resolved again when unset or deleted from disk. From API 14 this is the app's own cache
		// directory; before that it is ".cache" under getExtStoreRoot().
		File dir = cacheDir;
		if (dir == null || !dir.exists()) {
			synchronized (cacheDirLock) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					cacheDir = dir = PPCore.getInstance().getCtx().getCacheDir();
				}else {
					cacheDir = dir = new File(getExtStoreRoot(), CACHE_DIR_NAME);
					dir.mkdirs();
				}
			}
		}

		return dir;
	}

	public static String getCacheFileName(String url) {
		return Util.encodeUrlInUTF8(url);
	}

    /**
     *
     * @return directory that all brareno data will be saved. This directory path may be external storage if mounted or internal storage path.
     */
    public static File getExtStoreRoot() {

        // "brareno" goes on external storage when it is mounted, otherwise under the app's cache
        // directory.
        if (extStoreRoot == null || !extStoreRoot.exists()) {
			synchronized (cacheDirLock) {
                File extRoot = null;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    extRoot = Environment.getExternalStorageDirectory();
                    extStoreRoot = new File(extRoot, ROOT_DIR_NAME);
                    extStoreRoot.mkdirs();
                }else {
                    extRoot = PPCore.getInstance().getCtx().getCacheDir();
                    extStoreRoot = new File(extRoot, ROOT_DIR_NAME);
                    extStoreRoot.mkdirs();
				}
			}
		}
        return extStoreRoot;
	}

	public static File getTmpDir() {
		File dir = tmpDir;
		if (dir == null || !dir.exists()) {
			synchronized (cacheDirLock) {
				// From API 14 the tmp directory sits inside the cache directory, so deleting the
				// cache directory also removes it.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					tmpDir = dir = new File(getCacheDir(), TMP_DIR_NAME);
					dir.mkdirs();
				}else {
					tmpDir = dir = new File(getExtStoreRoot(), TMP_DIR_NAME);
					dir.mkdirs();
				}
			}
		}
		PPLog.d("pplus", "tmp Dir:" + dir);
		return dir;
	}

	/**
	 * Synchronized on the class, not on cacheDirLock.
	 */
	public synchronized static void resetExtStoreRoot() {
		extStoreRoot = null;
		tmpDir = null;
		cacheDir = null;
	}

	/**
	 * Copy file to cache file.
	 */
	public static File saveFile(String key, File tmpFile) {
		FileInputStream fis = null;
		File result = null;
		try {
			fis = new FileInputStream(tmpFile);
			result = saveFile(key, fis);
			PPLog.d("pplus_cache", "create cached image in" + result.getAbsolutePath());
		} catch (FileNotFoundException e) {
			PPLog.w("pplus_cache", "copy temp file to new cache file failed", e);
		}finally {
			Util.closeQuietly(fis);
		}
		return result;
	}

	/**
	 * Returns null only for a null key; otherwise it returns the target file, which no longer
	 * exists when the copy failed. Closing the buffered wrapper also closes input.
	 */
	public static File saveFile(String key, InputStream input) {
		File target = null;
		if (key == null) {
			return target;
		}
		PPLog.d("pplus_cache", "enter save cache");
		// get file write lock
		ReentrantReadWriteLock newLock = new ReentrantReadWriteLock();
		ReentrantReadWriteLock readWriteLock = fileLocks.putIfAbsent(key, newLock);
		if (readWriteLock == null) {
			readWriteLock = newLock;
		}
		// Waits until no reader holds this key's lock, so nobody opens a half-written file through
		// checkAndGetFileStream.
		readWriteLock.writeLock().lock();
		PPLog.d("pplus_cache", "get initLock");
		target = new File(getCacheDir(), key);

		FileOutputStream target_fos = null;
		BufferedInputStream bis = null;
		try {
			target.createNewFile();
			// false truncates any previous content of the file.
			target_fos = new FileOutputStream(target, false);
			byte[] buffer = new byte[2048];
			int len = 0;
			bis = new BufferedInputStream(input);

			while ((len = bis.read(buffer)) > 0) {
				target_fos.write(buffer, 0, len);
			}
			target_fos.flush();
		} catch (Exception e) {
			PPLog.e("pplus_cache", "failed to write cache file", e);
			// A part-written file is not kept, so no lookup serves it.
			target.delete();
		}finally {
			Util.closeQuietly(bis);
			Util.closeQuietly(target_fos);
		}
		readWriteLock.writeLock().unlock();
		PPLog.d("pplus_cache", "release initLock");

		// The lock entry stays, so every later reader and writer of this key takes the same lock.

		return target;
	}
}
