/*
 * Keeps the device's capability profile, as registered with a remote register service, in line
 * with whether the feature is enabled locally, and caches the last accepted profile in shared
 * preferences. checkHiCallProfile is the entry point: it returns at once without network,
 * otherwise on a background executor it copies privacy consent from a content provider into
 * preferences, stops if consent is false, and then runs the synchronized update. The update
 * compares the enable flag with the cached "supported" flag and sends a profile only when they
 * differ or isSupportOnlyVersion is true. When the remote callback reports success, it saves the
 * profile and the flag, so the next check finds them equal and sends nothing.
 * getSavedHiCallProfile reads back what saveHiCallProfile wrote, using the same preference keys.
 */
package com.huawei.meetime.login;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * update HiCall Profile
 */
public class HiCallProfileTracker {
    private static final String TAG = "HiCallProfileTracker";

    /**
     * Lazily created singleton; it keeps the context of the first getInstance caller for its whole
     * life.
     */
    private static HiCallProfileTracker sInstance;

    /**
     * Resolution is exchanged with preferences as a two-slot array, index 0 = width (X), index 1 =
     * height (Y).
     */
    private static final int RESOLUTION_ARRAY_LENGTH = 2;

    private Context mContext;

    private HiCallProfileTracker(Context context) {
        mContext = context;
    }

    /**
     * get instance
     *
     * @param context context
     * @return HiCallProfileTracker instance
     */
    public static synchronized HiCallProfileTracker getInstance(@NonNull Context context) {
        // Synchronized, so concurrent first calls create one instance; a context passed on any
        // later call is not used.
        if (sInstance == null) {
            sInstance = new HiCallProfileTracker(context);
        }
        return sInstance;
    }

