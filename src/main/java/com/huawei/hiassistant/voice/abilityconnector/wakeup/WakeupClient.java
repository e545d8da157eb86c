/*
 * Connects a caller to a remote wakeup service through a bound Android service and relays the
 * service's init, error and wakeup callbacks to a BaseWakeupListener. startWakeup checks the
 * caller's Intent, the service package version and the secure sound-trigger setting, then builds
 * the Intent for the service, binds, and watches that setting. On connection the binder is
 * resolved through an interface pool into an event interface, and the client registers its stub
 * listener with its clientId and the built Intent. A disconnect sets the reconnecting flag and
 * posts a timeout on the shared Handler that reports an error and stops, unless a new connection
 * clears it first.
 */
package com.huawei.hiassistant.voice.abilityconnector.wakeup;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.ziri.service.IWakeupEventInterface;
import com.huawei.ziri.service.IWakeupEventListener;
import com.huawei.ziri.service.IWakeupInterfacePool;

import java.lang.ref.WeakReference;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-session state that startWakeup sets and stopWakeup clears; the nested static stub
 * reaches it only through the static accessors further down.
 */
class WakeupClient {
    private static final String KEY_CMDWORDS = "CmdWords";
    private static final String KEY_KEYWORDS = "KeyWords";
    private static final String KEY_KEY_PHRASE = "keyPhrase";
    private static final String KEY_STARTMODE = "startMode";
    private static final String KEY_WAKEUPTYPE = "wakeupType";
    private static final String KEY_WAKEUPTYPE_PHONE_MIC = "phoneMic";
    private static final String KEY_WAKEUP_MODE = "wakeup_mode";
    private static final String MODE_DRIVE = "drive_mode";
    private static final String MODE_NORMAL = "normal_mode";
    private static final String PACKAGE_NAME = "package_name";
    /**
     * Delay in milliseconds passed to postDelayed after a disconnect, so a reconnection has 5
     * seconds before the failure is reported.
     */
    private static final int RECONNECT_TIMEOUT = 5000;
    private static final String TAG = "WakeupClient";
    private static final String TYPE_LIST = "type_list";
    private static final String WAKEUP_SERVICE_ACTION = "com.huawei.wakeup.services.WakeupService";
    private static final String WAKEUP_SERVICE_PKG = "com.huawei.vassistant";
    private static final String WAKEUP_SOUND_TRIGGER = "hw_soundtrigger_enabled";
    /**
     * Non-null means a bind has been requested; bindWakeupService and unbindWakeupService use it
     * to avoid binding twice or unbinding when not bound.
     */
    private ServiceConnection serviceConnection;
    /**
     * Defaults to true and is only sent to the service when the mode is drive_mode.
     */
    private boolean vprClosed = true;
    private String wakeupMode = MODE_NORMAL;
    /**
     * Null when the caller gave no list, in which case the key is left out of both the service
     * Intent and the init JSON.
     */
    private String[] typeList;
    private ContentObserver settingObserver;
    /**
     * Volatile because the connection callbacks set it while the stub's onInit, which arrives
     * through the binder, reads and clears it.
     */
    private volatile boolean reconnecting = false;
    private BaseWakeupListener listener;
    private boolean experiencePlanOn = false;
    private Intent wakeupIntent;
    private IWakeupEventInterface wakeupEventInterface;

    private Context context;
    /**
     * Random per instance; identifies this client to the service both when registering the
     * listener and when recycling.
     */
    private String clientId;

    /**
     * The no-argument constructor binds to the Looper of the thread that creates the client, so
     * that thread must have one; removeCallbacksAndMessages(null) clears every task posted here,
     * including the reconnect timeout.
     */
    private Handler handler = new Handler();

    private String packageName;

    /**
     * Created once per client and passed on every registration; it keeps only a weak reference
     * back, so the remote side holding the stub does not keep this client reachable.
     */
    private IWakeupEventListener wakeupEventListener = new WakeupListenerStub(this);

    /**
     * Once the client has been collected, each callback finds no referent and is dropped after
     * logging.
     */
    public static class WakeupListenerStub extends IWakeupEventListener.Stub {

        private WeakReference<WakeupClient> outerRef;

        public WakeupListenerStub(WakeupClient outer) {
            outerRef = new WeakReference<>(outer);
        }

        @Override
        public void onInit() {
            KitLog.info(TAG, "onInit");
            WakeupClient listener = outerRef.get();
            Optional.ofNullable(listener).ifPresent(listener1 -> handleInit(listener1));
        }

