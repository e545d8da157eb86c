/*
 * Wraps a cursor and appends extra constant-valued columns, so a caller-chosen column is added and
 * a subscription column valued 0 is supplied when the wrapped cursor lacks one.
 */
package com.huawei.hicontacts.calllog;

import android.database.Cursor;
import android.os.Bundle;

import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.hicontacts.compatibility.ExtendedColumnCursor;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
/**
 * @par MainCursor 第一层扩展:适配订阅者字段存在不存在两种情况
 * @brief extend the cursor with the 'subscription' column
 */
public class ExtendedCursor extends ExtendedColumnCursor {
    public ExtendedCursor(Cursor cursor, String col, Object value) {
        super(cursor);
        // With no column name, only subscription is added as 0, before the cursor is even checked
        // for null.
        if (col == null) {
            extendColumn(new String[]{"subscription"}, new Object[]{0});
            return;
        }
        if (cursor == null) {
            return;
        }

        // If subscription already exists, only the caller's column is appended, so no name is
        // duplicated.
        if (QueryUtil.isContainColumn(cursor.getColumnNames(), "subscription")) {
            extendColumn(new String[]{col}, new Object[]{value});
        } else {
            extendColumn(new String[]{"subscription", col},
                    new Object[]{0, value});
        }
    }

    /**
     * 防止 Bundle 中序列化数据失败引起的异常
     *
     * @return Bundle
     */
    @Override
    public Bundle getExtras() {
        // With no wrapped cursor, the result is null.
        if (mCursor != null) {
            return CursorHelperKt.getExtrasSafely(mCursor);
        }
        return null;
    }
}