    /**
     * get privacy info from database
     *
     * @param context context
     */
    public static synchronized void getPrivacyInfoFromDatabase(Context context) {
        // With a null context nothing is read and stored privacy values stay as they were.
        if (context == null) {
            LogUtils.warn(TAG, "getPrivacyInfoFromDatabase: context is null");
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CaasHiCallStatusProvider.CAAS_PRIVACY_URI;
        // The cursor is closed by try-with-resources; only the first row is read.
        try (Cursor cursor = resolver
            .query(uri, new String[]{"privacyConfirmed", "privacyTimeStamp", "piplConfirmed"},
                "", new String[]{""}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int privacyIndex = cursor.getColumnIndex("privacyConfirmed");
                int timeIndex = cursor.getColumnIndex("privacyTimeStamp");
                // Any positive stored value counts as confirmed (1 → true, 0 → false); the
                // timestamp is saved together with it.
                SharedPreferencesUtils.savePrivacyStatus(cursor.getInt(privacyIndex) > 0, cursor.getLong(timeIndex));

                int piplIndex = cursor.getColumnIndex("piplConfirmed");
                // getColumnIndex returns -1 when the provider has no piplConfirmed column, so that
                // field is skipped in that case.
                if (piplIndex >= 0) {
                    boolean isPiplConfirmed = cursor.getInt(piplIndex) > 0;
                    // Only a true value is written, so this read can set the PIPL confirmation but
                    // never clear an earlier one.
                    if (isPiplConfirmed) {
                        SharedPreferencesUtils.savePiplStatus(isPiplConfirmed);
                    }
                }
            }
        } catch (SQLiteException | IllegalArgumentException | OperationCanceledException | IllegalStateException ce) {
            // Read failures are logged and swallowed; preferences keep their previous values,
            // which the caller then reads.
            LogUtils.error(TAG, "error read from privacy table");
        } catch (Exception ex) {
            LogUtils.error(TAG, "error read from privacy table");
        }
    }

    @NonNull
    private ParcelProfileEntity getUserProfile(boolean supported) {
        ParcelProfileEntity parcelProfileEntity = CaasUtil.getUserProfile();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        parcelProfileEntity.setScreenResolutionX(dm.widthPixels);
        parcelProfileEntity.setScreenResolutionY(dm.heightPixels);

        parcelProfileEntity.setSupportRtn(true);
        parcelProfileEntity.setSupportP2P(true);
        parcelProfileEntity.setSupportP2PRelay(false);
        parcelProfileEntity.setSupportSwitch(true);
        parcelProfileEntity.setSupportAudio(supported);
        parcelProfileEntity.setSupportVideo(supported);
        parcelProfileEntity.setSupportSyncHiCallContacts(true);
        parcelProfileEntity.setContactsAbility(CaasUtil.getContactsAbility());
        parcelProfileEntity.setSupportSendMessage(supported);
        parcelProfileEntity.setSupportRecvMessage(false);
        // Example: supported=false gives audio/video/send=false and both masks 0L; supported=true
        // takes the masks from CaasUtil.
        if (supported) {
            parcelProfileEntity.setSupportMessageService(CaasUtil.getMessageCapability());
            parcelProfileEntity.setSupportCallFeature(CaasUtil.getCallFeatureAbility());
        } else {
            parcelProfileEntity.setSupportMessageService(0L);
            parcelProfileEntity.setSupportCallFeature(0L);
        }
        return parcelProfileEntity;
    }

    /**
     * Synchronized on the instance, so executor tasks run the compare-and-send step one at a time.
     */
    private synchronized void updateHiCallProfile() {
        LogUtils.info(TAG, "updateHiCallProfile");
        updateHiCallProfileInternal();
    }

    /**
     * modify policy
     */
    private void updateHiCallProfileInternal() {
        LogUtils.info(TAG, "updateHiCallProfileInternal get hmsinfo success");

        boolean isHiCallEnable = LoginUtils.isHiCallEnable(mContext);
        boolean isSupportProfile = SharedPreferencesUtils.isSupportHiCallProfile(mContext);
        // Example: enabled=true, cached=false → send a profile with supported=true. Both true →
        // nothing is sent unless isSupportOnlyVersion() is true, in which case the profile is
        // always resent.
        if (isHiCallEnable != isSupportProfile || CaasUtil.isSupportOnlyVersion()) {
            LogUtils.info(TAG,
                "updateHiCallProfileInternal isHiCallEnable:" + isHiCallEnable + ", isSupportProfile:" + isSupportProfile);
            ParcelModifyDevInfoEntity parcelModifyDevInfoEntity = new ParcelModifyDevInfoEntity();
            // The built profile is captured by the callback, so the profile that is cached is
            // exactly the one that was sent.
            ParcelProfileEntity parcelProfileEntity = getUserProfile(isHiCallEnable);
            parcelModifyDevInfoEntity.setProfile(parcelProfileEntity);
            parcelModifyDevInfoEntity.setScenario(121);
            LogUtils.info(TAG, "Policy modify scenario = 121");
            ICaasRegisterService remoteService = CaasServicePoolAdapter.getInstance().getRegisterService();
            // With no service, nothing is sent or cached, and the flag mismatch remains for the
            // next check to retry.
            if (remoteService != null) {
                try {
                    // The result is delivered asynchronously through the callback, not by the
                    // return of this call.
                    remoteService.updateComplexCapability(false, parcelModifyDevInfoEntity,
                        new IHwResponseCallback.Stub() {
                            @Override
                            public void onRequestCallback(int errorCode, String msg, Bundle bundle) throws RemoteException {
                                // Error code 0 means success: the profile is cached first, then
                                // the supported flag. Any other code caches nothing, so the next
                                // check sends again.
                                if (errorCode == 0) {
                                    saveHiCallProfile(parcelProfileEntity);
                                    LogUtils.info(TAG,
                                        "modify device info success and save profile state to " + isHiCallEnable);
                                    SharedPreferencesUtils
                                        .saveSupportHiCallProfile(HiCallProfileTracker.this.mContext, isHiCallEnable);
                                } else {
                                    LogUtils.error(TAG,
                                        "modify device info onRequestFailure, statusCode:" + errorCode + ", msg: " + msg);
                                }
                            }
                        });
                } catch (RemoteException e) {
                    // A failed binder call is logged only; no state changes.
                    LogUtils.error(TAG, "updateHiCallProfileInternal error in modifyDeviceInfo for remote exception");
                }
            } else {
                LogUtils.error(TAG, "updateHiCallProfileInternal error in modifyDeviceInfo for remote service is null");
            }
        } else {
            LogUtils.info(TAG, "Profile is ok, return, isSupportProfile: " + isSupportProfile);
        }
    }

    /**
     * The connectivity check runs on the caller's thread; the provider read and the remote update
     * run on ThreadExecutor.
     */
    public void checkHiCallProfile() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            LogUtils.info(TAG, "stop check HiCall profile due to network not available.");
            return;
        }

