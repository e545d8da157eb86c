/*
 * Implements OfflineReportDao on the kit_offline_report_info table through Room. The constructor
 * prepares one insert statement and one delete statement bound to the given database. Insert and
 * delete each run inside their own transaction, while the query reads every row into
 * OfflineReportInfo objects. The bind positions must stay in step with the column list in each SQL
 * string, and the names looked up in the query must match the table's columns, or binding or
 * lookup fails.
 */
package com.huawei.hiassistant.platform.base.report.offlinemode;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineReportDao_Impl implements OfflineReportDao {
  // Database on which every statement and transaction runs; both adapters are created against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OfflineReportInfo> __insertionAdapterOfOfflineReportInfo;

  private final EntityDeletionOrUpdateAdapter<OfflineReportInfo> __deletionAdapterOfOfflineReportInfo;

  public OfflineReportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineReportInfo = new EntityInsertionAdapter<OfflineReportInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id. Any other id
        // replaces the existing row with that id because of OR REPLACE.
        return "INSERT OR REPLACE INTO `kit_offline_report_info` (`id`,`report_tool_type`,`type`,`is_realtime`,`event_id`,`contents`,`point_status`,`point_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineReportInfo value) {
        // Bind indexes start at 1 and follow the column order in createQuery: 1 id, 2
        // report_tool_type, through 8 point_time.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReportToolType());
        stmt.bindLong(3, value.getType());
        final int _tmp;
        // The boolean is stored as 1 or 0; getAllReportInfo reads any non-zero value back as true.
        _tmp = value.isRealTime() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getEventId());
        // A null contents value is bound explicitly as SQL NULL instead of going through
        // bindString.
        if (value.getContents() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContents());
        }
        stmt.bindLong(7, value.getPointStatus());
        stmt.bindLong(8, value.getPointTime());
      }
    };
    this.__deletionAdapterOfOfflineReportInfo = new EntityDeletionOrUpdateAdapter<OfflineReportInfo>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id only; the other fields of the passed object play no part in
        // deletion.
        return "DELETE FROM `kit_offline_report_info` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineReportInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  // Returns an empty list because this DAO uses no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertReportInfo(OfflineReportInfo offlineReportInfo) {
    // Fails fast when called from within a suspending transaction, where this blocking call is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineReportInfo.insert(offlineReportInfo);
      // endTransaction in finally commits only if this line was reached. If insert throws, the
      // change is rolled back and the exception still propagates.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteReportInfo(OfflineReportInfo offlineReportInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE for the object's id. An id with no matching row changes nothing and does
      // not fail.
      __deletionAdapterOfOfflineReportInfo.handle(offlineReportInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<OfflineReportInfo> getAllReportInfo() {
    final String _sql = "SELECT * FROM kit_offline_report_info";
    // Takes a pooled query object with zero bind arguments; it is returned to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is used directly rather than copied, and no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop; a missing column throws before
      // any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReportToolType = CursorUtil.getColumnIndexOrThrow(_cursor, "report_tool_type");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfIsRealTime = CursorUtil.getColumnIndexOrThrow(_cursor, "is_realtime");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
      final int _cursorIndexOfContents = CursorUtil.getColumnIndexOrThrow(_cursor, "contents");
      final int _cursorIndexOfPointStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "point_status");
      final int _cursorIndexOfPointTime = CursorUtil.getColumnIndexOrThrow(_cursor, "point_time");
      // Capacity is sized to the row count, so an empty table yields an empty list, never null.
      final List<OfflineReportInfo> _result = new ArrayList<OfflineReportInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineReportInfo _item;
        _item = new OfflineReportInfo();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpReportToolType;
        _tmpReportToolType = _cursor.getInt(_cursorIndexOfReportToolType);
        _item.setReportToolType(_tmpReportToolType);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final boolean _tmpIsRealTime;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsRealTime);
        _tmpIsRealTime = _tmp != 0;
        _item.setRealTime(_tmpIsRealTime);
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpContents;
        // A NULL contents column comes back as a null string, mirroring how insert binds null.
        if (_cursor.isNull(_cursorIndexOfContents)) {
          _tmpContents = null;
        } else {
          _tmpContents = _cursor.getString(_cursorIndexOfContents);
        }
        _item.setContents(_tmpContents);
        final int _tmpPointStatus;
        _tmpPointStatus = _cursor.getInt(_cursorIndexOfPointStatus);
        _item.setPointStatus(_tmpPointStatus);
        final long _tmpPointTime;
        // point_time is read as a long, matching the bindLong used on insert.
        _tmpPointTime = _cursor.getLong(_cursorIndexOfPointTime);
        _item.setPointTime(_tmpPointTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled statement are released even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
