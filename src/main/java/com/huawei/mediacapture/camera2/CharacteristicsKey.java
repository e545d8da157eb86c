/*
 * Builds CameraCharacteristics.Key objects for vendor capability names by calling the key class's
 * non-public (String, Class) constructor through reflection. Each public constant is created once,
 * while the class is initialized. If any reflection step fails, the failure is logged and that
 * constant stays null, so callers must null-check it before querying camera characteristics.
 */
package com.huawei.mediacapture.camera2;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * \~chinese
 * 类描述：The class of Characteristics Key
 * \~english
 * Class Description: The class of Characteristics Key
 */
public class CharacteristicsKey {
    /**
     * 是否支持视频高分辨率美颜
     */
    public static final CameraCharacteristics.Key<Byte> HUAWEI_HIGHT_RESOLUTION_BEAUTY_SUPPORTED = generateCharacteristicsKey(
            "com.huawei.device.capabilities.videoHighResBeautySupported", byte.class);
    /**
     * 是否支持美颜防抖
     */
    public static final CameraCharacteristics.Key<Byte> HUAWEI_BEAUTY_STABILIZATION_SUPPORTED = generateCharacteristicsKey(
            "com.huawei.device.capabilities.hwBeautyStabilizationSupported", byte.class);
    /**
     * 变焦能力
     */
    public static final CameraCharacteristics.Key<int[]> HUAWEI_WIDE_ANGLE_ZOOM_CAPABILITY = generateCharacteristicsKey(
            "com.huawei.device.capabilities.zoomCapability", int[].class);
    /**
     * 切换帧率时，是否无需重启Stream
     */
    public static final CameraCharacteristics.Key<Byte> HUAWEI_RESTART_STREAM_FOR_FPS = generateCharacteristicsKey(
            "com.huawei.device.capabilities.noRestartStreamWhenFPSChange", byte.class);
    /**
     * 是否支持AI人物追踪
     */
    public static final CameraCharacteristics.Key<Byte> HUAWEI_SMARTCAMERA_SUPPORTED = generateCharacteristicsKey(
            "com.huawei.device.capabilities.aiPersonTrackingSupported", byte.class);
    /**
     * The tag for the class
     */
    private static final String TAG = CharacteristicsKey.class.getSimpleName();
    /**
     * The class name of CameraCharacteristics.Key
     */
    private static final String CHARACTERISTICS_KEY = "android.hardware.camera2.CameraCharacteristics$Key";


    /**
     * The class only holds static constants and a static factory, so it is never instantiated.
     */
    private CharacteristicsKey() {
    }

    /**
     * Looks up the key class by its binary name, gets its declared two-argument constructor, makes
     * it accessible and invokes it with the name and value type. For example, the zoom capability
     * key is built from its name and int[].class. The class-name string is a compile-time
     * constant, so it is inlined and usable even though the key fields above are initialized
     * before it in textual order. The method is public, so other code can build more keys the same
     * way.
     */
    public static CameraCharacteristics.Key generateCharacteristicsKey(String keyName, Class keyTypeClass) {
        CameraCharacteristics.Key retKey = null;
        try {
            // Invoking CameraCharacteristics private constructor by reflection
            Class compatabilityKey = Class.forName(CHARACTERISTICS_KEY);
            // Invoking newInstance method via reflection ways.
            Constructor constructorKey = compatabilityKey.getDeclaredConstructor(String.class, Class.class);
            // Required because the constructor is not public; without this call newInstance throws
            // IllegalAccessException and the key stays null.
            constructorKey.setAccessible(true);
            retKey = (CameraCharacteristics.Key) constructorKey.newInstance(keyName, keyTypeClass);
            Log.i(TAG, "newInstance success:" + keyName);
        } catch (ClassNotFoundException e) {
            // Each checked reflection exception is only logged and then falls through to the
            // return, so none of them reaches the static initializer.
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
        // Returns null when any step failed, and the new Key otherwise.
        return retKey;
    }
}
