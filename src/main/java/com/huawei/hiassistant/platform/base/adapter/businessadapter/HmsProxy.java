/*
 * Wraps HMS Huawei ID silent sign-in and the account content provider so callers can read login
 * status, fetch an access token and uid, and open the sign-in screen. The constructor builds one
 * set of auth parameters, and both request paths and requestLogin reuse it. The synchronous path
 * blocks up to two seconds on a latch while silent sign-in runs. It stores the token and uid in
 * fields and returns them as JSON, and getCacheAuthInfo later reads those same fields. The
 * asynchronous path stores nothing and passes results straight to the listener, and
 * setAllowRequestHwInfo can switch both request paths off.
 */
package com.huawei.hiassistant.platform.base.adapter.businessadapter;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.HmsListener;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecurityComponentUtils;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.entity.auth.Scope;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * HmsProxy
 */
class HmsProxy implements HmsAdapter {
    private static final String TAG = "HmsProxy";

    private static final String PACKAGE_NAME_HEAD = "com.huawei";

    private static final Scope SCOPE_SMARTHOME_SKILL = new Scope("https://smarthome.com/auth/smarthome/skill");

    private static final Scope SCOPE_SMARTHOME_DEVICES = new Scope("https://smarthome.com/auth/smarthome/devices");

    private static final Scope SCOPE_AT_ACCOUNT = new Scope("https://www.huawei.com/auth/account/account.flags");

    private static final String HWID = "com.huawei.hwid";

    private static final String HMS_API_URI = "content://com.huawei.hwid.api.provider/";

    private static final String HMS_WATCH_API_URI = "content://com.huawei.hms.contentprovider/com.huawei.hwid.api.provider/";

    /**
     * Seconds requestAccessInfo waits for the silent sign-in task before it reads whatever the
     * token and uid fields hold.
     */
    private static final long FIRST_LOGIN_TIMEOUT = 2;

    /**
     * An installed account package whose versionCode is below this counts as needing an upgrade;
     * this is checked only after a sign-in failure carrying ERROR_CODE_HMS_VERSION.
     */
    private static final int REQUEST_API_HMS_APK_VERSION_MIN = 40000300;

    /**
     * ApiException status code that makes onAuthTaskFailure look at the installed package version.
     */
    private static final int ERROR_CODE_HMS_VERSION = 907135003;

    /**
     * The token and uid are written only by the synchronous path and cleared by
     * resetAccessInfoValue, and both makeAccessInfoJson and getCacheAuthInfo read them.
     */
    private String accessToken = "";

    private String uid = "";

    /**
     * Set only by onAuthTaskFailure, and cleared on every reset and on sign-in success, so it
     * reflects the latest synchronous attempt.
     */
    private boolean isNeedUpgrade = false;

    /**
     * True while requestAccessInfo runs, so requestAccessInfoSynchronize can wait for that run's
     * result instead of starting a second sign-in.
     */
    private volatile boolean isGettingAccessInfo;

    /**
     * Serializes requestAccessInfo so only one synchronous sign-in writes the shared fields at a
     * time.
     */
    private final Object lockForGetAccessInfo = new Object();

    private HuaweiIdAuthParams authParam;

    /**
     * Starts true; when false, both request methods fail at once without contacting HMS.
     */
    private volatile boolean isAllowRequestInfo = true;

