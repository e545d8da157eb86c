package com.huawei.meetime.vendor.hihonor.utils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.utils.LogExceptionApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@ApiDefine(uri = LogExceptionApi.class)
@Singleton
public class LogExceptionHonor implements LogExceptionApi {
    private static final String TAG = "LogExceptionHonor";

    /**
     * send msg through HwLogException, looked up by reflection
     *
     * @param errorCode  error code
     * @param eventId    event id
     * @param type       message type
     * @param message    message text
     * @return int -1 if error
     * */
    @Override
    public int sendMsg(String errorCode, int eventId, String type, String message) {
        try {
            // HwLogException is looked up by reflection on every call, so this runs even where
            // that class is absent.
            Class clazz = Class.forName("com.hihonor.android.util.HwLogException");
            Method methodGetInstance = clazz.getMethod("getInstance");
            Method methodMsg = clazz.getMethod("msg", String.class, int.class, String.class, String.class);
            // getInstance is static, so it is invoked with a null receiver, and its result is the
            // target for msg. An exception thrown inside msg arrives as InvocationTargetException
            // and gives -1.
            return (int) methodMsg.invoke(methodGetInstance.invoke(null), errorCode, eventId, type, message);
        } catch (ClassNotFoundException e) {
            LogUtils.warn(TAG,"send msg ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtils.warn(TAG,"send msg NoSuchMethodException");
        } catch (IllegalArgumentException e) {
            LogUtils.warn(TAG,"send msg IllegalArgumentException");
        } catch (InvocationTargetException e) {
            LogUtils.warn(TAG,"send msg InvocationTargetException");
        } catch (IllegalAccessException e) {
            LogUtils.warn(TAG,"send msg IllegalAccessException");
        }

        return -1;
    }

    /**
     * get level A
     * @return int
     * */
    @Override
    public int levelA() {
        return 65;
    }

    /**
     * get level B
     * @return int
     * */
    @Override
    public int levelB() {
        return 66;
    }

    /**
     * get level C
     * @return int
     * */
    @Override
    public int levelC() {
        return 67;
    }
}
