package com.huawei.hicontacts.meetime.newjoind;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.UserManager;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.hicall.model.LoginStatus;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Triple;

public class NewContactsRepository {
    private static final String TAG = "NewContactsRepository";
    public static final int UPDATE_TYPE_ALL = 1;
    public static final int UPDATE_TYPE_SINGLE = 2;
    private static final String AND = " and ";
    private static final long DEFAULT_CONTACT_VALUE = -1;
    private static final String EQUAL = " = ";
    private static final ArrayList<MessageListener> MESSAGE_LISTENER_LIST = new ArrayList<>();
    private static final String MIME_TYPE = "mimetype";
    private static final String[] MESSAGE_PROJECTIONS = {"type", "date", "body", "apply_id"};
    private static final String SINGLE = "'";
    private static final String SORT_ASC = " ASC";
    private static final String SORT_DESC = " DESC";
    private static final int STATUS_NEW = 1;
    private static final int STATUS_OLD = 0;
    private static final int STATUS_READ = 1;
    private static final int STATUS_UNREAD = 0;
    private static boolean sHasRegisterObserver = false;

    public interface MessageListener {
        void onChange();
    }

    private NewContactsRepository() {
    }

    public static void dispatchMessageChange() {
        notifyMessageChange();
    }

    /**
     * Listeners are called while the list lock is held, so a listener that registers or
     * unregisters from onChange on another thread would block until the dispatch ends.
     */
    private static void notifyMessageChange() {
        ArrayList<MessageListener> arrayList = MESSAGE_LISTENER_LIST;
        synchronized (arrayList) {
            Iterator<MessageListener> it = arrayList.iterator();
            while (it.hasNext()) {
                MessageListener next = it.next();
                if (next != null) {
                    next.onChange();
                }
            }
        }
    }

    private static void appendReplyMessage(Context context, String contactName, StringBuilder sb, String localAccountId, NotifyPhoneNumberReq notifyPhoneNumberReq) {
        String applyMsg = notifyPhoneNumberReq.getExtInfo().getApplyMsg();
        // An empty apply message falls back to the request-setting string, so every appended line
        // has text after the colon.
        if (TextUtils.isEmpty(applyMsg)) {
            applyMsg = context.getResources().getString(R.string.request_setting);
        }
        // A message sent from the local account is labelled with the contacts-list header string;
        // one sent to the local account is labelled with the other party's name in contactName. A message
        // matching neither adds nothing.
        if (localAccountId.equals(notifyPhoneNumberReq.getFromAccountId())) {
            sb.append(context.getResources().getString(R.string.user_profile_contacts_list_header));
            sb.append(": ");
            sb.append(applyMsg);
            sb.append(System.lineSeparator());
        } else if (localAccountId.equals(notifyPhoneNumberReq.getToAccountId())) {
            sb.append(contactName);
            sb.append(": ");
            sb.append(applyMsg);
            sb.append(System.lineSeparator());
        } else {
            Log.info(TAG, "No need to append.");
        }
    }

    /**
     * Keeps the last three characters, e.g. "abc12345" gives "345". Null, empty or strings of up
     * to three characters are returned unchanged.
     */
    public static String getIdentifierByAccountId(String accountId) {
        int length;
        if (!TextUtils.isEmpty(accountId) && (length = accountId.length()) > 3) {
            return accountId.substring(length - 3);
        }
        return accountId;
    }

    /**
     * Adds a userId query parameter from the stored HMS info when one exists, so queries go to the
     * current user's messages. A null context gives the plain content URI.
     */
    public static Uri getMessageUriWithUserId(Context context) {
        if (context == null) {
            return MessageTable.Messages.CONTENT_URI;
        }
        String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
        Uri.Builder buildUpon = MessageTable.Messages.CONTENT_URI.buildUpon();
        if (!TextUtils.isEmpty(hmsInfo)) {
            buildUpon.appendQueryParameter("userId", hmsInfo);
        }
        return buildUpon.build();
    }

