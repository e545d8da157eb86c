package com.huawei.meetime.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Key-value properties of a provider database (creation time, schema version), kept in the
 * database's own "properties" table.
 */
public final class PropertyUtil {
    private static final String TABLE_PROPERTIES = "properties";

    private static final String COLUMN_KEY = "property_key";

    private static final String COLUMN_VALUE = "property_value";

    private PropertyUtil() {
    }

    /**
     * Creates the properties table if it is missing.
     *
     * @param db the database
     */
    public static void createPropertiesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PROPERTIES + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, "
            + COLUMN_VALUE + " TEXT);");
    }

    /**
     * Stores a property, replacing an earlier value.
     *
     * @param db the database
     * @param key the key
     * @param value the value
     */
    public static void setProperty(SQLiteDatabase db, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, value);
        db.replace(TABLE_PROPERTIES, null, values);
    }

    /**
     * Reads a property.
     *
     * @param db the database
     * @param key the key
     * @param defaultValue given when the key is not stored
     * @return the value
     */
    public static String getProperty(SQLiteDatabase db, String key, String defaultValue) {
        try (Cursor cursor = db.query(TABLE_PROPERTIES, new String[] {COLUMN_VALUE}, COLUMN_KEY + "=?",
            new String[] {key}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        }
    }
}
