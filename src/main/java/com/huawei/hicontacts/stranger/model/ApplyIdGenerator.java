/*
 * Produces the apply id for a pair of account ids. It first scans stored invite and answer
 * messages for a row that already carries an apply id for that pair in either direction. Only if
 * none is found does it derive one as the lowercase hex SHA-256 digest of the two ids
 * concatenated. Empty or null input yields an empty string.
 */
package com.huawei.hicontacts.stranger.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ApplyIdGenerator {
    /**
     * hash algorithm
     */
    private static final String HASH_ALGORITHM = "SHA-256";
    private static final String TAG = ApplyIdGenerator.class.getSimpleName();
    private static final String EMPTY_STRING = "";
    private static final String IS_NOT_NULL = " is not null";

    /**
     * Generate a unique ApplyId for each A,B pair
     *
     * @param accountIdFrom self account id
     * @param accountIdTo an account id
     * @return applyId
     */
    public static String getApplyId(String accountIdFrom, String accountIdTo) {
        String applyId = EMPTY_STRING;
        if (TextUtils.isEmpty(accountIdFrom) || TextUtils.isEmpty(accountIdTo)) {
            Log.info(TAG, "Invalid account id");
            return applyId;
        }

        // A stored id is reused first because the hash below depends on argument order: (A, B) and
        // (B, A) hash differently, while the lookup matches both directions.
        applyId = getExistApplyId(accountIdFrom, accountIdTo);
        if (!TextUtils.isEmpty(applyId)) {
            return applyId;
        }

        try {
            String compositeApplyId = accountIdFrom + accountIdTo;
            byte[] bytes = MessageDigest.getInstance(HASH_ALGORITHM).digest(compositeApplyId.getBytes(Charset.defaultCharset()));
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, and a single hex digit is
                // left-padded; for example, byte 0x0A gives a, which is written as 0a, so the
                // result is always 64 characters.
                String hex = Integer.toHexString(0xff & bytes[i]);
                if (hex.length() == 1) {
                    builder.append('0');
                }
                builder.append(hex);
            }
            applyId = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.info(TAG, "Exception while generating apply id");
        }
        return applyId;
    }

    private static String getExistApplyId(String accountIdFrom, String accountIdTo) {
        Uri queryUri = NewContactsRepository.getMessageUriWithUserId
                (AppHolder.getInstance().getContext());
        String[] projection = new String[]{"body",
                "apply_id"};
        String applyId = "";
        Cursor cursor = null;
        ContentResolver resolver = AppHolder.getInstance().getContext().getContentResolver();
        try {
            // Only rows with a non-null apply_id are read; rows are walked in the provider's order
            // and the first match wins.
            cursor = resolver.query(queryUri, projection, "apply_id" + IS_NOT_NULL, null, null);
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                return EMPTY_STRING;
            }
            do {
                String body = CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("body"), EMPTY_STRING);
                if (!TextUtils.isEmpty(body)) {
                    NotifyPhoneNumberReq message = GsonUtils.parseObject(body, NotifyPhoneNumberReq.class);
                    if (message == null) {
                        // A continue in a do-while jumps to the moveToNext condition, so skipped
                        // rows still advance the cursor and the loop ends after the last row.
                        continue;
                    }
                    boolean isInvite = TextUtils.equals("PHONE_NUMBER_INVITE", message.getEventType());
                    if (!TextUtils.equals("PHONE_NUMBER_ANSWER", message.getEventType())) {
                        if (!isInvite) {
                            continue;
                        }
                    }
                    // Skips the row unless the message goes from accountIdTo to accountIdFrom or
                    // from accountIdFrom to accountIdTo.
                    if ((!message.getToAccountId().equals(accountIdFrom) || !message.getFromAccountId().equals(accountIdTo))
                            && (!message.getToAccountId().equals(accountIdTo) || !message.getFromAccountId().equals(accountIdFrom))) {
                        continue;
                    }
                    applyId = cursor.getString(cursor.getColumnIndex("apply_id"));
                    break;
                }
            } while (cursor.moveToNext());
        } catch (SQLException | OperationCanceledException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            // Query and cursor failures are logged, and the method then returns whatever applyId
            // held, normally the empty string; the cursor is closed in every case.
            LogUtils.error(TAG, "query applyId fail");
        } finally {
            CloseUtils.closeQuietly(cursor);
        }
        return applyId;
    }
}
