/*
 * Loads images for display. getImage rejects URLs that failed before, otherwise queues an
 * ImageFetchTask on a shared 20-thread pool that reads the local cache or downloads through a
 * shared RequestProcessor, posting the outcome to the PPCore handler. ImageApiCallback decodes a
 * download on that handler, passes the Bitmap to the caller's ImageCallback, then caches or
 * deletes the temp file. Non-timeout failures enter a static set that makes later requests fail at
 * once until resetNotExistUrlSet clears it. Static helpers decode with power-of-two subsampling,
 * write bitmaps to temp PNGs, and scale, center-crop and rotate bitmaps.
 */
package com.brareno.core.internal;

import static com.brareno.core.internal.PPConstant.LOG_TAG;
import static com.brareno.core.internal.PPConstant.LOG_TAG_UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;

import com.brareno.core.ApiCallback;
import com.brareno.core.PPConfig;
import com.brareno.core.exception.PPException;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.model.ImageCallback;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.UrlFileGetRequest;
import com.brareno.core.internal.request.dto.UrlFile;
import com.brareno.core.internal.util.Cache;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.ConnectTimeoutException;

public class ImageGetter {
    /**
     * Side length in pixels of the default square target used by resize; nine times it, 972, is
     * the decode threshold in DEFAULT_PROCESS_COOR.
     */
    private static final int IMAGE_MAX_SIZE = 108;
    private static final int[] DEFAULT_COOR = new int[] {IMAGE_MAX_SIZE, IMAGE_MAX_SIZE};
    private static final int[] DEFAULT_PROCESS_COOR = new int[] {IMAGE_MAX_SIZE * 9,
            IMAGE_MAX_SIZE * 9};

    /**
     * URLs whose fetch failed with a non-timeout error; getImage rejects these immediately, with
     * no network call, until resetNotExistUrlSet clears the set.
     */
    private static HashSet<String> notExistFileSet = new HashSet<String>();

    private static ExecutorService exec = null;
    static {
        // The pool is created at class load so getImage can use exec from its first call.
        resetExecutor();
    }

    /**
     * One processor aimed at the REAL server, shared by every fetch task on the pool.
     */
    static RequestProcessor processor = new RequestProcessor(PPConfig.ApiServer.REAL);

    /**
     * Compresses the bitmap as a full-quality PNG into a new temp file under the cache temp
     * directory. Errors are logged, not thrown: the result is null if the file could not be
     * created, and otherwise the created file even when writing to it failed.
     */
    public static File createTempPngFile(Bitmap bitmap) {
        File newfile = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            newfile = File.createTempFile("upload_img", ".png", Cache.getTmpDir());
            fos = new FileOutputStream(newfile);
            bos = new BufferedOutputStream(fos);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (Exception e) {
            PPLog.w(LOG_TAG, "create resized temp image file failed", e);
        } finally {
            Util.closeQuietly(bos);
            Util.closeQuietly(fos);
        }
        return newfile;
    }


    /**
     * Opens the file twice because decodeStream uses one stream only for the image bounds and
     * needs a second, unread one for the pixels. Any exception, checked ones included, is rethrown
     * unchanged through rethrow, and both streams are closed either way.
     */
    public static Bitmap decodeFile(File imageFile) {

        InputStream input = null;
        InputStream input2 = null;
        try {
            input = new FileInputStream(imageFile);
            input2 = new FileInputStream(imageFile);

            return decodeStream(input, input2);

        } catch (Exception e) {
            // rethrow never returns; the throw keyword only lets the compiler treat this path as
            // ending here.
            throw rethrow(e);
        } finally {
            Util.closeQuietly(input);
            Util.closeQuietly(input2);
        }

    }

    /**
     * Both streams must start at the same image data: the first is consumed by a bounds-only pass,
     * the second is decoded with the chosen sample size.
     */
    public static Bitmap decodeStream(InputStream input, InputStream input2) {
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, o);
        PPLog.d(LOG_TAG_UI, "decodeFile before:" + o.outWidth + "," + o.outHeight);

        // Decode with inSampleSize
        int scale = 1;
        // Images up to 972 pixels on both sides decode at full size. Larger ones use 2 raised to
        // the rounded log base 2 of longest side over 972: for 4000x3000, 4000/972 is about 4.1,
        // log2 gives 2.04, rounded to 2, so inSampleSize is 4 and the result is about 1000x750.
        if (o.outHeight > DEFAULT_PROCESS_COOR[1] || o.outWidth > DEFAULT_PROCESS_COOR[0]) {
            scale =
                    (int) Math.pow(
                            2,
                            (int) Math.round(Math.log(DEFAULT_PROCESS_COOR[0]
                                    / (double) Math.max(o.outHeight, o.outWidth))
                                    / Math.log(0.5)));
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;

        Bitmap bitmap = BitmapFactory.decodeStream(input2, null, o2);
        PPLog.d(LOG_TAG_UI, "on decodeFile, image:" + bitmap.getWidth() + ","
                + bitmap.getHeight() + ",scale?" + scale);

        return bitmap;
    }