    /**
     * A null intent gives an entity with every field unset.
     */
    public static ReplyDialogFragment.ReplyEntity getReplyEntity(Intent intent) {
        ReplyDialogFragment.ReplyEntity replyEntity = new ReplyDialogFragment.ReplyEntity();
        if (intent != null) {
            replyEntity.setApplyId(IntentHelper.getStringExtra(intent, "apply_id"));
            replyEntity.setFromAccountId(IntentHelper.getStringExtra(intent, "account_id"));
            replyEntity.setFromName(IntentHelper.getStringExtra(intent, "contact_display_name"));
            replyEntity.setApplyConfigInfo(IntentHelper.getStringExtra(intent, "apply_config_info"));
        }
        return replyEntity;
    }

    /**
     * Returns the first non-empty comId among rows with this apply id and type 1, newest first by
     * date. Returns "" for a null context, an empty id, no rows or no comId, and also when the
     * query throws.
     */
    public static String queryComIdByApplyId(Context context, String applyId) {
        String defaultComId = "";
        if (context == null || TextUtils.isEmpty(applyId)) {
            return defaultComId;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" apply_id");
        sb.append(EQUAL);
        sb.append(DatabaseUtils.sqlEscapeString(applyId));
        sb.append(AND);
        sb.append("type");
        sb.append(EQUAL);
        sb.append(1);
        StringBuilder sortOrder = new StringBuilder();
        sortOrder.append("date");
        sortOrder.append(SORT_DESC);
        try {
            Cursor query = context.getContentResolver().query(getMessageUriWithUserId(context), MESSAGE_PROJECTIONS, sb.toString(), null, sortOrder.toString());
            if (query != null) {
                try {
                    if (query.getCount() != 0 && query.moveToFirst()) {
                        do {
                            NotifyPhoneNumberReq notifyPhoneNumberReq = GsonUtils.parseObject(CursorHelperKt.getStringSafely(query, query.getColumnIndex("body"), ""), NotifyPhoneNumberReq.class);
                            if (notifyPhoneNumberReq != null && notifyPhoneNumberReq.getLocalContactInfo() != null) {
                                // Bodies without local contact info are skipped and the scan
                                // goes on to older rows.
                                String comId = notifyPhoneNumberReq.getLocalContactInfo().getComId();
                                if (!TextUtils.isEmpty(comId)) {
                                    query.close();
                                    return comId;
                                }
                            }
                        } while (query.moveToNext());
                        // Every row was read and none had a comId; defaultComId is still empty here.
                        query.close();
                        return defaultComId;
                    }
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            Log.info(TAG, "Query comId fail for cursor is null or size is 0.");
            if (query != null) {
                query.close();
            }
            return "";
        } catch (SQLException unused) {
            Log.error(TAG, "Query comId, " + ExceptionMapping.getMappedException("SQLException"));
            return defaultComId;
        } catch (Exception unused2) {
            Log.error(TAG, "Query comId fail.");
            return defaultComId;
        }
    }

    /**
     * Fills the contact's device list, phone number list and photo from its hicall_device data
     * rows. Nothing changes when the context or contact is null, or when no rows match.
     */
    public static void queryContactInfoById(Context context, Contact contact) {
        if (context != null) {
            if (contact != null) {
                StringBuilder sb = new StringBuilder();
                sb.append("_id in( ");
                sb.append("select ");
                sb.append("_id");
                sb.append(" from view_data where ");
                sb.append(MIME_TYPE);
                sb.append(EQUAL);
                sb.append("'" + "vnd.huawei.cursor.item/hicall_device" + SINGLE);
                sb.append(AND);
                sb.append("contact_id");
                sb.append(EQUAL);
                // The contact id is a number added straight into the SQL, so no quoting is needed.
                sb.append(contact.getId());
                sb.append(")");
                String[] strArr = {"data4", "data8", "data10", "meetime_photo_thumb_uri"};
                ArrayList<String> arrayList = new ArrayList<>();
                ArrayList<String> arrayList2 = new ArrayList<>();
                ArrayList<String> arrayList3 = new ArrayList<>();
                try {
                    Cursor query = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, strArr, sb.toString(), null, null);
                    if (query != null) {
                        try {
                            if (!(query.getCount() == 0 || !query.moveToFirst())) {
                                do {
                                    String stringSafely = CursorHelperKt.getStringSafely(query, query.getColumnIndex("data4"), "");
                                    arrayList.add(stringSafely);
                                    arrayList3.add(HiCallOverSeaHelper.removeCustomNumberFlag(CursorHelperKt.getStringSafely(query, query.getColumnIndex("data10"), "")));
                                    // Overwritten on every row, so the photo of the last row read
                                    // is the one kept.
                                    contact.setPhotoThumbUri(CursorHelperKt.getStringSafely(query, query.getColumnIndex("meetime_photo_thumb_uri"), ""));
                                    if ("true".equals(CursorHelperKt.getStringSafely(query, query.getColumnIndex("data8"), ""))) {
                                        arrayList2.add(stringSafely);
                                    }
                                } while (query.moveToNext());
                                // Devices whose data8 is "true" are preferred; only when none is
                                // marked does the list hold every device.
                                if (arrayList2.size() > 0) {
                                    contact.setDeviceList(arrayList2);
                                } else {
                                    contact.setDeviceList(arrayList);
                                }
                                contact.setPhoneNumberList(arrayList3);
                                query.close();
                                return;
                            }
                        } catch (Throwable th) {
                            try {
                                query.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                    }
                    Log.info(TAG, "Query contact fail for cursor is null or size is 0.");
                    if (query != null) {
                        query.close();
                    }
                } catch (SQLException unused) {
                    Log.info(TAG, "Query contact:" + ExceptionMapping.getMappedException("SQLException"));
                } catch (Exception unused2) {
                    Log.info(TAG, "QueryInfoByContactId fail");
                }
            }
        }
    }

    /**
     * Returns (type of the latest invite, accumulated reply text, raw invite body). Empty context,
     * apply id or name gives (0, "", ""), as does a null or empty cursor.
     */
    public static Triple<Integer, String, String> queryMessageByApplyId(Context context, String applyId, String contactName) {
        if (context == null || TextUtils.isEmpty(applyId) || TextUtils.isEmpty(contactName)) {
            return new Triple<>(0, "", "");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(" apply_id");
        sb.append(EQUAL);
        sb.append(DatabaseUtils.sqlEscapeString(applyId));
        StringBuilder sortOrder = new StringBuilder();
        sortOrder.append("date");
        sortOrder.append(SORT_ASC);
        StringBuilder replyText = new StringBuilder();
        // Kept outside the try so a failure mid-query still returns what was read so far.
        int inviteType = 0;
        String inviteBody = "";
        try {
            Cursor query = context.getContentResolver().query(getMessageUriWithUserId(context), MESSAGE_PROJECTIONS, sb.toString(), null, sortOrder.toString());
            if (query != null) {
                try {
                    if (!(query.getCount() == 0 || !query.moveToFirst())) {
                        // The stored account id is compared with each message's from and to ids to
                        // decide which label prefixes the line.
                        String hmsInfo = SharedPreferencesUtils.getHmsInfo(context);
                        int columnIndex = query.getColumnIndex("type");
                        do {
                            String stringSafely = CursorHelperKt.getStringSafely(query, query.getColumnIndex("body"), "");
                            NotifyPhoneNumberReq notifyPhoneNumberReq = GsonUtils.parseObject(stringSafely, NotifyPhoneNumberReq.class);
                            if (notifyPhoneNumberReq != null) {
                                // Answers with answer type 1 are left out entirely; everything
                                // else, including other answer types, is appended to the reply
                                // text.
                                if (!("PHONE_NUMBER_ANSWER".equals(notifyPhoneNumberReq.getEventType()) && notifyPhoneNumberReq.getAnswerType() == 1)) {
                                    // Only the last invite row wins, because rows are read oldest
                                    // first by date ascending; its type column and raw JSON body
                                    // become the first and third values of the result.
                                    if ("PHONE_NUMBER_INVITE".equals(notifyPhoneNumberReq.getEventType())) {
                                        inviteType = CursorHelperKt.getIntSafely(query, columnIndex, 0);
                                        inviteBody = stringSafely;
                                    }
                                    appendReplyMessage(context, contactName, replyText, hmsInfo, notifyPhoneNumberReq);
                                }
                            }
                        } while (query.moveToNext());
                        query.close();
                        return new Triple<>(inviteType, replyText.toString(), inviteBody);
                    }
                } catch (Throwable th) {
                    try {
                        query.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                    throw th;
                }
            }
            Log.info(TAG, "cursor is null or size is 0.");
            if (query != null) {
                query.close();
            }
            return new Triple<>(0, "", "");
        } catch (SQLException unused) {
            Log.error(TAG, "Query message, " + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception unused2) {
            Log.error(TAG, "Query message fail.");
        }
        // Reached only after a caught exception; the values gathered before the failure are
        // returned rather than an empty triple.
        return new Triple<>(inviteType, replyText.toString(), inviteBody);
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public static void registerMessageListener(MessageListener messageListener) {
        ArrayList<MessageListener> arrayList = MESSAGE_LISTENER_LIST;
        synchronized (arrayList) {
            if (!arrayList.contains(messageListener)) {
                arrayList.add(messageListener);
            }
        }
    }

    /**
     * Synchronized with the static flag so the observer is registered at most once per process.
     * Registration needs the message feature, HiCall enabled and an unlocked user; otherwise the
     * flag stays false and a later call can try again.
     */
    public static synchronized void registerMessageObserver(Context context) {
        try {
            if (context == null) {
                Log.info(TAG, "Fail to register for context is null.");
                return;
            }
            if (sHasRegisterObserver) {
                Log.info(TAG, "Has already registerMessageObserver.");
                return;
            }
            boolean isSupportMessageFeature = AppConfig.getInstance().isSupportMessageFeature();
            boolean isHiCallEnable = LoginStatus.Companion.getInstance().isHiCallEnable();
            Log.info(TAG, "isSupportMessageFeature=" + isSupportMessageFeature + ",isHiCallEnable" + isHiCallEnable);
            if (isSupportMessageFeature) {
                if (isHiCallEnable) {
                    Context applicationContext = context.getApplicationContext();
                    Object systemService = applicationContext.getSystemService("user");
                    // The message provider is reached only after the user has unlocked the device,
                    // so registering earlier is skipped.
                    if ((systemService instanceof UserManager) && ((UserManager) systemService).isUserUnlocked()) {
                        // The observer uses the plain content URI with descendants, so changes for
                        // any userId reach every listener.
                        applicationContext.getContentResolver().registerContentObserver(MessageTable.Messages.CONTENT_URI, true, new ContentObserver(new Handler(applicationContext.getMainLooper())) {
                            @Override
                            public void onChange(boolean selfChange) {
                                NewContactsRepository.dispatchMessageChange();
                            }
                        });
                        // Set only after registration succeeds; a thrown exception leaves it
                        // false.
                        sHasRegisterObserver = true;
                        Log.info(TAG, "RegisterMessageObserver success.");
                    }
                }
            }
        } catch (SecurityException unused) {
            Log.error(TAG, "Register messageObserver, " + ExceptionMapping.getMappedException("SecurityException"));
        } catch (Exception unused2) {
            Log.error(TAG, "Register messageObserver fail.");
        }
    }

    public static void unregisterMessageListener(MessageListener messageListener) {
        ArrayList<MessageListener> arrayList = MESSAGE_LISTENER_LIST;
        synchronized (arrayList) {
            if (arrayList.contains(messageListener)) {
                arrayList.remove(messageListener);
            }
        }
    }

    /**
     * Type 2 with a non-empty apply id limits the update to that apply id. Any other type, or an
     * empty id, marks every unread or unseen apply message as seen.
     */
    public static void updateMessageSeen(Context context, int type, String applyId) {
        if (context == null) {
            return;
        }
        Uri messageUriWithUserId = getMessageUriWithUserId(context);
        StringBuilder sb = new StringBuilder();
        sb.append("apply_id is not null and (");
        sb.append("read");
        sb.append(EQUAL);
        sb.append(0);
        sb.append(" or ");
        sb.append("seen");
        sb.append(EQUAL);
        sb.append(0);
        sb.append(")");
        if (type == UPDATE_TYPE_SINGLE && !TextUtils.isEmpty(applyId)) {
            sb.append(AND);
            sb.append("apply_id");
            sb.append(EQUAL);
            sb.append(DatabaseUtils.sqlEscapeString(applyId));
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("seen", (Integer) 1);
        DbUtils.update(TAG, "updateMessageSeen", context.getContentResolver(), new DbUtils.UpdateParam(messageUriWithUserId, contentValues, sb.toString(), null));
    }

    /**
     * Same selection rules as updateMessageSeen, and read is set as well.
     */
    public static void updateMessageSeenAndRead(Context context, int type, String applyId) {
        if (context == null) {
            return;
        }
        Uri messageUriWithUserId = getMessageUriWithUserId(context);
        StringBuilder sb = new StringBuilder();
        sb.append("apply_id is not null and (");
        sb.append("read");
        sb.append(EQUAL);
        sb.append(0);
        sb.append(" or ");
        sb.append("seen");
        sb.append(EQUAL);
        sb.append(0);
        sb.append(")");
        if (type == UPDATE_TYPE_SINGLE && !TextUtils.isEmpty(applyId)) {
            sb.append(AND);
            sb.append("apply_id");
            sb.append(EQUAL);
            sb.append(DatabaseUtils.sqlEscapeString(applyId));
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("read", (Integer) 1);
        contentValues.put("seen", (Integer) 1);
        DbUtils.update(TAG, "updateMessageSeenAndRead", context.getContentResolver(), new DbUtils.UpdateParam(messageUriWithUserId, contentValues, sb.toString(), null));
    }

    /**
     * Type 2 narrows the update to one contact and account only when the account id is non-empty
     * and the contact id is not -1; otherwise every new row is cleared.
     */
    public static void updateNewContactNew(Context context, int type, String accountId, long contactId) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append("new");
        sb.append(EQUAL);
        sb.append(1);
        sb.append(")");
        if (!(type != UPDATE_TYPE_SINGLE || TextUtils.isEmpty(accountId) || DEFAULT_CONTACT_VALUE == contactId)) {
            sb.append(AND);
            sb.append("contact_id");
            sb.append(EQUAL);
            sb.append(contactId);
            sb.append(AND);
            sb.append("hw_account_id");
            sb.append(EQUAL);
            sb.append(DatabaseUtils.sqlEscapeString(accountId));
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("new", (Integer) 0);
        DbUtils.update(TAG, "updateNewContactNew", context.getContentResolver(), new DbUtils.UpdateParam(NewContactContract.NEW_CONTACTS_URI, contentValues, sb.toString(), null));
    }

    /**
     * Matches rows that are unread or new, so one update clears both flags; the same narrowing
     * rules as updateNewContactNew apply.
     */
    public static void updateNewContactNewAndRead(Context context, int type, String accountId, long contactId) {
        if (context == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append("is_read");
        sb.append(EQUAL);
        sb.append(0);
        sb.append(" or ");
        sb.append("new");
        sb.append(EQUAL);
        sb.append(1);
        sb.append(")");
        if (!(type != UPDATE_TYPE_SINGLE || TextUtils.isEmpty(accountId) || DEFAULT_CONTACT_VALUE == contactId)) {
            sb.append(AND);
            sb.append("contact_id");
            sb.append(EQUAL);
            sb.append(contactId);
            sb.append(AND);
            sb.append("hw_account_id");
            sb.append(EQUAL);
            sb.append(DatabaseUtils.sqlEscapeString(accountId));
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_read", (Integer) 1);
        contentValues.put("new", (Integer) 0);
        DbUtils.update(TAG, "updateNewContactNewAndRead", context.getContentResolver(), new DbUtils.UpdateParam(NewContactContract.NEW_CONTACTS_URI, contentValues, sb.toString(), null));
    }
}
