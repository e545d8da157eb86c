/*
 * Manages the SQLite file member.db at schema version 9 and defines the contract for its four
 * tables: members and device_members, both described by MemberAvatarTable, plus video_ringtone and
 * wallpaper_settings. Each contract class supplies column names, a content URI under one shared
 * authority and a directory MIME type. Callers get a process-wide instance from getInstance and
 * take connections through the nested OpenHelper, and SQLiteOpenHelper calls its onCreate for a
 * new file or its onUpgrade for an older one. onCreate builds the latest schema directly.
 * onUpgrade instead picks one chain of private steps by the stored version and runs that whole
 * chain to reach the current layout.
 */
package com.huawei.meetime.provider.member;

import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import androidx.annotation.Nullable;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

/**
 * 头像表的helper
 *
 */
public class MemberDatabaseHelper {
    /**
     * Shared SQL fragments: INTEGER_END_SQL closes a column list, TEXT_SQL ends a TEXT column that
     * has more columns after it, and TEXT_SINGLE has no comma, so it suits an ALTER TABLE ADD
     * COLUMN or a last column.
     */
    private static final String INTEGER_END_SQL = " INTEGER)";
    private static final String TEXT_SINGLE = " TEXT ";
    private static final String TEXT_SQL = " TEXT,";
    /**
     * Passed to SQLiteOpenHelper as the database name, so it resolves to a file of that name in
     * the app's database directory.
     */
    private static final String DATABASE_NAME = "member.db";

    private static final int DATABASE_VERSION_ONE = 1;
    private static final int DATABASE_VERSION_TWO = 2;
    private static final int DATABASE_VERSION_THREE = 3;
    private static final int DATABASE_VERSION_FOUR = 4;
    private static final int DATABASE_VERSION_FIVE = 5;
    private static final int DATABASE_VERSION_SIX = 6;
    private static final int DATABASE_VERSION_SEVEN = 7;
    private static final int DATABASE_VERSION_EIGHT = 8;
    /**
     * This is the version handed to OpenHelper; when it is raised, onUpgrade or onUpdateExpand
     * needs a branch for the previous value, because an unmatched old version only reaches the
     * logging default.
     */
    private static final int DATABASE_VERSION = 9;

    private static final String TAG = "MemberDatabaseHelper";

    /**
     * All database access goes through this helper; both getters below delegate to it, so both
     * share its single cached connection.
     */
    private final OpenHelper mMemberOpenHelper;

    /**
     * Lazily set by getInstance under the class lock and never cleared, so the first context
     * passed in stays held for the life of the process.
     */
    private static MemberDatabaseHelper sMemberInstance = null;

    private final Context mContext;

