package com.brareno.core.internal.request;

import com.brareno.core.PPConfig;
import com.brareno.core.exception.RequestFailException;
import com.brareno.core.exception.TimeoutException;
import com.brareno.core.internal.PPConstant;
import com.brareno.core.internal.PPCore;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * Runs UrlRequests against one API server, blocking the calling thread.
 * <p>
 * Setting: when the system property {@code brareno.api.host} (e.g. {@code localhost:18080}) is set
 * before these classes load, every ApiHost.host is that value and every call uses plain http.
 */
public class RequestProcessor {

    /** Name of the system property that points every API host at another server. */
    public static final String HOST_PROPERTY = "brareno.api.host";

    private static volatile int timeout = PPConstant.HTTP_TIMEOUT;

    /** API servers: host name and the path prefix of every API call. */
    public static enum ApiHost {
        DEV("dev.api.brareno.example", "/api"),
        QA("qa.api.brareno.example", "/api"),
        REAL("api.brareno.example", "/api"),
        REAL_GLOBAL("global.api.brareno.example", "/api"),
        TQ("tq.api.brareno.example", "/api");

        public final String host;
        public final String urlPrefix;

        private ApiHost(String host, String urlPrefix) {
            String override = getHostOverride();
            this.host = override == null ? host : override;
            this.urlPrefix = urlPrefix;
        }

        /** The host with the same name as the server setting. */
        public static ApiHost getHostByApiServer(PPConfig.ApiServer server) {
            return valueOf(server.name());
        }
    }

    private final ApiHost apiHost;

    public RequestProcessor(PPConfig.ApiServer server) {
        this.apiHost = ApiHost.getHostByApiServer(server);
    }

    /** The host:port from {@code brareno.api.host}, or null when unset or empty. */
    public static String getHostOverride() {
        String v = System.getProperty(HOST_PROPERTY);
        return v == null || v.trim().length() == 0 ? null : v.trim();
    }

    /** Connect and read timeout of every call, in ms. */
    public static void setTimeout(int ms) {
        timeout = ms;
    }

    public static int getTimeout() {
        return timeout;
    }

    /**
     * Sends the request and returns its handled result. API requests get the auth params of their
     * type and local_cd; external requests are sent to their raw URL as they are. Connect or read
     * timeouts throw TimeoutException, other I/O failures RequestFailException.
     */
    public <T, R> T exec(UrlRequest<T, R> req, Map<String, Object> params) throws Exception {
        HttpUriRequest httpReq;
        if (req.isExternalRequest()) {
            httpReq = req.generateReq(params, "");
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            if (params != null) {
                map.putAll(params);
            }
            addAuthParams(req.getAuthType(), map);
            if (!map.containsKey("local_cd")) {
                map.put("local_cd", Util.getLocaleCode().name());
            }
            httpReq = req.generateReq(map, getUrlPrefix(req.getScheme()));
        }
        PPLog.d(PPConstant.LOG_TAG, "request: " + httpReq.getMethod() + " " + httpReq.getURI());

        R raw;
        DefaultHttpClient client = newClient();
        try {
            raw = client.execute(httpReq, req.getResponseHandler());
        } catch (SocketTimeoutException e) {
            throw new TimeoutException("request timed out: " + req.getRawUrl(), e);
        } catch (ConnectTimeoutException e) {
            throw new TimeoutException("connect timed out: " + req.getRawUrl(), e);
        } catch (IOException e) {
            RequestFailException fail = new RequestFailException(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, 0, String.valueOf(e)));
            fail.initCause(e);
            throw fail;
        } finally {
            client.getConnectionManager().shutdown();
        }
        return req.handleResponse(raw);
    }

    /** scheme://host + urlPrefix; always http:// while the host setting is in force. */
    String getUrlPrefix(RequestScheme scheme) {
        String s = getHostOverride() == null ? scheme.name().toLowerCase() : "http";
        return s + "://" + apiHost.host + apiHost.urlPrefix;
    }

    private static void addAuthParams(ApiAuthType authType, Map<String, Object> map) {
        if (authType == ApiAuthType.APP_AUTH) {
            map.putAll(PPCore.getInstance().getConfig().toMap());
        } else if (authType == ApiAuthType.TOKEN_AUTH) {
            PPCore core = PPCore.getInstance();
            map.put("app_id", Long.toString(core.getConfig().appId));
            String token = core.getAccessToken();
            if (token != null) {
                map.put("access_token", token);
            }
        }
    }

    private static DefaultHttpClient newClient() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(params, false);

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        if (getHostOverride() == null) {
            try {
                registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            } catch (Throwable t) {
                // no TLS support on this host: only plain http calls can run
                PPLog.w(PPConstant.LOG_TAG, "https unavailable: " + t);
            }
        }
        return new DefaultHttpClient(new SingleClientConnManager(params, registry), params);
    }
}
