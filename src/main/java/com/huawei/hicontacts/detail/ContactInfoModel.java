/*
 * Provides the data side of a contact detail screen. It looks up number marks, checks for message
 * threads and usage data, asks a remote service whether a phone number exists, refreshes cached
 * call-log columns, unjoins raw contacts and erases usage and message data. Most of this work runs
 * on ContactsThreadPool and posts its results through ContactInfoModelHandler, which passes them
 * to IContactInfoLoadedListener on the handler's thread. The remote number check instead calls the
 * listener straight from its callback. The copy-to-account methods share mAccountWithDataSet and
 * mTargetAccount, and configureQuickFix must run before doQuickFix can do anything.
 */
package com.huawei.hicontacts.detail;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.huawei.caas.messages.aidl.user.model.ExistPhoneNumberResp;
import com.huawei.caas.messages.aidl.user.model.GetExistPhoneNumberReq;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.GroupMetaData;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.calllog.ContactInfo;
import com.huawei.hicontacts.calllog.ContactInfoHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.meetime.HiCallManagerService;
import com.huawei.hicontacts.model.AccountTypeManager;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.RawContact;
import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.model.account.AccountWithDataSet;
import com.huawei.hicontacts.model.dataitem.DataItem;
import com.huawei.hicontacts.model.dataitem.GroupMembershipDataItem;
import com.huawei.hicontacts.numbermark.NumberMarkManager;
import com.huawei.hicontacts.numbermark.NumberMarkUtil;
import com.huawei.hicontacts.sim.SimConstants;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EraseContactMarkUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.HiCloudUtil;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.UriUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contact info model gives the contact datas.
 */
public class ContactInfoModel implements IContactInfoModel {
    /**
     * Return codes of copyContactType. COPY_CHOOSEN_ACCOUNT is not returned by any method here;
     * the other two mark SIM targets, and DEFAULT_ACCOUNT_TYPE means no target or a non-SIM
     * target.
     */
    public static final int COPY_CHOOSEN_ACCOUNT = 3;

    public static final int COPY_SECOND_SIM_ACCOUNT = 2;

    public static final int COPY_SIM_ACCOUNT = 1;

    public static final int DEFAULT_ACCOUNT_TYPE = -1;

    /**
     * Message codes for ContactInfoModelHandler. The senders and handleMessage use the literals
     * 1004 to 1006, so these values must stay equal to those literals.
     */
    private static final int MSG_QUERY_FREQUENT_FINISH = 1006;

    private static final int MSG_QUERY_MMS_FINISH = 1005;

    private static final int MSG_QUERY_NUMBER_MARK_FINISH = 1004;

    /**
     * Same value as the literal 200 that onRequestSuccess checks for a successful remote reply.
     */
    private static final int REMOTE_RSP_SUCCESS_CODE = 200;

    private static final String TAG = "ContactInfoModel";

    /**
     * The account of the contact's first raw contact, cached by getAccountSize and reused by
     * isCopyEnabledForCurrentContact while it is non-null.
     */
    private AccountWithDataSet mAccountWithDataSet;

    private Context mContext;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * model, so the model must be created on a thread with a Looper. Listener callbacks for marks,
     * messages and frequency then run on that thread.
     */
    private Handler mHandler = new ContactInfoModelHandler(this);

    private IContactInfoLoadedListener mIContactInfoLoadedListener;

    /**
     * Serializes the background bodies of queryNumMarkInfoInNewThread, so two mark lookups never
     * fill intents or post messages at the same time.
     */
    private final Object mLock = new Object();

    /**
     * The fix picked by configureQuickFix. It is null when none applies, and doQuickFix then does
     * nothing.
     */
    private QuickFix mQuickFix;

    private ContactInfoPresenter.QuickFixListener mQuickFixListener;

    /**
     * The copy destination. It is set by setTargetAccount or by getAccountSize when exactly one
     * other account exists, and it is cleared by copyContact.
     */
    private AccountWithDataSet mTargetAccount;

    public ContactInfoModel(Context context, IContactInfoLoadedListener iContactInfoLoadedListener) {
        mContext = context;
        mIContactInfoLoadedListener = iContactInfoLoadedListener;
    }

    /**
     * Builds the copy menu title naming the default account. The sync state is only checked when
     * getHicloudAccountState returns 1; otherwise the display string is built with sync treated as
     * off.
     */
    private String getDefaultAccountNameForCopyMenu() {
        boolean isSyncEnabled = false;
        if (HiCloudUtil.getHicloudAccountState(mContext) == 1) {
            isSyncEnabled = HiCloudUtil.isHicloudSyncStateEnabled(mContext);
        }
        return String.format(mContext.getString(R.string.copy_to_account),
                CommonUtilMethods.getDefaultAccountDisplayString(mContext, isSyncEnabled));
    }

