/*
 * Declares the client contract for camera media effects: service binding, model and resource
 * downloads, low-light enhancement, wide angle, beauty level, scenes and thumbnails, and camera
 * control for video messages. Callers obtain an implementation through create. Listeners are
 * registered with add, set or register methods, and each has a matching remove, clear or release
 * method. Most state is exposed as setter and getter pairs, such as setIsFrontCamera with
 * isFrontCamera and setIsRecording with isRecording.
 */
package com.huawei.meetime.platformapi.mediaeffect;

import android.view.Surface;

import androidx.annotation.NonNull;

import com.huawei.meetime.platformapi.PlatformApiFactory;
import com.huawei.meetime.platformapi.mediaeffect.callback.EffectStateChangeListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.FrameAvailableCallBack;
import com.huawei.meetime.platformapi.mediaeffect.callback.LowLightModeChangeListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.MediaEffectCameraStateCallback;
import com.huawei.meetime.platformapi.mediaeffect.callback.MediaEffectSmartCameraListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.OpenCameraSuccessCallBack;
import com.huawei.meetime.platformapi.mediaeffect.callback.SceneStateListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.SwitchCameraFacingListener;
import com.huawei.meetime.platformapi.mediaeffect.callback.ThermalChangedListener;

import java.util.List;

/**
 * 媒体能力服务接口
 */
public interface MediaEffectClientApi {
    /**
     * 模块常量
     */
    String MODULE_NAME = "MediaEffect";

    /**
     * 实例化
     *
     * @return MediaEffectClientApi
     */
    static MediaEffectClientApi create() {
        // Delegates to PlatformApiFactory with MODULE_NAME and this interface's class;
        // MediaEffectFactoryApi uses the same module name.
        return PlatformApiFactory.create(MODULE_NAME, MediaEffectClientApi.class);
    }

    /**
     * 设置Surface更新
     */
    void updateSurfaceChange(Surface surface);

    void bindMediaEffectService();

    void downloadOriginRes(String resName);

    boolean isModelResReady();

    void deleteOriginRes(String resName);

    /**
     * Progress, success and failure are not returned here. They arrive through the listener's
     * callbacks, which carry a resource name and a flag marking scene images.
     */
    void downloadModelRes(SceneStateListener sceneStateListener);

    boolean isMediaEffectAvailable();

    void setIsLowLightEnhanceWorking(boolean isLowLightEnhanceWorking);

    void getThumbnailURL();

    void setCurrentThumbName(String currentThumbName);

    void setSmartCamera(boolean useSmartCamera);

    /**
     * Rotation is set per camera id, so each camera can carry its own angle.
     */
    void setCameraRotation(int cameraId, int rotateAngle);

    void updateThumbnails(List<String> iconNameList);

    boolean isWideAngleSupport();

    void setWideAngleRatioFromCharacteristics(float value);

    float getWideAngleRatioFromCharacteristics();

    float getWideAngleRatio();

    void wideAngle(float angle);

    void beautyFace(int beautyFaceLevel);

    boolean isUsingAnyEffect();

    boolean isLowLightEnhanceWorking();

    boolean shouldDisplayNightTips();

    boolean isSmartCameraSupported();

    void setIsFrontCamera(boolean isFrontCamera);

    boolean isLastLowLightOn();

    void setIsLowLight(boolean isLowLight);

    boolean isSupportSkinBeauty();

    boolean isSupportSceneReplace();

    void setIsRecording(boolean isRecording);

    boolean isFrontCamera();

    boolean isRecording();

    /**
     * A listener added here is taken off by passing the same instance to removeSceneStateListener;
     * downloadModelRes also takes a SceneStateListener.
     */
    void addSceneStateListener(SceneStateListener sceneStateListener);

    void setUserClickLowLight(boolean userClickLowLight);

    boolean isUserCloseLowLight();

    boolean isLowLight();

    boolean isUsingThumbnail();

    void clearCallback();

    void releaseCaasCallback();

    void setBackGroundRes(String selectedBackGround);

    void removeSceneStateListener(SceneStateListener sceneStateListener);

    void setWideAngleStatus(float rateFlag);

    void enableLowLightEnhance(boolean enable);

    float getWideAngleValue();

    /**
     * This listener is set and cleared by passing its instance, while the low-light and thermal
     * listeners use add and remove pairs instead.
     */
    void setEffectStateChangeListener(EffectStateChangeListener effectStateChangeListener);

    void clearEffectStateChangeListener(EffectStateChangeListener effectStateChangeListener);

    void addLowLightModeChangeListener(LowLightModeChangeListener lowLightModeChangeListener);

    void removeLowLightModeChangeListener(LowLightModeChangeListener lowLightModeChangeListener);

    void addThermalChangeListener(ThermalChangedListener thermalChangedListener);

    void removeThermalChangeListener(ThermalChangedListener thermalChangedListener);

    boolean isDistributedCameraOn();

    int getThermalLevel();

    void clearMediaEffectSmartCameraListener(MediaEffectSmartCameraListener m_originMediaEffectSmartCameraListener);

    void setMediaEffectSmartCameraListener(MediaEffectSmartCameraListener mediaEffectSmartCameraListener);

    /**
     * Pairs with releaseCaasCallback; clearCallback is a separate method.
     */
    void registerCaasCallback();

    boolean isAutoNightEnhance();

    void setCameraCallback(MediaEffectCameraStateCallback mediaEffectCameraStateCallback);

    SwitchCameraFacingListener getSwitchCameraFacingListener();

    void setSwitchCameraFacingListener(SwitchCameraFacingListener switchCameraFacingListener);

    void clearSwitchCameraFacingListener(SwitchCameraFacingListener switchCameraFacingListener);

    void registerOpenCameraSuccessCallBack(@NonNull OpenCameraSuccessCallBack openCameraSuccessCallBack);

    void clearOpenCameraSuccessCallBack();

    void processFrameAvailableCallBack();

    void registerFrameAvailableCallBack(@NonNull FrameAvailableCallBack frameAvailableCallBack);

    void clearFrameAvailableCallBack();

    boolean isCameraHasOpened();

    boolean isCameraCallbackClear();

    /**
     * Takes a camera id, an output Surface and the chosen width and height; closeCameraForVideoMsg
     * and switchCameraForVideoMsg are the other video-message camera calls.
     */
    void openCameraForVideoMsg(int videoCameraId, Surface videoSurface, int selectedWidth, int selectedHeight);

    void closeCameraForVideoMsg();

    void switchCameraForVideoMsg(int selectedCameraId);
}
