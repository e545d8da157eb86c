/*
 * Starts an upload of changed phone numbers through a processor object that is reached only by
 * reflection. findAndUploadChangedPhoneNumbers first gets the processor from
 * getPhoneNumberProcessorInstance. It then looks up a public method that takes this file's
 * OnUploadCompleteCallback and invokes it with the caller's callback. If a method or constructor
 * is missing, this is logged and the upload is not started, and this code never calls the callback
 * itself in that case.
 */
package com.huawei.meetime.hiservicelibapi;

import android.content.Context;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 通过反射调用PhoneNumberProcessor的辅助类
 */
public class PhoneNumberProcessorManager {

    private static String TAG = PhoneNumberProcessorManager.class.getSimpleName();

    /**
     * 查询并上传变化的手机号
     *
     */
    public static void findAndUploadChangedPhoneNumbers(Context context, OnUploadCompleteCallback callback) {
        try {
            Object companionInstance = getPhoneNumberProcessorInstance(context);
            // The parameter type must be exactly OnUploadCompleteCallback for getMethod to find
            // the method.
            Method myFindAndUploadChangedPhoneNumbers = companionInstance.getClass()
                    .getMethod("findAndUploadChangedPhoneNumbers", OnUploadCompleteCallback.class);
            ReflectionUtils.invokeMethod(myFindAndUploadChangedPhoneNumbers, companionInstance, callback);
        } catch (NoSuchMethodException ex) {
            LogUtils.e(TAG, "No method ex=" + LogUtil.toString(ex));
        }
    }

    /**
     * 生成Companion的对象，再通过它的getInstance获取PhoneNumberProcessor实例
     */
    private static Object getPhoneNumberProcessorInstance(Context context) throws NoSuchMethodException {
        // The nested Companion class is instantiated through its declared no-argument constructor.
        // setAccessible lets this work even when that constructor is not public. The companion's
        // getInstance(Context) then supplies the processor.
        Class companion = ReflectionUtils.getClass("com.huawei.hicontacts.meetime.photo.PhoneNumberProcessor$Companion");
        Constructor con = companion.getDeclaredConstructor();
        con.setAccessible(true);
        Object companionInstance = ReflectionUtils.newInstance(con);
        return ReflectionUtils.invokeMethod(companion.getMethod("getInstance", Context.class),
                companionInstance, context);
    }

    /**
     * Passed through to the processor unchanged; results come back through onUploadFinished, which
     * this class does not call.
     */
    public interface OnUploadCompleteCallback {
        /**
         * 上传完成的回调
         *
         * @param result 上传结果
         */
        void onUploadFinished(Boolean result);
    }
}