    /**
     * Returns the id of the single group flagged as default, or -1. It returns -1 when the first
     * group belongs to a SIM account, when no group is flagged, or as soon as a second flagged
     * group is met. For example, [plain, default id 7] gives 7, and [default 7, default 9] gives
     * -1.
     */
    private long getDefaultGroupId(List<GroupMetaData> list) {
        long groupId;
        int size = list.size();
        if (size > 0 && CommonUtilMethods.isSimAccount(list.get(0).getAccountType())) {
            return -1;
        }
        long defaultGroupId = -1;
        for (GroupMetaData groupMetaData : list) {
            if (groupMetaData.isDefaultGroup()) {
                if (defaultGroupId != -1) {
                    return -1;
                }
                groupId = groupMetaData.getGroupId();
            } else {
                // A non-default group carries the current result forward unchanged, so only
                // flagged groups can change defaultGroupId.
                groupId = defaultGroupId;
            }
            defaultGroupId = groupId;
        }
        return defaultGroupId;
    }

    /**
     * Builds the four-element result for a cursor holding exactly one mark row. The reader columns
     * are 2 for the name, 3 for the mark type, 4 for the count, 6 for extra info and 8 for the
     * supplier. The elements are the label, the info text, the type 1 and the mark name.
     */
    private Object[] handleOnlyOneMarkInDb(Context context, Cursor cursor, String label) {
        String markInfo;
        cursor.moveToFirst();
        String markName = CursorHelperKt.getStringSafely(cursor, 2, "");
        String supplier = CursorHelperKt.getStringSafely(cursor, 8, "");
        String markType = CursorHelperKt.getStringSafely(cursor, 3, "");
        // A name derived from the mark type replaces the stored column-2 name whenever the
        // conversion yields a non-empty string.
        String revertedName = NumberMarkUtil.revertMarkTypeToMarkName(markType, context).orElse("");
        if (!TextUtils.isEmpty(revertedName)) {
            markName = revertedName;
        }
        boolean isBrand = "brand".equals(markType);
        // "w3" marks take their info from column 6 and show the mark name as the label. "brand"
        // marks append the supplier to the incoming label and then use the mark name as the label.
        // All other marks keep the incoming label.
        if ("w3".equals(markType)) {
            markInfo = CursorHelperKt.getStringSafely(cursor, 6, "");
            label = markName;
        } else if (!isBrand) {
            int markCount = CursorHelperKt.getIntSafely(cursor, 4, 0);
            // The count text is used only for the "tencent" or "360" suppliers when
            // isMarkCountValid accepts the count. A count of -501 is passed on as the boolean
            // flag; any other supplier or count falls back to the plain mark name.
            String markText = isTencentOrQihooSupplier(supplier) && isMarkCountValid(markCount)
                    ? NumberMarkUtil.appendMarkCount(context,
                            CursorHelperKt.getStringSafely(cursor, 3, ""), markCount,
                            markCount == -501).orElse("") : markName;
            markInfo = NumberMarkManager.appendSupplierInfo(context, markText, supplier);
        } else {
            markInfo = NumberMarkManager.appendSupplierInfo(context, label, supplier);
            label = markName;
        }
        return new Object[]{label, markInfo, 1, markName};
    }

    /**
     * Scans rows from the cursor's start position and uses the first whose column 5 is not 1. It
     * keeps the caller's label and joins that row's name with its supplier. If every row has 1 in
     * column 5, empty strings with type 1 are returned.
     */
    private Object[] handleTwoMarksInDb(Context context, String label, Cursor cursor) {
        // The cursor is fresh from queryNumMarkInfo and sits before the first row, so the first
        // moveToNext reads row one.
        while (cursor.moveToNext()) {
            if (CursorHelperKt.getIntSafely(cursor, 5, 0) != 1) {
                String markName = CursorHelperKt.getStringSafely(cursor, 2, "");
                String markInfo = NumberMarkManager.appendSupplierInfo(context, markName,
                        CursorHelperKt.getStringSafely(cursor, 8, ""));
                return new Object[]{label, markInfo, 1, markName};
            }
        }
        return new Object[]{"", "", 1, ""};
    }

    /**
     * Accepts positive counts and also the single value -501; zero and other negatives are
     * rejected.
     */
    private boolean isMarkCountValid(int count) {
        return count > 0 || count == -501;
    }

    private boolean isTencentOrQihooSupplier(String supplier) {
        return "tencent".equals(supplier) || "360".equals(supplier);
    }

    /**
     * Only the length of the number is logged, never its digits. A null number logs length 0.
     */
    private void notifyResponse(String phoneNumber, boolean exists) {
        StringBuilder sb = new StringBuilder();
        sb.append("notifyResponse : ");
        sb.append(exists);
        sb.append(" length : ");
        sb.append(phoneNumber == null ? 0 : phoneNumber.length());
        Log.info(TAG, sb.toString());
        // After removeListener clears the listener, responses are dropped silently.
        if (mIContactInfoLoadedListener != null) {
            mIContactInfoLoadedListener.onPhoneNumberLoaded(phoneNumber, exists);
        }
    }

