package com.huawei.redpacket.hwwallet;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.PackageManagerUtil;
import com.huawei.redpacket.utils.RedPktUtil;

/**
 * Wallet ID Module
 *
 */
public final class HwWallet {
    /**
     * wallet package name
     */
    public static final String WALLET_PACKAGE_NAME = "com.huawei.wallet";
    /**
     * minimum supported wallet version code
     */
    private static final long MIN_WALLET_VERSION_CODE = 900163020L;
    /**
     * wallet result ok
     */
    public static final String WALLET_RESULT_OK = "1";
    /**
     * wallet result canceled
     */
    public static final String WALLET_RESULT_CANCEL = "0";
    /**
     * when a wallet exception occurs, this result returned
     */
    public static final String WALLET_RESULT_FAILED = "-1";
    /**
     * wallet is not supported with register
     */
    public static final String WALLET_RESULT_NOT_SUPPORT = "-2";
    /**
     * wallet is busy now
     */
    public static final String WALLET_RESULT_BUSY = "-3";
    /**
     * wallet version is error, check version
     */
    public static final String WALLET_RESULT_VERSION_ERROR = "-4";
    /**
     * wallet result already registered
     */
    public static final String WALLET_RESULT_REGISTERED = "5";
    /**
     * wallet result login cancel
     */
    public static final String WALLET_RESULT_LOGIN_CANCEL = "4";
    /**
     * wallet result login failed
     */
    public static final String WALLET_RESULT_LOGIN_FAILED = "7";
    /**
     * Log tag, also used as the key for the fast-click check in registerWallet, so two calls
     * within the click interval are treated as one.
     */
    private static final String TAG = "HwWallet";
    private static final String ID_ACTIVITY_CLASS_NAME = "com.huawei.redpacket.hwwallet.IdActivity";
    public static final String UPDATE_WALLET_ACTIVITY_CLASS_NAME = "com.huawei.redpacket.dialog.LowWalletActivity";
    /**
     * Created eagerly when the class loads, so getInstance never has to build it and always
     * returns this one object.
     */
    private static volatile HwWallet sInstance = new HwWallet();
    private volatile WalletRegisterListener mListener = null;

    private HwWallet() {
    }

    /**
     * singleton
     *
     * @return HwWallet object
     */
    public static synchronized HwWallet getInstance() {
        return sInstance;
    }

    /**
     * check wallet version
     *
     * @param context Context
     * @return version is valid
     */
    public boolean checkWalletVersion(@NonNull Context context) {
        // A null PackageManager gives no package info, which counts as version 0 and fails the
        // check.
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo =
                    packageManager == null ? null : packageManager.getPackageInfo(WALLET_PACKAGE_NAME, 0);
            // A missing package info counts as version 0, so it fails the minimum version check.
            long versionValue = packageInfo == null ? 0 : packageInfo.getLongVersionCode();
            // The minimum is inclusive: a wallet at exactly the minimum version code passes.
            if (versionValue >= MIN_WALLET_VERSION_CODE) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the wallet is not installed, the method logs this and returns false instead of
            // throwing.
            LogUtils.error("NameNotFoundException of wallet");
        }
        return false;
    }

    /**
     * check wallet applet is exist on device
     *
     * @param context Context
     * @return wallet is exist or not
     */
    public boolean isWalletExist(@NonNull Context context) {
        return PackageManagerUtil.checkAppIsExist(context.getPackageManager(), WALLET_PACKAGE_NAME);
    }

    /**
     * when wallet registered
     *
     * @param walletResult wallet result
     */
    public synchronized void onRegistered(String walletResult) {
        // Delivers the wallet result to the listener stored by registerWallet and then clears it,
        // so each registration gets at most one callback.
        LogUtils.info("onRegistered. walletResult = " + walletResult);
        if (mListener != null) {
            mListener.onRegistered(walletResult);
        } else {
            LogUtils.warn("onRegistered. mListener is null");
        }
        // Cleared even when the listener was null, so a later result cannot reach an old listener.
        mListener = null;
    }

    /**
     * register wallet
     *
     * @param context         Context
     * @param faPage          Param faPath to fa
     * @param isWalletForGuide if wallet is guide for user
     * @param registerListener callback of wallet result, or null
     */
    public synchronized void registerWallet(
            @NonNull Context context, String faPage, boolean isWalletForGuide, WalletRegisterListener registerListener) {
        // Starts wallet registration. Repeated fast calls are dropped, and a wallet below the
        // minimum version is reported right away with the version error code.
        LogUtils.info("registerWallet. FaPage = " + faPage);
        // A dropped fast click returns without calling the listener and leaves the stored listener
        // unchanged.
        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(TAG)) {
            LogUtils.warn(TAG, "registerWallet, click interval is too short");
            return;
        }
        // check wallet version
        if (!checkWalletVersion(context)) {
            if (registerListener != null) {
                // The listener is told here and is never stored, so onRegistered will not call it
                // again for this attempt.
                registerListener.onRegistered(WALLET_RESULT_VERSION_ERROR);
            }
            LogUtils.warn("registerWallet. error wallet version!");
            return;
        }
        // Replaces any earlier listener that has not yet had a result, so that listener will never
        // be called back.
        this.mListener = registerListener;
        // A result is expected only when a listener is given. A later onRegistered call is meant
        // to deliver it.
        boolean forResult = this.mListener != null;
        if (TextUtils.isEmpty(faPage)) {
            if (forResult) {
                // With no FA page, the id activity is started without asking for a result, so a
                // stored listener is only called back if onRegistered runs later.
                LogUtils.error("serious error ! NO fa, but forResult is true. please check your codes.");
            }
            // when Fa Page is not exist, start id Activity
            Intent intent = new Intent();
            intent.setClassName(context, ID_ACTIVITY_CLASS_NAME);
            intent.putExtra("isWalletForGuide", isWalletForGuide);
            ActivityHelper.startActivity(context, intent);
        } else {
            // when Fa Page is exist, notify FA
            // fa page value is pages/open_pkt/open_pkt_video, need notify FA
            if (faPage.equals("pages/open_pkt/open_pkt_video")) {
                // This one page also gets a data message before the wallet notification; the order
                // is kept as written.
                RedPktUtil.sendDataToFa(90008, faPage, new Bundle());
            }
            RedPktUtil.notifyFaWallet(faPage, forResult, isWalletForGuide);
        }
    }

    /**
     * Opens the wallet update screen in the com.huawei.meetime package. The flags bring an
     * existing instance to the front instead of stacking a new one.
     */
    public void showUpdateWalletDialog(Context context) {
        Intent updateWalletIntent = new Intent();
        updateWalletIntent.setComponent(
                new ComponentName("com.huawei.meetime", UPDATE_WALLET_ACTIVITY_CLASS_NAME));
        updateWalletIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ActivityHelper.startActivityWithoutAnim(context, updateWalletIntent);
    }

    /**
     * wallet register listener
     */
    public interface WalletRegisterListener {
        /**
         * basic registered interface
         *
         * @param walletResult see WALLET_RESULT_FAILED etc.
         */
        void onRegistered(String walletResult);
    }
}
