/*
 * Singleton that fetches the signed-in account's profile from the CaaS register service over AIDL.
 * It stores that profile locally and passes its photo URL on to DownLoadHmsPhotoHelper.
 * queryHmsInfo makes the remote call. It answers at once with an error code when the service is
 * unbound or throws, and otherwise through onRequested, which unpacks a profile or an Intent from
 * the reply bundle. getHmsInfo first checks privacy consent. getHmsInfoWithoutPrivacy saves the
 * profile, starts the photo refresh, and requests the region URL once until logout resets the
 * flag.
 */
package com.huawei.meetime.hms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelRegionUrlEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AccountQueryManager;
import com.huawei.user.avatar.ISelfAccountCallBack;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 账号管理类
 *
 */

public class HmsManager {
    private static final String TAG = "HmsManager";
    /**
     * Compared with the inventory-user value of the region reply; a match sets the stored flag for
     * an overseas account registered in China.
     */
    private static final int OVERSEA_ACCOUNT_REGISTER_IN_CHINA = 1;
    private static final String AVATAR_CACHE_DIR = "AvatarCache";
    /**
     * Atomic so that concurrent successful replies start at most one region URL request until
     * logout clears it.
     */
    private AtomicBoolean mIsInitRegionUrl = new AtomicBoolean(false);

    private HmsManager() {
    }

    /**
     * No callback: the outcome is visible only through the preferences written by the helper.
     */
    public void getHmsAccountPhoto(Context context, String photoUrl) {
        getHmsAccountPhoto(context, photoUrl, null);
    }

    /**
     * Get hms account photo
     *
     * @param photoUrl photoUrl
     * @param context  context
     * @param callback callback
     */
    public void getHmsAccountPhoto(Context context, String photoUrl, GetHmsPhotoCallback callback) {
        // Saved before the download is queued, whatever its outcome; the helper writes the account
        // photo URL separately, and only on success.
        SharedPreferencesUtils.saveLatestAccountPhotoUrl(context, photoUrl);
        DownLoadHmsPhotoHelper.getInstance().getHmsPhoto(context, photoUrl, callback);
    }

    /**
     * 获取账号信息
     *
     * @param callback 账号信息监听器
     */
    public void getHmsInfo(HmsCallback callback) {
        getHmsInfo(false, callback);
    }

    /**
     * 获取账号信息
     *
     * @param isNeedHa 是否需要上报HA打点
     * @param callback 账号信息监听器
     */
    public void getHmsInfo(boolean isNeedHa, HmsCallback callback) {
        // A null callback stops here without querying.
        if (callback == null) {
            LogUtils.error(TAG, "HmsCallback, hmsCallback is null");
            return;
        }
        if (!SharedPreferencesUtils.getPrivacyStatus()) {
            LogUtils.error(TAG, "getHmsInfo privacy is not confirmed");
            // Code 1 with null profile and intent means privacy is not confirmed; the remote
            // service is not contacted.
            callback.onGetHmsInfo(1, null, null);
            return;
        }
        getHmsInfoWithoutPrivacy(isNeedHa, callback);
    }

    /**
     * 获取账号信息
     *
     * @param isNeedHa 是否需要上报HA打点
     * @param callback 账号信息监听器
     */
    public void getHmsInfoWithoutPrivacy(boolean isNeedHa, HmsCallback callback) {
        if (callback == null) {
            LogUtils.error(TAG, "getHmsInfo hmsCallback error");
            return;
        }
        // For the 10000 and 100001 failures this lambda runs on the caller's thread; for remote
        // replies it runs on the thread delivering the Stub callback.
        queryHmsInfo(isNeedHa, (errCode, hmsInfoEntity, intent) -> {
            LogUtils.info(TAG, "getHmsInfoWithoutPrivacy: errorCode:" + errCode);
            if (errCode == 0 && hmsInfoEntity != null) {
                Context context = AppHolder.getInstance().getContext();
                LoginUtils.saveAccountInfo(context, hmsInfoEntity.getmNickName());
                AppHolder.getInstance().setUserId(hmsInfoEntity.getUid());
                // 首先更新用户信息
                SharedPreferencesUtils.saveHmsInfo(context, hmsInfoEntity);
                AccountQueryManager.updateID(AppHolder.getInstance().getContext());
                SharedPreferencesUtils.setRegisterCountryCode(context, hmsInfoEntity.getCountryCode());
                // 设置是否上报HA
                HaHelper.updateHaIsEnableValue(HaHelper.isSupportHaOnReport());
                // The photo work is only queued on the helper thread, so the callback below can
                // fire before the avatar is updated.
                getHmsAccountPhoto(context, hmsInfoEntity.getPhotoUrl());
                // compareAndSet lets only the first success after start or logout request the
                // region URL.
                if (mIsInitRegionUrl.compareAndSet(false, true)) {
                    getRegionUrl();
                }
            } else {
                BaseCodeConstants.logError(TAG, errCode, "queryHmsInfo");
            }
            // Runs on success and failure alike, with the raw result code.
            callback.onGetHmsInfo(errCode, hmsInfoEntity, intent);
        });
    }

