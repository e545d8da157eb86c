/*
 * Carries out the presenter's stranger-contact commands and reports outcomes back through the
 * presenter's process methods. Saving passes the contact bundle to SaveApprovedContactsService
 * with this object as the OnSaveCompleted callback, and onSaveFinished relays the result. Sending
 * a request or an answer first checks the bundle on the calling thread and reports bad input at
 * once. It then builds a PhoneNumberApply or PhoneNumberAnswer on ContactsThreadPool and hands it
 * to HwUserManager, whose callbacks report back. The presenter reference is the only state these
 * paths share.
 */
package com.huawei.hicontacts.stranger.settings;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.user.model.PhoneNumberAnswer;
import com.huawei.caas.messages.aidl.user.model.PhoneNumberApply;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.HiContactObserverUtils;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.meetime.HiCallManagerService;
import com.huawei.hicontacts.stranger.request.OnSaveCompleted;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * stranger contact request handle finished call back
 *
 */
public class StrangerContactSettingsModel implements StrangerContactSettingsContract.Model, OnSaveCompleted {
    private static final String TAG = "StrangerContactSettingsModel";

    /**
     * Set once in the constructor and called without null checks on every result path, including
     * background callbacks, so it must not be null.
     */
    StrangerContactSettingsContract.Presenter mPresenter;

