/*
 * Keeps device capability flags, compression version lists and minimum values, an index, and other
 * framework values in the "smc_framework_sp_file" preferences file through
 * SharedPreferencesHelper, always using AppHolder's application context. The generic putValue,
 * get, removeValue, containsKey and clearPreferences methods do the storage, and each named
 * accessor fixes a key and a default on top of them. The Context parameters of the capability
 * accessors serve only as null checks. A null context skips the write or makes the reader return
 * false, while the stored value itself is shared by all callers.
 */
package app.smc2;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.SharedPreferencesHelper;

public class SmcFrameworkSettings {

    /**
     * Generic so that one method serves booleans, ints and strings; how each type is written is
     * left to SharedPreferencesHelper.put.
     */
    public static <T> void putValue(String key, T value) {
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(), "smc_framework_sp_file", key, value);
    }

    /**
     * Clears the whole file, including the no-reminder version that UpdateReminderUtils stores
     * here.
     */
    public static void clearPreferences() {
        SharedPreferencesHelper.clear(AppHolder.getInstance().getContext(), "smc_framework_sp_file");
    }

    public static void removeValue(String key) {
        SharedPreferencesHelper.remove(AppHolder.getInstance().getContext(), key, "smc_framework_sp_file");
    }

    public static boolean containsKey(String key) {
        return SharedPreferencesHelper.contains(AppHolder.getInstance().getContext(), "smc_framework_sp_file", key);
    }

    public static int getInt(String key, int defaultValue) {
        return SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(), "smc_framework_sp_file", key, Integer.valueOf(defaultValue));
    }

    public static long getLong(String key, long defaultValue) {
        return SharedPreferencesHelper.getLong(AppHolder.getInstance().getContext(), "smc_framework_sp_file", key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(), "smc_framework_sp_file", key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return SharedPreferencesHelper.getBoolean(AppHolder.getInstance().getContext(), "smc_framework_sp_file", key, defaultValue);
    }

    /**
     * The context argument is only tested for null. The value is written through putValue's
     * application context either way.
     */
    public static void setSupportNoNetworkUsingOnlySwitch(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_no_network_using_only_switch", value);
        }
    }

    public static void setSupportReceive(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_receive", value);
        }
    }

    public static void setSupportReply(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_reply", value);
        }
    }

    public static void setSupportSend(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_send", value);
        }
    }

    /**
     * A null array is stored as the JSON text "[]", so the getter reads an empty array for it, the
     * same as when nothing was ever stored.
     */
    public static void setCompressVersionWhiteList(int[] values) {
        String json;
        if (values == null) {
            json = "[]";
        } else {
            json = JsonUtils.toJson(values);
        }
        putValue("this_device_compress_version_white_list", json);
    }

    /**
     * Parses the stored JSON text back into an int array with JsonUtils; the "[]" default makes a
     * never-set list come back empty.
     */
    public static int[] getCompressVersionWhiteList() {
        return JsonUtils.fromJson(getString("this_device_compress_version_white_list", "[]"), int[].class);
    }

    public static void setCompressVersionMinValue(int value) {
        putValue("this_device_compress_version_min_value", value);
    }

    /**
     * Returns 0 when the value was never set.
     */
    public static int getCompressVersionMinValue() {
        return getInt("this_device_compress_version_min_value", 0);
    }

    public static void setSupportH5EnvSwitch(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_h5_env_switch", value);
        }
    }

    /**
     * Stores an index that reads back as 0 when never set.
     */
    public static void setH5ProPkgNameIndex(Context context, int index) {
        if (context != null) {
            putValue("this_device_h5pro_pkg_name_index", index);
        }
    }

    public static int getH5ProPkgNameIndex() {
        return getInt("this_device_h5pro_pkg_name_index", 0);
    }

    public static int[] getCompressVoiVerWhiteList() {
        return JsonUtils.fromJson(getString("this_device_compress_voi_ver_white_list", "[]"), int[].class);
    }

    public static void setCompressVoiVerMinValue(int value) {
        putValue("this_device_compress_voi_ver_min_value", value);
    }

    /**
     * Applies the same null-to-"[]" rule as setCompressVersionWhiteList, but under the
     * this_device_compress_voi_ver_white_list key.
     */
    public static void setCompressVoiVerWhiteList(int[] values) {
        String json;
        if (values == null) {
            json = "[]";
        } else {
            json = JsonUtils.toJson(values);
        }
        putValue("this_device_compress_voi_ver_white_list", json);
    }

    public static int getCompressVoiVerMinValue() {
        return getInt("this_device_compress_voi_ver_min_value", 0);
    }

    public static void setSupportSendVoice(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_send_voice", value);
        }
    }

    public static void setSupportSendPicture(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_send_picture", value);
        }
    }

    public static void setSupportTextEditable(Context context, boolean value) {
        if (context != null) {
            putValue("this_device_support_text_editable", value);
        }
    }

    /**
     * Each capability reader returns false for a null context and defaults to false when the flag
     * was never written, so a capability counts as supported only after the matching setter has
     * stored true.
     */
    public static boolean isSupportNoNetworkUsingOnlySwitch(Context context) {
        return context != null && getBoolean("this_device_support_no_network_using_only_switch", false);
    }

    public static boolean isSupportReceive(Context context) {
        return context != null && getBoolean("this_device_support_receive", false);
    }

    public static boolean isSupportReply(Context context) {
        return context != null && getBoolean("this_device_support_reply", false);
    }

    public static boolean isSupportSend(Context context) {
        return context != null && getBoolean("this_device_support_send", false);
    }

    public static boolean isSupportH5EnvSwitch(Context context) {
        return context != null && getBoolean("this_device_support_h5_env_switch", false);
    }

    public static boolean isSupportSendVoice(Context context) {
        return context != null && getBoolean("this_device_support_send_voice", false);
    }

    public static boolean isSupportSendPicture(Context context) {
        return context != null && getBoolean("this_device_support_send_picture", false);
    }

    public static boolean isSupportTextEditable(Context context) {
        return context != null && getBoolean("this_device_support_text_editable", false);
    }
}
