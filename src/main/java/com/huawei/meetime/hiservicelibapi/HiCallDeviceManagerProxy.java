/*
 * Forwards contact and account requests to a device manager object that is created by reflection
 * from a class name, so this module has no compile-time link to that class. The constructor tries
 * once to build the instance with the given Context; if no matching constructor is found, the
 * field stays null. Each public method first goes through checkConditions, which logs and returns
 * an empty Optional when there is no instance, so the call then does nothing. Methods that take an
 * Intent look up a public method of the same name with one Intent parameter on the instance's
 * runtime class and invoke it; the two no-argument methods invoke by name only.
 */
package com.huawei.meetime.hiservicelibapi;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Optional;

/**
 * 对外的HiCallDeviceManager
 */
public class HiCallDeviceManagerProxy {

    private static String TAG = HiCallDeviceManagerProxy.class.getSimpleName();

    /**
     * Resolved at runtime. If this class has no public constructor taking a Context, the instance
     * stays null and every later call only logs an error.
     */
    private static String HI_CALL_DEVICE_MANAGER_CLS = "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManager";
    /**
     * HiCallDeviceManager对象
     */
    private Object hiCallDeviceManager;

    /**
     * 构造函数
     *
     */
    public HiCallDeviceManagerProxy(Context context) {
        try {
                // Only NoSuchMethodException is caught here. The instance is created once per
                // proxy and is reused by every later call.
                hiCallDeviceManager = ReflectionUtils.newInstance(
                        ReflectionUtils.getClass(HI_CALL_DEVICE_MANAGER_CLS).getConstructor(Context.class), context);
        } catch (NoSuchMethodException ex) {
            LogUtils.e(TAG, "newInstance ex=" + LogUtil.toString(ex));
        }
    }

    /**
     * 检查实例对象
     */
    private Optional<Object> checkConditions(String methodName) {
        // Null means construction failed. The method name is used only to say in the log which
        // call was dropped.
        if (this.hiCallDeviceManager == null) {
            LogUtils.e(TAG,
                    String.format(Locale.ENGLISH, "HiCallDeviceManager instance not exist when called by [%s]", methodName));
            return Optional.empty();
        }
        return Optional.of(this.hiCallDeviceManager);
    }

    /**
     * addAccount
     */
    public void addAccount() {
        // Resolved by method name alone, with no arguments; any return value is ignored.
        checkConditions("addAddcount").ifPresent(deviceManager -> ReflectionUtils.invokeMethod(deviceManager, "addAccount"));
    }

    /**
     * 通过反射查询号码的畅连信息
     */
    public void queryHiCallInfoByPhoneNumber(Intent intent) {
        checkConditions("queryHiCallInfoByPhoneNumber").ifPresent(deviceManager -> {
            Method queryHiCallInfoByPhoneNumber;
            try {
                // getMethod matches only public methods, including inherited ones, whose single
                // parameter is exactly Intent. The intent is passed on as given, and any return
                // value is discarded.
                queryHiCallInfoByPhoneNumber = deviceManager.getClass().getMethod("queryHiCallInfoByPhoneNumber", Intent.class);
                ReflectionUtils.invokeMethod(queryHiCallInfoByPhoneNumber, deviceManager, intent);
            } catch (NoSuchMethodException ex) {
                // A missing method is logged and swallowed, so the caller gets no sign that the
                // request was not forwarded.
                LogUtil.e(TAG, "method queryHiCallInfoByPhoneNumber not exist");
            }
        });
    }

    /**
     * 通过反射查询号码的畅连信息并回复请求方
     */
    public void queryNumberHiCallInfo(Intent intent) {
        checkConditions("queryNumberHiCallInfo").ifPresent(deviceManager -> {
            Method queryNumberHiCallInfo;
            try {
                queryNumberHiCallInfo = deviceManager.getClass().getMethod("queryNumberHiCallInfo", Intent.class);
                ReflectionUtils.invokeMethod(queryNumberHiCallInfo, deviceManager, intent);
            } catch (NoSuchMethodException ex) {
                LogUtil.e(TAG, "method queryNumberHiCallInfo not exist");
            }
        });
    }

    /**
     * removeAccount
     */
    public void removeAccount() {
        checkConditions("removeAccount").ifPresent(deviceManager -> ReflectionUtils.invokeMethod(deviceManager, "removeAccount"));
    }

    /**
     * 更新所有联系人数据
     */
    public void updateAllContactsData(Intent intent) {
        checkConditions("updateAllContactsData").ifPresent(deviceManager -> {
            Method updateAllContactsData;
            try {
                updateAllContactsData = deviceManager.getClass().getMethod("updateAllContactsData", Intent.class);
                ReflectionUtils.invokeMethod(updateAllContactsData, deviceManager, intent);
            } catch (NoSuchMethodException ex) {
                LogUtil.e(TAG, "method updateAllContactsData not exist");
            }
        });
    }

    /**
     * 更新多个联系人
     *
     */
    public void updateForNumbers(Intent intent) {
        checkConditions("updateForNumbers").ifPresent(deviceManager -> {
            Method updateForNumbers;
            try {
                updateForNumbers = deviceManager.getClass().getMethod("updateForNumbers", Intent.class);
                ReflectionUtils.invokeMethod(updateForNumbers, deviceManager, intent);
            } catch (NoSuchMethodException ex) {
                LogUtil.e(TAG, "method updateForNumbers not exist");
            }
        });
    }

    /**
     * 更新单个联系人
     */
    public void updateOneIndicatedContact(Intent intent) {
        checkConditions("updateOneIndicatedContact").ifPresent(deviceManager -> {
            Method updateOneIndicatedContact;
            try {
                updateOneIndicatedContact = deviceManager.getClass().getMethod("updateOneIndicatedContact", Intent.class);
                ReflectionUtils.invokeMethod(updateOneIndicatedContact, deviceManager, intent);
            } catch (NoSuchMethodException ex) {
                LogUtil.e(TAG, "method updateOneIndicatedContact not exist");
            }
        });
    }
}