    /**
     * A null url returns without any callback. A URL in the failure set gets onError at once on
     * the calling thread; otherwise the fetch runs on the pool and results arrive through the
     * PPCore handler captured at this call.
     */
    public static void getImage(final ImageCallback callback, final String url, boolean cacheable) {
        if (url == null) return;

        if (notExistFileSet.contains(url)) {
            callback.onError(new PPException("not exist url:" + url));
            return;
        }

        ImageApiCallback apiCallback = new ImageApiCallback(callback, url, cacheable);
        exec.execute(new ImageFetchTask(url, cacheable, apiCallback, PPCore.getInstance().getHandler()));
    }

    /**
     * Adapts request results to the caller's ImageCallback and records failing URLs;
     * ImageFetchTask invokes it only through the handler.
     */
    static class ImageApiCallback implements ApiCallback<UrlFile> {
        ImageCallback callback;
        final String url;
        final boolean cacheable;

        ImageApiCallback(ImageCallback callback, String url, boolean cacheable) {
            this.callback = callback;
            this.url = url;
            this.cacheable = cacheable;
        }

        @Override
        public void onPrepare() {
            callback.onPrepare();
        }

        @Override
        public void onSuccess(final UrlFile result) {
            // Decodes the downloaded temp file at reduced size and hands it to the caller before
            // any cache work, so display does not wait on disk writes.
            try {
                Bitmap source = decodeFile(result.getTempFile());
                callback.onLoad(source);

                // save to local cache
                if (cacheable) {
                    // Saving runs on its own thread, and the temp file is deleted there only after
                    // Cache.saveFile has been given it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Cache.saveFile(result.getFileName(), result.getTempFile());
                            PPLog.d(LOG_TAG_UI, "delete temp file after save file");
                            result.getTempFile().delete();
                        }
                    }).start();
                } else {
                    result.getTempFile().delete();
                }

            } catch (Exception e) {
                // A decode failure reports the error and removes the temp file but does not add
                // the URL to the failure set.
                callback.onError(e);
                result.getTempFile().delete();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Timeouts count as transient, so the URL stays retryable; any other error marks it as
            // failing for later requests. The caller is told either way.
            if (e instanceof TimeoutException || e instanceof SocketTimeoutException
                    || e instanceof ConnectTimeoutException) {
                // ignoring
            } else {
                notExistFileSet.add(url);
            }
            callback.onError(e);
        }

        @Override
        public void onAlreadyRunning() {
        }
    }

    /**
     * Runs on a pool thread, doing the blocking cache read and download there, and posts each
     * outcome to the handler so callbacks run on its thread.
     */
    static final class ImageFetchTask implements Runnable {
        final String url;
        final ImageApiCallback callback;
        final boolean cacheable;
        final Handler handler;

        public ImageFetchTask(String url, boolean cacheable, ImageApiCallback callback,
                Handler handler) {
            this.url = url;
            this.cacheable = cacheable;
            this.callback = callback;
            this.handler = handler;
        }

        public final void run() {
            final ImageApiCallback apiCallback = callback;
            try {
                FileInputStream fis = null;

                // check cache
                if (cacheable) {
                    String cacheFile = Cache.getCacheFileName(url);
                    fis = Cache.checkAndGetFileStream(cacheFile);

                    // A cached file that exists but does not decode to a bitmap falls through to a
                    // fresh download.
                    if (fis != null) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        Util.closeQuietly(fis);
                        if (bitmap != null) {
                            // Cache hits go straight to the caller's onLoad, bypassing
                            // ImageApiCallback.onSuccess, since there is no temp file to save or
                            // delete.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    apiCallback.callback.onLoad(bitmap);
                                }
                            });

                            return;
                        }
                    }
                }

                // download remote image
                UrlFileGetRequest req = new UrlFileGetRequest(url);
                // Blocks this pool thread until the file is downloaded; decoding happens later in
                // onSuccess on the handler thread.
                final UrlFile urlFile = processor.exec(req, null);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        apiCallback.onSuccess(urlFile);
                    }
                });
            } catch (final Throwable e) {
                StringBuilder sb = new StringBuilder();
                sb.append("get image error. url:");
                sb.append(url);
                // Only request failures add their message, the status line, to the log entry.
                if (e instanceof RequestFailException) {
                    sb.append(",status line:");
                    sb.append(e.getMessage());
                }

                PPLog.w(LOG_TAG_UI, sb.toString());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        apiCallback.onError(e);
                    }
                });
            }
        }
    }

    /**
     * Stores the file under the same key that ImageFetchTask uses for cache lookups, so a later
     * cacheable getImage of imageUrl is served from the cache. Nothing is stored when imageUrl is
     * null.
     */
    public static void putProfileImage(File file, String imageUrl) {
        if (imageUrl != null) {
            String cacheFile = Cache.getCacheFileName(imageUrl);
            Cache.saveFile(cacheFile, file);
        }
    }

    /**
     * Synchronized so concurrent resets do not build two pools. shutdownNow interrupts running
     * fetches and drops queued ones before a new 20-thread pool replaces the old one.
     */
    public synchronized static void resetExecutor() {
        if (exec != null && !exec.isShutdown()) {
            exec.shutdownNow();
        }
        exec = Executors.newFixedThreadPool(20);
    }

    /**
     * Returns source unchanged when it already matches the target with no rotation, and scales
     * without cropping when aspect ratios match within tolerance. Otherwise it scales to cover the
     * target, crops the excess equally from both sides and rotates by orientation degrees. A null
     * target means 108x108; a null source gives null.
     */
    public static Bitmap resize(Bitmap source, Integer orientation, int[] targetImageWH) {
        if (source == null) return null;
        if (orientation == null) orientation = 0;

        int sourceImgWidth = source.getWidth();
        int sourceImgHeight = source.getHeight();

        if (targetImageWH == null) {
            targetImageWH = DEFAULT_COOR;
        }
        int targetImgWidth = targetImageWH[0];
        int targetImgHeight = targetImageWH[1];
        // cross products of the source and target aspect ratios
        int orig_screen_mul = sourceImgHeight * targetImgWidth;
        int target_coor_mul = sourceImgWidth * targetImgHeight;

        // Any nonzero orientation skips these shortcuts, since rotation needs the matrix path
        // below.
        if (orientation == 0) {
            if ((sourceImgWidth == targetImgWidth && sourceImgHeight == targetImgHeight))
                return source;
            if (orig_screen_mul == target_coor_mul) {
                return Bitmap.createScaledBitmap(source, targetImgWidth, targetImgHeight,
                        false);
            }
            // check same ratio
            double errorRatio = 0.01;
            // Dividing the cross-product difference by sourceHeight*targetHeight gives the
            // difference of the two width-to-height ratios, so this accepts ratios within 0.01 of
            // each other.
            if (Math.abs(orig_screen_mul - target_coor_mul) < errorRatio * (sourceImgHeight * targetImgHeight)) {
                return Bitmap.createScaledBitmap(source, targetImgWidth, targetImgHeight,
                        false);
            }
        }

        Matrix matrix = new Matrix();
        float dx = 0;
        float dy = 0;

        float scale = 0;
        // Example: 200x100 into 108x108 gives 10800 against 21600, so the else branch scales by
        // 108/100 = 1.08 and dx = (200 - 108/1.08) * 0.5 = 50, cropping a centered 100x100 region
        // that scales to 108x108.
        if (orig_screen_mul > target_coor_mul) {// if original image frame is
            // relatively taller
            // scale : frame X
            scale = (float) targetImgWidth / (float) sourceImgWidth;

            dy = (sourceImgHeight - targetImgHeight / scale) * 0.5f;
        } else {
            // set scale : output frame Y
            scale = (float) targetImgHeight / (float) sourceImgHeight;

            dx = (sourceImgWidth - targetImgWidth / scale) * 0.5f;
        }

        matrix.setScale(scale, scale); // scale로 배율 설정

        matrix.postRotate(orientation); // 회전

        PPLog.d(LOG_TAG_UI, "ImageGetter.resize: orig coor:" + sourceImgWidth + ","
                + sourceImgHeight + " ==> target coor:" + targetImgWidth + "," + targetImgHeight);
        // Adding 0.4 before truncating raises the crop offset only when its fraction is at least
        // 0.6; width and height subtract both margins from the source size.
        Bitmap result =
                Bitmap.createBitmap(source, (int) (dx + 0.4f), (int) (dy + 0.4f),
                        (int) (sourceImgWidth - dx * 2.0f), (int) (sourceImgHeight - dy * 2.0f),
                        matrix, false);
        PPLog.d(LOG_TAG_UI, "ImageGetter.resize result: coor:" + result.getWidth() + ","
                + result.getHeight());

        return result;

    }

    /**
     * Lets URLs that failed before be fetched again.
     */
    public static void resetNotExistUrlSet() {
        notExistFileSet.clear();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates as it is;
        // the RuntimeException return type exists only so callers can write throw rethrow(e).
        throw (T) thrown;
    }

}
