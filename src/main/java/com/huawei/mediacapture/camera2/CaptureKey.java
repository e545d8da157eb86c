package com.huawei.mediacapture.camera2;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * <pre>
 * \~chinese
 * 功能描述  : CaptureKey定义了相机拍照使用的Key值
 * \~english
 * Function :  CaptureKey defines the Key values used by the camera
 * </pre>
 */
public class CaptureKey {
    /**
     * TAG is a compile-time constant, so it is usable while the static key fields below are being
     * initialized.
     */
    private static final String TAG = "CaptureKey";

    /**
     * 
     * \~chinese
     * 功能描述: 华为智慧引擎的状态
     * \~english
     * Function : The status of the Huawei smart engine.
     * <p>
     * 
     */
    public static final CaptureRequest.Key MASTER_AI_ENABLE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.masterAIEnable", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 美颜功能开关
     * \~english
     * Function : The beauty face function switch
     * <p>
     * 
     */
    public static final CaptureRequest.Key BEAUTY_FACE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.faceBeautyMode", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 美颜级别
     * \~english
     * Function : The beauty face level
     * <p>
     * 
     */
    public static final CaptureRequest.Key BEAUTY_FACE_LEVEL = generateCaptureRequestKey(
            "com.huawei.capture.metadata.faceBeautyLevel", int.class);
    /**
     * 
     * \~chinese
     * 功能描述: 磨皮美颜级别
     * \~english
     * Function : The skin smooth level
     * <p>
     * 
     */
    public static final CaptureRequest.Key BEAUTY_GETTING_SKIN_SMOOTH = generateCaptureRequestKey(
            "com.huawei.capture.metadata.specificBeautySkinSmoothLevel", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 瘦脸美颜级别
     * \~english
     * Function : The face thinner level
     * <p>
     * 
     */
    public static final CaptureRequest.Key AISHAPING_LEVEL = generateCaptureRequestKey(
            "com.huawei.capture.metadata.AIShapingLevel", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 瘦脸美颜模式
     * \~english
     * Function : The face thinner mode
     * <p>
     * 
     */
    public static final CaptureRequest.Key BEAUTY_GETTING_FACE_SLENDER = generateCaptureRequestKey(
            "com.huawei.capture.metadata.specificBeautyFaceSlenderModes", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 美颜多组合模式
     * \~english
     * Function : The multi beauty mode
     * <p>
     * 
     */
    public static final CaptureRequest.Key BEAUTY_MULTI_SETTING_MODE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.specificBeautyMultiSettingMode", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 人像拍照模式
     * \~english
     * Function : The portrait mode
     * <p>
     * 
     */
    public static final CaptureRequest.Key PORTRAIT_MODE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.portraitMode", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 双摄模式，此值为byte类型
     * \~english
     * Function : The dual sensor mode
     * <p>
     * 
     */
    public static final CaptureRequest.Key DUAL_SENSOR_MODE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.dualSensorMode", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 华为Camera2的标志
     * \~english
     * Function : The Huawei Camera2 flag
     * <p>
     * 
     */
    public static final CaptureRequest.Key HUAWEI_CAMERA_FLAG = generateCaptureRequestKey(
            "com.huawei.capture.metadata.hwCamera2Flag", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: 华为相机场景
     * \~english
     * Function : The scene for the HUAWEI Camera
     * <p>
     * 
     */
    public static final CaptureRequest.Key<Integer> HAUWEI_CAMERA_SCENE_MODE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.cameraSceneMode", int.class);
    /**
     * 
     * \~chinese
     * 功能描述: 确定SmartCamera模式
     * \~english
     * Function : Set the SmartCamera mode
     * <p>
     * 
     */
    public static final CaptureRequest.Key HUAWEI_SMARTCAMERA_MODE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.aiPersonTracking", Byte.class);
    /**
     * 
     * \~chinese
     * 功能描述: Camera Kit的标志
     * \~english
     * Function : Camera Kit's flag
     * <p>
     * 
     */
    public static final CaptureRequest.Key HUAWEI_CAMERA_KIT_FLAG = generateCaptureRequestKey(
            "com.huawei.capture.metadata.hwCameraKitFlag", Byte.class);

    /**
     * 
     * \~chinese
     * 功能描述: 帧亮度
     * \~english
     * Function : The luma for the frame
     * <p>
     * 
     */
    public static final CaptureResult.Key<Integer> HUAWEI_FRAMELUMA = generateCaptureResultKey("com.huawei.capture.metadata.hw_algo_mean_y",
            int.class);
    /**
     * 
     * \~chinese
     * 功能描述: 变焦比例
     * \~english
     * Function : The zoom ratio
     * <p>
     * 
     */
    public static final CaptureRequest.Key<Float> ANDROID_CONTROL_ZOOM_RATIO = generateCaptureRequestKey(
            "android.control.zoomRatio", float.class);

    /**
     * 
     * \~chinese
     * 功能描述: Meetime的状态
     * \~english
     * Function : Meetime's status
     * <p>
     * 
     */
    public static final CaptureRequest.Key<Byte> HUAWEI_MEE_TIME_FLAG = generateCaptureRequestKey(
            "com.huawei.capture.metadata.hwMeetimeFlag", Byte.class);

    /**
     * 
     * \~chinese
     * 功能描述: fps改变时是否不重新配置Stream
     * \~english
     * Function : Whether the stream is not reconfigured when fps changes.
     * <p>
     * 
     */
    public static final CaptureRequest.Key<Byte> HUAWEI_NO_RECONFIG_STREAM_FPS_CHANGE = generateCaptureRequestKey(
            "com.huawei.capture.metadata.noReConfigStreamFpsChange", Byte.class);

    /**
     * Holds only static keys and is never instantiated.
     */
    private CaptureKey() {
    }

    /**
     * <pre>
     * \~chinese
     * 功能描述: 利用反射机制调用CaptureRequest.Key的构造函数获取CaptureRequest.Key
     * \~english
     * Function : Obtains the CaptureRequest.Key by calling its constructor through the reflection mechanism.
     * </pre>
     *
     * @param keyName the key name
     * @return the capture request key
     */
    private static CaptureRequest.Key generateCaptureRequestKey(String keyName, Class clazz) {
        // Builds a CaptureRequest.Key named keyName whose value type is clazz. It is called from
        // static initializers, so it catches the checked reflection exceptions and returns null
        // instead of throwing. Unchecked exceptions are not caught and would abort initialization
        // of this class. Any constant above may therefore be null, and callers must check before
        // using it in a request.
        CaptureRequest.Key retKey = null;
        try {
            // Invoking CaptureRequest private constructor by reflection
            Class captureRequestKey = Class.forName("android.hardware.camera2.CaptureRequest$Key");
            // Looks up the two-argument (String, Class) constructor. If no such constructor
            // exists, this throws NoSuchMethodException, which is caught below.
            Constructor constructorKey = captureRequestKey.getDeclaredConstructor(String.class, Class.class);
            // Invoking newInstance method via reflection ways.
            if (constructorKey == null) {
                return retKey;
            }
            // Without this, newInstance cannot call a constructor that is not accessible from this
            // package. It would throw IllegalAccessException, and the key would stay null.
            constructorKey.setAccessible(true);
            // keyName must match the metadata tag exactly. The class fixes the value type used
            // when the key is set, for example Byte.class for the one-byte mode flags and
            // int.class for levels and the scene mode.
            retKey = (CaptureRequest.Key) constructorKey.newInstance(keyName, clazz);
            Log.i(TAG, "newInstance success:" + keyName);
        } catch (ClassNotFoundException e) {
            // Each failure branch only logs, leaving retKey null.
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (InstantiationException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        }
        // Returns null whenever the key could not be created.
        return retKey;
    }

    /**
     * <pre>
     * \~chinese
     * 功能描述: 利用反射机制调用CaptureResult.Key的构造函数获取CaptureResult.Key
     * \~english
     * Function : Obtains the CaptureResult.Key by calling its constructor through the reflection mechanism.
     * </pre>
     *
     * @param keyName       the key name
     * @param keyTypeClass  the key type class
     * @return capture result key
     */
    private static CaptureResult.Key generateCaptureResultKey(String keyName, Class keyTypeClass) {
        // Same procedure as generateCaptureRequestKey, but it builds a CaptureResult.Key, which is
        // read from capture results rather than set in requests. It also returns null on any
        // caught reflection failure.
        CaptureResult.Key retKey = null;
        try {
            Class captureRequestKey = Class.forName("android.hardware.camera2.CaptureResult$Key");
            // Requires a (String, Class) constructor on CaptureResult.Key; otherwise the key stays
            // null.
            Constructor constructorKey = captureRequestKey.getDeclaredConstructor(String.class, Class.class);
            // Invoking newInstance method via reflection ways.
            if (constructorKey == null) {
                return retKey;
            }
            // Needed so newInstance can call the non-accessible constructor.
            constructorKey.setAccessible(true);
            retKey = (CaptureResult.Key) constructorKey.newInstance(keyName, keyTypeClass);
            Log.i(TAG, "newInstance success:" + keyName);
        } catch (ClassNotFoundException e) {
            // Failures only log, so HUAWEI_FRAMELUMA may be null.
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (InstantiationException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "exception when invoke constructor of Key." + e.getCause());
        }
        // Returns null whenever the key could not be created.
        return retKey;
    }
}