    public StrangerContactSettingsModel(StrangerContactSettingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * get sent dmq from message for server
     *
     * @param context context
     * @param applyId apply id used for the dmq query
     * @return dmq string if found, else empty string
     */
    private String getSentDmq(final Context context, final String applyId) {
        // Returns "" without querying when context is null, applyId is empty or the message
        // feature is off.
        if (context == null || TextUtils.isEmpty(applyId)
                || !AppConfig.getInstance().isSupportMessageFeature()) {
            return "";
        }
        String[] msgProjection = new String[]{"body"};
        // type 2 is a sent message
        String[] msgArgs = new String[] {applyId, String.valueOf(2)};
        // Matches rows for this apply id with type 2. Sorting by date descending puts the newest
        // row first, so with two sent messages for the same apply id the later body is returned.
        String msgSelection = "apply_id =? and type =?";
        // try-with-resources closes the cursor on every path, and a null cursor from query is
        // tolerated because close is skipped for null.
        try (Cursor cursor = context.getContentResolver().
                query(HiContactObserverUtils.getMsgUriBuild(context), msgProjection,
                        msgSelection, msgArgs, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                // Reads column 0, the only projected column, with "" as the default.
                return CursorHelperKt.getStringSafely(cursor, 0, "");
            }
        } catch (SecurityException securityException) {
            Log.error(TAG, "Checked Security during query");
        } catch (SQLException sqlException) {
            Log.error(TAG, "Query failed : " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception e) {
            Log.error(TAG, "Failed in message query");
        }
        return "";
    }

    @Override
    public void onSaveFinished(boolean success, Uri result) {
        mPresenter.processSaveRequest(success, result);
    }

    @Override
    public void saveToContact(Bundle contactData) {
        // A null bundle is ignored without any presenter callback, so the view gets no save result
        // in that case.
        if (contactData != null) {
            Intent intent = new Intent();
            intent.putExtra(OnSaveCompleted.CONTACT_DATA, contactData);
            SaveApprovedContactsService.enqueueWork(HiContactsApp.getContext(), intent, this);
        }
    }

    @Override
    public void sendContactRequest(Bundle requestBundle) {
        // Invalid input is reported synchronously on the calling thread, before any background
        // work. Server results arrive later through the callback below.
        if (requestBundle == null) {
            Log.info(TAG, "Invalid input");
            mPresenter.processSendRequest(null, false);
            return;
        }
        String accountId = BundleHelper.getSafeString(requestBundle, "account_id", "");
        String phoneNumber = BundleHelper.getSafeString(requestBundle, "phone_number", "");

        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(phoneNumber)) {
            Log.info(TAG, "Invalid params");
            mPresenter.processSendRequest(null, false);
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            PhoneNumberApply applyInfo = new PhoneNumberApply();
            applyInfo.setPhoneNumber(phoneNumber);
            applyInfo.setRemoteAccountId(accountId);
            applyInfo.setApplyMsg(BundleHelper.getSafeString(requestBundle, "apply_msg", ""));
            applyInfo.setApplyConfigInfo(BundleHelper.getSafeString(requestBundle, "apply_config_info", ""));
            // Kept in a local so the success callback can look up the sent message for the same
            // apply id.
            String applyId = BundleHelper.getSafeString(requestBundle, "apply_id", "");
            applyInfo.setApplyId(applyId);
            applyInfo.setDeviceType(HiCallManagerService.getLocalDeviceType());
            applyInfo.setComId(BundleHelper.getSafeString(requestBundle, "dev_comm_id", ""));
            applyInfo.setApplyType(3);

            HwUserManager.applyPhoneNumber(applyInfo, new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int errorCode, String response) {
                    // Only status 200 counts as success. Any other code delivered to
                    // onRequestSuccess is reported like a failure, with a null bundle.
                    if (errorCode == 200) {
                        String dmq = getSentDmq(HiContactsApp.getContext(), applyId);
                        // The dmq is written into the caller's own bundle, which is then returned
                        // to the presenter. It is "" when getSentDmq finds nothing.
                        requestBundle.putString("request_dmq", dmq);
                        mPresenter.processSendRequest(requestBundle, true);
                    } else {
                        mPresenter.processSendRequest(null, false);
                    }
                }

                @Override
                public void onRequestFailure(int errorCode, String errorMsg) {
                    Log.info(TAG, "Request send failure");
                    mPresenter.processSendRequest(null, false);
                }
            });
        });
    }

    @Override
    public void sendContactRequestAnswer(Bundle requestAnswerBundle) {
        if (requestAnswerBundle == null) {
            Log.info(TAG, "Invalid input");
            mPresenter.processAcceptRequest(false, Uri.EMPTY);
            return;
        }
        String accountId = BundleHelper.getSafeString(requestAnswerBundle, "account_id", "");
        String toAccountId = BundleHelper.getSafeString(requestAnswerBundle, "to_account_id", "");

        String hmsInfo = SharedPreferencesUtils.getHmsInfo(HiContactsApp.getContext());
        // When account_id equals the stored HMS info, to_account_id becomes the remote id. For
        // example, with account_id "A", HMS info "A" and to_account_id "B", the answer goes to
        // "B", while account_id "C" stays "C". An empty to_account_id then fails the check below.
        if (hmsInfo != null && hmsInfo.equals(accountId)) {
            accountId = toAccountId;
        }

        String phoneNumber = BundleHelper.getSafeString(requestAnswerBundle, "phone_number", "");
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(phoneNumber)) {
            Log.info(TAG, "Invalid params");
            mPresenter.processAcceptRequest(false, Uri.EMPTY);
            return;
        }

        // A separate copy is needed because accountId may be reassigned above, and the lambda can
        // capture only effectively final locals.
        String remoteAccountId = accountId;
        ContactsThreadPool.getInstance().execute(() -> {
            PhoneNumberAnswer answerInfo = new PhoneNumberAnswer();

            answerInfo.setPhoneNumber(phoneNumber);
            answerInfo.setRemoteAccountId(remoteAccountId);
            answerInfo.setApplyMsg(BundleHelper.getSafeString(requestAnswerBundle, "apply_msg", ""));
            answerInfo.setApplyConfigInfo(BundleHelper.getSafeString(requestAnswerBundle, "apply_config_info", ""));
            answerInfo.setApplyId(BundleHelper.getSafeString(requestAnswerBundle, "apply_id", ""));
            answerInfo.setDeviceType(HiCallManagerService.getLocalDeviceType());
            answerInfo.setComId(BundleHelper.getSafeString(requestAnswerBundle, "dev_comm_id", ""));
            answerInfo.setAnswerType(1);

            HwUserManager.answerPhoneNumber(answerInfo, new IRequestCallback<String>() {
                @Override
                public void onRequestSuccess(int errorCode, String response) {
                    Log.info(TAG, "Request response send success");
                    if (errorCode == 200) {
                        // A non-empty lookup string is parsed into the result Uri, and a missing
                        // or empty one yields Uri.EMPTY. So a success with no saved contact
                        // reports true with an empty Uri.
                        String savedContactLookup = BundleHelper.getSafeString(requestAnswerBundle,
                            "lookup", "");
                        mPresenter.processAcceptRequest(true,
                            TextUtils.isEmpty(savedContactLookup) ? Uri.EMPTY : Uri.parse(savedContactLookup));
                    } else {
                        mPresenter.processAcceptRequest(false, Uri.EMPTY);
                    }
                }

                @Override
                public void onRequestFailure(int errorCode, String errorMsg) {
                    Log.info(TAG, "Request response send failure");
                    // Transport failures end the same way as bad input, as false with Uri.EMPTY.
                    mPresenter.processAcceptRequest(false, Uri.EMPTY);
                }
            });
        });
    }

    @Override
    public void updatePrivacySetting(Bundle privacyData) {
    }
}