        @Override
        public void onError(int errorCode, String msg) {
            KitLog.error(TAG, "onError " + errorCode + ", " + msg);
            WakeupClient listener = outerRef.get();
            Optional.ofNullable(listener).ifPresent(listener1 -> dispatchError(errorCode, msg, listener1));
        }

        @Override
        public void onWakeup(boolean status, String msg) {
            KitLog.info(TAG, "onWakeup " + status + ", " + msg);
            WakeupClient listener = outerRef.get();
            Optional.ofNullable(listener).ifPresent(listener1 -> dispatchWakeup(msg, status, listener1));
        }

        /**
         * After a reconnect the service's init is only acknowledged by clearing the flag, so the
         * outer listener is not told again; otherwise it receives the JSON from buildInitJson.
         */
        private static void handleInit(WakeupClient outer) {
            if (isReconnecting(outer)) {
                KitLog.info(TAG, "reconnect success");
                setReconnecting(outer, false);
                return;
            }
            BaseWakeupListener wakeupListener = getListener(outer);
            if (wakeupListener != null) {
                wakeupListener.onInit(getInitResult(outer));
            }
        }

        private static void dispatchError(int errorCode, String msg, WakeupClient outer) {
            BaseWakeupListener wakeupListener = getListener(outer);
            if (wakeupListener != null) {
                wakeupListener.onError(errorCode, msg);
            }
        }

        private static void dispatchWakeup(String msg, boolean status, WakeupClient outer) {
            BaseWakeupListener wakeupListener = getListener(outer);
            if (wakeupListener != null) {
                // only wakeups without command words are forwarded
                if (TextUtils.isEmpty(getCmdWordsFrom(outer, msg))) {
                    wakeupListener.onWakeup(status, getWakeupResultFrom(outer, msg));
                }
            }
        }
    }

    /**
     * Any change under the watched setting that leaves it off reports -2 to the listener;
     * switching it on reports nothing.
     */
    public class SettingObserver extends ContentObserver {
        public SettingObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            KitLog.info(TAG, "receive wakeup setting change");
            if (!checkSoundTriggerEnabled(WakeupClient.this)) {
                Optional.ofNullable(getListener(WakeupClient.this)).ifPresent(listener -> notifySettingDisabled(listener));
            }
        }