    public HmsProxy() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        // A missing app context is treated the same as a host package whose name starts with the
        // prefix, and it gets the wider parameter set.
        if (context == null || context.getPackageName().startsWith(PACKAGE_NAME_HEAD)) {
            KitLog.info(TAG, "huawei pkg");
            List<Scope> allScope = new ArrayList<>();
            allScope.add(SCOPE_SMARTHOME_SKILL);
            allScope.add(SCOPE_SMARTHOME_DEVICES);
            allScope.add(SCOPE_AT_ACCOUNT);
            // Asks for the three scopes plus ID token, access token and uid.
            authParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setIdToken()
                    .setScopeList(allScope).setAccessToken().setUid().createParams();

        } else {
            KitLog.info(TAG, "non-huawei pkg");
            // Other packages ask only for ID token and access token, with no scopes and no uid
            // flag.
            authParam = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM)
                    .setIdToken().setAccessToken().createParams();
        }
    }

    /**
     * Returns empty when the uri fails the validity check or the resolver gives no client; the
     * caller owns a returned client and must release it.
     */
    private Optional<ContentProviderClient> acquireProviderClient(Context context, Uri uri) {
        if (!SecurityComponentUtils.isValidUri(uri)) {
            KitLog.warn(TAG, "uri invalid");
            return Optional.empty();
        }

        // An unstable client means the caller's process is not killed if the provider's process
        // dies; calls then throw instead.
        return Optional.ofNullable(context.getContentResolver()
                .acquireUnstableContentProviderClient(uri));
    }

    /**
     * Copies the token and uid into a new AuthHuaweiIdConversion for the asynchronous listener,
     * and a null sign-in result gives an empty Optional.
     */
    private Optional<AuthHuaweiIdConversion> getConversionObject(AuthHuaweiId authHuaweiId) {
        if (authHuaweiId == null) {
            return Optional.empty();
        } else {
            KitLog.info(TAG, "async AT empty? " + TextUtils.isEmpty(authHuaweiId.getAccessToken())
                    + ", async uid empty? " + TextUtils.isEmpty(authHuaweiId.getUid()));
            AuthHuaweiIdConversion authHuaweiIdConversion = new AuthHuaweiIdConversion();
            authHuaweiIdConversion.setAccessToken(authHuaweiId.getAccessToken());
            authHuaweiIdConversion.setUid(authHuaweiId.getUid());
            return Optional.ofNullable(authHuaweiIdConversion);
        }
    }

    /**
     * 判断已安装的HMS的versionCode是否低于要求的最低版本
     *
     * @param context context
     * @return 版本低于最低版本时需要升级，返回true
     */
    private boolean isNeedUpgradeHms(Context context) {
        // A null context or a missing package both give false, so isNeedUpgrade stays false in
        // those cases.
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        try {
            // 获取apk包的信息
            info = packageManager.getPackageInfo(HWID, 0);
            KitLog.debug(TAG, "pkg: {}, versionName: {}, versionCode: {}", HWID,
                    info.versionName, info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "NameNotFoundException");
            return false;
        }
        // For example, an installed versionCode of 40000200 gives true, while 40000300 gives
        // false.
        return info.versionCode < REQUEST_API_HMS_APK_VERSION_MIN;
    }

    /**
     * huaweiAT and uid are always written, and Gson writes a null token as JSON null, while a null
     * uid becomes an empty string. isNeedUpgrade and packageName are added only when the flag is
     * set.
     */
    private JsonObject makeAccessInfoJson() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("huaweiAT", accessToken);
        String huaweiUid = this.uid;
        if (huaweiUid == null) {
            huaweiUid = "";
        }
        jsonObject.addProperty("uid", huaweiUid);
        if (isNeedUpgrade) {
            KitLog.info(TAG, "NeedUpgrade");
            jsonObject.addProperty("isNeedUpgrade", isNeedUpgrade);
            jsonObject.addProperty("packageName", HWID);
        }
        return jsonObject;
    }

    /**
     * Only an ApiException with the version status code triggers the package check; any other
     * failure leaves isNeedUpgrade as the preceding reset left it, false.
     */
    private void onAuthTaskFailure(Exception exception, Context context) {
        if (exception instanceof ApiException) {
            int retCode = ((ApiException) exception).getStatusCode();
            KitLog.info(TAG, "StatusCode is:" + retCode);
            if (retCode == ERROR_CODE_HMS_VERSION) {
                isNeedUpgrade = isNeedUpgradeHms(context);
            }
        }
    }

    /**
     * Callers hold lockForGetAccessInfo. The busy flag is raised first, and each early exit resets
     * the fields and lowers the flag before returning the JSON.
     */
    private JsonObject requestAccessInfo(Context context) {
        isGettingAccessInfo = true;
        if (!isAllowRequestInfo) {
            KitLog.info(TAG, "requestAccessInfo onfail, allowRequestInfo is false");
            resetAccessInfoValue();
            isGettingAccessInfo = false;
            return makeAccessInfoJson();
        }
        final HuaweiIdAuthService huaweiIdAuthService;
        // An Activity context uses the Activity overload of getService; any other context uses the
        // plain Context one.
        if (context instanceof Activity) {
            KitLog.info(TAG, "requestAccessInfo with activity");
            huaweiIdAuthService = HuaweiIdAuthManager.getService((Activity) context, authParam);
        } else {
            huaweiIdAuthService = HuaweiIdAuthManager.getService(context, authParam);
        }

        if (huaweiIdAuthService == null) {
            resetAccessInfoValue();
            isGettingAccessInfo = false;
            return makeAccessInfoJson();
        }

        Task<AuthHuaweiId> task = huaweiIdAuthService.silentSignIn();
        if (task == null) {
            resetAccessInfoValue();
            isGettingAccessInfo = false;
            return makeAccessInfoJson();
        }
        // Counted down once by whichever listener fires, which releases the await below.
        final CountDownLatch semaphore = new CountDownLatch(1);

        // The reset runs before onAuthTaskFailure so that an upgrade flag set there survives into
        // the returned JSON.
        task.addOnFailureListener(e -> {
            KitLog.warn(TAG, "requestAccessInfo fail.");
            resetAccessInfoValue();
            onAuthTaskFailure(e, context);
            semaphore.countDown();
        }).addOnSuccessListener(authHuaweiId -> {
            KitLog.info(TAG, "requestAccessInfo onSuccess");
            KitLog.debug(TAG,
                    String.format(Locale.ROOT, "AT empty? %s, uid empty? %s",
                            TextUtils.isEmpty(authHuaweiId.getAccessToken()),
                            TextUtils.isEmpty(authHuaweiId.getUid())));
            // These writes fill the shared fields that getCacheAuthInfo and later synchronous
            // calls read.
            accessToken = authHuaweiId.getAccessToken();
            uid = authHuaweiId.getUid();
            isNeedUpgrade = false;
            semaphore.countDown();
        });
        try {
            // The result of await is ignored. On a timeout the JSON carries whatever values an
            // earlier call left, because the fields are not reset on entry, and a late callback
            // still overwrites them afterwards.
            semaphore.await(FIRST_LOGIN_TIMEOUT, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // When interrupted, the method logs and goes on to build the JSON from the current
            // fields.
            KitLog.error(TAG, "lock error");
        }
        KitLog.info(TAG, "AT empty? " + TextUtils.isEmpty(accessToken) + ", uid empty? " + TextUtils.isEmpty(uid));
        isGettingAccessInfo = false;
        return makeAccessInfoJson();
    }

    /**
     * Every failure path of requestAccessInfo calls this, so a failed attempt never leaves an
     * older token or uid behind.
     */
    private void resetAccessInfoValue() {
        accessToken = "";
        uid = "";
        isNeedUpgrade = false;
    }

    private void sendFailResultCallback(HmsListener hmsListener) {
        if (hmsListener != null) {
            hmsListener.onFail();
        }
    }

    @Override
    public Optional<AuthHuaweiIdConversion> getCacheAuthInfo() {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uid)) {
            KitLog.warn(TAG, "token or uid is empty");
            return Optional.empty();
        }
        AuthHuaweiIdConversion authHuaweiIdConversion = new AuthHuaweiIdConversion();
        authHuaweiIdConversion.setAccessToken(accessToken);
        authHuaweiIdConversion.setUid(uid);
        return Optional.ofNullable(authHuaweiIdConversion);
    }

    @Override
    public boolean getLoginStatus(Context context) {
        KitLog.info(TAG, "loginStatus");
        if (context == null) {
            KitLog.warn(TAG, "getLoginStatus context is null");
            return false;
        }
        Cursor cursor = null;
        Optional<ContentProviderClient> optionalProviderClient = Optional.empty();
        try {
            Uri hasLoginUri = Uri.parse(HMS_API_URI + "has_login");
            optionalProviderClient = acquireProviderClient(context, hasLoginUri);
            //watch explorer内手表uri调整
            if (!optionalProviderClient.isPresent() && (DeviceUtil.isIntelligentWatch() || DeviceUtil.isHomeManageCenter() || DeviceUtil.isHomePanel())) {
                KitLog.warn(TAG, "client is null, try watch uri.");
                hasLoginUri = Uri.parse(HMS_WATCH_API_URI + "has_login");
                optionalProviderClient = acquireProviderClient(context, hasLoginUri);
            }
            if (!optionalProviderClient.isPresent()) {
                KitLog.warn(TAG, "client is null");
                return false;
            }
            cursor = optionalProviderClient.get().query(hasLoginUri, null, null, null, null);
            if (cursor == null) {
                KitLog.warn(TAG, "curLogin is null");
                return false;
            }
            // An empty cursor skips the check and falls through to false.
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("hasLogin");
                int hasLogin = cursor.getInt(index);
                if (hasLogin == 1) {
                    KitLog.info(TAG, "Account logged in");
                    return true;
                }
                KitLog.info(TAG, "Account logged out");
            }
        } catch (RemoteException | SecurityException e) {
            KitLog.error(TAG, "loginStatus exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            optionalProviderClient.ifPresent(ContentProviderClient::release);
        }
        return false;
    }

    @Override
    public void requestAccessInfoAsynchronous(Context context, HmsListener hmsListener) {
        if (!isAllowRequestInfo) {
            KitLog.info(TAG, "requestAccessInfoAsynchronous onfail, allowRequestInfo is false");
            sendFailResultCallback(hmsListener);
            return;
        }
        final HuaweiIdAuthService huaweiIdAuthService;
        if (context instanceof Activity) {
            KitLog.info(TAG, "requestAccessInfoAsynchronous with activity");
            huaweiIdAuthService = HuaweiIdAuthManager.getService((Activity) context, authParam);
        } else {
            huaweiIdAuthService = HuaweiIdAuthManager.getService(context, authParam);
        }
        if (huaweiIdAuthService == null) {
            sendFailResultCallback(hmsListener);
            return;
        }
        Task<AuthHuaweiId> task = huaweiIdAuthService.silentSignIn();
        if (task == null) {
            sendFailResultCallback(hmsListener);
            return;
        }
        KitLog.debug(TAG, "silentSignIn end");
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                KitLog.warn(TAG, "requestAccessInfoAsynchronous fail.");
                sendFailResultCallback(hmsListener);
            }
        }).addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                KitLog.warn(TAG, "requestAccessInfoAsynchronous success");
                if (hmsListener != null) {
                    hmsListener.onSuccess(getConversionObject(authHuaweiId));
                }
            }
        });
    }

    @Override
    public JsonObject requestAccessInfoSynchronize(Context context) {
        KitLog.info(TAG, "requestAccessInfoSynchronize");
        if (isGettingAccessInfo) {
            synchronized (lockForGetAccessInfo) {
                return makeAccessInfoJson();
            }
        }
        synchronized (lockForGetAccessInfo) {
            return requestAccessInfo(context);
        }
    }

    @Override
    public void requestLogin(Activity activity, int requestCode) {
        KitLog.info(TAG, "requestLogin");
        if (activity == null) {
            KitLog.warn(TAG, "activity is null");
            return;
        }
        final AuthService authService = HuaweiIdAuthManager.getService(activity, authParam);

        if (authService != null) {
            Intent signInIntent = authService.getSignInIntent();
            signInIntent.setPackage(HWID);
            activity.startActivityForResult(signInIntent, requestCode);
        }
    }

    @Override
    public void setAllowRequestHwInfo(boolean isAllowRequestInfo) {
        this.isAllowRequestInfo = isAllowRequestInfo;
    }
}
