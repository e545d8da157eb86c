/*
 * Maps TrunkInfo objects, each a trunk number and a checksum, onto the table hicall_trunkInfo for
 * greenDAO. createTable and dropTable manage the schema, the bindValues methods write an entity's
 * two fields into a statement, and the readEntity methods rebuild an entity from a cursor row. The
 * column order, trunk_number then checksum, must match across the Properties ordinals, the bind
 * indexes and the cursor offsets. The key type is Void and there is no primary key column, so the
 * key methods return null or false.
 */
package com.huawei.hicontacts.meetime.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.huawei.hicontacts.meetime.upload.model.TrunkInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TrunkInfoDao extends AbstractDao<TrunkInfo, Void> {

    public static final String TABLENAME = "hicall_trunkInfo";

    public static class Properties {
        public static final Property TrunkNumber = new Property(0, Long.TYPE, "trunkNumber", false,
                "trunk_number");
        public static final Property Checksum = new Property(1, String.class, "checksum", false,
                "checksum");
    }

    public TrunkInfoDao(DaoConfig config) {
        super(config);
    }

    public TrunkInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both columns are NOT NULL, and the unique index allows at most one row per trunk number.
        // The same IF NOT EXISTS prefix is reused for the index, so a repeat call with ifNotExists
        // true leaves both objects alone.
        db.execSQL("CREATE TABLE " + constraint + "\"hicall_trunkInfo\" (" + "\"trunk_number\" "
                + "INTEGER NOT NULL ," + "\"checksum\" TEXT NOT NULL );");
        db.execSQL(
                "CREATE UNIQUE INDEX " + constraint + "IDX_hicall_trunkInfo_trunk_number ON "
                        +
                        "\"hicall_trunkInfo\" (\"trunk_number\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS ": "")
                + "\"hicall_trunkInfo\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TrunkInfo entity) {
        // Index 1 is trunk_number and 2 is checksum, the order of the CREATE TABLE columns.
        // Clearing first drops values left on a reused statement by a previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTrunkNumber());
        stmt.bindString(2, entity.getChecksum());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TrunkInfo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTrunkNumber());
        stmt.bindString(2, entity.getChecksum());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public TrunkInfo readEntity(Cursor cursor, int offset) {
        // Reads the columns at offset and offset plus one, so a query whose select list places
        // these two columns later still maps correctly.
        TrunkInfo entity = new TrunkInfo(cursor.getLong(offset + 0),
                cursor.getString(offset + 1));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TrunkInfo entity, int offset) {
        entity.setTrunkNumber(cursor.getLong(offset + 0));
        entity.setChecksum(cursor.getString(offset + 1));
    }

    @Override
    protected final Void updateKeyAfterInsert(TrunkInfo entity, long rowId) {
        return null;
    }

    @Override
    public Void getKey(TrunkInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(TrunkInfo entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