        private static void notifySettingDisabled(BaseWakeupListener listener) {
            listener.onError(-2, "wakeup is disabled");
        }
    }

    /**
     * The context is kept for the client's lifetime and used for binding, settings lookups and
     * package checks.
     */
    public WakeupClient(@NonNull Context context) {
        this.context = context;
        this.clientId = UUID.randomUUID().toString();
    }

    public class WakeupServiceConnection implements ServiceConnection {

        private WakeupServiceConnection() {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            KitLog.info(TAG, "onServiceConnected, clientId: " + getClientId(WakeupClient.this));
            // Cancels a pending reconnect timeout, so a reconnection within the window suppresses
            // the -4 report; it also removes any other task still pending on this handler.
            getHandler(WakeupClient.this).removeCallbacksAndMessages(null);
            // The interface must be resolved before registering; if resolution failed,
            // initWakeupListener reports -6 "no interface".
            handleServiceBinder(WakeupClient.this, service);
            initWakeupListener(WakeupClient.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            KitLog.info(TAG, "onServiceDisconnected, clientId: " + getClientId(WakeupClient.this));
            // Cleared so calls made while disconnected find no interface.
            setWakeupEventInterface(WakeupClient.this, (IWakeupEventInterface) null);
            setReconnecting(WakeupClient.this, true);

            // The binding stays registered, so onServiceConnected can still arrive; if it does not
            // within the timeout, onReconnectFailed runs.
            getHandler(WakeupClient.this).postDelayed(() -> onReconnectFailed(), RECONNECT_TIMEOUT);
        }

        private void onReconnectFailed() {
            // The listener must be read before stopWakeup, which sets it to null.
            Optional.ofNullable(getListener(WakeupClient.this)).ifPresent(listener -> notifyServiceDisconnected(listener));

            stopWakeup();
        }

        private static void notifyServiceDisconnected(BaseWakeupListener listener) {
            listener.onError(-4, "wakeup service disconnected");
        }
    }

    private void registerSettingObserver() {
        if (settingObserver == null) {
            settingObserver = new SettingObserver(handler);

            // Passing true also reports changes to URIs below this setting's URI.
            context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(WAKEUP_SOUND_TRIGGER), true, settingObserver);
        }
    }

    private void unregisterSettingObserver() {
        if (settingObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingObserver);
            settingObserver = null;
        }
    }

    /**
     * Any positive value counts as enabled, e.g. 0 gives false and 1 gives true; a missing setting
     * or a null resolver counts as disabled.
     */
    private boolean isSoundTriggerEnabled() {
        int value;
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            KitLog.error(TAG, "getContentResolver return null");
            return false;
        }

        try {
            value = Settings.Secure.getInt(context.getContentResolver(), WAKEUP_SOUND_TRIGGER);
            KitLog.info(TAG, "hw_soundtrigger_enabled: " + value);
            return value > 0;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    /**
     * Fails when the service package is not installed or its versionCode is below the required
     * minimum.
     */
    private boolean isVersionMatched() {
        PackageManager pm = context.getPackageManager();
        PackageInfo pkg;
        try {
            pkg = pm.getPackageInfo(WAKEUP_SERVICE_PKG, 0);
            KitLog.debug(TAG, "pkg:{}, versionName:{}, versionCode:{}", WAKEUP_SERVICE_PKG, pkg.versionName, pkg.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "PackageManager.NameNotFoundException: " + WAKEUP_SERVICE_ACTION);
            return false;
        }

        if (pkg.versionCode < 10010200) {
            KitLog.error(TAG, "wakeup service version not match: 10010200");
            return false;
        }

        return true;
    }

    /**
     * Order matters: the listener is stored first, a bad Intent yields -3 and a version mismatch
     * yields -1, both synchronously with a false return. A disabled setting does not stop the
     * start; -2 is posted to the handler so it arrives after this method returns. Binding and
     * observer registration are guarded and do nothing if already done.
     */
    public boolean startWakeup(Intent intent, @NonNull BaseWakeupListener outterListener) {
        this.listener = outterListener;

        if (!applyIntentParams(intent)) {
            outterListener.onError(-3, "wrong parameter");
            return false;
        }

        if (!isVersionMatched()) {
            outterListener.onError(-1, "version not match");
            return false;
        }

        if (!isSoundTriggerEnabled()) {
            handler.post(() -> notifyWakeupDisabled(outterListener));
        }

        buildWakeupIntent();

        bindWakeupService();

        registerSettingObserver();

        return true;
    }

    private static void notifyWakeupDisabled(BaseWakeupListener listener) {
        listener.onError(-2, "wakeup disabled");
    }

    /**
     * Carries the same values as buildInitJson; isVprClose is only added in drive_mode.
     */
    private void buildWakeupIntent() {
        Intent intent = new Intent();
        intent.putExtra(PACKAGE_NAME, packageName);
        intent.putExtra("isExperiencePlanOn", experiencePlanOn);
        intent.putExtra(KEY_WAKEUP_MODE, wakeupMode);
        if (TextUtils.equals(wakeupMode, MODE_DRIVE)) {
            intent.putExtra("isVprClose", vprClosed);
        }
        if (typeList != null) {
            intent.putExtra(TYPE_LIST, typeList);
        }
        wakeupIntent = intent;
    }

    /**
     * Fields are written before the mode check, so a rejected Intent still overwrites packageName,
     * typeList and the flags. The mode must be exactly normal_mode or drive_mode; a missing mode
     * becomes "" and is rejected. A failed array read leaves typeList unchanged.
     */
    private boolean applyIntentParams(Intent intent) {
        if (intent == null) {
            return false;
        }
        packageName = context.getPackageName();

        try {
            typeList = intent.getStringArrayExtra(TYPE_LIST);
        }  catch (ArrayIndexOutOfBoundsException e) {
            KitLog.error(TAG, "IndexOutOfBoundsException");
        }
        experiencePlanOn = SecureIntentUtil.getSecureIntentBoolean(intent, "isExperiencePlanOn", false);
        vprClosed = SecureIntentUtil.getSecureIntentBoolean(intent, "isVprClose", true);
        String mode = Optional.ofNullable(SecureIntentUtil.getSecureIntentString(intent, KEY_WAKEUP_MODE)).orElse("");

        if (TextUtils.equals(mode, MODE_NORMAL) || TextUtils.equals(mode, MODE_DRIVE)) {
            wakeupMode = mode;
        } else {
            return false;
        }

        return true;
    }

    private void bindWakeupService() {
        if (serviceConnection == null) {
            KitLog.info(TAG, "bind " + WAKEUP_SERVICE_ACTION + " from " + context.getPackageName());

            // The explicit package limits the resolution to that one package, and BIND_AUTO_CREATE
            // starts the service if it is not running.
            Intent intent = new Intent(WAKEUP_SERVICE_ACTION);
            intent.setPackage(WAKEUP_SERVICE_PKG);
            intent.putExtra(PACKAGE_NAME, context.getPackageName());

            serviceConnection = new WakeupServiceConnection();
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindWakeupService() {
        if (serviceConnection != null) {
            KitLog.info(TAG, "unbind " + WAKEUP_SERVICE_ACTION);

            try {
                // The platform throws IllegalArgumentException for a connection that is not
                // registered; the field is cleared in finally so a later bind can proceed.
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                KitLog.error(TAG, "IllegalArgumentException: unbindService");
            } finally {
                serviceConnection = null;
            }
        }
    }

    /**
     * Clearing the flag and every pending handler task first keeps a queued reconnect timeout from
     * firing after the stop. Calling it again is harmless because unbind and unregister check
     * their fields.
     */
    public void stopWakeup() {
        reconnecting = false;
        handler.removeCallbacksAndMessages(null);

        wakeupIntent = null;
        listener = null;
        wakeupEventInterface = null;

        unbindWakeupService();
        unregisterSettingObserver();
    }

    /**
     * Returns "" for empty, unparsable or key-less input, so a message that is not JSON counts as
     * having no command words and is forwarded.
     */
    private String getCmdWords(String asrResult) {
        if (TextUtils.isEmpty(asrResult)) {
            KitLog.error(TAG, "asrResult is empty");
        } else {
            try {
                return new JSONObject(asrResult).optString(KEY_CMDWORDS);
            } catch (JSONException e) {
                KitLog.error(TAG, "getKeyWords JSONException");
            }
        }

        return "";
    }

    /**
     * For msg {"wakeupType":"phoneMic","KeyWords":"hi"} the result is
     * {"wakeupType":"phoneMic","keyPhrase":"hi","startMode":"voice"}. A msg with no wakeupType
     * also takes the rebuild path, with wakeupType "".
     */
    private String getWakeupResult(String msg) {
        String wakeupType = getWakeupType(msg);

        // other wakeup types are passed through unchanged
        if (!(TextUtils.isEmpty(wakeupType)) && !TextUtils.equals(wakeupType, KEY_WAKEUPTYPE_PHONE_MIC)) {
            return msg;
        }

        JSONObject res = new JSONObject();
        try {
            res.put(KEY_WAKEUPTYPE, wakeupType);
            res.put(KEY_KEY_PHRASE, getKeyWords(msg));
            res.put(KEY_STARTMODE, "voice");
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException: getWakeupResult");
        }

        return res.toString();
    }

    /**
     * This accessor and the ones below let the static stub and nested classes reach private state
     * through an explicit client argument.
     */
    public static String getInitResult(WakeupClient outer) {
        return outer.buildInitJson();
    }

    private String buildInitJson() {
        JSONObject res = new JSONObject();
        try {
            res.put(PACKAGE_NAME, packageName);
            res.put(KEY_WAKEUP_MODE, wakeupMode);
            res.put("isExperiencePlanOn", experiencePlanOn);
            if (typeList != null) {
                // The string array becomes a JSON array rather than a single string.
                res.put(TYPE_LIST, new JSONArray(typeList));
            }
            if (TextUtils.equals(wakeupMode, MODE_DRIVE)) {
                res.put("isVprClose", vprClosed);
            }
        } catch (JSONException e) {
            KitLog.error(TAG, "JSONException: getInitResult");
        }

        return res.toString();
    }

    private String getKeyWords(String asrResult) {
        if (TextUtils.isEmpty(asrResult)) {
            KitLog.error(TAG, "asrResult is empty");
        } else {
            try {
                return new JSONObject(asrResult).optString(KEY_KEYWORDS);
            } catch (JSONException e) {
                KitLog.error(TAG, "getKeyWords JSONException");
            }
        }

        return "";
    }

    /**
     * Like getCmdWords, yields "" for empty, unparsable or key-less input.
     */
    private String getWakeupType(String wakeupInfo) {
        if (TextUtils.isEmpty(wakeupInfo)) {
            KitLog.error(TAG, "wakeupInfo is empty");
        } else {
            try {
                return new JSONObject(wakeupInfo).optString(KEY_WAKEUPTYPE);
            } catch (JSONException e) {
                KitLog.error(TAG, "getWakeupType JSONException");
            }
        }

        return "";
    }

    public static void initWakeupListener(WakeupClient outer) {
        outer.initEventListener();
    }

    /**
     * Every failure is reported as -6, told apart only by the message: no interface, a
     * RemoteException, or a SecurityException from the service.
     */
    private void initEventListener() {
        if (wakeupEventInterface == null) {
            KitLog.error(TAG, "mIWakeupEventInterface is null");
            Optional.ofNullable(listener).ifPresent(listener -> notifyNoInterface(listener));
            return;
        }

        try {
            // Sends the Intent built in startWakeup, so that Intent must have been built before
            // the connection completes.
            wakeupEventInterface.initWakeupEventListener(
                            clientId, wakeupIntent, wakeupEventListener, new Binder());
        } catch (RemoteException e) {
            KitLog.error(TAG, "RemoteException: initWakeupEventListener");
            Optional.ofNullable(listener).ifPresent(listener -> notifyRemoteError(listener));
        } catch (SecurityException e) {
            KitLog.error(TAG, "SecurityException: incorrect interface initWakeupEventListener");
            Optional.ofNullable(listener).ifPresent(listener -> notifyIncorrectInterface(listener));
        }
    }

    private static void notifyNoInterface(BaseWakeupListener listener) {
        listener.onError(-6, "no interface");
    }

    private static void notifyRemoteError(BaseWakeupListener listener) {
        listener.onError(-6, "remote error");
    }

    private static void notifyIncorrectInterface(BaseWakeupListener listener) {
        listener.onError(-6, "incorrect interface");
    }

    public static Handler getHandler(WakeupClient outer) {
        return outer.handler;
    }

    public static String getClientId(WakeupClient outer) {
        return outer.clientId;
    }

    public static boolean checkSoundTriggerEnabled(WakeupClient outer) {
        return outer.isSoundTriggerEnabled();
    }

    public static BaseWakeupListener getListener(WakeupClient outer) {
        return outer.listener;
    }

    public static boolean isReconnecting(WakeupClient outer) {
        return outer.reconnecting;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setReconnecting(WakeupClient outer, boolean reconnecting) {
        return outer.reconnecting = reconnecting;
    }

    public static String getWakeupResultFrom(WakeupClient outer, String msg) {
        return outer.getWakeupResult(msg);
    }

    public static String getCmdWordsFrom(WakeupClient outer, String msg) {
        return outer.getCmdWords(msg);
    }

    /**
     * Passing null here is how a disconnect drops the interface.
     */
    public static IWakeupEventInterface setWakeupEventInterface(WakeupClient outer, IWakeupEventInterface ti) {
        return outer.wakeupEventInterface = ti;
    }

    public static void handleServiceBinder(WakeupClient outer, IBinder service) {
        outer.getWakeupInterface(service);
    }

    /**
     * The pool is asked for the interface under the key 2; any failure is only logged and leaves
     * wakeupEventInterface null, which initEventListener then reports.
     */
    private void getWakeupInterface(IBinder service) {
        IWakeupInterfacePool interfacePool = IWakeupInterfacePool.Stub.asInterface(service);
        if (interfacePool == null) {
            KitLog.error(TAG, "interfacePool is null");
            return;
        }

        try {
            Optional.ofNullable(interfacePool.getInterface(2))
                    .ifPresent(binder -> bindEventInterface(binder));
        } catch (RemoteException e) {
            KitLog.error(TAG, "RemoteException: getWakeupInterface");
        } catch (SecurityException e) {
            KitLog.error(TAG, "SecurityException: incorrect interface getInterface");
        }
    }

    private void bindEventInterface(IBinder service) {
        wakeupEventInterface = IWakeupEventInterface.Stub.asInterface(service);
    }

    /**
     * The field is set to null only after a successful call; on a RemoteException the interface
     * stays in place.
     */
    public void recycleInterface() {
        if (wakeupEventInterface != null) {
            try {
                wakeupEventInterface.recycle(clientId, packageName);
                wakeupEventInterface = null;
            } catch (RemoteException e) {
                KitLog.error(TAG, "RemoteException: call recycle");
            }
        }
    }
}