    /**
     * Building the helper does not open the file; SQLiteOpenHelper defers opening, creating and
     * upgrading until the first getReadableDatabase or getWritableDatabase call.
     */
    public MemberDatabaseHelper(Context context, String path) {
        mContext = context;
        mMemberOpenHelper = new OpenHelper(context, path, null, DATABASE_VERSION);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return MemberDatabaseHelper
     */
    public static synchronized MemberDatabaseHelper getInstance(Context context) {
        // Only the first caller's context is used; later calls return the same instance whatever
        // context they pass.
        if (sMemberInstance == null) {
            sMemberInstance = new MemberDatabaseHelper(context, DATABASE_NAME);
        }
        return sMemberInstance;
    }

    /**
     * 获取Uri字段
     *
     * @param uri uri
     * @param column 参数名
     * @return  字段
     */
    public static String getQueryParameter(Uri uri, String column) {
        // Null uri or column yields the empty string, while a present URI without that parameter
        // yields null from Uri.getQueryParameter, so callers must handle both.
        String str = "";
        if (uri != null && column != null) {
            try {
                str = uri.getQueryParameter(column);
            } catch (UnsupportedOperationException unsupportedOperationException) {
                // Uri.getQueryParameter throws this for non-hierarchical (opaque) URIs; the method
                // then logs the error and returns the initial empty string.
                LogUtils.error(TAG, "getQueryParameter, UnsupportedOperationException");
            }
        }
        return str;
    }

    /**
     * 获取读数据库对象
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getReadableDatabase() {
        // The first call on a fresh process may run OpenHelper.onCreate or onUpgrade before the
        // database is returned.
        return mMemberOpenHelper.getReadableDatabase();
    }

    /**
     * 获取写数据库对象
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getWritableDatabase() {
        // Same connection as the readable path; the first call may trigger creation or upgrade
        // just as getReadableDatabase does.
        return mMemberOpenHelper.getWritableDatabase();
    }

    /**
     * 头像表定义
     *
     */
    public static final class MemberAvatarTable implements BaseColumns {

        /**
         * Uri content string
         */
        public static final String AUTHORITY = "com.huawei.meetime.member";

        public static final String CONTENT_URI_STR = "content://" + AUTHORITY + "/members";

        public static final String DEVICE_CONTENT_URI_STR = "content://" + AUTHORITY + "/device_members";

        /** 清除数据库 */
        public static final Uri MEMBER_CLEAR_URI = Uri.parse("content://" + AUTHORITY + "/clear");

        /**
         * Uri content
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STR);

        /**
         * 群媒体设备Uri
         */
        public static final Uri DEVICE_CONTENT_URI = Uri.parse(DEVICE_CONTENT_URI_STR);

        /**
         * 群媒体设备内容类型
         */
        public static final String DEVICE_CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/device_members";

        /**
         * CURSOR_DIR_BASE_TYPE is the directory cursor prefix, so this is
         * vnd.android.cursor.dir/members.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/members";

        /** Account ID 表名 */
        public static final String TABLE_NAME = "members";

        /**
         * Both device schemas, the older one from createDeviceTable and the full one from
         * createDeviceTableWithWeldeFenDevice, use this name, so code reading it must not depend
         * on column positions, which differ between the two install paths.
         */
        public static final String DEVICE_TABLE_NAME = "device_members";

        /**
         * ACCOUNT_ID 字段
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * NICK_NAME 字段
         */
        public static final String NICKNAME = "nick_name";

        /**
         * PHOTO_URI 字段
         */
        public static final String PHOTO_URI = "photo_uri";

        /**
         * PHOTO_THUMB_URI 字段
         */
        public static final String PHOTO_THUMB_URI = "photo_thumb_uri";

        /**
         * PHOTO_VERSION 字段
         */
        public static final String PHOTO_VERSION = "photo_version";

        /**
         * HiLink设备ID
         */
        public static final String DEVICE_ID = "device_id";
        /**
         * HiLink设备UDID
         */
        public static final String DEVICE_UDID = "device_udid";

        /**
         * HiLink设备type
         */
        public static final String WELDEFEN_DEVICE_TYPE = "weldefen_device_type";

        /**
         * HiLink设备厂商Id
         */
        public static final String WELDEFEN_MANU_ID = "weldefen_manu_id";
        /** 产品ID */
        public static final String PRODUCT_ID = "product_id";
        /** 名称 */
        public static final String NAME = "name";
        /**
         * 通信帐号
         */
        public static final String COM_ID = "com_id";

        /**
         * 设备类型
         */
        public static final String DEVICE_TYPE = "device_type";

        /**
         * 设备第一次被发现时间
         */
        public static final String FIRST_DISCOVERY_TIME = "first_discovery_time";

        /**
         * 当前帐号id
         *
         * 注意：
         * 此字段在数据库版本号DATABASE_VERSION_TWO以上的版本才会存在，低于DATABASE_VERSION_TWO的版本不存在此字段，
         * 所以使用该字段时要做兼容处理
         *
         */
        public static final String CURRENT_ACCOUNT_ID = "current_account_id";

        /**
         * 聊天菜单
         */
        public static final String CHAT_MENU = "chat_menu";
        /** 头像 */
        public static final String PHOTO_URL = "photo_url";
        /** 设备状态 */
        public static final String DEVICE_STATUS = "device_status";
        /** 菜单更新时间 */
        public static final String MENU_UPDATE_TIME = "menu_update_time";
        /** 菜单语言 */
        public static final String MENU_LANGUAGE = "menu_language";
        /** WeldefenId */
        public static final String WELDEFEN_ID = "weldefen_id";
        /** Hilink绑定时间 */
        public static final String WELDEFEN_BIND_TIME = "weldefen_bind_time";
        /** Meetime绑定时间 */
        public static final String MEETIME_BIND_TIME = "meetime_bind_time";
    }

    /**
     *  视频铃声配置表
     */
    public static final class VideoRingtoneTable implements BaseColumns {
        /**
         * 设备ID
         */
        public static final String DEVICE_ID = "device_id";

        /**
         * 帐号ID
         */
        public static final String ACCOUNT_ID = "account_id";

        /**
         * 当前帐号id
         */
        public static final String CUR_ACCOUNT_ID = "current_account_id";

        /**
         * 版本号
         */
        public static final String VERSION = "version";

        /**
         * 视频铃声生效状态
         */
        public static final String VIDEO_RINGTONE_STATUS = "ringtone_status";

        /**
         * 缩略图URI
         */
        public static final String VIDEO_THUMB_URI = "video_thumb_uri";

        /**
         * 视频URI
         */
        public static final String VIDEO_URI = "video_uri";


        /**
         * Uri content string
         */
        public static final String AUTHORITY = "com.huawei.meetime.member";

        /**
         * Used both as the SQL table name and as the URI path segment below, so renaming it
         * changes the table and the content URI together.
         */
        public static final String TABLE_NAME = "video_ringtone";

        public static final String CONTENT_URI_STR = "content://" + AUTHORITY + "/" + TABLE_NAME;

        /**
         * Uri content
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STR);

        /**
         * Evaluates to vnd.android.cursor.dir/video_ringtone.
         */
        public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    }

    /**
     * Column, URI and MIME-type contract for the wallpaper_settings table; its AUTHORITY value is
     * the same as the other two contract classes, so all four tables share one provider authority.
     */
    public static final class WallpaperSettingsTable implements BaseColumns {

        /**
         * 接收方id
         */
        public static final String RECIPIENT_ID = "recipient_id";

        /**
         * 当前帐号id
         */
        public static final String CUR_ACCOUNT_ID = "current_account_id";

        /**
         * 壁纸状态
         */
        public static final String STATUS = "status";

        /**
         * 壁纸URI
         */
        public static final String WALLPAPER_URI = "wallpaper_uri";

        /**
         * 壁纸类型
         */
        public static final String WALLPAPER_TYPE = "wallpaper_type";


        /**
         * Uri content string
         */
        public static final String AUTHORITY = "com.huawei.meetime.member";

        public static final String TABLE_NAME = "wallpaper_settings";

        /**
         * Stored as a plain INTEGER column with no default, so rows inserted without it hold NULL.
         */
        public static final String THREAD_ID = "thread_id";

        /**
         * Declared LONG DEFAULT 0, so rows inserted without a version read back 0.
         */
        public static final String VERSION = "version";

        public static final String CONTENT_URI_STR = "content://" + AUTHORITY + "/" + TABLE_NAME;

        /**
         * Uri content
         */
        public static final Uri CONTENT_URI = Uri.parse(CONTENT_URI_STR);

        /**
         * Evaluates to vnd.android.cursor.dir/wallpaper_settings.
         */
        public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    }


    /**
     * 辅助类
     *
     */
    public static final class OpenHelper extends SQLiteOpenHelper {

        /**
         * 参数选项
         *
         * @param context            应用的上下文对象
         * @param name               数据库名字
         * @param factory            一般为null
         * @param version            当前数据库的版本，值必须是整数并且是递增的状态
         */
        public OpenHelper(@Nullable Context context, @Nullable String name,
            @Nullable SQLiteDatabase.CursorFactory factory, int version) {
            // Only records name and version; the database opens on the first getReadableDatabase
            // or getWritableDatabase call, which then dispatches to onCreate or onUpgrade.
            super(context, name, factory, version);
        }

        /**
         * 数据库创建函数
         *
         * @param db 数据库
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper passes a real database here; the guard only keeps a null from
            // reaching execSQL.
            if (db == null) {
                return;
            }
            LogUtils.debug(TAG, "onCreate");
            // Order matters: the index needs the members table first. All five steps share one
            // try, so the first failure skips every later table and is only logged, leaving a
            // partial schema.
            try {
                createTable(db);
                createIndex(db);
                createDeviceTableWithWeldeFenDevice(db);
                createVideoRingtoneTable(db);
                createWallpaperSettingsTable(db);
            } catch (SQLException | IllegalArgumentException | SecurityException ex) {
                LogUtils.error(TAG, "createMemberAvatarTable fail.");
            } catch (Exception ex) {
                LogUtils.error(TAG, "createMemberAvatarTable error.");
            }
        }

        /**
         * 数据库更新处理
         *
         * @param database   数据库
         * @param oldVersion 旧版本号
         * @param newVersion 新版本号
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
            LogUtils.info(TAG, "onUpgrade, oldVersion: " + oldVersion + " newVersion: " + newVersion);
            // Cases do not fall through: each one calls a chain that already runs every later step
            // up to version 9. Upgrading from 3, for example, runs updateDbForVersionThree, which
            // goes on to create the device table, add its columns and create both newer tables.
            switch (oldVersion) {
                //DATABASE_VERSION_ONE
                case 1:
                    // No newVersion check here, because any higher target reaches the full version
                    // 1 chain.
                    updateDbForVersionOne(database);
                    break;
                //DATABASE_VERSION_TWO
                case 2:
                    // Stops when the target is not above the old version; the same check guards
                    // each case below.
                    if (newVersion <= 2) {
                        return;
                    }
                    updateDbForVersionTwo(database);
                    break;
                //DATABASE_VERSION_THREE
                case 3:
                    if (newVersion <= 3) {
                        return;
                    }
                    updateDbForVersionThree(database);
                    break;
                //DATABASE_VERSION_FOUR
                case 4:
                    if (newVersion <= 4) {
                        return;
                    }
                    updateDbForVersionFour(database);
                    break;
                //DATABASE_VERSION_FIVE
                case 5:
                    if (newVersion <= 5) {
                        return;
                    }
                    updateDbForVersionFive(database);
                    break;
                //DATABASE_VERSION_SIX
                case 6:
                    if (newVersion <= 6) {
                        return;
                    }
                    // Version 6 already has the menu columns, so only weldefen_id and the two
                    // newer tables remain to be added.
                    upgradeDeviceWeldeFenId(database);
                    createVideoRingtoneTable(database);
                    createWallpaperSettingsTable(database);
                    break;
                //DATABASE_VERSION_SEVEN
                case 7:
                    if (newVersion <= 7) {
                        return;
                    }
                    // Version 7 lacks only the ringtone and wallpaper tables.
                    createVideoRingtoneTable(database);
                    createWallpaperSettingsTable(database);
                    break;
                default:
                    // Versions from 8 upward, and any value not listed, go to onUpdateExpand.
                    onUpdateExpand(database, oldVersion, newVersion);
                    break;
            }
        }

        /**
         * Second half of the upgrade switch, covering version 8; any other version it receives,
         * such as 0 or above 8, reaches the default and changes nothing.
         */
        private void onUpdateExpand(SQLiteDatabase database, int oldVersion, int newVersion) {
            switch (oldVersion) {
                //DATABASE_VERSION_EIGHT
                case 8:
                    if (newVersion <= 8) {
                        return;
                    }
                    LogUtils.info(TAG, "createWallpaperSettingsTable");
                    // At version 8 only wallpaper_settings is missing; the IF NOT EXISTS in its
                    // statement keeps this harmless if it already exists.
                    createWallpaperSettingsTable(database);
                    break;
                default:
                    // No schema change is made for unmatched versions; only a log line is written.
                    LogUtils.info(TAG, "other");
                    break;
            }
        }

        /**
         * 更新数据库
         *
         * 从DATABASE_VERSION_ONE升级
         *
         * @param db 数据库
         */
        private void updateDbForVersionOne(SQLiteDatabase db) {
            // Must come before migrateMembers, whose INSERT selects photo_thumb_uri from the
            // copied table; without this column that INSERT would fail.
            updateThumbColumn(db);

            // Rebuilds members with current_account_id, stamping each existing row with the
            // account read at upgrade time.
            migrateMembers(db);

            // The device table has to exist before the column additions that follow alter it.
            createDeviceTable(db);

            // Brings the older device schema up to the full column set.
            updateWeldeFenDeviceColumn(db);

            upgradeDeviceMenuInfo(db);

            // Like the menu step, this repeats a column that updateWeldeFenDeviceColumn has
            // already added.
            upgradeDeviceWeldeFenId(db);

            // The ringtone table is created with a plain CREATE TABLE, so this chain relies on it
            // not existing yet.
            createVideoRingtoneTable(db);

            createWallpaperSettingsTable(db);
        }

        /**
         * 更新数据库
         *
         * 从DATABASE_VERSION_TWO升级
         *
         * @param db 数据库
         */
        private void updateDbForVersionTwo(SQLiteDatabase db) {
            // Version 2 already has photo_thumb_uri, so the chain starts at the member migration.
            migrateMembers(db);

            createDeviceTable(db);

            updateWeldeFenDeviceColumn(db);

            upgradeDeviceMenuInfo(db);

            upgradeDeviceWeldeFenId(db);

            createVideoRingtoneTable(db);

            createWallpaperSettingsTable(db);
        }

        /**
         * 更新数据库
         *
         * 从DATABASE_VERSION_THREE升级
         *
         * @param db 数据库
         */
        private void updateDbForVersionThree(SQLiteDatabase db) {
            // Version 3 already has current_account_id on members but no device table.
            createDeviceTable(db);

            updateWeldeFenDeviceColumn(db);

            upgradeDeviceMenuInfo(db);

            upgradeDeviceWeldeFenId(db);

            createVideoRingtoneTable(db);

            createWallpaperSettingsTable(db);
        }

        /**
         * Upgrade from version 4: the device table exists, so the chain starts by adding the newer
         * device columns, then continues through the same later steps.
         */
        private void updateDbForVersionFour(SQLiteDatabase db) {
            updateWeldeFenDeviceColumn(db);

            upgradeDeviceMenuInfo(db);

            upgradeDeviceWeldeFenId(db);

            createVideoRingtoneTable(db);

            createWallpaperSettingsTable(db);
        }

        /**
         * Upgrade from version 5: the newer device columns are in place, so the chain runs from
         * the menu columns onward and finishes with the two newer tables.
         */
        private void updateDbForVersionFive(SQLiteDatabase db) {
            upgradeDeviceMenuInfo(db);

            upgradeDeviceWeldeFenId(db);

            createVideoRingtoneTable(db);

            createWallpaperSettingsTable(db);
        }

        /**
         * 头像表字段更新
         *
         * 需要处理的情况：
         * 从历史版本号DATABASE_VERSION_ONE升级
         *
         * @param db 数据库
         */
        private void updateThumbColumn(SQLiteDatabase db) {
            LogUtils.info(TAG, "updateThumbColumn");
            try {
                // setTransactionSuccessful runs only after the ALTER succeeds, and endTransaction
                // in finally always closes the block, marked successful or not.
                db.beginTransaction();
                db.execSQL("ALTER TABLE " + MemberAvatarTable.TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.PHOTO_THUMB_URI
                    + TEXT_SINGLE);
                db.setTransactionSuccessful();
            } catch (SQLException | IllegalArgumentException | SecurityException ex) {
                LogUtils.error(TAG, "upgradeDatabase from 1 fail..");
            } catch (Exception ex) {
                LogUtils.error(TAG, "upgradeDatabase from 1 error.");
            } finally {
                db.endTransaction();
            }
        }

        /**
         * HiLink设备表字段更新
         *
         * 为群媒体设备表增加HiLink设备相关字段
         *
         * @param db 数据库
         */
        private void updateWeldeFenDeviceColumn(SQLiteDatabase db) {
            // Adds the 13 columns that take the 7-column createDeviceTable schema to the 20
            // columns of createDeviceTableWithWeldeFenDevice.
            LogUtils.info(TAG, "updateWeldeFenDeviceColumn");
            try {
                // All ALTERs share one transaction, and the first one to throw skips the remaining
                // additions and the success mark.
                db.beginTransaction();

                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.DEVICE_UDID
                    + TEXT_SINGLE);
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.NAME
                    + TEXT_SINGLE);
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.PRODUCT_ID
                    + TEXT_SINGLE);
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.CHAT_MENU
                    + TEXT_SINGLE);
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.PHOTO_URL
                    + TEXT_SINGLE);
                // Given DEFAULT 0 so existing rows read 0 instead of NULL.
                db.execSQL(
                    "ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.DEVICE_STATUS
                        + " INTEGER DEFAULT 0");
                // LONG is not an SQLite type name; by SQLite's affinity rules it gets NUMERIC
                // affinity, which still stores whole numbers as integers.
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.MENU_UPDATE_TIME
                    + " LONG DEFAULT 0");
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.MENU_LANGUAGE
                    + TEXT_SINGLE);
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.WELDEFEN_ID
                    + TEXT_SINGLE);
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.WELDEFEN_BIND_TIME
                    + " LONG DEFAULT 0");
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.MEETIME_BIND_TIME
                    + " LONG DEFAULT 0");
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.WELDEFEN_DEVICE_TYPE
                    + TEXT_SINGLE);
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN " + MemberAvatarTable.WELDEFEN_MANU_ID
                    + TEXT_SINGLE);
                // Reached only when all 13 ALTER statements succeeded.
                db.setTransactionSuccessful();
            } catch (SQLException | IllegalArgumentException | SecurityException ex) {
                LogUtils.error(TAG, "upgradeDatabase from 4 fail..");
            } catch (Exception ex) {
                LogUtils.error(TAG, "upgradeDatabase from 4 error.");
            } finally {
                db.endTransaction();
            }
        }

        /**
         * 生成member表
         *
         * @param db 数据库
         */
        private void createTable(SQLiteDatabase db) {
            // Plain CREATE TABLE, so it throws if members already exists; migrateMembers drops the
            // old table before calling it.
            db.execSQL("CREATE TABLE " + MemberAvatarTable.TABLE_NAME + " ("
                    + MemberAvatarTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + MemberAvatarTable.CURRENT_ACCOUNT_ID + TEXT_SQL
                    + MemberAvatarTable.ACCOUNT_ID + TEXT_SQL
                    + MemberAvatarTable.NICKNAME + TEXT_SQL
                    + MemberAvatarTable.PHOTO_URI + TEXT_SQL
                    + MemberAvatarTable.PHOTO_THUMB_URI + TEXT_SQL
                    + MemberAvatarTable.PHOTO_VERSION + INTEGER_END_SQL);
        }

        /**
         * 数据库建立当前帐号id索引关系
         *
         * @param db 数据库
         */
        private void createIndex(SQLiteDatabase db) {
            // Unique over the pair, so one account_id may appear once per current account;
            // inserting a duplicate pair fails with a constraint error.
            db.execSQL("CREATE UNIQUE INDEX account_index ON " + MemberAvatarTable.TABLE_NAME
                + " (" + MemberAvatarTable.CURRENT_ACCOUNT_ID + ',' + MemberAvatarTable.ACCOUNT_ID + ')');
        }

        /**
         * 数据库建立群媒体设备相关的表
         *
         * @param db 数据库
         */
        private void createDeviceTable(SQLiteDatabase db) {
            // This is the older device schema, used only on upgrade paths. The later helpers add
            // the remaining columns, which brings it level with createDeviceTableWithWeldeFenDevice.
            db.execSQL("CREATE TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ("
                + MemberAvatarTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MemberAvatarTable.CURRENT_ACCOUNT_ID + TEXT_SQL
                + MemberAvatarTable.COM_ID + TEXT_SQL
                + MemberAvatarTable.DEVICE_ID + TEXT_SQL
                + MemberAvatarTable.NICKNAME + TEXT_SQL
                + MemberAvatarTable.DEVICE_TYPE + " INTEGER DEFAULT 0,"
                + MemberAvatarTable.FIRST_DISCOVERY_TIME + " LONG DEFAULT 0"
                + ')');

            // Allows one row per com_id within each current account; a second insert with the same
            // pair violates this index.
            db.execSQL("CREATE UNIQUE INDEX com_index ON " + MemberAvatarTable.DEVICE_TABLE_NAME
                + " (" + MemberAvatarTable.CURRENT_ACCOUNT_ID + ',' + MemberAvatarTable.COM_ID + ')');
        }

        /**
         * Fresh-install schema with every device column in place, used only by onCreate; plain
         * CREATE TABLE means it throws if the table already exists.
         */
        private void createDeviceTableWithWeldeFenDevice(SQLiteDatabase db) {
            LogUtils.info(TAG, "createDeviceTableWithWeldeFenDevice");
            db.execSQL("CREATE TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ("
                + MemberAvatarTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MemberAvatarTable.CURRENT_ACCOUNT_ID + TEXT_SQL
                + MemberAvatarTable.COM_ID + TEXT_SQL
                + MemberAvatarTable.DEVICE_ID + TEXT_SQL
                + MemberAvatarTable.DEVICE_UDID + TEXT_SQL
                + MemberAvatarTable.WELDEFEN_DEVICE_TYPE + TEXT_SQL
                + MemberAvatarTable.WELDEFEN_MANU_ID + TEXT_SQL
                + MemberAvatarTable.PRODUCT_ID + TEXT_SQL
                + MemberAvatarTable.CHAT_MENU + TEXT_SQL
                + MemberAvatarTable.NAME + TEXT_SQL
                + MemberAvatarTable.NICKNAME + TEXT_SQL
                + MemberAvatarTable.DEVICE_TYPE + " INTEGER DEFAULT 0,"
                + MemberAvatarTable.FIRST_DISCOVERY_TIME + " LONG DEFAULT 0,"
                + MemberAvatarTable.PHOTO_URL + TEXT_SQL
                + MemberAvatarTable.DEVICE_STATUS + " INTEGER DEFAULT 0,"
                + MemberAvatarTable.MENU_UPDATE_TIME + " LONG DEFAULT 0,"
                + MemberAvatarTable.MENU_LANGUAGE + TEXT_SQL
                + MemberAvatarTable.WELDEFEN_ID + TEXT_SQL
                + MemberAvatarTable.WELDEFEN_BIND_TIME + " LONG DEFAULT 0,"
                + MemberAvatarTable.MEETIME_BIND_TIME + " LONG DEFAULT 0"
                + ')');

            // Same unique index as the upgrade path, so both install routes enforce the same
            // (current_account_id, com_id) rule.
            db.execSQL("CREATE UNIQUE INDEX com_index ON " + MemberAvatarTable.DEVICE_TABLE_NAME
                + " (" + MemberAvatarTable.CURRENT_ACCOUNT_ID + ',' + MemberAvatarTable.COM_ID + ')');
        }

        /**
         * This re-adds columns that updateWeldeFenDeviceColumn also adds. When they already exist,
         * SQLite throws, the error is logged here and nothing changes.
         */
        private void upgradeDeviceMenuInfo(SQLiteDatabase db) {
            // Run on upgrades from versions 1 through 5; on paths that went through
            // updateWeldeFenDeviceColumn both columns already exist.
            LogUtils.info(TAG, "upgradeDeviceMenuInfo");
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN "
                    + MemberAvatarTable.MENU_UPDATE_TIME + " LONG DEFAULT 0");
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN "
                    + MemberAvatarTable.MENU_LANGUAGE + TEXT_SINGLE);
                // Reached only if both ALTERs succeed; the first failure skips the second
                // statement too.
                db.setTransactionSuccessful();
            } catch (SQLException | IllegalArgumentException | SecurityException ex) {
                LogUtils.error(TAG, "upgradeDeviceMenuInfo from 5 fail..");
            } finally {
                db.endTransaction();
            }
        }

        /**
         * The same rule applies here: an existing weldefen_id column makes this a logged no-op.
         */
        private void upgradeDeviceWeldeFenId(SQLiteDatabase db) {
            // Last device-column step on every chain from versions 1 through 6.
            LogUtils.info(TAG, "upgradeDeviceWeldeFenId");
            try {
                db.beginTransaction();
                // Adds weldefen_id as a TEXT column; existing rows read NULL for it.
                db.execSQL("ALTER TABLE " + MemberAvatarTable.DEVICE_TABLE_NAME + " ADD COLUMN "
                    + MemberAvatarTable.WELDEFEN_ID + TEXT_SINGLE);
                db.setTransactionSuccessful();
            } catch (SQLException | IllegalArgumentException | SecurityException ex) {
                LogUtils.error(TAG, "upgradeDeviceWeldeFenId from 6 fail..");
            } finally {
                db.endTransaction();
            }
        }

        /**
         * member表迁移
         *
         * 重建member表，增加当前帐号字段及索引，并将原有数据写入新表
         *
         * @param db 数据库
         */
        private void migrateMembers(SQLiteDatabase db) {
            // Copies members aside, drops it, recreates it with createTable and createIndex,
            // copies rows back and drops the copy, all in one transaction.
            LogUtils.info(TAG, "migrateMembers");
            try {
                db.beginTransaction();

                // 数据库外键设置
                db.execSQL("PRAGMA foreign_keys = 0");

                // 保存成员表
                db.execSQL("CREATE TABLE " + MemberAvatarTable.TABLE_NAME + "_temp_table AS SELECT * FROM " + MemberAvatarTable.TABLE_NAME);
                // Dropping is safe only because the rows were just copied into members_temp_table
                // by the previous statement.
                db.execSQL("DROP TABLE " + MemberAvatarTable.TABLE_NAME);

                // 创建新的成员表，增加当前帐号及索引相关
                createTable(db);
                // The index is built before the rows are copied back, so the INSERT below keeps
                // _ID values and binds the getHmsInfo result as the ? for current_account_id on
                // every row. Two old rows with the same account_id then collide on the unique
                // index, the INSERT throws and the success mark is skipped.
                createIndex(db);

                // 将数据插入表中，当前帐号作为绑定参数传入
                db.execSQL(
                    "INSERT INTO " + MemberAvatarTable.TABLE_NAME + " (" + MemberAvatarTable._ID + ", " + MemberAvatarTable.CURRENT_ACCOUNT_ID + ", "
                        + MemberAvatarTable.ACCOUNT_ID + ", " + MemberAvatarTable.NICKNAME + ", " + MemberAvatarTable.PHOTO_URI + ", "
                        + MemberAvatarTable.PHOTO_THUMB_URI + ", " + MemberAvatarTable.PHOTO_VERSION + ") SELECT " + MemberAvatarTable._ID + ", "
                        + "?"
                        + ", " + MemberAvatarTable.ACCOUNT_ID + ", " + MemberAvatarTable.NICKNAME + ", "
                        + MemberAvatarTable.PHOTO_URI + ", " + MemberAvatarTable.PHOTO_THUMB_URI + ", "
                        + MemberAvatarTable.PHOTO_VERSION + " FROM " + MemberAvatarTable.TABLE_NAME + "_temp_table",
                    new Object[] {SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext())});

                // 删除前期建立的中间表
                db.execSQL("DROP TABLE " + MemberAvatarTable.TABLE_NAME + "_temp_table");

                // 设置数据库外键
                db.execSQL("PRAGMA foreign_keys = 1");

                db.setTransactionSuccessful();
            } catch (SQLException | IllegalArgumentException | SecurityException ex) {
                // Logged and swallowed like the other upgrade steps, so onUpgrade goes on to the
                // later steps in its chain.
                LogUtils.error(TAG, "migrateMembers from 2 fail..");
            } catch (Exception ex) {
                LogUtils.error(TAG, "migrateMembers from 2 error.");
            } finally {
                db.endTransaction();
            }
        }

        /**
         * 创建视频铃声表
         *
         * @param db 数据库
         */
        private void createVideoRingtoneTable(SQLiteDatabase db) {
            LogUtils.info(TAG, "createVideoRingtoneTable");
            // Plain CREATE TABLE with no IF NOT EXISTS and no try, so an existing video_ringtone
            // table makes this throw out of the caller; the upgrade chains call it only from
            // versions below 8.
            db.execSQL("CREATE TABLE " + VideoRingtoneTable.TABLE_NAME + " ("
                + VideoRingtoneTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + VideoRingtoneTable.CUR_ACCOUNT_ID + TEXT_SQL
                + VideoRingtoneTable.ACCOUNT_ID + TEXT_SQL
                + VideoRingtoneTable.DEVICE_ID + TEXT_SQL
                + VideoRingtoneTable.VERSION + " LONG DEFAULT 0,"
                + VideoRingtoneTable.VIDEO_RINGTONE_STATUS + " INTEGER DEFAULT 0,"
                + VideoRingtoneTable.VIDEO_THUMB_URI + TEXT_SQL
                + VideoRingtoneTable.VIDEO_URI + TEXT_SINGLE
                + ')');
        }

        private void createWallpaperSettingsTable(SQLiteDatabase db) {
            LogUtils.info(TAG, "createWallpaperSettingsTable");
            // IF NOT EXISTS makes repeated calls harmless, which lets versions 6, 7 and 8 and the
            // full chains all call it.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + WallpaperSettingsTable.TABLE_NAME + " ("
                + WallpaperSettingsTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + WallpaperSettingsTable.CUR_ACCOUNT_ID + TEXT_SQL
                + WallpaperSettingsTable.RECIPIENT_ID + TEXT_SQL
                + WallpaperSettingsTable.THREAD_ID + " INTEGER,"
                + WallpaperSettingsTable.STATUS + " INTEGER,"
                + WallpaperSettingsTable.VERSION + " LONG DEFAULT 0,"
                + WallpaperSettingsTable.WALLPAPER_URI + TEXT_SQL
                + WallpaperSettingsTable.WALLPAPER_TYPE + " INTEGER"
                + ')');
        }
    }
}
