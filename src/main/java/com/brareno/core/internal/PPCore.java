package com.brareno.core.internal;

import static com.brareno.core.internal.PPConstant.LOG_TAG;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import com.brareno.core.ApiCallback;
import com.brareno.core.ApiCallbackAdapter;
import com.brareno.core.LogLevel;
import com.brareno.core.PPConfig;
import com.brareno.core.PPStatusListener;
import com.brareno.core.PlatformCode;
import com.brareno.core.internal.model.App;
import com.brareno.core.internal.model.AutologinCallback;
import com.brareno.core.internal.model.Contact;
import com.brareno.core.internal.model.DeviceUsed;
import com.brareno.core.internal.model.LocalCd;
import com.brareno.core.internal.model.LoginResult;
import com.brareno.core.internal.model.MemberAttirbuteDupCheckResult;
import com.brareno.core.internal.model.MemberAttribute;
import com.brareno.core.internal.model.MemberInfo;
import com.brareno.core.internal.model.PayLimitResult;
import com.brareno.core.internal.model.RegisterResult;
import com.brareno.core.internal.model.SnsRegInfo;
import com.brareno.core.internal.model.SnsServiceToken;
import com.brareno.core.internal.request.BasicJsonUrlRequest;
import com.brareno.core.internal.request.CompositeUrlRequest;
import com.brareno.core.internal.request.CustomUrlRequest;
import com.brareno.core.internal.request.HttpMethod;
import com.brareno.core.internal.request.RequestFactory;
import com.brareno.core.internal.request.RequestFactoryPortal;
import com.brareno.core.internal.request.RequestProcessor;
import com.brareno.core.internal.request.RequestScheme;
import com.brareno.core.internal.request.UrlRequest;
import com.brareno.core.internal.request.dto.ApiAuthType;
import com.brareno.core.internal.request.dto.CompositeRespItem;
import com.brareno.core.internal.util.PPLog;
import com.brareno.core.internal.util.Util;
import com.brareno.core.model.AppBanner;
import com.brareno.core.model.Member;
import com.brareno.core.model.PagingList;
import com.brareno.core.model.PagingParam;
import com.brareno.core.model.SnsService;
import com.brareno.core.model.YN;
import com.brareno.core.model.purchase.GoogleIAPRequest;
import com.brareno.core.model.purchase.GoogleIAPResult;
import com.brareno.core.model.purchase.VerifyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK core: configuration, login state and every server call.
 * <p>
 * Server calls: {@code onPrepare()} runs at once on the caller's thread, the request runs on a
 * background executor and the result is posted to {@link #getHandler()}. Calls a user starts by a
 * button (login, sign-up, account edits, ...) refuse a second call of the same kind while one is in
 * flight: that one gets {@code onAlreadyRunning()} (posted) and nothing is sent.
 */
public final class PPCore {

    private static final String UDID_FILE = "brareno.uuid";
    private static final String SHARED_PREF = "pp_shared";
    private static final String KEY_SNS_TOKEN = "sns_token_";
    private static final String KEY_SNS_SECRET = "sns_token_secret_";
    private static final String LOGOUT_JSON = "{\"response_code\":0,\"value\":null}";

    private static volatile PPCore instance;
    private static volatile LogLevel logLevel = LogLevel.ERROR;

    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "pp-core");
        t.setDaemon(true);
        return t;
    });

    /** Keys of the guarded calls now in flight. */
    private final Set<String> running =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    Context ctx;
    final AtomicBoolean intentionalLogout = new AtomicBoolean(false);

    private final Handler handler;
    private volatile PPConfig config;
    private volatile RequestProcessor processor;
    private volatile PPStatusListener listener;

    // login state, from the last LoginResult
    private volatile Member loginMember;
    private volatile String accessToken;
    private volatile boolean requireAdultAuth;
    private volatile Contact contact;
    private volatile boolean contactRequirePhoneAuth;
    private volatile String appPublisher;
    private volatile String jsonLoginResult;

    private volatile boolean usedDevice;
    private volatile String externalSessionId;
    private volatile PlatformCode externalPlatformCode;
    private volatile String sessionExtraString;
    private volatile List<AppBanner> promotionBannerList;

    private PPCore(Context ctx, PPConfig config, Handler handler, PPStatusListener listener) {
        this.ctx = ctx;
        this.handler = handler;
        this.listener = listener;
        setConfig(config);
    }

    /** Starts (or restarts) the SDK core; a null handler means the main looper. */
    public static synchronized void init(Context ctx, PPConfig config, Handler handler,
            PPStatusListener listener) {
        instance = new PPCore(ctx, config,
                handler == null ? new Handler(Looper.getMainLooper()) : handler, listener);
    }

    /** @throws IllegalStateException before {@link #init} */
    public static PPCore getInstance() {
        PPCore core = instance;
        if (core == null) {
            throw new IllegalStateException("PPCore is not initialized");
        }
        return core;
    }

    /** True when lvl is at or above the configured level (ERROR before init). */
    public static boolean isLoggable(LogLevel lvl) {
        return lvl.ordinal() >= logLevel.ordinal();
    }

    /** Connect and read timeout of server calls, in ms. */
    public static void setRequestTimeout(int ms) {
        RequestProcessor.setTimeout(ms);
    }

    public PPConfig getConfig() {
        return config;
    }

    /** Also takes the config's log level and target server. */
    public void setConfig(PPConfig config) {
        this.config = config;
        logLevel = config.optionalConfig.logLevel;
        processor = new RequestProcessor(config.targetServer);
    }

    RequestProcessor getProcessor() {
        return processor;
    }

    public Context getCtx() {
        return ctx;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setStatusListener(PPStatusListener listener) {
        this.listener = listener;
    }

    // ---- login state ----

    public boolean isLoggedIn() {
        return loginMember != null;
    }

    public Member getLoginMember() {
        return loginMember;
    }

    /** Login member id; 0 when logged out. */
    public long getMemberId() {
        Member m = loginMember;
        return m == null ? 0L : m.getMemberId();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isRequireAdultAuth() {
        return requireAdultAuth;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public boolean isContactRequirePhoneAuth() {
        return contactRequirePhoneAuth;
    }

    /** Publisher of the current app; "" when unknown. */
    public String getAppPublisher() {
        String p = appPublisher;
        return p == null ? "" : p;
    }

    /** The "value" object of the last login reply as JSON text, or null. */
    public String getJsonLoginResult() {
        return jsonLoginResult;
    }

    /** Takes a whole login reply body and keeps only its "value" object (null if none). */
    public void setJsonLoginResult(String respBody) {
        String value = null;
        if (respBody != null) {
            try {
                JSONObject v = new JSONObject(respBody).optJSONObject("value");
                value = v == null ? null : v.toString();
            } catch (JSONException e) {
                PPLog.w(LOG_TAG, "login result is not JSON", e);
            }
        }
        jsonLoginResult = value;
    }

    /** Stores edited login JSON (value object) and re-reads its require_adult_auth. */
    public void updateJsonLoginResult(String json) {
        jsonLoginResult = json;
        try {
            requireAdultAuth = new JSONObject(json).optBoolean("require_adult_auth", requireAdultAuth);
        } catch (JSONException e) {
            PPLog.w(LOG_TAG, "login result is not JSON", e);
        }
    }

    public boolean isUsedDevice() {
        return usedDevice;
    }

    public void setUsedDevice(boolean usedDevice) {
        this.usedDevice = usedDevice;
    }

    public String getExternalSessionId() {
        return externalSessionId;
    }

    public void setExternalSessionId(String externalSessionId) {
        this.externalSessionId = externalSessionId;
    }

    public void setExternalPlatformCode(PlatformCode code) {
        this.externalPlatformCode = code;
    }

    public void setSessionExtraString(String extra) {
        this.sessionExtraString = extra;
    }

    public void setIntentionalLogout(boolean b) {
        intentionalLogout.set(b);
    }

    public boolean isIntentionalLogout() {
        return intentionalLogout.get();
    }

    public List<AppBanner> getPromotionBannerList() {
        return promotionBannerList;
    }

    /** Nothing sets an area name. */
    public String getAreaName() {
        return null;
    }

    public boolean isUsingChineseSNS() {
        return Util.getLocaleCode() == LocalCd.ZHO;
    }

    /** Keeps what a login reply says about the member. */
    private void applyLoginResult(LoginResult r) {
        loginMember = r.getMember();
        accessToken = r.getAccessToken();
        requireAdultAuth = r.isRequireAdultAuth();
        contact = r.getContact();
        contactRequirePhoneAuth = r.isContactRequirePhoneAuth();
        appPublisher = r.getAppPublisher();

        SharedPreferences.Editor edit = clearSnsInfo(getSharedPref().edit());
        Map<String, SnsRegInfo> sns = r.getSnsInfos();
        if (sns != null) {
            for (Map.Entry<String, SnsRegInfo> e : sns.entrySet()) {
                if (e.getValue() != null && e.getValue().getToken() != null) {
                    edit.putString(KEY_SNS_TOKEN + e.getKey(), e.getValue().getToken());
                    edit.putString(KEY_SNS_SECRET + e.getKey(), e.getValue().getTokenSecret());
                }
            }
        }
        edit.commit();
    }

    /** Clears the login state and tells the status listener. */
    void onLogout() {
        loginMember = null;
        accessToken = null;
        requireAdultAuth = false;
        contact = null;
        contactRequirePhoneAuth = false;
        appPublisher = null;
        jsonLoginResult = null;
        clearSnsInfo(getSharedPref().edit()).commit();
        PPStatusListener l = listener;
        if (l != null) {
            l.onLogout(LOGOUT_JSON);
        }
    }

    // ---- device ----

    public SharedPreferences getSharedPref() {
        return ctx.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
    }

    /** This install's id, kept in the private file brareno.uuid (made on first use). */
    public synchronized String getUdid() {
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(ctx.openFileInput(UDID_FILE), "UTF-8"))) {
            String id = in.readLine();
            if (id != null && id.trim().length() > 0) {
                return id.trim();
            }
        } catch (IOException e) {
            // not made yet
        }
        String id = UUID.randomUUID().toString();
        try (FileOutputStream out = ctx.openFileOutput(UDID_FILE, Context.MODE_PRIVATE)) {
            out.write(id.getBytes("UTF-8"));
        } catch (IOException e) {
            PPLog.w(LOG_TAG, "cannot save udid", e);
        }
        return id;
    }

    /** The device's own phone number, or null when unknown or not allowed. */
    public String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (RuntimeException e) {
            PPLog.w(LOG_TAG, "cannot read phone number", e);
            return null;
        }
    }

    /** Y when an su binary is found. */
    public YN isRootedDevice() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/data/local/bin/", "/data/local/xbin/", "/data/local/"};
        for (String dir : dirs) {
            if (new File(dir + "su").exists()) {
                return YN.Y;
            }
        }
        return YN.N;
    }

    // ---- SNS connection info (in the shared prefs) ----

    public boolean isSnsConnected(SnsService svc) {
        return getSharedPref().getString(KEY_SNS_TOKEN + svc.name(), null) != null;
    }

    /** [0] token, [1] token secret (null when not connected). */
    public String[] getSnsConnectionToken(SnsService svc) {
        SharedPreferences p = getSharedPref();
        return new String[] {p.getString(KEY_SNS_TOKEN + svc.name(), null),
                p.getString(KEY_SNS_SECRET + svc.name(), null)};
    }

    public void setSnsConnectionInfo(SnsService svc, String token, String tokenSecret) {
        getSharedPref().edit().putString(KEY_SNS_TOKEN + svc.name(), token)
                .putString(KEY_SNS_SECRET + svc.name(), tokenSecret).commit();
    }

    private static SharedPreferences.Editor clearSnsInfo(SharedPreferences.Editor edit) {
        for (SnsService svc : SnsService.values()) {
            edit.remove(KEY_SNS_TOKEN + svc.name()).remove(KEY_SNS_SECRET + svc.name());
        }
        return edit;
    }

    // ---- contacts ----

    /** Photo of the device contact with this id, or null. */
    public Bitmap getContactsProfileImage(String profileImageId) {
        try {
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                    Long.parseLong(profileImageId));
            InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(
                    ctx.getContentResolver(), uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                Util.closeQuietly(in);
            }
        } catch (RuntimeException e) {
            PPLog.w(LOG_TAG, "cannot read contact photo", e);
            return null;
        }
    }

    /** Device contacts with a phone number: contact_id, name, phone_number. */
    private List<Map<String, Object>> readContacts() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        ContentResolver cr = ctx.getContentResolver();
        String[] cols = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor c = null;
        try {
            c = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, cols, null, null, null);
            while (c != null && c.moveToNext()) {
                list.add(Util.<String, Object>newMap("contact_id", c.getLong(0), "name",
                        c.getString(1), "phone_number", c.getString(2)));
            }
        } catch (RuntimeException e) {
            PPLog.w(LOG_TAG, "cannot read contacts", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /** Uploads the device contacts; returns how many were read. */
    public long exportContacts(ApiCallback<Long> cb) {
        List<Map<String, Object>> contacts = readContacts();
        final Map<String, Object> p = Util.newMap("contacts", Util.getGson().toJson(contacts));
        submit("exportContacts", cb, () -> processor.exec(RequestFactory.EXPORT_CONTACTS, p));
        return contacts.size();
    }

    // ---- async helper ----

    /**
     * Runs work on the executor with cb as described in the class comment. A non-null key guards
     * against a second call while one with the same key is in flight.
     */
    private <T> Future<?> submit(final String key, final ApiCallback<T> cb, final Callable<T> work) {
        if (key != null && !running.add(key)) {
            PPLog.d(LOG_TAG, key + " is already running");
            handler.post(cb::onAlreadyRunning);
            FutureTask<Object> done = new FutureTask<Object>(() -> null);
            done.run();
            return done;
        }
        try {
            cb.onPrepare();
        } catch (RuntimeException e) {
            if (key != null) {
                running.remove(key);
            }
            throw e;
        }
        final Handler h = handler;
        return executor.submit(() -> {
            try {
                final T result = work.call();
                h.post(() -> cb.onSuccess(result));
            } catch (final Throwable e) {
                PPLog.w(LOG_TAG, "request failed: " + (key == null ? "" : key), e);
                h.post(() -> cb.onError(e));
            } finally {
                if (key != null) {
                    running.remove(key);
                }
            }
        });
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private static Object memberIdParam(long memberId) {
        return memberId <= 0 ? "@self" : (Object) memberId;
    }

    // ---- login calls ----

    /**
     * Wraps a caller's callback for a login reply: applies the LoginResult, then hands the caller
     * {@link #getResult(LoginResult)} (the member by default).
     */
    class LoginCallback extends WrappedApiCallback {
        @SuppressWarnings("rawtypes")
        LoginCallback(ApiCallback original) {
            super(original);
        }

        public Object getResult(LoginResult loginResult) {
            return loginResult.getMember();
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(Object result) {
            LoginResult r = (LoginResult) result;
            applyLoginResult(r);
            getOriginal().onSuccess(getResult(r));
        }
    }

    /** Turns a device/external-session login reply into the AutologinCallback calls. */
    private final class AutoLoginCallback extends ApiCallbackAdapter<LoginResult> {
        private final AutologinCallback cb;

        AutoLoginCallback(AutologinCallback cb) {
            this.cb = cb;
        }

        @Override
        public void onSuccess(LoginResult r) {
            applyLoginResult(r);
            if (r.isRequireAdultAuth()) {
                cb.onAdultAuthRequired(r.getMember());
            } else {
                cb.onLoginSuccess(r.getMember());
            }
        }

        @Override
        public void onError(Throwable e) {
            cb.onFail(e);
        }
    }

    /**
     * Login callback whose result is handed on as a RegisterResult built from the member and the app
     * list.
     */
    private final class RegisterCallback extends LoginCallback {
        RegisterCallback(ApiCallback original) {
            super(original);
        }

        private RegisterResult toRegisterResult(LoginResult loginResult) {
            RegisterResult r = new RegisterResult(loginResult.getMember());
            r.setApps(loginResult.getApps());

            return r;
        }

        public final Object getResult(LoginResult loginResult) {
            return toRegisterResult(loginResult);
        }
    }

    /**
     * Same conversion as RegisterCallback: the login result becomes a RegisterResult holding the
     * member and its apps.
     */
    private final class ExternLoginCallback extends LoginCallback {
        ExternLoginCallback(ApiCallback original) {
            super(original);
        }

        private RegisterResult toRegisterResult(LoginResult loginResult) {
            RegisterResult r = new RegisterResult(loginResult.getMember());
            r.setApps(loginResult.getApps());

            return r;
        }

        public final Object getResult(LoginResult loginResult) {
            return toRegisterResult(loginResult);
        }
    }

    /** Clears the login state once the server confirms the logout. */
    private final class LogoutCallback extends WrappedApiCallback {
        LogoutCallback(ApiCallback original) {
            super(original);
        }

        /**
         * Order matters: the login result is cleared before the caller hears success, and the flag is
         * set so it is already true when onLogout runs.
         */
        private void handleLogoutSuccess(Boolean ok) {
            PPCore.getInstance().setJsonLoginResult(null);
            getOriginal().onSuccess(ok);
            intentionalLogout.set(true);
            onLogout();
        }

        public final void onSuccess(Object result) {
            // Any result other than a Boolean throws ClassCastException here.
            handleLogoutSuccess((Boolean) result);
        }
    }

    /**
     * Unregisters this device on the server; WipeLocalDataHandler then wipes the local data whatever
     * the reply. Runs on PPCore's executor.
     */
    private final class UnregisterDeviceTask implements Runnable {
        @Override
        public void run() {
            Map<String, Object> params = Util.newMap("udid", getUdid());
            try {
                getProcessor().exec(new UnregisterRequest(new WipeLocalDataHandler()), params);
            } catch (Exception e) {
                PPLog.w(LOG_TAG, "unregister device failed", e);
            }
        }
    }

    /** The unregister descriptor with its reply read by the given handler. */
    static final class UnregisterRequest implements UrlRequest<String, String> {
        private final BasicJsonUrlRequest<Object> base = RequestFactory.UNREGISTER_DEVICE;
        private final ResponseHandler<String> handler;

        UnregisterRequest(ResponseHandler<String> handler) {
            this.handler = handler;
        }

        @Override
        public HttpUriRequest generateReq(Map<String, Object> queryMap, String urlPrefix) {
            return base.generateReq(queryMap, urlPrefix);
        }

        @Override
        public ApiAuthType getAuthType() {
            return base.getAuthType();
        }

        @Override
        public String getRawUrl() {
            return base.getRawUrl();
        }

        @Override
        public ResponseHandler<String> getResponseHandler() {
            return handler;
        }

        @Override
        public RequestScheme getScheme() {
            return base.getScheme();
        }

        @Override
        public boolean isExternalRequest() {
            return false;
        }

        @Override
        public String handleResponse(String resp) {
            return resp;
        }
    }

    /**
     * Response handler that wipes local state once the call returns.
     */
    private final class WipeLocalDataHandler implements ResponseHandler<String> {
        private String clearLocalData() {
            // Same steps as handleResponse.
            SharedPreferences.Editor edit = getSharedPref().edit();
            edit.clear();
            edit.commit();
            ctx.deleteFile(UDID_FILE);
            PPLog.w(LOG_TAG, "succeeded unregister device");
            return null;
        }

        /**
         * The response is never inspected. Any response clears all shared preferences and deletes the
         * uuid file, then returns null.
         */
        public final String handleResponse(HttpResponse resp) {
            SharedPreferences.Editor edit = getSharedPref().edit();
            edit.clear();
            // commit writes synchronously, so the preferences are already empty before the file is
            // deleted.
            edit.commit();
            ctx.deleteFile(UDID_FILE);
            PPLog.w(LOG_TAG, "succeeded unregister device");
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private Future<?> loginCall(String key, final ApiCallback cb,
            final BasicJsonUrlRequest<LoginResult> req,
            final Map<String, Object> p) {
        return submit(key, (ApiCallback<LoginResult>) cb, () -> processor.exec(req, p));
    }

    /** Logs in with this device's udid, or with the external platform session when one is set. */
    public void autoLogin(AutologinCallback cb, String sdkVer) {
        Map<String, Object> p = Util.newMap("udid", getUdid());
        if (sdkVer != null) {
            p.put("sdk_version", sdkVer);
        }
        if (externalSessionId != null) {
            p.put("external_session_id", externalSessionId);
            if (externalPlatformCode != null) {
                p.put("platform_code", externalPlatformCode.platformCode);
            }
            if (sessionExtraString != null) {
                p.put("extra_session_info", sessionExtraString);
            }
        }
        loginCall("autoLogin", new AutoLoginCallback(cb), RequestFactory.LOGIN_DEVICE, p);
    }

    public Future<?> login(ApiCallback<Member> cb, String email, String password, boolean merge,
            String sdkVer) {
        Map<String, Object> p = Util.newMap("email", email, "password", password, "merge_yn",
                yn(merge), "udid", getUdid());
        if (sdkVer != null) {
            p.put("sdk_version", sdkVer);
        }
        return loginCall("login", new LoginCallback(cb), RequestFactory.LOGIN, p);
    }

    /** Sign-up with the four agreement flags. */
    public Future<?> register(ApiCallback<RegisterResult> cb, String email, String nickname,
            String password, boolean marketingEula, boolean mobileServiceEula, boolean pmangEula,
            boolean privacyEula) {
        Map<String, Object> p = Util.newMap("email", email, "nickname", nickname, "password",
                password, "udid", getUdid(), "marketing_eula_yn", yn(marketingEula),
                "mobile_service_eula_yn", yn(mobileServiceEula));
        p.put("pmang_eula_yn", yn(pmangEula));
        p.put("privacy_eula_yn", yn(privacyEula));
        return loginCall("register", new RegisterCallback(cb), RequestFactory.REGISTER, p);
    }

    /** Sign-up from the member merge screen. */
    public Future<?> register(ApiCallback<RegisterResult> cb, String email, String nickname,
            String password, boolean merge) {
        Map<String, Object> p = Util.newMap("email", email, "nickname", nickname, "password",
                password, "udid", getUdid(), "merge_yn", yn(merge));
        return loginCall("register", new RegisterCallback(cb), RequestFactory.REGISTER, p);
    }

    /** Login with an SNS or platform token. */
    public Future<?> externLogin(ApiCallback<RegisterResult> cb, String snsCd, String token,
            String tokenSecret, boolean merge) {
        Map<String, Object> p = Util.newMap("sns_cd", snsCd, "sns_token", token,
                "sns_token_secret", tokenSecret == null ? "" : tokenSecret, "merge_yn", yn(merge),
                "udid", getUdid());
        return loginCall("externLogin", new ExternLoginCallback(cb), RequestFactory.LOGIN_SNS, p);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public Future<?> logout(ApiCallback<Boolean> cb) {
        return submit("logout", new LogoutCallback(cb),
                () -> processor.exec(RequestFactory.LOGOUT, null));
    }

    /** Unregisters the device in the background; local data is wiped after the reply. */
    public void unregisterDevice() {
        executor.execute(new UnregisterDeviceTask());
    }

    public Future<?> getDeviceUsed(ApiCallback<DeviceUsed> cb) {
        final Map<String, Object> p = Util.newMap("udid", getUdid());
        return submit(null, cb, () -> processor.exec(RequestFactory.DEVICE_USED, p));
    }

    // ---- account ----

    public Future<?> resetPassword(ApiCallback<Boolean> cb, String email) {
        final Map<String, Object> p = Util.newMap("email", email);
        return submit("resetPassword", cb, () -> processor.exec(RequestFactory.RESET_PASSWORD, p));
    }

    public Future<?> checkPassword(ApiCallback<Boolean> cb, String password) {
        final Map<String, Object> p = Util.newMap("password", password);
        return submit("checkPassword", cb, () -> processor.exec(RequestFactory.CHECK_PASSWORD, p));
    }

    public Future<?> checkDuplicate(ApiCallback<MemberAttirbuteDupCheckResult> cb,
            MemberAttribute attr, String value) {
        final Map<String, Object> p = Util.newMap("attr", attr.name(), "value", value);
        return submit("checkDuplicate " + attr, cb,
                () -> processor.exec(RequestFactory.CHECK_DUPLICATE, p));
    }

    /** Changes one attribute; a new nickname is also set on the login member. */
    public Future<?> updateMemberAttr(ApiCallback<Boolean> cb, final MemberAttribute attr,
            final String value, String currentPassword) {
        final Map<String, Object> p = Util.newMap("attr", attr.name(), "value", value);
        if (currentPassword != null) {
            p.put("password", currentPassword);
        }
        return submit("updateMemberAttr", cb, () -> {
            Boolean ok = processor.exec(RequestFactory.UPDATE_MEMBER_ATTR, p);
            Member m = loginMember;
            if (Boolean.TRUE.equals(ok) && m != null) {
                if (attr == MemberAttribute.NICKNAME) {
                    m.setNickname(value);
                } else if (attr == MemberAttribute.EMAIL) {
                    m.setEmail(value);
                }
            }
            return ok;
        });
    }

    /** Member info; memberId 0 or less means the login member. */
    public Future<?> getMember(ApiCallback<MemberInfo> cb, long memberId) {
        final Map<String, Object> p = Util.newMap("member_id", memberIdParam(memberId));
        return submit(null, cb, () -> processor.exec(RequestFactory.MEMBER_INFO, p));
    }

    public Future<?> getMemberAppList(ApiCallback<PagingList<App>> cb, long memberId,
            PagingParam paging) {
        final Map<String, Object> p = paging.toMap();
        p.put("member_id", memberIdParam(memberId));
        return submit(null, cb, () -> processor.exec(RequestFactory.MEMBER_APPS, p));
    }

    public Future<?> getAppList(ApiCallback<PagingList<App>> cb, PagingParam paging) {
        final Map<String, Object> p = paging.toMap();
        return submit(null, cb, () -> processor.exec(RequestFactoryPortal.LIST_APP, p));
    }

    public Future<?> searchMembers(ApiCallback<PagingList<MemberInfo>> cb, String keyword,
            String searchType, PagingParam paging, long appId, int option) {
        final Map<String, Object> p = paging.toMap();
        p.put("keyword", keyword);
        p.put("search_type", searchType);
        p.put("app_id", appId);
        p.put("option", option);
        return submit(null, cb, () -> processor.exec(RequestFactory.SEARCH_MEMBERS, p));
    }

    // ---- apps ----

    public Future<?> getAppInfo(ApiCallback<App> cb) {
        return submit(null, cb, () -> processor.exec(RequestFactory.APP_INFO, null));
    }

    public Future<?> listCrackApps(ApiCallback<List<App>> cb) {
        return submit(null, cb, () -> processor.exec(RequestFactory.LIST_CRACK_APPS, null));
    }

    /** Loads the banners and keeps them for {@link #getPromotionBannerList()}. */
    public Future<?> listPromotionBanners(ApiCallback<List<AppBanner>> cb) {
        return submit(null, cb, () -> {
            List<AppBanner> list = processor.exec(RequestFactoryPortal.LIST_GAME_BANNER, null);
            promotionBannerList = list;
            return list;
        });
    }

    /** Sends a composite request; params may be null. */
    public Future<?> executeCompositeReq(ApiCallback<Map<String, CompositeRespItem>> cb,
            final CompositeUrlRequest req, Map<String, Object> params) {
        final Map<String, Object> p = new HashMap<String, Object>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                if (e.getValue() != null) {
                    p.put(e.getKey(), e.getValue());
                }
            }
        }
        return submit(null, cb, () -> processor.exec(req, p));
    }

    /**
     * Pass-through API call; the result is the reply's whole JSON text. method is GET or POST (any
     * case); withToken chooses token auth, else app auth.
     */
    public Future<?> request(final String path, Map<String, Object> param, final String method,
            final boolean withToken, final String extraInfo, ApiCallback<String> cb) {
        final Map<String, Object> p = param == null ? new HashMap<String, Object>() : param;
        return submit("request " + path, cb, () -> processor.exec(new CustomUrlRequest<String>(
                RequestScheme.HTTPS, HttpMethod.valueOf(method.toUpperCase(Locale.US)), path,
                extraInfo, withToken ? ApiAuthType.TOKEN_AUTH : ApiAuthType.APP_AUTH), p));
    }

    // ---- SNS / push ----

    public Future<?> registerSnsToken(ApiCallback<Boolean> cb, SnsServiceToken token) {
        final Map<String, Object> p = Util.newMap("sns_cd", token.getSvc().name(), "sns_token",
                token.getToken(), "sns_token_secret",
                token.getTokenSecret() == null ? "" : token.getTokenSecret());
        return submit("registerSnsToken", cb,
                () -> processor.exec(RequestFactory.REGISTER_SNS_TOKEN, p));
    }

    /** Disconnects the SNS on the server, then forgets its token here. */
    public Future<?> unregisterSnsToken(ApiCallback<Boolean> cb, final SnsService svc) {
        final Map<String, Object> p = Util.newMap("sns_cd", svc.name());
        return submit("unregisterSnsToken", cb, () -> {
            Boolean ok = processor.exec(RequestFactory.UNREGISTER_SNS_TOKEN, p);
            getSharedPref().edit().remove(KEY_SNS_TOKEN + svc.name())
                    .remove(KEY_SNS_SECRET + svc.name()).commit();
            return ok;
        });
    }

    public Future<?> registerC2DM(String regId, ApiCallback<Boolean> cb) {
        final Map<String, Object> p = Util.newMap("reg_id", regId);
        return submit(null, cb, () -> processor.exec(RequestFactory.REGISTER_C2DM, p));
    }

    // ---- purchase ----

    public Future<?> getPayLimit(String inappId, ApiCallback<PayLimitResult> cb) {
        final Map<String, Object> p = Util.newMap("inapp_id", inappId);
        return submit(null, cb, () -> processor.exec(RequestFactory.PAY_LIMIT, p));
    }

    public Future<?> getGoogleIAPRequestInfoV3(String inappId, String tid,
            ApiCallback<GoogleIAPRequest> cb) {
        final Map<String, Object> p = Util.newMap("inapp_id", inappId, "tid", tid);
        return submit(null, cb, () -> processor.exec(RequestFactory.GOOGLE_IAP_REQUEST_V3, p));
    }

    public Future<?> registerProductOfGooglePlayMarketV3(String orders,
            ApiCallback<List<GoogleIAPResult>> cb) {
        final Map<String, Object> p = Util.newMap("orders", orders);
        return submit(null, cb, () -> processor.exec(RequestFactory.GOOGLE_IAP_REGISTER_V3, p));
    }

    public Future<?> verifyStore(String inappId, String tid, String time, String applicationId,
            ApiCallback<VerifyResult> cb) {
        final Map<String, Object> p = Util.newMap("inapp_id", inappId, "tid", tid, "time", time,
                "application_id", applicationId);
        return submit(null, cb, () -> processor.exec(RequestFactory.VERIFY_STORE, p));
    }
}
