/*
 * Binds to two services in the package named by MEETIME_PACKAGE_NAME, selected by
 * CAAS_SERVICE_ACTION and HIDE_NUMBER_ACTION, and caches their binders in a map keyed by action. A
 * bind first checks the package's SHA-256 signing digest, then resolves an explicit intent and
 * calls bindService. The matching ServiceConnection passes local backup data to the remote binder,
 * links a death recipient and stores the binder. getService reads that map and, when asked, binds
 * and polls until the callback fills it. Unbinding, disconnection and binder death each remove the
 * entry and unbind; a package-added receiver rebinds once the package is installed and
 * isEnableAgent holds.
 */
package com.huawei.caasservice.agent;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caasservice.HwCaasService;
import com.huawei.caasservice.HwHideNumberService;
import com.huawei.caasservice.util.HwLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds the CaaS and hide-number services of MeeTime as agents and keeps their binders.
 */
public class AgentCaasServiceManager {
    /**
     * Action of the CaaS service
     */
    public static final String CAAS_SERVICE_ACTION = "com.huawei.caasservice.HwCaasService";
    /**
     * Action of the hide-number service
     */
    public static final String HIDE_NUMBER_ACTION = "com.huawei.caasservice.HwHideNumberService";
    /**
     * Error message for a failed MeeTime bind
     */
    public static final String BIND_MEETIME_ERROR = "bind meetime error";
    /**
     * Package name of the VoIP service
     */
    public static final String HWVOIPSERVICE_PACKAGE_NAME = "com.huawei.hwvoipservice";
    private static final String TAG = "AgentCaasServiceManager";
    /**
     * Used with BIND_SERVICE_REPLAY_INTERVAL: getService polls up to 200 times, sleeping 10 ms
     * each time, so it waits roughly 2 seconds at most for the connection callback.
     */
    private static final int BIND_SERVICE_REPLAY_TIMES = 200;
    private static final int BIND_SERVICE_REPLAY_INTERVAL = 10;
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    /**
     * Expected uppercase hex SHA-256 digest compared in checkApkSignature; its 64 characters match
     * a 32-byte digest written as two hex characters per byte.
     */
    private static final String SHA_MEETIME_SIGNATURE = "35DFD81CFAF2CA0126F00B6399F45FB2BBCF6630636C4660"
        + "BF4C0A132EEEEE4B";
    private static final char[] HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'
    };
    /**
     * Two hex characters per byte, used to size the builder in toHexString.
     */
    private static final int DOUBLE = 2;
    /**
     * Shift that moves the high nibble of a byte down to an index from 0 to 15.
     */
    private static final int OFFSET = 4;
    private static final String CAAS_VERSION = "com.huawei.meetime.arch.caasversion";
    /**
     * Returned by getIntMetaData when the value cannot be read, so a missing package or key
     * compares as -1 in isEnableAgent.
     */
    private static final int DEFAULT_INT_METADATA = -1;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile AgentCaasServiceManager sInstance;
    private HwCaasServiceConnection mHwCaasServiceConnection = new HwCaasServiceConnection();
    private HwHideNumberServiceConnection mHwHideNumberServiceConnection = new HwHideNumberServiceConnection();
    /**
     * Written by the connection callbacks and read by threads polling in getService, hence a
     * concurrent map; an entry exists only while a connected binder is held for that action.
     */
    private Map<String, IBinder> mAgentServices = new ConcurrentHashMap<>();
    private BroadcastReceiver mMeetInstallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // For a package URI such as "package:x", getSchemeSpecificPart returns just "x", which
            // is compared with the package name.
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, action)
                && intent.getData() != null
                && MEETIME_PACKAGE_NAME.equals(intent.getData().getSchemeSpecificPart())) {
                HwLog.i(TAG, "meetime installed");
                // Each service is rebound only if its local counterpart is already running, so
                // installing the package does not start bindings nobody uses.
                if (isEnableAgent() && HwCaasService.isServiceStart()) {
                    bindService(CAAS_SERVICE_ACTION, true);
                }
                if (isEnableAgent() && HwHideNumberService.isServiceStart()) {
                    bindService(HIDE_NUMBER_ACTION, true);
                }
            }
        }
    };
    /**
     * Runs when the remote process dies: drops the cached binder and unbinds, so the next
     * getService with bindIfAbsent starts a fresh bind.
     */
    private IBinder.DeathRecipient mCaasServiceDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder binder = mAgentServices.get(CAAS_SERVICE_ACTION);
            if (binder == null) {
                HwLog.i(TAG, "binderDied: CaasService = null");
            } else {
                HwLog.i(TAG, "binderDied ....com.huawei.caasservice.HwCaasService");
                binder.unlinkToDeath(mCaasServiceDeathRecipient, 0);
                mAgentServices.remove(CAAS_SERVICE_ACTION);
            }
            if (mContext != null) {
                // unbindService throws IllegalArgumentException for a connection that is no longer
                // bound; nothing here catches it.
                mContext.unbindService(mHwCaasServiceConnection);
            }
        }
    };
    private IBinder.DeathRecipient mHwHideNumberServiceDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IBinder binder = mAgentServices.get(HIDE_NUMBER_ACTION);
            if (binder == null) {
                HwLog.i(TAG, "binderDied: HideNumberService = null");
            } else {
                HwLog.i(TAG, "binderDied ....com.huawei.caasservice.HwHideNumberService");
                binder.unlinkToDeath(mHwHideNumberServiceDeathRecipient, 0);
                mAgentServices.remove(HIDE_NUMBER_ACTION);
            }
            if (mContext != null) {
                mContext.unbindService(mHwHideNumberServiceConnection);
            }
        }
    };
    private Context mContext;

    private AgentCaasServiceManager(Context context) {
        if (context != null) {
            // The application context outlives any Activity or Service that passes its own
            // context, and the singleton holds it for the life of the process.
            mContext = context.getApplicationContext();
        }
        // Runs once, because the constructor only runs on the first getInstance call.
        registerPackageAddReceiver();
    }

    /**
     * bindAgentService
     *
     * @param context context
     * @param action action of the service
     * @param serviceConnection serviceConnection
     * @param deathRecipient deathRecipient
     * @param isBindAgentService true to bind, false to unbind
     * @return boolean
     */
    private boolean bindAgentService(Context context, String action, ServiceConnection serviceConnection,
                                     IBinder.DeathRecipient deathRecipient, boolean isBindAgentService) {
        if (context == null) {
            HwLog.w(TAG, "context is null");
            return false;
        }
        HwLog.i(TAG, "bindService start, action is " + action);
        // Stays false on the unbind path and when an exception is caught, so only a successful
        // bind request returns true.
        boolean isAliveBinder = false;
        try {
            if (isBindAgentService) {
                // The signature is checked before any intent is built, so a package with another
                // signing digest is never bound.
                if (!checkApkSignature(context, MEETIME_PACKAGE_NAME, SHA_MEETIME_SIGNATURE)) {
                    HwLog.e(TAG, "invalid signature for package " + MEETIME_PACKAGE_NAME);
                    return false;
                }
                Intent intent = createIntent(MEETIME_PACKAGE_NAME, action);
                if (intent != null) {
                    // True means the bind was accepted, not that a binder is ready; the binder
                    // arrives later in onServiceConnected.
                    isAliveBinder = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    HwLog.w(TAG, "bindAgentService the " + "intent to start meetime service maybe null" + action);
                }
            } else {
                IBinder oldBinder = mAgentServices.get(action);
                // A dead binder is skipped, because its death recipient is already gone.
                if (oldBinder != null && oldBinder.isBinderAlive()) {
                    oldBinder.unlinkToDeath(deathRecipient, 0);
                }
                mAgentServices.remove(action);
                // Unbinding a connection that is not bound throws IllegalArgumentException, which
                // is caught below and logged.
                context.unbindService(serviceConnection);
            }
        } catch (SecurityException e) {
            HwLog.e(TAG, "bindService fail, SecurityException");
        } catch (IllegalStateException e) {
            HwLog.e(TAG, "bindService fail, IllegalStateException");
        } catch (IllegalArgumentException e) {
            HwLog.e(TAG, "bindService fail, IllegalArgumentException");
        }
        return isAliveBinder;
    }

    private boolean bindService(String action, boolean isBindAgentService) {

        boolean result = false;
        // The action must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (action) {
            case HIDE_NUMBER_ACTION:
                result = bindAgentService(mContext, HIDE_NUMBER_ACTION,
                    mHwHideNumberServiceConnection, mHwHideNumberServiceDeathRecipient, isBindAgentService);
                break;
            case CAAS_SERVICE_ACTION:
                result = bindAgentService(mContext, CAAS_SERVICE_ACTION,
                    mHwCaasServiceConnection, mCaasServiceDeathRecipient, isBindAgentService);
                break;
            default:
                HwLog.e(TAG, "unsupport action:" + action);
                break;
        }
        return result;
    }

    /**
     * checkApkSignature
     *
     * @param context context
     * @param packageName packageName
     * @param signature signature
     * @return boolean
     */
    public static boolean checkApkSignature(Context context, String packageName, String signature) {
        if (context == null || packageName == null || signature == null) {
            HwLog.e(TAG, "parameters exception");
            return false;
        }
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException exception) {
            HwLog.e(TAG, "package not found");
            return false;
        }
        android.content.pm.Signature[] signatures;
        if (packageInfo != null && packageInfo.signingInfo != null) {
            // The full certificate history is preferred, with the current APK signers as a
            // fallback; whichever is chosen is hashed as one list.
            signatures = packageInfo.signingInfo.getSigningCertificateHistory();
            if (signatures == null) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            }
        } else {
            return false;
        }
        if (signatures == null) {
            HwLog.e(TAG, "checkApkSignature fail, signatures is null");
            return false;
        }
        // All certificates feed one digest, so a package with several signers matches only if the
        // digest of their combined bytes equals the expected string.
        return signature.equals(signatureSha256(signatures));
    }

    private Intent createIntent(String pkgName, String action) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(action) || mContext == null) {
            return null;
        }

        Intent intent = new Intent(action);
        PackageManager packageManager = mContext.getPackageManager();
        // Only services that resolve the action are considered, and the first one inside pkgName
        // wins.
        List<ResolveInfo> apps = packageManager.queryIntentServices(intent, 0);
        if (apps == null || apps.size() == 0) {
            return null;
        }
        for (ResolveInfo info : apps) {
            if (info.serviceInfo.packageName.equals(pkgName)) {
                intent = new Intent(action);
                // The explicit component stops bindService from resolving to a service in another
                // package.
                intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
                return intent;
            }
        }
        return null;
    }

    /**
     * getInstance
     *
     * @param context context
     * @return AgentCaasServiceManager
     */
    public static AgentCaasServiceManager getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance and
        // ignore their argument.
        if (sInstance == null) {
            synchronized (AgentCaasServiceManager.class) {
                if (sInstance == null) {
                    sInstance = new AgentCaasServiceManager(context);
                }
            }
        }
        return sInstance;
    }

    private int getIntMetaData(Context context, String appPackage, String name) {
        int versionCode = DEFAULT_INT_METADATA;
        if (context == null || TextUtils.isEmpty(appPackage) || TextUtils.isEmpty(name)) {
            HwLog.e(TAG, "Get metadata fail, parameter is null.");
            return DEFAULT_INT_METADATA;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                HwLog.e(TAG, "PackageManager is null.");
                return DEFAULT_INT_METADATA;
            }
            ApplicationInfo appInfo = packageManager.getApplicationInfo(appPackage, PackageManager.GET_META_DATA);
            HwLog.i(TAG, "Get metadata appInfo:" + appInfo);
            if (appInfo != null && appInfo.metaData != null) {
                // Metadata stored as anything other than an int yields the -1 default from getInt.
                versionCode = appInfo.metaData.getInt(name, DEFAULT_INT_METADATA);
            }
        } catch (PackageManager.NameNotFoundException error) {
            HwLog.e(TAG, "Get metadata fail, package not exist.");
        }
        HwLog.i(TAG, "Get metadata:" + versionCode);
        return versionCode;
    }

    private void registerPackageAddReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        if (mContext != null) {
            // There is no unregister call, so the receiver stays registered as long as the
            // application context lives.
            mContext.registerReceiver(mMeetInstallReceiver, filter);
        }
    }

    private static String signatureSha256(android.content.pm.Signature[] signatures) {
        String sha256;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            if (signatures != null && signatures.length > 0) {
                for (android.content.pm.Signature signature : signatures) {
                    // Each certificate's bytes are appended to the same digest in array order, so
                    // a different order gives a different hash.
                    md.update(signature.toByteArray());
                }
                sha256 = toHexString(md.digest());
            } else {
                sha256 = "";
            }
        } catch (NoSuchAlgorithmException exception) {
            HwLog.e(TAG, "sha256 not supported");
            sha256 = "";
        }
        return sha256;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(DOUBLE * bytes.length);
        int index = 0;
        while (index < bytes.length) {
            // Masking before the shift removes sign extension: byte 0xA7 (-89) gives (0xA7 & 0xf0)
            // >>> 4 = 10, which is 'A', and 0xA7 & 0x0f = 7, so the output is "A7".
            builder.append(HEX_DIGITS[(bytes[index] & 0xf0) >>> OFFSET]).
                append(HEX_DIGITS[bytes[index] & 0x0f]);
            index++;
        }
        return builder.toString();
    }

    /**
     * getService
     *
     * @param intentAction intentAction
     * @param bindIfAbsent Bind the service at the first time
     * @return IBinder
     */
    public IBinder getService(String intentAction, boolean bindIfAbsent) {
        // A cached binder is returned at once, even if it has not been checked for being alive.
        IBinder iBinder = mAgentServices.get(intentAction);
        if (bindIfAbsent && iBinder == null) {
            // If the bind request fails, the method returns null at once without polling.
            if (bindService(intentAction, true)) {
                // Poll until the connection callback has stored the binder or the retries run out
                int time = 0;
                // Connection callbacks are delivered on the main thread, so this wait can only see
                // a binder when the caller runs on another thread.
                while (time < BIND_SERVICE_REPLAY_TIMES && iBinder == null) {
                    try {
                        Thread.sleep(BIND_SERVICE_REPLAY_INTERVAL);
                    } catch (InterruptedException e) {
                        HwLog.e(TAG, "bind service failed.");
                    }
                    iBinder = mAgentServices.get(intentAction);
                    time++;
                }
            }
        }
        return iBinder;
    }

    /**
     * isEnableAgent
     *
     * @return the boolean
     */
    public boolean isEnableAgent() {
        if (mContext == null) {
            HwLog.e(TAG, "context is null");
            return false;
        }

        // The agent is used only when this code runs inside the HWVOIPSERVICE_PACKAGE_NAME
        // package.
        if (!HWVOIPSERVICE_PACKAGE_NAME.equals(mContext.getPackageName())) {
            HwLog.i(TAG, "not caasservice");
            return false;
        }

        int targetMeetimeCaasVersion = getIntMetaData(mContext, MEETIME_PACKAGE_NAME, CAAS_VERSION);
        // The agent is enabled only when the other package declares a strictly higher version; for
        // example 3 against 2 gives true, and 2 against 2 or -1 against -1 gives false.
        return targetMeetimeCaasVersion > getIntMetaData(mContext, HWVOIPSERVICE_PACKAGE_NAME, CAAS_VERSION);
    }

    /**
     * Binds the agent service for the given action
     *
     * @param serviceName serviceName
     */
    public void startAgentService(String serviceName) {
        HwLog.i(TAG, "startAgentService" + serviceName);
        // The result is dropped, so callers learn of a failed bind only from the log.
        bindService(serviceName, true);
    }

    /**
     * Unbinds the agent service for the given action
     *
     * @param serviceName serviceName
     */
    public void stopAgentService(String serviceName) {
        HwLog.i(TAG, "stopAgentService" + serviceName);
        // Unbinding also drops the cached binder and unlinks its death recipient before
        // unbindService.
        bindService(serviceName, false);
    }

    /**
     * Class of HwCaasServiceConnection
     */
    public class HwCaasServiceConnection implements ServiceConnection {
        private HwCaasServiceConnection() {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                try {
                    // Backup data goes to the remote binder before the binder is stored, so a
                    // thread polling in getService sees the binder only after this hand-off.
                    if (HwCaasService.getService() != null) {
                        HwCaasService.getService().sendBackupDataToMeetime(service);
                    }
                    // The death recipient is linked before the binder is cached, so a death after
                    // the put is always reported.
                    service.linkToDeath(mCaasServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    HwLog.e(TAG, "onServiceConnected: find disconnect");
                }
                // The binder is cached even when the remote call above threw RemoteException.
                mAgentServices.put(CAAS_SERVICE_ACTION, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HwLog.w(TAG, "hwcaasserivce disconnected");
            // Uses the full unbind path, so the cache entry is removed and the next getService
            // with bindIfAbsent binds again.
            bindService(CAAS_SERVICE_ACTION, false);
        }
    }

    /**
     * Class of HwHideNumberServiceConnection
     */
    public class HwHideNumberServiceConnection implements ServiceConnection {
        private HwHideNumberServiceConnection() {}

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                try {
                    if (HwHideNumberService.getService() != null) {
                        // Same order as the CaaS connection: hand over the backup data, then link
                        // the death recipient.
                        HwHideNumberService.getService().sendBackupDataToMeetime(service);
                    }
                    service.linkToDeath(mHwHideNumberServiceDeathRecipient, 0);
                } catch (RemoteException e) {
                    HwLog.e(TAG, "onServiceConnected: find disconnect");
                }
                // As with the CaaS connection, the binder is stored even after a RemoteException.
                mAgentServices.put(HIDE_NUMBER_ACTION, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            HwLog.w(TAG, "hwHideNumberService disconnected");
            // Removes the cached hide-number binder and unbinds, so a later request rebinds from
            // scratch.
            bindService(HIDE_NUMBER_ACTION, false);
        }
    }
}
