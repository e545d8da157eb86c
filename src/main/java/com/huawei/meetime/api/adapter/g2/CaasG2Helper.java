/*
 * Reads whether HiCall is both enabled and logged in from a content provider row, and gathers the
 * G2 constants that name activities, actions, content URIs, intent extras and services.
 * getHiCallLoginState is the only logic: it checks its inputs and the user unlock state, queries
 * the row with _id 1 for two columns, and combines the two values. The nested classes are
 * package-private holders of constants, so only code in this package reads them.
 */
package com.huawei.meetime.api.adapter.g2;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.huawei.meetime.api.helper.CaasHelper;

/**
 * HiCall G2 Helper：登录状态查询，以及Database、Activity、Extra、Service相关常量
 * */
public class CaasG2Helper {
    private static final String TAG = "CaasG2Helper";

    /**
     * Private constructor, because all members are static.
     */
    private CaasG2Helper() {}

    /**
     * 查询HiCall是否登录
     *
     * @return 是否登录
     */
    public static boolean getHiCallLoginState(Context context, Uri uri) {
        // Invalid arguments give false, the same result as a logged-out user, so the caller cannot
        // tell the two apart.
        if (context == null || uri == null) {
            Log.e(TAG, "getHiCallLoginState: param is invalid");
            return false;
        }

        // No query is made until CaasHelper.isUserUnlocked reports the user as unlocked; before
        // that the method answers false.
        if (!CaasHelper.isUserUnlocked(context)) {
            Log.e(TAG, "getHiCallLoginState userUnlocked, return");
            return false;
        }

        // The resolver comes from the application context, so the query does not depend on the
        // lifetime of the context passed in.
        ContentResolver resolver = context.getApplicationContext().getContentResolver();
        Cursor cursor = null;
        // Both flags start false, so any path that leaves the try early or never reads the row
        // ends with false.
        boolean isEnable = false;
        boolean isLogin = false;
        // The selection _id = ? bound to "1" limits the query to the single row with _id 1, and
        // only two columns are requested.
        String[] whereArgs = {"1"};
        String[] features = {
            "hiCall_enable",
            "hicall_login_status"
        };
        try {
            // query(hiCallEnable, loginState)
            cursor = resolver.query(uri, features, "_id = ?", whereArgs, null);
            // An empty or null cursor skips the reads, so both flags stay false and the method
            // returns false.
            if (cursor != null && cursor.moveToFirst()) {
                // Enabled only when hiCall_enable holds exactly 1; 0, 2 or any other value counts
                // as disabled.
                int index = cursor.getInt(cursor.getColumnIndex("hiCall_enable"));
                if (index == 1) {
                    isEnable = true;
                } else {
                    isEnable = false;
                }

                // The login column uses the opposite sense: 0 means logged in and any non-zero
                // value means not logged in. For example, hiCall_enable 1 with hicall_login_status
                // 0 returns true, while the same row with status 1 returns false.
                if (cursor.getInt(cursor.getColumnIndex("hicall_login_status")) == 0) {
                    isLogin = true;
                } else {
                    isLogin = false;
                }
                Log.d(TAG, "getHiCallLoginState isEnable: " + isEnable + ", isLogin: " + isLogin);
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            // Provider, argument and permission failures are all reported as false; the finally
            // block still closes the cursor before returning.
            Log.e(TAG, "query HiCall login state fail.");
            return false;
        } catch (Exception e) {
            // Any other exception, including one raised while reading a column, is also turned
            // into false rather than thrown to the caller.
            Log.e(TAG, "query HiCall login state fail. catch Exception");
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // True only when both flags were set from the same row.
        return isEnable && isLogin;
    }

    /**
     * Component class names and intent actions used to address G2 components. Most class names sit
     * under com.huawei.meetime, while the action strings mix the meetime and hwvoipservice
     * namespaces.
     */
    static class Activity {
        /**
         * 绑定手机的Activity
         */
        public static final String CLASS_NAME_BIND_PHONE_NUMBER_ACTIVITY =
            "com.huawei.meetime.login.HiCallBootBindPhoneNumberActivity";
        /**
         * 开通Hicall的Activity
         */
        public static final String CLASS_NAME_ENABLE_HICALL_ACTIVITY =
            "com.huawei.meetime.login.EnableHiCallActivity";

        /**
         * 隐私协议界面
         */
        public static final String CLASS_NAME_PRIVACY_ACTIVITY =
            "com.huawei.meetime.privacy.PrivacyAboutActivity";

        /**
         * 检查客户是否同意隐私协议
         */
        public static final String CLASS_NAME_HICALL_CHECK_PRIVACY_ACTIVITY =
            "com.huawei.meetime.privacy.VoipCheckPrivacyActivity";

        /**
         * Hicall的设置界面
         */
        public static final String CLASS_NAME_HICALL_SETTING_ACTIVITY =
            "com.huawei.meetime.login.HiCallAccountSettingsActivity";

        /**
         * MeeTime主界面
         */
        public static final String CLASS_NAME_HICONTACT_MEETIME_ACTIVITY =
            "com.huawei.meetime.MainMenuActivity";

        /**
         * 自动绑定手机号的Activity
         */
        public static final String CLASS_NAME_HICALL_AUTO_BIND_ACTIVITY =
            "com.huawei.meetime.login.HiCallAutoBindPhoneNumberActivity";

        /**
         * 留言板留言中
         */
        public static final String CLASS_NAME_COMPOSE_MESSAGE_ACTIVITY =
            "com.huawei.hiim.ui.ComposeMessageActivity";

        /**
         * HiCall Action 添加账号
         */
        public static final String ACTION_ADD_ACCOUNT = "com.huawei.hwvoipservice.intent.ADD_ACCOUNT";

        /**
         * HiCall 通知移除账号
         */
        public static final String ACTION_REMOVE_ACCOUNT = "com.huawei.hwvoipservice.intent.REMOVE_ACCOUNT";

        /**
         * 拨打电话界面
         */
        public static final String CLASS_NAME_PLACE_CALL_ACTIVITY =
            "com.huawei.meetime.telecom.PlaceCallActivity";

        /**
         * HiContact Action, 拨打电话
         */
        public static final String ACTION_PLACE_CALL = "com.huawei.meetime.PLACE_CALL";

        /**
         * 更新所有联系人
         */
        public static final String ACTION_UPDATE_CONTACTS = "com.huawei.hwvoipservice.intent.UPDATE_ALL_CONTACTS";

        /**
         * 更新指定联系人
         */
        public static final String ACTION_UPDATE_INDICATED_CONTACT = "com.huawei.hwvoipservice.intent.UPDATE_INDICATED_CONTACT";

        /**
         * 查询列表中所有号码
         */
        public static final String ACTION_QUERY_AND_STORE_FOR_NUMBERS =
            "com.huawei.hwvoipservice.intent.ACTION_QUERY_AND_STORE_FOR_NUMBERS";

        /**
         * 查询号码绑定的设备列表
         */
        public static final String ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER = "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER";

        /**
         * 查询所有手机号
         */
        public static final String ACTION_QUERY_PHONE_NUMBER = "com.huawei.hwvoipservice.intent.ACITON_QUERY_PHONE_NUMBER";

        /**
         * Fully qualified class name of the call reminder screen, which sits under
         * com.huawei.hicontacts rather than com.huawei.meetime.
         */
        public static final String CLASS_NAME_CALL_REMINDER_ACTIVITY =
            "com.huawei.hicontacts.callreminder.voip.CallReminderActivity";

        /**
         * 跳转到photo设置的界面
         */
        public static final String CLASS_NAME_PHOTO_SETTING_ACTIVITY =
            "com.huawei.moments.story.ui.PhotoSettingActivity";

    }

    static class Database {
        /**
         * Authority shared by the HiCall, features, status and privacy URIs; changing it moves all
         * four.
         */
        public static final String AUTHORITY_HICALL = "com.huawei.meetime.hicall";
        /**
         * HiCall数据库
         */
        public static final Uri URI_CAAS_HICALL
            = Uri.parse("content://" + AUTHORITY_HICALL);
        /**
         * Separate authority used only by the missed call log URI.
         */
        public static final String AUTHORITY_MISS_CALL_LOG = "com.huawei.hicontacts.missedcalllog";
        /**
         * Path segment for the features URI, kept as a named constant while the other paths are
         * written inline.
         */
        public static final String CAAS_FEATURES = "features";
        /**
         * 智通特性开关状态
         */
        public static final Uri URI_CAAS_FEATURES = Uri.parse("content://" + AUTHORITY_HICALL)
            .buildUpon().appendPath(CAAS_FEATURES).build();
        /**
         * Hicall状态
         */
        public static final Uri URI_CAAS_HICALL_STATUS = Uri.parse("content://" + AUTHORITY_HICALL)
            .buildUpon().appendPath("caas_hicall_status").build();

        /**
         * 智通隐私状态
         */
        public static final Uri URI_CAAS_PRIVACY = Uri.parse("content://" + AUTHORITY_HICALL)
            .buildUpon().appendPath("caas_privacy").build();

        /**
         * 未接来电记录
         */
        public static final Uri URI_CAAS_MISSED_CALL_LOG = Uri.parse("content://" + AUTHORITY_MISS_CALL_LOG)
            .buildUpon().appendPath("caas_missed_call_log").build();
    }

    /**
     * Keys for intent extras exchanged with G2 components. The key strings are the contract, so
     * changing a value breaks any reader that looks up the old key.
     */
    static class Extra {
        /**
         * HiContact Key, 设备列表内手机号码
         */
        public static final String EXTRA_PHONE_NUMBERS = "extra_phone_numbers";

        /**
         * HiContact Key, 联系人ID
         */
        public static final String EXTRA_CONTACT_ID = "extra_contact_id";

        /**
         * HiCall Key, 联系人显示别名
         */
        public static final String EXTRA_DISPLAY_NAME = "extra_display_name";

        /**
         * HiContact Key, 设备Com Id
         */
        public static final String EXTRA_DEVICE_COMID = "extra_deviceComId";

        /**
         * HiContact Key, 联系人排序顺序显示
         */
        public static final String EXTRA_CONTACTS_DISPLAY_ORDER = "contacts_display_order";

        /**
         * HiContact Key, Dialer Intent
         */
        public static final String EXTRA_CALL_INTENT = "call_intent";

        /**
         * HiCall Key, 控制页面是否跳转
         */
        public static final String EXTRA_IS_SHOW_PROFIE_ACTIVITY = "is_should_show_user_profile_activity";

        /**
         * 查询类型
         */
        public static final String EXTRA_QUERY_TYPE = "extra_query_type";

        /**
         * 设备类型
         */
        public static final String EXTRA_DEVICE_TYPE = "extra_device_type";

        /**
         * Key:要被修改的设备
         */
        public static final String EXTRA_MODIFY_DEVICE_ENTITY = "extra_modify_device_entity";

        /**
         * Key:设备别名
         */
        public static final String EXTRA_MODIFY_DEVICE_NOTE = "extra_modify_device_note";

        /**
         * Key:手机号码列表
         */
        public static final String EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list";

        /**
         * Key:客户端Messenger
         */
        public static final String EXTRA_CLIENT_MESSENGER = "extra_client_messenger";
    }

    /**
     * Hicontacts启动HiCall的相关服务
     */
    static class Service {
        /**
         * HiCall Service
         */
        public static final String CLASS_NAME_HICALL_MANAGER_SERVICE = "com.huawei.hicontacts.meetime.HiCallManagerService";

        /**
         * HiCall Update Service
         */
        public static final String CLASS_NAME_HICALL_UPDATE_SERVICE = "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService";

        /**
         * HiCall自动注册服务
         */
        public static final String CLASS_NAME_AUTO_REGISTER_SERVICE = "com.huawei.meetime.login.AutoRegisterJobIntentService";

        /**
         * 默认查询类型
         */
        public static final int QUERY_TYPE_DEFAULT = -1;

        /**
         * 查询用户信息
         */
        public static final int QUERY_TYPE_USER_PROFILE = 0x2;

        /**
         * 修改设备信息
         */
        public static final int QUERY_TYPE_MODIFY_DEVICE_INFO = 0x3;

        /**
         * 修改设备别名
         */
        public static final int QUERY_TYPE_MODIFY_DEVICE_NOTE = 0x4;

        /**
         * 查询账户绑定的手机号列表
         */
        public static final int QUERY_TYPE_ACCOUNT_INFO = 0x5;

        /**
         * 删除账户绑定的设备
         */
        public static final int QUERY_TYPE_REMOVE_DEVICE = 0x6;

        /**
         * 查询多媒体数据
         */
        public static final int QUERY_TYPE_MEDIA_EFFECT = 0x7;
    }
}