    /**
     * Runs on ThreadExecutor, and MyHwResponseCallback handles the reply. Failures are only logged
     * and the flag stays set, so there is no retry before logout.
     */
    private void getRegionUrl() {
        ThreadExecutor.getInstance().execute(() -> {
            ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
            if (caasService != null) {
                try {
                    IHwResponseCallback callback = new MyHwResponseCallback();
                    caasService.getRegionUrl(callback);
                } catch (RemoteException e) {
                    LogUtils.error(TAG, "getRegionUrl fail for remote exception" + e.getMessage());
                }
            } else {
                LogUtils.warn(TAG, "getRegionUrl fail for service is unbind");
            }
        });
    }

    /**
     * getSelfAccount
     *
     * @param resultCallBack resultCallBack
     */
    public void getSelfAccount(final ISelfAccountCallBack resultCallBack) {
        // On success, resultCallBack is called only after the photo step ends, and it receives the
        // stored path and version even when isChanged is false. On failure, it receives the result
        // code; a null resultCallBack is skipped.
        queryHmsInfo(false, (resultCode, entity, intent) -> {
            LogUtils.info(TAG, "getSelfAccount: errorCode:" + resultCode);
            if (resultCode == 0 && entity != null) {
                Context context = AppHolder.getInstance().getContext();
                LoginUtils.saveAccountInfo(context, entity.getmNickName());
                getHmsAccountPhoto(context, entity.getPhotoUrl(), isChanged -> {
                    LogUtils.info(TAG, "getSelfAccount result isChanged = " + isChanged);
                    handleGetPhotoSuccess(context, resultCallBack, entity.getmNickName());
                });
            } else {
                if (resultCallBack != null) {
                    resultCallBack.onQueryFailure(resultCode);
                }
            }
        });
    }

    /**
     * 实例化HMS管理类
     * @return HMS管理类实例
     */
    public static HmsManager getInstance() {
        // Holder idiom: INSTANCE is created thread-safely when HmsManagerHolder is first
        // initialised.
        return HmsManagerHolder.getInstance20();
    }

    /**
     * HMS管理类
     */
    public static class HmsManagerHolder {
        private static final HmsManager INSTANCE = new HmsManager();

        private HmsManagerHolder() {
        }

        public static HmsManager getInstance20() {
            return INSTANCE;
        }
    }

    /**
     * Reads path and version back from preferences instead of taking them from the download
     * result.
     */
    private void handleGetPhotoSuccess(Context context, ISelfAccountCallBack resultCallBack, String huaweiAccountName) {
        if (resultCallBack != null) {
            String photoPath = HiSharedPreferencesUtils.getMtAccountPhoto(context);
            long photoVersion = HiSharedPreferencesUtils.getUserImageVersion(context);
            resultCallBack.onQuerySuccess(huaweiAccountName, photoPath, photoVersion);
        }
    }

