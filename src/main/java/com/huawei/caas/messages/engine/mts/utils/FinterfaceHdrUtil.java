/*
 * Reaches an HDR transcoding and thumbnail facility that exists only as platform classes looked up
 * by name at run time, so every call goes through reflection. Each public method loads a class,
 * finds a method, invokes it, and logs and falls back to a default (TRANSCODE_ERR, false or null)
 * when the class or method is absent or the call throws. doTranscode creates a dynamic Proxy for
 * the platform's callback interface, and transcodeSwitch routes that proxy's calls onto the
 * caller's HdrTranscodeCallback. The support checks are separate calls that no method here makes
 * for the caller.
 */
package com.huawei.caas.messages.engine.mts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.HdrTranscodeCallback;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 使用分身接口相关的工具类
 *
 */
public class FinterfaceHdrUtil {
    /**
     * 转码失败返回值
     */
    public static final int TRANSCODE_ERR = -1;

    /**
     * 转码成功返回值
     */
    public static final int TRANSCODE_SUCCESS = 0;

    /**
     * 转码回调函数的第三个参数匹配方法名时对应的参数个数2
     */
    private static final int TRANSCODE_CALLBACK_PARAMS_SIZE = 2;

    /**
     * 转码单例类全路径
     */
    private static final String CLASS_CUVA_HDR_TRANSCODE = "android.media.CuvaHdrTranscoder";

    /**
     * 转码回调接口全路径
     */
    private static final String CLASS_CUVA_HDR_TRANSCODE_CALLBACK = "android.media.CuvaHdrTranscoderCallback";

    /**
     * 转码工具类全路径
     */
    private static final String CLASS_CUVA_HDR_UTILS = "android.media.CuvaHdrUtils";

    /**
     * 反射调用，判断是否是分身视频
     */
    private static final String METHOD_IS_CUVA_HDR_VIDEO = "isCuvaHDRVideo";

    /**
     * 转码单例类的转码方法
     */
    private static final String METHOD_DO_TRANSCODE = "doTranscode";

    /**
     * 转码单例类的终止转码方法
     */
    private static final String METHOD_STOP = "stop";

    /**
     * 反射调用，判断是否支持获取thumbnail
     */
    private static final String METHOD_IS_GET_THUMNAIL_SUPPORTED = "isGetThumbnailSupported";

    /**
     * 反射调用，判断是否支持分身
     */
    private static final String METHOD_IS_QUERY_CUVA_HDR_SUPPORTED = "isQueryCuvaHDRSupported";

    /**
     * 反射调用，判断是否支持转码
     */
    private static final String METHOD_IS_TRANSCODE_SUPPORTED = "isTranscodeSupported";

    /**
     * 得到thumbnail的方法
     */
    private static final String METHOD_GET_THUMBNAIL = "getThumbnail";

    private static final String TAG = "FinterfaceHdrUtil";

