/*
 * Streams a single HTTP response body to disk for a caller that downloads a file from a full URL.
 * generateReq builds a plain GET and getScheme picks the scheme from the URL text. FileHandler
 * copies a 200 body into a new temp file and pairs it with the cache name of the same URL.
 * handleResponse then returns that UrlFile unchanged, so the raw and final result types are the
 * same.
 */
package com.brareno.core.internal.request;

import com.brareno.core.exception.RequestFailException;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.UrlFile;
import com.brareno.core.internal.util.Cache;
import com.brareno.core.internal.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Downloads an absolute URL (no auth, no prefix) into a temp file under Cache.getTmpDir(). The
 * UrlFile's file name is the cache name of the URL. Any status other than 200 throws
 * RequestFailException.
 */
public class UrlFileGetRequest implements UrlRequest<UrlFile, UrlFile> {
    private final String url;

    public UrlFileGetRequest(String url) {
        this.url = url;
    }

    @Override
    public HttpUriRequest generateReq(Map<String, Object> queryMap, String urlPrefix) {
        // The prefix is joined straight onto url; since isExternalRequest is true, the interface's
        // contract is that no prefix is added, so the absolute URL reaches HttpGet as given.
        return new HttpGet(urlPrefix + url);
    }

    @Override
    public ApiAuthType getAuthType() {
        return ApiAuthType.NO_AUTH;
    }

    @Override
    public String getRawUrl() {
        return url;
    }

    @Override
    public ResponseHandler<UrlFile> getResponseHandler() {
        return new FileHandler();
    }

    @Override
    public RequestScheme getScheme() {
        return url.startsWith("https") ? RequestScheme.HTTPS : RequestScheme.HTTP;
    }

    @Override
    public boolean isExternalRequest() {
        return true;
    }

    @Override
    public UrlFile handleResponse(UrlFile resp) {
        // FileHandler already builds the final UrlFile, so this step only passes it through.
        return resp;
    }

    /** Writes the 200 body to a new temp file. */
    final class FileHandler implements ResponseHandler<UrlFile> {
        @Override
        public UrlFile handleResponse(HttpResponse response) throws IOException {
            // The status is checked before any temp file is created, so a failed download leaves
            // no file behind.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new RequestFailException(response.getStatusLine());
            }
            File tmp = File.createTempFile("download", ".tmp", Cache.getTmpDir());
            HttpEntity entity = response.getEntity();
            InputStream in = null;
            OutputStream out = null;
            try {
                out = new FileOutputStream(tmp);
                // A response with no entity still yields a temp file, which is empty, rather than
                // an error.
                if (entity != null) {
                    in = entity.getContent();
                    byte[] buf = new byte[8192];
                    int n;
                    // read returns -1 at end of stream, and only the n bytes read are written, so
                    // a last read of 100 bytes writes 100, not the whole 8192 buffer.
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            } finally {
                // Both streams are closed in the finally block whether or not the copy succeeds;
                // closeQuietly skips null, so in may stay null when there was no entity.
                Util.closeQuietly(in);
                Util.closeQuietly(out);
            }
            return new UrlFile(tmp, Cache.getCacheFileName(url));
        }
    }
}