    /**
     * Failure codes: 10000 when the service is unbound, 100001 on RemoteException. hmsCallback is
     * not null-checked, so every caller must pass one.
     */
    private void queryHmsInfo(boolean isNeedHa, HmsManager.HmsCallback hmsCallback) {
        LogUtils.info(TAG, "queryHmsInfo");
        ICaasRegisterService caasService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasService == null) {
            if (isNeedHa) {
                LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_HMS_INFO);
            }
            hmsCallback.onGetHmsInfo(10000, null, null);
            return;
        }
        try {
            // The Stub receives the reply from the remote service; onRequested unpacks it.
            IHwResponseCallback callback = new IHwResponseCallback.Stub() {
                @Override
                public void onRequestCallback(int resultCode, String resultMsg, Bundle bundle) throws RemoteException {
                    LogUtils.info(TAG, "queryHmsInfo: resultCode:" + resultCode);
                    onRequested(resultCode, resultMsg, bundle, isNeedHa, hmsCallback);
                }
            };
            caasService.getHmsInfo(callback);
        } catch (RemoteException e) {
            if (isNeedHa) {
                LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_HMS_INFO);
            }
            hmsCallback.onGetHmsInfo(100001, null, null);
            LogUtils.error(TAG, "getHmsInfo remote exception");
        }
    }

    private void onRequested(int resultCode, String resultMsg, Bundle data, boolean isNeedHa,
        HmsManager.HmsCallback hmsCallback) {
        ParcelHmsInfoEntity hmsInfoEntity = null;
        Intent getDataIntent = null;
        // On code 0 the bundle should carry a profile; a missing one is passed on as null and,
        // with isNeedHa, is reported. On other codes any Intent in the bundle is passed back to
        // the caller.
        if (resultCode == 0) {
            hmsInfoEntity = BundleHelper.getParcelableFromRemoteBundle(data, ParcelHmsInfoEntity.class);
            if (isNeedHa && hmsInfoEntity == null) {
                LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_HMS_INFO);
            }
        } else {
            getDataIntent = BundleHelper.getParcelableFromRemoteBundle(data, Intent.class);
            if (isNeedHa) {
                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.GET_HMS_INFO, resultCode, resultMsg);
            }
        }
        hmsCallback.onGetHmsInfo(resultCode, hmsInfoEntity, getDataIntent);
    }

    /**
     * 登出账号
     */
    public void logout() {
        // Only clears the region URL flag, so the next successful getHmsInfoWithoutPrivacy asks
        // for it again.
        mIsInitRegionUrl.set(false);
    }

    /**
     * Refreshes the avatar from a fresh profile query; failed queries are silently ignored.
     */
    public void queryAccountPhoto() {
        queryHmsInfo(false, (resultCode, entity, intent) -> {
            if (resultCode == 0 && entity != null) {
                getHmsAccountPhoto(AppHolder.getInstance().getContext(), entity.getPhotoUrl());
            }
        });
    }

    /**
     * 账号信息查询结果回调
     */
    public interface HmsCallback {
        /**
         * 账号信息回调
         *
         * @param resultCode resultCode
         * @param info       info
         * @param intent     intent
         */
        void onGetHmsInfo(int resultCode, ParcelHmsInfoEntity info, Intent intent);
    }

    /**
     * isSuccess is true only when the stored avatar was updated; false also covers the cache
     * already being current.
     */
    public interface GetHmsPhotoCallback {
        void onGetHmsPhoto(boolean isSuccess);
    }

    /**
     * The private constructor means only HmsManager creates it, in getRegionUrl.
     */
    public static class MyHwResponseCallback extends HwResponseCallback {
        private MyHwResponseCallback() {
        }

        @Override
        public void processCallback(int resultCode, String message, Bundle bundle) {
            LogUtils.info(TAG, "getRegionUrl processCallback resultCode:" + resultCode + ", message: "
                + message);
            if (resultCode == 0) {
                ParcelRegionUrlEntity regionUrlEntity = BundleHelper.getParcelableFromRemoteBundle(
                    bundle, ParcelRegionUrlEntity.class);
                // A null entity or any other inventory value leaves the flag as it was; this code
                // never sets it to false.
                if (regionUrlEntity != null && regionUrlEntity.getInventoryUser() == OVERSEA_ACCOUNT_REGISTER_IN_CHINA) {
                    LogUtils.info(TAG, "getRegionUrl oversea user already register");
                    SharedPreferencesUtils.saveOverseaAccountRegisterInChinaFlag(
                        AppHolder.getInstance().getContext(), true);
                }
            }
        }
    }
}