    /**
     * 对分身视频进行转码
     *
     * @param context 上下文对象
     * @param originUri 原视频uri
     * @param filePath 转码输出视频path
     * @param hdrCallback 回调的接口
     * @return int
     */
    public static int doTranscode(Context context, Uri originUri, String filePath, final HdrTranscodeCallback hdrCallback) {
        // Starts as TRANSCODE_ERR, so a reflective failure caught below returns -1. On success the
        // platform method's Integer result is passed through unchanged.
        int errorId = TRANSCODE_ERR;
        try {
            Class<?> clazzHdrTranscoderCallback = Class.forName(CLASS_CUVA_HDR_TRANSCODE_CALLBACK);
            // The callback interface is known only by name, so it is implemented through a Proxy.
            // Every method the transcoder calls on it lands in invoke below, and every call there
            // returns null.
            Object hdrTranscodeCallback = Proxy.newProxyInstance(FinterfaceHdrUtil.class.getClassLoader(),
                    new Class[]{clazzHdrTranscoderCallback}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Malformed calls are reported through hdrCallback.onError rather than
                            // thrown back to the transcoder.
                            if (method == null) {
                                hdrCallback.onError(TRANSCODE_ERR, "method is null");
                                return null;
                            }
                            if (TextUtils.isEmpty(method.getName())) {
                                hdrCallback.onError(TRANSCODE_ERR, "method getName is null");
                                return null;
                            }
                            // Each case handled by transcodeSwitch reads args[0] and args[1], so
                            // at least two arguments are required before dispatch.
                            if (args == null || args.length < TRANSCODE_CALLBACK_PARAMS_SIZE) {
                                hdrCallback.onError(TRANSCODE_ERR, "transcodeSwitch invalid params");
                                return null;
                            }
                            transcodeSwitch(method.getName(), args, hdrCallback);
                            return null;
                        }
                    });
            // The order must match the parameter types given to getMethod below: Context, Uri,
            // String, then the callback interface.
            Object[] objArray = new Object[]{context, originUri, filePath, hdrTranscodeCallback};
            Class<?> clazzHdrTranscoder = Class.forName(CLASS_CUVA_HDR_TRANSCODE);
            // A fresh transcoder is built with its no-argument constructor for each call, and
            // doTranscode is invoked on that instance.
            Object hdrTranscode = clazzHdrTranscoder.getDeclaredConstructor().newInstance();
            Method getMethod = clazzHdrTranscoder.getMethod(METHOD_DO_TRANSCODE, Context.class, Uri.class, String.class,
                    clazzHdrTranscoderCallback);
            Object object = getMethod.invoke(hdrTranscode, objArray);
            errorId = (Integer) object;
        } catch (ClassNotFoundException | NoSuchMethodException | InstantiationException | IllegalAccessException |
            InvocationTargetException | IllegalArgumentException exp) {
            Log.i(TAG, "doTranscode fail : " + exp.getClass().getSimpleName());
        }
        return errorId;
    }

    /**
     * 对转码传入的代理回调执行具体的回调方法
     *
     * @param methodName 待调用的方法名
     * @param args 方法参数列表
     * @param hdrCallback 回调实例
     */
    private static void transcodeSwitch(String methodName, Object[] args, HdrTranscodeCallback hdrCallback) {
        // Maps the proxied method name onto HdrTranscodeCallback. For onFinish, arguments that are
        // not Uri become null. For onError the code is cast to Integer and a message that is not a
        // String becomes an empty string. For onUpdate both arguments are cast to Integer. A
        // ClassCastException from these casts propagates out of the proxy's invoke to the caller
        // of the callback. Names not listed are only logged.
        switch (methodName) {
            case "onFinish": {
                Object paramOne = args[0];
                Uri oldUri = (paramOne instanceof Uri) ? (Uri) paramOne : null;
                Object paramTwo = args[1];
                Uri thumbUri = (paramTwo instanceof Uri) ? (Uri) paramTwo : null;
                hdrCallback.onFinish(oldUri, thumbUri);
                break;
            }
            case "onError": {
                int error = (Integer) args[0];
                Object parmaOne = args[1];
                String msg = (parmaOne instanceof String) ? (String) parmaOne : "";
                hdrCallback.onError(error, msg);
                break;
            }
            case "onUpdate": {
                hdrCallback.onUpdate((Integer) args[0], (Integer) args[1]);
                break;
            }
            default: {
                Log.e(TAG, "invoke, method getName: " + methodName);
                break;
            }
        }
    }

    /**
     * 通过分身工具获取分身视频缩略图
     *
     * @param context 上下文对象
     * @param uri 视频路径
     */
    public static Bitmap getThumbnail(Context context, Uri uri) {
        Bitmap tumbnailBitmap = null;
        try {
            // Every method here passes a null receiver to invoke, so it calls a static method on
            // the platform class. A result that is not a Bitmap leaves the return value null.
            Class<?> clazz = Class.forName(CLASS_CUVA_HDR_UTILS);
            Method method = clazz.getMethod(METHOD_GET_THUMBNAIL, Context.class, Uri.class);
            Object object = method.invoke(null, context, uri);
            if (object instanceof Bitmap) {
                tumbnailBitmap = (Bitmap) object;
            } else {
                Log.e(TAG, "getThumbnail fail, wrong type");
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
            InvocationTargetException exp) {
            Log.i(TAG, "getThumbnail fail : " + exp.getClass().getSimpleName());
        }
        Log.i(TAG, "getThumbnail success");
        return tumbnailBitmap;
    }

    /**
     * 通过分身工具判断是否是分身文件
     *
     * @param context 上下文对象
     * @param uri 视频路径
     */
    public static boolean isCuvaHDRVideo(Context context, Uri uri) {
        boolean isCuvaHDRVideo = false;
        try {
            Class<?> clazz = Class.forName(CLASS_CUVA_HDR_UTILS);
            Method method = clazz.getMethod(METHOD_IS_CUVA_HDR_VIDEO, Context.class, Uri.class);
            Object object = method.invoke(null, context, uri);
            // The result is unboxed as a Boolean. Unlike the three support checks, this method
            // also catches IllegalArgumentException.
            isCuvaHDRVideo = (Boolean) object;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException |
            IllegalArgumentException exp) {
            Log.i(TAG, "isCuvaHDRVideo fail : " + exp.getClass().getSimpleName());
        }
        Log.i(TAG, "isCuvaHDRVideo : " + isCuvaHDRVideo);
        return isCuvaHDRVideo;
    }

    /**
     * 通过分身工具判断是否支持获取视频缩略图
     *
     * @param context 上下文对象
     * @return 是否支持获取视频缩略图
     */
    public static boolean isGetThumbnailSupported(Context context) {
        boolean isSupported = false;
        try {
            // The lookup uses the utility class and takes only a Context. The result stays false
            // if the class or method is absent.
            Class<?> clazz = Class.forName(CLASS_CUVA_HDR_UTILS);
            Method method = clazz.getMethod(METHOD_IS_GET_THUMNAIL_SUPPORTED, Context.class);
            Object object = method.invoke(null, context);
            isSupported = (Boolean) object;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
            InvocationTargetException exp) {
            Log.i(TAG, "isGetThumbnailSupported fail : " + exp.getClass().getSimpleName());
        }
        Log.i(TAG, "isSupportGetThumbnail isSupported : " + isSupported);
        return isSupported;
    }

    /**
     * 通过分身工具判断是否支持查询分身属性
     *
     * @param context 上下文对象
     * @return 是否支持查询分身属性
     */
    public static boolean isQueryCuvaHDRSupported(Context context) {
        boolean isSupported = false;
        try {
            // Same pattern as isGetThumbnailSupported, with a different platform method name.
            Class<?> clazz = Class.forName(CLASS_CUVA_HDR_UTILS);
            Method method = clazz.getMethod(METHOD_IS_QUERY_CUVA_HDR_SUPPORTED, Context.class);
            Object object = method.invoke(null, context);
            isSupported = (Boolean) object;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
            InvocationTargetException exp) {
            Log.i(TAG, "isQueryCuvaHDRSupported fail : " + exp.getClass().getSimpleName());
        }
        Log.i(TAG, "isQueryCuvaHDRSupported isSupported : " + isSupported);
        return isSupported;
    }

    /**
     * 通过分身工具判断是否支持转码操作
     *
     * @param context 上下文对象
     * @return 是否支持转码操作
     */
    public static boolean isTranscodeSupported(Context context) {
        boolean isSupported = false;
        try {
            // Looks the method up on the transcoder class rather than the utility class.
            Class<?> clazz = Class.forName(CLASS_CUVA_HDR_TRANSCODE);
            Method method = clazz.getMethod(METHOD_IS_TRANSCODE_SUPPORTED, Context.class);
            Object object = method.invoke(null, context);
            isSupported = (Boolean) object;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
            InvocationTargetException exp) {
            Log.i(TAG, "isTranscodeSupported fail : " + exp.getClass().getSimpleName());
        }
        Log.i(TAG, "isTranscodeSupported isSupported : " + isSupported);
        return isSupported;
    }

    /**
     * 通过分身工具停止转码
     */
    public static void stop() {
        try {
            // A no-argument method invoked with a null receiver, so it is not called on the
            // instance that doTranscode creates.
            Class<?> clazz = Class.forName(CLASS_CUVA_HDR_TRANSCODE);
            Method method = clazz.getMethod(METHOD_STOP);
            method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
            InvocationTargetException exp) {
            Log.i(TAG, "stop fail : " + exp.getClass().getSimpleName());
        }
        Log.i(TAG, "stop");
    }
}
