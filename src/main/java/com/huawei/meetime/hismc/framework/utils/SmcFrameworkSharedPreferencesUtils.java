package com.huawei.meetime.hismc.framework.utils;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SharedPreferencesHelper;

/**
 * Stores framework values in the separate file smc_framework_sp_file, apart from the
 * hidsca_preference file used by SharedPreferencesUtils.
 */
public class SmcFrameworkSharedPreferencesUtils {

    private static final String TAG = "SmcFrameworkSharedPreferencesUtils";

    private SmcFrameworkSharedPreferencesUtils(){}

    // sp名
    private static final String SP_FILE = "smc_framework_sp_file";

    // 当前设备是否支持发送消息
    private static final String THIS_DEVICE_SUPPORT_SEND = "this_device_support_send";
    // 当前设备是否支持接收消息
    private static final String THIS_DEVICE_SUPPORT_RECEIVE = "this_device_support_receive";

    //是否支持卫星短消息回复
    private static final String THIS_DEVICE_SUPPORT_REPLY = "this_device_support_reply";

    /*
     * 所有键值对都存放在 SP 文件 smc_framework_sp_file 中，此文件存储卫星框架里面存储的一些键值对。
     */

    /**
     * 存储一个指定的key value 到 SP
     * @param key
     * @param value
     * @param <T>
     */
    public static <T> void put(String key,T value) {

        // Always uses the application context from AppHolder, regardless of the caller.
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),SP_FILE,key,value);
    }

    /**
     * 获取一个指定类型的值，否则返回默认值
     * @param key
     * @param defaultValue
     * @return
     */
    public static int get(String key,int defaultValue) {
        return SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),SP_FILE,key,defaultValue);
    }

    /**
     * 获取 boolean 类型的值
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean get(String key,boolean defaultValue) {
        return SharedPreferencesHelper.getBoolean(AppHolder.getInstance().getContext(),SP_FILE,key,defaultValue);

    }

    /**
     *获取long 类型的值
     * @param key
     * @param defaultValue
     * @return
     */
    public static long get(String key,long defaultValue) {
        return SharedPreferencesHelper.getLong(AppHolder.getInstance().getContext(),SP_FILE,key,defaultValue);
    }

    /**
     * 获取 String 类型的值
     * @param key
     * @param defaultValue
     * @return
     */
    public static String get(String key,String defaultValue) {
        return SharedPreferencesHelper.getString(AppHolder.getInstance().getContext(),SP_FILE,key,defaultValue);
    }

    /**
     * 清空存储键值对的 sp文件
     */
    public static void clearSpFile(){
        SharedPreferencesHelper.clear(AppHolder.getInstance().getContext(),SP_FILE);
    }
    /**
     * 判断 sp 保存的文件是否有该 键值对
     * @param key
     * @return
     */
    public static boolean contains(String key) {
        return SharedPreferencesHelper.contains(AppHolder.getInstance().getContext(),SP_FILE,key);
    }

    /**
     * 删除键值对
     * @param key
     */
    public static void remove(String key) {
        // The key is passed before the file name here, which is the reverse of the argument order
        // in the other helper calls.
        SharedPreferencesHelper.remove(AppHolder.getInstance().getContext(), key, SP_FILE);
    }

    /**
     * 存储 当前设备是否支持短消息发送能力
     * @param context
     * @param isSupport
     */
    public static void saveIsThisDeviceSupportSend(Context context, boolean isSupport) {
        // The context is only checked for null; the value is still written through the AppHolder
        // context.
        if (context == null) {
            return;
        }
        put(THIS_DEVICE_SUPPORT_SEND, isSupport);
    }

    /**
     * 检查当前设备是否支持短消息发送能力
     *
     * @param context 上下文
     * @return true 表示当前设备支持发送能力
     */
    public static boolean  getIsThisDeviceSupportSend(Context context) {
        if (context == null) {
            // A null context reads as unsupported, the same as a missing key.
            return false;
        }
        return get(THIS_DEVICE_SUPPORT_SEND, false);
    }

    /**
     * 存储当前设备是否支持接收能力
     *
     * @param context     上下文
     * @param isSupport 是否支持
     */
    public static void saveIsThisDeviceSupportReceive(Context context, boolean isSupport) {
        if (context == null) {
            return;
        }
        put(THIS_DEVICE_SUPPORT_RECEIVE, isSupport);
    }

    /**
     * 是否支持接收
     *
     * @param context 上下文
     * @return true 为支持接收能力
     */
    public static boolean  getIsThisDeviceSupportReceive(Context context) {
        if (context == null) {
            return false;
        }
        return get(THIS_DEVICE_SUPPORT_RECEIVE, false);
    }

    public static void saveIsThisDeviceSupportReply(Context context, boolean supportReply) {
        if (context == null) {
            return;
        }
        put(THIS_DEVICE_SUPPORT_REPLY, supportReply);
    }


    public static boolean getIsThisDeviceSupportReply(Context context) {
        if (context == null) {
            return false;
        }
        return get(THIS_DEVICE_SUPPORT_REPLY, false);
    }

}