    /**
     * Reports whether any usage rows exist for the contact id. A null contact, a null context, a
     * non-positive id or a null cursor all give false, and the cursor is closed on every path.
     */
    private boolean queryFrequent(Contact contact) {
        if (contact == null) {
            return false;
        }
        Context context = mContext;
        if (context == null) {
            return false;
        }
        long id = contact.getId();
        if (id <= 0) {
            return false;
        }
        Cursor cursor = null;
        boolean hasFrequent = false;
        try {
            cursor = EraseContactMarkUtils.getDataUsageState(context, id);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    hasFrequent = true;
                }
            }
            return hasFrequent;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    @Override
    public void asyncQueryIfHasMmsInfo(final String number, final Contact contact) {
        ContactsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                boolean hasMmsInfo = false;
                Cursor cursor = null;
                // A set removes duplicates after normalization, so "+1 555" and "+1555" produce
                // only one query.
                Set<String> numbers = new HashSet<>();
                numbers.add(PhoneNumberUtils.normalizeNumber(number));
                if (contact != null) {
                    ArrayList<String> allFormattedPhoneNumbers = contact.getAllFormattedPhoneNumbers();
                    int size = allFormattedPhoneNumbers.size();
                    for (int i = 0; i < size; i++) {
                        numbers.add(PhoneNumberUtils.normalizeNumber(allFormattedPhoneNumbers.get(i)));
                    }
                }
                // Numbers that normalize to an empty string are removed, so no query is made with
                // an empty recipient.
                numbers.remove("");
                for (String recipient : numbers) {
                    Uri.Builder buildUpon = Uri.parse("content://mms-sms/threadID").buildUpon();
                    buildUpon.appendQueryParameter("recipient", recipient);
                    // The queryOnly parameter is passed with each lookup; the loop stops at the
                    // first recipient that returns any row.
                    buildUpon.appendQueryParameter("queryOnly", String.valueOf(true));
                    try {
                        cursor = mContext.getContentResolver().query(buildUpon.build(), new String[]{"_id"}, null, null, null);
                        hasMmsInfo = cursor != null && cursor.getCount() > 0;
                        if (hasMmsInfo) {
                            break;
                        }
                    } catch (SQLException e) {
                        Log.error(ContactInfoModel.TAG, "Failed to query asyncQueryIfHasMmsInfo ", e);
                    } catch (Exception e) {
                        Log.error(ContactInfoModel.TAG, "maybe cause NullpointerException");
                    } finally {
                        // The shared cursor variable is closed after every iteration, so the next
                        // query's cursor never leaks the previous one.
                        CloseUtils.closeQuietly(cursor);
                    }
                }
                // Removing any pending 1005 message before sending means that, when several
                // lookups finish close together, the most recent result is the one delivered.
                if (mHandler.hasMessages(1005)) {
                    mHandler.removeMessages(1005);
                }
                Message obtainMessage = mHandler.obtainMessage();
                obtainMessage.obj = Boolean.valueOf(hasMmsInfo);
                obtainMessage.what = 1005;
                mHandler.sendMessage(obtainMessage);
                Log.info(ContactInfoModel.TAG, "asyncQueryIfHasMmsInfo, has mms info:" + hasMmsInfo);
            }
        });
    }

    @Override
    public void asynchronousQueryFrequent(final Contact contact, final boolean shouldQuery) {
        ContactsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                boolean queryFrequent = shouldQuery ? ContactInfoModel.this.queryFrequent(contact) : false;
                if (mHandler.hasMessages(1006)) {
                    mHandler.removeMessages(1006);
                }
                Message obtainMessage = mHandler.obtainMessage();
                obtainMessage.obj = Boolean.valueOf(queryFrequent);
                obtainMessage.what = 1006;
                mHandler.sendMessage(obtainMessage);
            }
        });
    }

    @Override
    public void checkPhoneNumberExist(final Bundle bundle) {
        if (bundle == null) {
            Log.info(TAG, "Invalid bundle");
            notifyResponse("", false);
            return;
        }
        ContactsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                GetExistPhoneNumberReq getExistPhoneNumberReq = new GetExistPhoneNumberReq();
                getExistPhoneNumberReq.setDeviceType(HiCallManagerService.getLocalDeviceType());
                getExistPhoneNumberReq.setPhoneNumber(BundleHelper.getSafeString(bundle, "phone_number", ""));
                getExistPhoneNumberReq.setRemoteAccountId(BundleHelper.getSafeString(bundle, "account_id", ""));
                // Both callbacks call notifyResponse directly instead of going through mHandler,
                // so the listener runs on whichever thread delivers the callback.
                HwUserManager.getExistPhoneNumber(getExistPhoneNumberReq,
                        new IRequestCallback<ExistPhoneNumberResp>() {
                            public void onRequestFailure(int code, String message) {
                                Log.info(ContactInfoModel.TAG, "response failed, rspCode = " + code);
                                ContactInfoModel.this.notifyResponse("", false);
                            }

                            public void onRequestSuccess(int code, ExistPhoneNumberResp existPhoneNumberResp) {
                                // Success needs a 200 code, a non-null reply and a non-empty
                                // number. Any other reply is reported exactly like a failure, as
                                // ("", false).
                                if (code != 200 || existPhoneNumberResp == null
                                        || TextUtils.isEmpty(existPhoneNumberResp.getPhoneNumber())) {
                                    Log.info(ContactInfoModel.TAG, "fail to get phone number, code = " + code + ", needs apply!");
                                    ContactInfoModel.this.notifyResponse("", false);
                                    return;
                                }
                                Log.info(ContactInfoModel.TAG, "response success");
                                ContactInfoModel.this.notifyResponse(existPhoneNumberResp.getPhoneNumber(), true);
                            }
                        });
            }
        });
    }

    /**
     * Fix that adds the contact to its account's default group when it is not already a member.
     */
    public class AddToMyContactsQuickFix extends QuickFix {
        Context mContext;

        Contact mContact;

        public AddToMyContactsQuickFix(Context context, Contact contact) {
            this.mContext = context;
            this.mContact = contact;
        }

        @Override // com.huawei.hicontacts.detail.ContactInfoModel.QuickFix
        public void execute() {
            Contact contact = this.mContact;
            // Does work only when a single default group can be found again at execution time;
            // otherwise it is a no-op.
            if (contact != null && getDefaultGroupIdFor(ContactInfoModel.this, contact.getGroupMetaData()) != -1) {
                this.mContact.createRawContactDeltaList();
            }
        }

        @Override // com.huawei.hicontacts.detail.ContactInfoModel.QuickFix
        public boolean isApplicable() {
            Contact contact = this.mContact;
            // Applies only to a non-directory, non-profile contact with exactly one raw contact.
            // Joined contacts are therefore never offered this fix.
            if (contact == null || contact.isDirectoryEntry() || this.mContact.getRawContacts() == null || this.mContact.isUserProfile() || this.mContact.getRawContacts().size() != 1) {
                return false;
            }
            ImmutableList<GroupMetaData> groupMetaData = this.mContact.getGroupMetaData();
            if (groupMetaData == null) {
                return false;
            }
            long defaultGroupIdFor = getDefaultGroupIdFor(ContactInfoModel.this, groupMetaData);
            if (defaultGroupIdFor == -1) {
                return false;
            }
            RawContact rawContact = this.mContact.getRawContacts().get(0);
            AccountType accountType = rawContact.getAccountType(this.mContext);
            // The first raw contact's account type must exist and allow writes; otherwise nothing
            // could be added.
            if (accountType == null || !accountType.areContactsWritable()) {
                return false;
            }
            // If any membership row already points at the default group, the fix is not needed and
            // is not offered.
            for (DataItem dataItem : Iterables.filter(rawContact.getDataItems(),
                    GroupMembershipDataItem.class)) {
                if (((GroupMembershipDataItem) dataItem).getGroupRowId().longValue() == defaultGroupIdFor) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Fix that offers to copy a directory contact into a local or directory account through the
     * listener.
     */
    public class MakeLocalCopyQuickFix extends QuickFix {
        Context mContext;

        Contact mContact;

        public MakeLocalCopyQuickFix(Context context, Contact contact) {
            this.mContext = context;
            this.mContact = contact;
        }

        @Override // com.huawei.hicontacts.detail.ContactInfoModel.QuickFix
        public void execute() {
            Contact contact = this.mContact;
            // Nothing happens without a listener, so configureQuickFix must have stored one before
            // doQuickFix is called.
            if (contact != null && ContactInfoModel.getQuickFixListener(ContactInfoModel.this) != null) {
                int directoryExportSupport = contact.getDirectoryExportSupport();
                // Export support 1 copies into the directory's own account. Support 2 picks among
                // the accounts from getAccounts(true): none gives null, one gives that account,
                // and several ask the listener to let the user choose. Any other value is only
                // logged.
                if (directoryExportSupport == 1) {
                    ContactInfoModel.getQuickFixListener(ContactInfoModel.this).onCreateRawContactRequested(
                            new AccountWithDataSet(this.mContact.getDirectoryAccountName(),
                            this.mContact.getDirectoryAccountType(), null));
                } else if (directoryExportSupport != 2) {
                    Log.error(ContactInfoModel.TAG, "there is no matching event");
                } else {
                    List<AccountWithDataSet> accounts =
                            AccountTypeManager.getInstance(this.mContext).getAccounts(true);
                    if (accounts.isEmpty()) {
                        ContactInfoModel.getQuickFixListener(ContactInfoModel.this).onCreateRawContactRequested(null);
                    } else if (accounts.size() == 1) {
                        ContactInfoModel.getQuickFixListener(ContactInfoModel.this).onCreateRawContactRequested(
                                accounts.get(0));
                    } else {
                        ContactInfoModel.getQuickFixListener(ContactInfoModel.this).selectaccount();
                    }
                }
            }
        }

        @Override // com.huawei.hicontacts.detail.ContactInfoModel.QuickFix
        public boolean isApplicable() {
            Contact contact = this.mContact;
            // Applies only to directory entries whose export support is not 0, which matches the
            // cases execute handles.
            return contact != null && contact.isDirectoryEntry() && this.mContact.getDirectoryExportSupport() != 0;
        }
    }

    /**
     * Splits a joined contact by marking every pair of its raw contacts to be kept separate,
     * applied as a single batch.
     */
    public static final class UnjoinContactRunnable implements Runnable {
        private final Contact mContactData;

        /**
         * Held weakly so a queued task does not keep the context alive; the task is skipped if the
         * context has been collected.
         */
        private final WeakReference<Context> mContextRef;

        public UnjoinContactRunnable(Context context, Contact contact) {
            this.mContextRef = new WeakReference<>(context);
            this.mContactData = contact;
        }

        /**
         * Adds one update for each unordered pair of raw contact ids, n*(n-1)/2 in all. Three ids
         * [a, b, c] give (a,b), (a,c) and (b,c). One id gives none.
         */
        private synchronized void buildSplitContactDiff(ArrayList<ContentProviderOperation> list) {
            Contact contact = this.mContactData;
            if (contact == null) {
                return;
            }
            ArrayList<Long> rawContactIds = contact.getRawContactIds();
            int size = rawContactIds.size();
            for (int i = 0; i < size - 1; i++) {
                Long firstId = rawContactIds.get(i);
                int next = i + 1;
                for (int j = next; j < size; j++) {
                    Long secondId = rawContactIds.get(j);
                    ContentProviderOperation.Builder newUpdate =
                            ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI);
                    // Type 2 is AggregationExceptions.TYPE_KEEP_SEPARATED, so the provider stops
                    // aggregating each pair together.
                    newUpdate.withValue("type", 2);
                    newUpdate.withValue("raw_contact_id1", firstId);
                    newUpdate.withValue("raw_contact_id2", secondId);
                    list.add(newUpdate.build());
                }
            }
        }

        @Override
        public void run() {
            Context context = this.mContextRef.get();
            if (context == null) {
                Log.info(ContactInfoModel.TAG, "Skipping unjoin contact due to context is NULL.");
                return;
            }
            ArrayList<ContentProviderOperation> arrayList = new ArrayList<>();
            buildSplitContactDiff(arrayList);
            // An empty list, from one raw contact or a null contact, skips the provider call
            // entirely. Any failure of the batch is logged and not rethrown.
            if (!arrayList.isEmpty()) {
                try {
                    context.getContentResolver().applyBatch("com.android.contacts", arrayList);
                } catch (RemoteException e) {
                    Log.error(ContactInfoModel.TAG, "Problem persisting user edits");
                } catch (OperationApplicationException e) {
                    Log.warn(ContactInfoModel.TAG, "Version consistency failed, re-parenting OperationApplicationException!");
                } catch (Exception e) {
                    Log.error(ContactInfoModel.TAG, "Persisting user edits fail.");
                }
            }
        }
    }

    /**
     * Static bridges to the model's private members for the nested quick-fix classes and the
     * handler.
     */
    public static long getDefaultGroupIdFor(ContactInfoModel contactInfoModel, List list) {
        return contactInfoModel.getDefaultGroupId(list);
    }

    public static IContactInfoLoadedListener getLoadedListener(ContactInfoModel contactInfoModel) {
        return contactInfoModel.mIContactInfoLoadedListener;
    }

    public static ContactInfoPresenter.QuickFixListener getQuickFixListener(ContactInfoModel contactInfoModel) {
        return contactInfoModel.mQuickFixListener;
    }

    public static void notifyModelResponse(ContactInfoModel contactInfoModel, String phoneNumber, boolean exists) {
        contactInfoModel.notifyResponse(phoneNumber, exists);
    }

    /**
     * Resets the previous fix, stores the listener and keeps the first applicable fix in order:
     * the local-copy fix is checked before the add-to-group fix. If neither applies, mQuickFix
     * stays null.
     */
    @Override
    public void configureQuickFix(Context context, Contact contact,
            ContactInfoPresenter.QuickFixListener quickFixListener) {
        mQuickFix = null;
        mQuickFixListener = quickFixListener;
        for (QuickFix quickFix : new QuickFix[]{new MakeLocalCopyQuickFix(context, contact), new AddToMyContactsQuickFix(context, contact)}) {
            if (quickFix.isApplicable()) {
                mQuickFix = quickFix;
                return;
            }
        }
    }

    @Override
    public void copyContact(Contact contact) {
        // Requires a chosen target and a first raw contact id, then clears mTargetAccount.
        // Afterwards copyContactType returns -1 until a target is set again.
        if (mTargetAccount != null && contact != null && contact.getRawContacts() != null && contact.getRawContactIds().get(0) != null) {
            contact.getRawContacts().get(0).getId().longValue();
            mTargetAccount = null;
        }
    }

    @Override
    public int copyContactType() {
        if (mTargetAccount == null) {
            return -1;
        }
        if (CommonUtilMethods.isSimAccount(mTargetAccount.type) || SimConstants.SECOND_SIM_ACCOUNT_TYPE.equalsIgnoreCase(mTargetAccount.type)) {
            if (CommonUtilMethods.isSimAccount(mTargetAccount.type)) {
                return 1;
            }
            if (SimConstants.SECOND_SIM_ACCOUNT_TYPE.equalsIgnoreCase(mTargetAccount.type)) {
                return 2;
            }
        }
        return -1;
    }

    @Override
    public void doQuickFix() {
        QuickFix quickFix = mQuickFix;
        if (quickFix != null) {
            quickFix.execute();
        }
    }

    @Override
    public void eraseContactTaskByLookUpUri(Contact contact, IContactInfoPresenter.ContactType contactType,
            String primaryNumber, ArrayList<String> numbers) {
        // Erasing runs on a pool thread and reports nothing back to the listener.
        ContactsThreadPool.getInstance().execute(new EraseContactTaskByLookUpUri(mContext, contact, contactType,
                primaryNumber, numbers));
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public int getAccountSize(Contact contact) {
        List<AccountWithDataSet> accounts =
                AccountTypeManager.getInstance(mContext).getAccounts(true);
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(accounts);
        mAccountWithDataSet = getCurrentAccountWithDataSet(contact);
        // A contact whose account is not listed, or is null, removes nothing, so every listed
        // account counts as a possible destination.
        if (arrayList.contains(mAccountWithDataSet)) {
            arrayList.remove(mAccountWithDataSet);
        }
        int size = arrayList.size();
        if (size == 1) {
            mTargetAccount = (AccountWithDataSet) arrayList.get(0);
        }
        return size;
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public AccountWithDataSet getCurrentAccountWithDataSet(Contact contact) {
        if (contact == null) {
            return null;
        }
        AccountWithDataSet accountWithDataSet = null;
        RawContact rawContact = contact.getRawContacts().get(0);
        String accountName = rawContact.getAccountName();
        String accountTypeString = rawContact.getAccountTypeString();
        if (!(accountName == null || accountTypeString == null)) {
            accountWithDataSet = new AccountWithDataSet(accountName, accountTypeString, rawContact.getDataSet());
        }
        return accountWithDataSet;
    }

    @Override
    public String getStringForCopyMenu(Contact contact, IContactInfoPresenter.ContactType contactType) {
        if (contact == null || ContactDetailHelper.isContactJoined(contact) || contact.isUserProfile()) {
            return mContext.getString(R.string.copy_to_label);
        }
        List<AccountWithDataSet> accounts =
                AccountTypeManager.getInstance(mContext).getAccounts(true);
        if (contact.isYellowPage()) {
            return getDefaultAccountNameForCopyMenu();
        }
        if (contactType != null && contactType == IContactInfoPresenter.ContactType.REMOTE) {
            return mContext.getString(R.string.copy_to_label);
        }
        AccountWithDataSet currentAccountWithDataSet = getCurrentAccountWithDataSet(contact);
        if (accounts.size() <= 1) {
            return mContext.getString(R.string.copy_to_label);
        }
        // A contact whose account is not listed falls back to the generic label, even when exactly
        // two accounts exist.
        if (!accounts.contains(currentAccountWithDataSet)) {
            return mContext.getString(R.string.copy_to_label);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(accounts);
        arrayList.remove(currentAccountWithDataSet);
        if (arrayList.size() > 1) {
            return mContext.getString(R.string.copy_to_label);
        }
        Account account = (AccountWithDataSet) arrayList.get(0);
        // Phone-type destinations of either of the two listed types are named through the
        // default-account display string rather than the raw account name.
        if ("com.android.huawei.phone".equalsIgnoreCase(account.type)
                || "com.android.hihonor.phone".equalsIgnoreCase(account.type)) {
            return getDefaultAccountNameForCopyMenu();
        }
        // SIM destinations are named by their SIM display label; any other account by its name.
        if (CommonUtilMethods.isSimAccount(account.type)) {
            Object[] labelArgs = new Object[1];
            labelArgs[0] = SimFactoryManager.getSimCardDisplayLabel(account.type);
            Log.debug(TAG, "accountName");
            return String.format(mContext.getString(R.string.copy_to_account), labelArgs);
        }
        Object[] nameArgs = new Object[1];
        nameArgs[0] = account.name;
        return String.format(mContext.getString(R.string.copy_to_account), nameArgs);
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public AccountWithDataSet getmTargetAccount() {
        return mTargetAccount;
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public void initiateUnJoinContacts(Contact contact) {
        ContactsThreadPool.getInstance().execute(new UnjoinContactRunnable(mContext, contact));
    }

    @Override
    public boolean isCopyEnabledForCurrentContact(Contact contact) {
        List<AccountWithDataSet> accounts =
                AccountTypeManager.getInstance(mContext).getAccounts(true);
        if (mAccountWithDataSet == null) {
            mAccountWithDataSet = getCurrentAccountWithDataSet(contact);
        }
        return accounts.size() > 1 || !accounts.contains(mAccountWithDataSet);
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public Object[] queryNumMarkInfo(Context context, String number, String geo, String formattedNumber) {
        Object[] result;
        if (context == null) {
            return new Object[0];
        }
        Cursor cursor = null;
        try {
            cursor = NumberMarkManager.getLocalMarkCursor(context, number).orElse(null);
            if (cursor == null || cursor.getCount() <= 0) {
                String markInfo = null;
                int markType = 2;
                if (IsPhoneNetworkRoamingUtils.isMaritimeSatelliteNumber(number)) {
                    markInfo = context.getString(R.string.contacts_str_filter_Maritime_Satellite_calls);
                    markType = 3;
                }
                return new Object[]{formattedNumber, markInfo, Integer.valueOf(markType), null};
            }
            if (cursor.getCount() == 2) {
                result = handleTwoMarksInDb(context, formattedNumber, cursor);
            } else if (cursor.getCount() == 1) {
                result = handleOnlyOneMarkInDb(context, cursor, formattedNumber);
            } else {
                Log.info(TAG, "more than two marks found in DB.");
                result = new Object[0];
                return result;
            }
            return result;
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public void queryNumMarkInfoInNewThread(final Context context, final Intent intent) {
        ContactsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                synchronized (mLock) {
                    if (intent != null) {
                        String number =
                                IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
                        String geo =
                                IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_GEO");
                        String formattedNumber =
                                IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_FORMATTED_NUM");
                        Object[] queryNumMarkInfo = queryNumMarkInfo(context, number, geo, formattedNumber);
                        String markLabel = "";
                        String markInfo = markLabel;
                        String originMarkInfo = markInfo;
                        int markType = -1;
                        // Only a four-element result is read, and each slot is type-checked.
                        // Missing or mistyped slots keep the defaults of "" and -1.
                        if (queryNumMarkInfo != null && queryNumMarkInfo.length == 4) {
                            Object labelValue = queryNumMarkInfo[0];
                            if (labelValue instanceof String) {
                                markLabel = (String) labelValue;
                            }
                            Object infoValue = queryNumMarkInfo[1];
                            if (infoValue instanceof String) {
                                markInfo = (String) infoValue;
                            }
                            Object typeValue = queryNumMarkInfo[2];
                            if (typeValue instanceof Integer) {
                                markType = ((Integer) typeValue).intValue();
                            }
                            Object originValue = queryNumMarkInfo[3];
                            if (originValue instanceof String) {
                                originMarkInfo = (String) originValue;
                            }
                        }
                        if (!TextUtils.isEmpty(markLabel)) {
                            // Type 2 means no stored mark, so the mark-info extra is cleared
                            // instead of carrying the null info.
                            if (markType == 2) {
                                intent.putExtra("EXTRA_CALL_LOG_MARKINFO", "");
                            } else {
                                intent.putExtra("EXTRA_CALL_LOG_MARKINFO", markInfo);
                            }
                            intent.putExtra("EXTRA_CALL_LOG_MARKLABEL", markLabel);
                            intent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO", originMarkInfo);
                            intent.putExtra("mark_type", markType);
                            // A pending 1004 message is replaced, so the handler delivers only the
                            // newest intent.
                            if (mHandler.hasMessages(1004)) {
                                mHandler.removeMessages(1004);
                            }
                            Message obtainMessage = mHandler.obtainMessage();
                            obtainMessage.obj = intent;
                            obtainMessage.what = 1004;
                            mHandler.sendMessage(obtainMessage);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void removeListener() {
        // Later results from the handler and from notifyResponse are dropped once this is null.
        mIContactInfoLoadedListener = null;
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public void setTargetAccount(AccountWithDataSet accountWithDataSet) {
        mTargetAccount = accountWithDataSet;
    }

    @Override // com.huawei.hicontacts.detail.IContactInfoModel
    public void updateCallLogCacheData(final ContactInfoHelper contactInfoHelper, final String number, final String countryIso) {
        ContactsThreadPool.getInstance().execute(new Runnable() {
            public void run() {
                String strippedNumber = ContactsUtils.removeDashesAndBlanks(number);
                ContentValues contentValues = new ContentValues();
                Map<String, ContactsUtils.PredefinedNumbers> predefinedMap =
                        ContactsUtils.getPredefinedMap(mContext);
                if (predefinedMap == null || !predefinedMap.containsKey(strippedNumber)) {
                    ContactInfo contactInfo =
                            contactInfoHelper.lookupNumber(strippedNumber, countryIso);
                    if (contactInfo != null) {
                        contentValues.put("name", contactInfo.name);
                        contentValues.put("numbertype", Integer.valueOf(contactInfo.type));
                        contentValues.put("numberlabel", contactInfo.label);
                        contentValues.put("lookup_uri", UriUtils.uriToString(contactInfo.lookupUri));
                        contentValues.put("matched_number", contactInfo.number);
                        contentValues.put("normalized_number", contactInfo.normalizedNumber);
                        contentValues.put("photo_id", Long.valueOf(contactInfo.photoId));
                        contentValues.put("formatted_number", contactInfo.formattedNumber);
                        try {
                            mContext.getContentResolver().update(QueryUtil.getCallsContentUri(), contentValues, "number = ?", new String[]{strippedNumber});
                        } catch (SQLException | OperationCanceledException | IllegalStateException
                                | IllegalArgumentException | SecurityException e) {
                            // Provider failures are logged and swallowed, so a failed update
                            // leaves the old cached values in place.
                            Log.error(ContactInfoModel.TAG, "Failed to updateCallLogCacheData ", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Delivers background results to the listener on the handler's thread. The model is held
     * weakly, so a collected model, or one whose listener was removed, gets nothing.
     */
    public static final class ContactInfoModelHandler extends Handler {

        private WeakReference<ContactInfoModel> mModelRef;

        public ContactInfoModelHandler(ContactInfoModel contactInfoModel) {
            this.mModelRef = new WeakReference<>(contactInfoModel);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ContactInfoModel contactInfoModel = this.mModelRef.get();
            if (contactInfoModel != null && ContactInfoModel.getLoadedListener(contactInfoModel) != null) {
                int what = message.what;
                // Code 1004 carries the filled intent and codes 1005 and 1006 carry a Boolean. Any
                // other code is ignored.
                if (what == 1004) {
                    ContactInfoModel.getLoadedListener(contactInfoModel).onNumberMarkInfoLoaded((Intent) message.obj);
                } else if (what == 1005) {
                    ContactInfoModel.getLoadedListener(contactInfoModel).onMmsLoaded(((Boolean) message.obj).booleanValue());
                } else if (what == 1006) {
                    ContactInfoModel.getLoadedListener(contactInfoModel).onFrequentLoaded(((Boolean) message.obj).booleanValue());
                }
            }
        }
    }

    /**
     * Receives the model's asynchronous results. The first three arrive through
     * ContactInfoModelHandler; onPhoneNumberLoaded comes from notifyResponse.
     */
    public interface IContactInfoLoadedListener {
        void onFrequentLoaded(boolean hasFrequent);

        void onMmsLoaded(boolean hasMmsInfo);

        void onNumberMarkInfoLoaded(Intent intent);

        void onPhoneNumberLoaded(String phoneNumber, boolean exists);
    }

    /**
     * Clears a contact's usage counts and deletes its messages through the combined message
     * provider.
     */
    public static class EraseContactTaskByLookUpUri implements Runnable {

        private static final String ARG_NUMBER_OF_DELETE_MESSAGES = "delete_messages_number";

        private static final String ARG_YELLOW_PAGE_OF_DELETE_MESSAGES = "yellow_page";

        /**
         * Path appended to the combined message provider URI; a contact id or 0 follows it as the
         * next path segment.
         */
        private static final String ERASE_MMS_PATH = "delete_messages_by_contact_id";

        private static final String TAG = "EraseContactTask";

        private Contact mEraseContactData;

        private Context mContext;

        private IContactInfoPresenter.ContactType mNumberType;

        private String mPrimaryNum;

        public EraseContactTaskByLookUpUri(Context context, Contact contact, IContactInfoPresenter.ContactType contactType,
                String primaryNumber, ArrayList<String> numbers) {
            mEraseContactData = contact;
            mContext = context;
            mNumberType = contactType;
            mPrimaryNum = primaryNumber;
        }

        /**
         * Builds the delete URI according to the contact type. NO_NAME uses id 0 with the number
         * as the "delete_messages_number" parameter. YELLOW_PAGE uses the contact id with
         * "yellow_page"=true, and any other type uses the bare contact id. It returns without
         * deleting when the number or contact it needs is missing.
         */
        private void eraseMmsInfo(Context context, Contact contact, IContactInfoPresenter.ContactType contactType, String number) {
            Uri uri;
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                Uri.Builder buildUpon =
                        Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, ERASE_MMS_PATH).buildUpon();
                if (contactType == IContactInfoPresenter.ContactType.NO_NAME) {
                    if (!TextUtils.isEmpty(number)) {
                        uri = buildUpon.appendPath(Long.toString(0)).appendQueryParameter("delete_messages_number", number).build();
                    } else {
                        return;
                    }
                } else if (contactType == IContactInfoPresenter.ContactType.YELLOW_PAGE) {
                    if (contact != null) {
                        uri = buildUpon.appendPath(Long.toString(contact.getId())).appendQueryParameter("yellow_page", "true").build();
                    } else {
                        return;
                    }
                } else if (contact != null) {
                    uri = buildUpon.appendPath(Long.toString(contact.getId())).build();
                } else {
                    return;
                }
                // Every failure of the delete is only logged, so run finishes normally.
                try {
                    contentResolver.delete(uri, null, null);
                } catch (SQLException e) {
                    Log.error(TAG, "Failed to delete mms info ", e);
                } catch (SecurityException e) {
                    Log.error(TAG, "delete SecurityException");
                } catch (UnsupportedOperationException e) {
                    Log.error(TAG, "delete UnsupportedOperationException");
                } catch (Exception e) {
                    Log.error(TAG, "delete exception");
                }
            }
        }

        @Override // java.lang.Runnable
        public void run() {
            // Usage counts are cleared only when a contact exists. The message delete still runs
            // for NO_NAME entries with no contact.
            Contact contact = mEraseContactData;
            if (contact != null) {
                EraseContactMarkUtils.eraseContactTimes(mContext, contact.getId());
            }
            eraseMmsInfo(mContext, mEraseContactData, mNumberType, mPrimaryNum);
        }
    }

    /**
     * The private constructor is reachable only inside ContactInfoModel, so every subclass must be
     * nested there. configureQuickFix calls isApplicable before doQuickFix calls execute.
     */
    public abstract static class QuickFix {
        private QuickFix() {
        }

        public abstract void execute();

        public abstract boolean isApplicable();
    }
}
