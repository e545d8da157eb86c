/*
 * Collects the contacts whose data rows report a ROM version of at least 3.0, as
 * "accountId,contactId" strings. The provider query narrows candidate rows first.
 * isRomSupportAtomicShare then parses and checks the version from each row before the row is kept.
 */
package com.huawei.meetime.contacts.impl;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CursorHelperKt;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.platformapi.contact.queryapi.ContactsQueryApi;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * api to contact atomic share
 */
@ApiDefine(uri = ContactsQueryApi.class)
@Singleton
public class ContactQueryApiImpl implements ContactsQueryApi {
    private static final String TAG = ContactQueryApiImpl.class.getSimpleName();

    /**
     * 原子分享能力是从3.0的os开始支持的，如果OS大于等于3.0则联系人具备原子分享能力
     */
    private static final float SUPPORT_ATOMIC_MIN_OS_VERSION = 3.0f;
    private static final String SUPPORT_ROM_VERSION_PREFIX = "Harmony";
    private static final String HW_ACCOUNT_ID = "hw_account_id";
    /**
     * Pre-filters to rows whose sync4 column starts with "Harmony", so only those rows reach the
     * version parse below.
     */
    private static final String ATOMIC_SHARE_QUERY_SELECTION =
            "_id in( select _id from view_data where mimetype_id = 18 and instr(data_sync4, 'Harmony')==1)";
    private static final int COLUMN_INDEX_CONTACT_ID = 0;
    private static final int COLUMN_INDEX_ROM_VER = 1;
    private static final int COLUMN_INDEX_ACCOUNT_ID = 2;
    /**
     * Column order must match the COLUMN_INDEX constants above: contact id at 0, ROM version at 1,
     * account id at 2.
     */
    private static final String[] ATOMIC_SHARE_QUERY_PROJECTION =
            new String[]{ContactsContract.Data.CONTACT_ID, ContactsContract.Data.SYNC4,
            HW_ACCOUNT_ID};
    private static final String SPLIT_COMMA = ",";
    private static final char CHAR_BLANK = ' ';
    private static final char CHAR_DOT = '.';

    // The version number is taken from between the first blank and the last dot of the ROM version
    private boolean isRomSupportAtomicShare(String romVersion) {
        // Null or empty versions cannot hold a number, so they are rejected before any substring
        // work.
        if (TextUtils.isEmpty(romVersion)) {
            return false;
        }
        
        try {
            // For "Harmony 3.0.0", the blank is at 7 and the last dot at 11, giving " 3.0";
            // parseFloat ignores the leading blank, so 3.0 passes. "Harmony 2.1.0" yields 2.1 and
            // fails. A string with no blank fails as well, because begin becomes -1 and substring
            // throws.
            String romVersionNum = romVersion.substring(romVersion.indexOf(CHAR_BLANK), romVersion.lastIndexOf(CHAR_DOT));
            int compareRes = Float.compare(Float.parseFloat(romVersionNum), SUPPORT_ATOMIC_MIN_OS_VERSION);
            return compareRes >= 0;
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return false;
        }
    }
    
    @Override
    public Set<String> getSupportAtomicShareContacts() {
        
        Cursor cursor = null;
        Set<String> supportAtomicShareContacts = new HashSet<>();
        DbUtils.QueryParam param = new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI, ATOMIC_SHARE_QUERY_PROJECTION,
                ATOMIC_SHARE_QUERY_SELECTION, null, null);
        // If the query yields no cursor, the lambda below is skipped and an empty set is returned.
        cursor = DbUtils.query(TAG, "getSupportAtomicShareContacts", AppHolder.getInstance().getContext().getContentResolver(), param).orElse(null);
        Optional.ofNullable(cursor).ifPresent(res -> {
            // An empty result is logged the same way as a failed query, and no rows are read.
            if ((res.getCount() != 0) && res.moveToFirst()) {
                do {
                    // Unreadable columns fall back to 0 and "". Such a row fails the version check
                    // because of the empty version.
                    Long contactId = CursorHelperKt.getLongSafely(res, COLUMN_INDEX_CONTACT_ID, 0L);
                    String romVer = CursorHelperKt.getStringSafely(res, COLUMN_INDEX_ROM_VER, "");
                    String accountId = CursorHelperKt.getStringSafely(res, COLUMN_INDEX_ACCOUNT_ID, "");
                    if (isRomSupportAtomicShare(romVer)) {
                        // Because the key joins account and contact id, repeated rows for the same
                        // pair collapse into one entry.
                        supportAtomicShareContacts.add(accountId + SPLIT_COMMA + contactId);
                    }
                } while (res.moveToNext());
            } else {
                LogUtils.info(TAG, "query failed for getSupportAtomicShareContacts");
            }
        });
        // The cursor is closed only after the lambda has finished reading all rows.
        CloseUtils.closeQuietly(cursor);
        LogUtils.info(TAG, "query support atomic share contacts, size: " + supportAtomicShareContacts.size());
        return supportAtomicShareContacts;
    }
}