        ThreadExecutor.getInstance().execute(() -> {
            // Preferences must be refreshed from the provider before getPrivacyStatus is read;
            // otherwise a stale consent value would decide whether to update.
            getPrivacyInfoFromDatabase(mContext);
            boolean agreeStatus = SharedPreferencesUtils.getPrivacyStatus();
            if (!agreeStatus) {
                LogUtils.warn(TAG, "checkHiCallProfile: privacy status is false, return");
                return;
            }
            updateHiCallProfile();
        });
    }

    /**
     * Rebuilds a profile only from cached preferences, using the same keys that saveHiCallProfile
     * writes. Message receive is always false here.
     */
    public ParcelProfileEntity getSavedHiCallProfile() {
        ParcelProfileEntity profileEntity = new ParcelProfileEntity();

        profileEntity.setSupportAudio(
            SharedPreferencesUtils.isHiCallProfileSupport(mContext, "hicall_profile_support_audio"));
        profileEntity.setSupportVideo(
            SharedPreferencesUtils.isHiCallProfileSupport(mContext, "hicall_profile_support_video"));
        profileEntity.setSupportSyncHiCallContacts(SharedPreferencesUtils
            .isHiCallProfileSupport(mContext, "hicall_profile_support_sync_contacts"));
        profileEntity.setContactsAbility(SharedPreferencesUtils.getProfileContactsAbility(mContext));
        profileEntity.setSupportSendMessage(
            SharedPreferencesUtils.isHiCallProfileSupport(mContext, "hicall_profile_support_send_msg"));
        profileEntity.setSupportRecvMessage(false);
        profileEntity.setSupportGroupMessage(SharedPreferencesUtils
            .isHiCallProfileSupport(mContext, "hicall_profile_support_group_msg"));
        profileEntity.setSupportMultiTerminalMessage(SharedPreferencesUtils
            .isHiCallProfileSupport(mContext, "hicall_profile_support_multi_terminal_msg"));
        profileEntity
            .setSupportRtn(SharedPreferencesUtils.isHiCallProfileSupport(mContext, "hicall_profile_support_rtn"));
        profileEntity
            .setSupportP2P(SharedPreferencesUtils.isHiCallProfileSupport(mContext, "hicall_profile_support_p2p"));
        profileEntity.setSupportP2PRelay(
            SharedPreferencesUtils.isHiCallProfileSupport(mContext, "hicall_profile_support_p2p_relay"));
        profileEntity.setSupportSwitch(
            SharedPreferencesUtils.isHiCallProfileSupport(mContext, "hicall_profile_support_channel_switch"));
        profileEntity.setSupportMessageService(SharedPreferencesUtils.getProfileMsgServiceSupport(mContext));
        // Filled as [width, height] only when getHiCallProfileResolution returns true; otherwise
        // the live display metrics below are used.
        int[] resolution = new int[RESOLUTION_ARRAY_LENGTH];
        if (SharedPreferencesUtils.getHiCallProfileResolution(mContext, resolution)) {
            profileEntity.setScreenResolutionX(resolution[0]);
            profileEntity.setScreenResolutionY(resolution[1]);
        } else {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            profileEntity.setScreenResolutionX(dm.widthPixels);
            profileEntity.setScreenResolutionY(dm.heightPixels);
        }
        profileEntity.setProductDefine(SharedPreferencesUtils.getHiCallProfileProductCust(mContext));
        return profileEntity;
    }

    /**
     * A null profile is ignored. Each flag goes under its own preference key, and the
     * receive-message key is always stored as false, whatever the profile says.
     */
    public void saveHiCallProfile(ParcelProfileEntity profileEntity) {
        if (profileEntity == null) {
            return;
        }
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_audio",
            profileEntity.isSupportAudio());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_video",
            profileEntity.isSupportVideo());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_sync_contacts",
            profileEntity.isSupportSyncHiCallContacts());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_send_msg",
            profileEntity.isSupportSendMessage());
        SharedPreferencesUtils.saveProfileContactsAbility(mContext, profileEntity.getContactsAbility());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_recv_msg", false);
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_group_msg",
            profileEntity.isSupportGroupMessage());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_multi_terminal_msg",
            profileEntity.isSupportMultiTerminalMessage());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_rtn",
            profileEntity.isSupportRtn());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_p2p",
            profileEntity.isSupportP2P());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_p2p_relay",
            profileEntity.isSupportP2PRelay());
        SharedPreferencesUtils.saveHiCallProfileState(mContext, "hicall_profile_support_channel_switch",
            profileEntity.isSupportSwitch());
        // The message service mask is a boxed Long; null is stored as 0L so that unboxing cannot
        // throw.
        Long mag = profileEntity.getSupportMessageService();
        SharedPreferencesUtils.saveProfileMsgServiceSupport(mContext, mag == null ? 0L : mag);
        // Stored in the same [X, Y] order that getSavedHiCallProfile reads back.
        int[] resolution = new int[RESOLUTION_ARRAY_LENGTH];
        resolution[0] = profileEntity.getScreenResolutionX();
        resolution[1] = profileEntity.getScreenResolutionY();
        SharedPreferencesUtils.saveHiCallProfileResolution(mContext, resolution);
        // A null product definition leaves any earlier cached value in place.
        if (profileEntity.getProductDefine() != null) {
            SharedPreferencesUtils.saveHiCallProfileProductCust(mContext, profileEntity.getProductDefine());
        }
    }
}
