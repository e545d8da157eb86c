/*
 * Static helpers for the framework. They query the system service for product capability and
 * derive the search mode from it, read theme attributes, ease and wrap compass angles, and turn a
 * rotation quaternion into three angles. They also probe the device sensors, map the default
 * locale to a template language mark and draw a random apply delay. The class keeps no mutable
 * state: each method reads only its arguments, the shared constants and system services.
 * setDegreeAngelWithoutAnimation unwraps across the 0/360 seam with isBiggerFloat and
 * isSmallerFloat, eases toward the target, then wraps with normalizeDegree, and
 * getTemplateLanguageMark matches the lowercase codes that converseLanguageCountry returns.
 */
package com.huawei.meetime.hismc.framework.utils;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.animation.AccelerateInterpolator;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.rsmc.IHwSmcService;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Optional;

/**
 * SMC工具类
 */
public class SmcUtils {
    private static final String TAG = "SmcUtils";

    /**
     * 旋转角度较大时的插值百分比（加速）
     */
    private static final float CALIBRATE_PERCENTAGE_FAST = 0.59f;

    /**
     * 单次旋转角度的上限
     */
    private static final float CALIBRATE_ROTATE_DEGREE = 10f;

    /**
     * 旋转角度较小时的插值百分比（减速）
     */
    private static final float COMPASS_PERCENTAGE_SLOW = 0.25f;

    // 默认属性float 类型
    private static final float DEFAULT_ATTR_FLOAT = 1;

    private static final float SWITCH_NEGATIVE_FLOAT = -1f;
    private static final float NEGATIVE_FLOAT_DEGREES_180 = -180f;
    private static final int HALF_DATA = 2;
    private static final int INDEX_2 = 2;
    private static final int INDEX_3 = 3;
    /**
     * DEGREES_360 is the full turn added or removed when unwrapping angles; DEGREES_180 is the
     * half-turn threshold that triggers that shift.
     */
    private static final int DEGREES_360 = 360;
    private static final int DEGREES_180 = 180;
    private static final int DEGREES_720 = 720;

    // 藏语 中国
    private static final int BO_CN_MARK = 4;

    // 维吾尔语 中国
    private static final int UG_CN_MARK = 5;

    // 英语，其他语言
    private static final int EN_US_MARK = 1;

    // 中文简体
    private static final int ZH_CN_MARK = 0;

    // 中文繁体 香港
    private static final int ZH_HK_MARK = 3;

    // 中文繁体 台湾
    private static final int ZH_TW_MARK = 2;

    /**
     * Tolerance shared by equalFloat, isBiggerFloat and isSmallerFloat; gaps no larger than this
     * count as no difference.
     */
    private static final float MINIFLOAT = 0.00001f;
    private static final int APPLY_DELAY_TIME_MIN = 1;
    /**
     * Bound for nextInt, so together with APPLY_DELAY_TIME_MIN the drawn delay runs from 1 to 360
     * minutes.
     */
    private static final int APPLY_DELAY_TIME_DOMAIN = 360;
    /**
     * The magnetic field sensor version must be strictly above this for isSupportCompassDoeag to
     * answer true; 1000 itself is rejected.
     */
    private static final int DOEAG_INDEX = 1000;
    /**
     * One minute in milliseconds, kept as long so the delay product is computed in long
     * arithmetic.
     */
    private static final long MINUTE_TIME = 60 * 1000L;

    /**
     * 查询产品能力
     *
     * @return 产品能力信息，服务不可用或查询失败时为空
     */
    public static Optional<Bundle> queryProductCapability() {
        // A null service means the system service is not available; callers then get an empty
        // Optional rather than an exception.
        IHwSmcService smcService = SmcServiceManager.getInstance().getService();
        if (smcService == null) {
            LogUtils.error(TAG, "get hwsmc service is null.");
            return Optional.empty();
        }
        Bundle bundle = null;
        // A RemoteException is logged and swallowed, leaving bundle null, so a failed call also
        // yields an empty Optional.
        try {
            bundle = smcService.queryProductCapability();
        } catch (RemoteException e) {
            LogUtils.error(TAG, "hwSmcService queryProductCapability throw remoteException.");
        }
        return Optional.ofNullable(bundle);
    }

    /**
     * 查询搜索模式
     *
     * @return 搜索模式，查询失败时返回1
     */
    public static int getSearchMode() {
        // Any empty capability result (no service, a remote failure or a null bundle) falls back
        // to search mode 1.
        Bundle bundle = queryProductCapability().orElse(null);
        if (bundle == null) {
            LogUtils.error(TAG, "queryProductCapability bundle is null.");
            return 1;
        }
        // Bundle.getInt returns 0 for an absent key, so a bundle without searchMode gives 0, not
        // the fallback 1.
        int searchMode = bundle.getInt("searchMode");
        LogUtils.info(TAG, "searchMode: " + searchMode);
        return searchMode;
    }

    /**
     * 计算平均值
     *
     * @param floats 数据
     * @return 平均值，数据为空时返回0
     */
    public static float getAverage(float[] floats) {
        float average = 0;
        // Returning the initial 0 covers null and empty arrays and avoids dividing by a zero
        // length.
        if (floats == null || floats.length == 0) {
            return average;
        }
        // The sum is kept in float; for {1, 2, 6} it reaches 9 and the average is 3.
        for (float f : floats) {
            average += f;
        }
        return average / floats.length;
    }

    /**
     * float 比较
     *
     * @param f1 参数1
     * @param f2 参数2
     * @return 是否相等
     */
    public static boolean equalFloat(float f1, float f2) {
        // The comparison is inclusive: values whose difference is at most MINIFLOAT compare equal,
        // larger gaps do not.
        return Math.abs(f1 - f2) <= MINIFLOAT;
    }

    /**
     * 获取属性值
     *
     * @param contextThemeWrapper 上下文资源
     * @param attr 资源
     * @return 资源属性值
     */
    public static float getAttrFloat(ContextThemeWrapper contextThemeWrapper, int attr) {
        // A null wrapper and an unresolved attribute both return DEFAULT_ATTR_FLOAT (1), so
        // callers always get a number.
        if (contextThemeWrapper == null) {
            return DEFAULT_ATTR_FLOAT;
        }
        TypedValue typedValue = new TypedValue();
        // 通过一个属性值得到对应的值，属性>资源 attr->resource
        if (contextThemeWrapper.getTheme().resolveAttribute(attr, typedValue, true)) {
            // TypedValue.getFloat reads the raw data bits as a float, so the attribute is expected
            // to hold a float value.
            return typedValue.getFloat();
        } else {
            return DEFAULT_ATTR_FLOAT;
        }
    }

    /**
     * 获取属性颜色值
     *
     * @param context 上下文资源
     * @param attr 资源
     * @return 资源属性值
     */
    public static int getAttrColor(Context context, int attr) {
        // Cyan is the fallback both for a null context and for an attribute the theme cannot
        // resolve.
        if (context == null) {
            return Color.CYAN;
        }
        TypedValue typedValue = new TypedValue();
        // 通过一个属性值得到对应的值，属性>资源 attr->resource
        if (!context.getTheme().resolveAttribute(attr, typedValue, true)) {
            return Color.CYAN;
        }
        // A resourceId of 0 means the theme stored the color inline in data; otherwise the color
        // resource is loaded with the theme so themed colors resolve.
        if (typedValue.resourceId == 0) {
            return typedValue.data;
        }
        return context.getResources().getColor(typedValue.resourceId, context.getTheme());
    }

    /**
     * 在旋转无动画时，360到0的时候将360旋转-360到0,同时对旋转距离做加速或者减速动画
     *
     * @param currentDegree 当前角度
     * @param rotateDegree 旋转的角度
     * @return 旋转的角度
     */
    public static float setDegreeAngelWithoutAnimation(float currentDegree, float rotateDegree) {
        // 在360到0的时候将360旋转-360到0
        float tempDegree = currentDegree - rotateDegree;
        // Shifting currentDegree by a full turn keeps the gap within -180..180, so the ease takes
        // the short way over 0: with current 350 and rotate 10 the gap 340 triggers the shift,
        // current becomes -10 and the turn is -20.
        if (isBiggerFloat(tempDegree, DEGREES_180)) {
            currentDegree -= DEGREES_360;
        } else if (isSmallerFloat(tempDegree, NEGATIVE_FLOAT_DEGREES_180)) {
            currentDegree += DEGREES_360;
        } else {
            // Gaps already within ±180 need no shift; only a log line is written.
            LogUtils.info(TAG, "other");
        }
        float needRotate = currentDegree - rotateDegree;
        float fixNeedRotate;
        // This branch is taken when the turn is larger than 10 degrees either way, so large turns
        // use the fast percentage.
        if (Math.abs(needRotate) > CALIBRATE_ROTATE_DEGREE) {
            // AccelerateInterpolator with its default factor returns t squared, so large turns
            // cover 0.59² ≈ 0.348 of the gap: -20 × 0.3481 ≈ -6.96.
            fixNeedRotate = needRotate * new AccelerateInterpolator().getInterpolation(CALIBRATE_PERCENTAGE_FAST);
        } else {
            // Small turns cover 0.25² = 0.0625 of the gap: current 15 and rotate 10 give 5 ×
            // 0.0625 = 0.3125.
            fixNeedRotate = needRotate * new AccelerateInterpolator().getInterpolation(COMPASS_PERCENTAGE_SLOW);
        }
        // The result moves rotateDegree part way toward currentDegree and wraps it into 0..360: 10
        // − 6.96 ≈ 3.04, and 10 + 0.3125 = 10.3125.
        return normalizeDegree(rotateDegree + fixNeedRotate);
    }

    /**
     * 计算方向传感器四元数所对应的三轴值
     *
     * @param quaternion 四元数
     * @param rotateFloats 输出三轴角度，三轴角度值顺序：roll、pitch、yaw
     */
    public static void convertToOrientation(float[] quaternion, float[] rotateFloats) {
        // Components are read in w, x, y, z order, so quaternion needs at least four entries and
        // rotateFloats at least three.
        float[] modelQuaternion = quaternion;
        float w = modelQuaternion[0];
        float x = modelQuaternion[1];
        float y = modelQuaternion[2];
        // The pitch formula assumes a unit quaternion: Math.asin returns NaN once its argument
        // leaves [-1, 1].
        float z = modelQuaternion[3];
        // 计算绕x轴的角度，结果为弧度，后面乘以180/Π转换为角度
        float roll = (float) (Math.atan2((2 * w * x + 2 * y * z), (1 - 2 * x * x - 2 * y * y)));
        // 计算绕y轴的角度
        float pitch = (float) (Math.asin((2 * w * y - 2 * x * z)));
        // 计算绕z轴的角度
        float yaw = (float) (Math.atan2((2 * w * z + 2 * x * y), (1 - 2 * y * y - 2 * z * z)));
        // Radians become degrees and then pass through convert180To360Float, which reverses
        // direction: a yaw of 90° is stored as 270 and -90° as 90.
        roll = convert180To360Float((roll * 180f) / (float) (Math.PI));
        pitch = convert180To360Float((pitch * 180f) / (float) (Math.PI));
        yaw = convert180To360Float((yaw * 180f) / (float) (Math.PI));
        rotateFloats[0] = roll;
        rotateFloats[1] = pitch;
        rotateFloats[2] = yaw;
    }

    /**
     * 手机是否支持陀螺仪传感器
     *
     * @param context 上下文
     * @return 手机是否支持陀螺仪
     */
    private static boolean supportGyroscopeSensor(Context context) {
        // A null context answers false rather than throwing.
        if (context == null) {
            LogUtils.error(TAG, "supportGyroscopeSensor context is null.");
            return false;
        }
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        if (sensorManager == null) {
            LogUtils.error(TAG, "supportGyroscopeSensor sensorManager is null.");
            return false;
        }
        // Support is decided only by whether a default gyroscope sensor exists.
        return sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /**
     * 是否支持doeg
     *
     * @param context 上下文
     * @return doeg
     */
    public static boolean isSupportCompassDoeag(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isSupportCompassDoeag context is null.");
            return false;
        }
        // The gyroscope is checked first; without one, the magnetic field sensor is never looked
        // at.
        if (!supportGyroscopeSensor(context)) {
            LogUtils.info(TAG, "isSupportCompassDoeag false.");
            return false;
        }
        // The SensorManager is fetched again here because supportGyroscopeSensor returns only a
        // boolean.
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        if (sensorManager == null) {
            LogUtils.error(TAG, "isSupportCompassDoeag sensorManager is null.");
            return false;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (sensor != null) {
            // 判断是否支持doeg字段
            int version = sensor.getVersion();
            LogUtils.info(TAG, "isSupportCompassDoeag sensor version: " + version);
            // For example, version 1001 gives true and 1000 gives false.
            return version > DOEAG_INDEX;
        }
        // A device with no magnetic field sensor also answers false.
        return false;
    }

    /**
     * 回调剩余数量查询结果
     *
     * @param remainingNumberRespCallback 回调
     * @param remainNumberRefreshResult 是否刷新成功
     * @param remainingButtonNumber 剩余可用的数量
     */
    public static void notifyCallBack(RewardInfoManager.RemainingNumberRespCallback remainingNumberRespCallback,
            boolean remainNumberRefreshResult, int remainingButtonNumber) {
        // A null callback is ignored, so callers may pass one without checking it first.
        if (remainingNumberRespCallback != null) {
            remainingNumberRespCallback.onResult(remainNumberRefreshResult, remainingButtonNumber);
        }
    }

    /**
     * 获取系统语言
     *
     * @return 国家语言
     */
    public static String converseLanguageCountry() {
        String language = Locale.getDefault().getLanguage();
        String script = null;
        // Locale.getScript exists only from API level 21; below that script stays null and the zh
        // branch decides by language and country alone.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            script = Locale.getDefault().getScript();
        }
        // The string is built from language and country only, so the later zh-HK test ignores the
        // script.
        String languageCountry = language + "-" + Locale.getDefault().getCountry();
        switch (language) {
            case "zh":
                // Simplified Chinese means script Hans, or no script with country CN. Other zh
                // locales become zh-HK when the country is HK (such as zh-Hant-HK) and zh-TW
                // otherwise, which includes zh-Hant-CN and a script-less zh-SG.
                if ("Hans".equals(script) || (TextUtils.isEmpty(script) && "zh-CN".equals(languageCountry))) {
                    languageCountry = "zh-CN";
                } else {
                    if ("zh-HK".equals(languageCountry)) {
                        languageCountry = "zh-HK";
                    } else {
                        languageCountry = "zh-TW";
                    }
                }
                break;
            // Tibetan and Uyghur are pinned to country CN whatever the device country is.
            case "bo":
                languageCountry = "bo-CN";
                break;
            case "ug":
                languageCountry = "ug-CN";
                break;
            // Every other language, fr-FR for example, maps to en-US.
            default:
                languageCountry = "en-US";
        }
        // Locale.ROOT keeps lowercasing free of the default locale's case rules;
        // getTemplateLanguageMark matches exactly these lowercase forms.
        return languageCountry.toLowerCase(Locale.ROOT);
    }

    /**
     * 判断语言
     *
     * @return 语言
     */
    public static int getTemplateLanguageMark() {
        // For example, a zh-Hant-HK default becomes zh-hk and mark 3, while en-us falls to the
        // default branch and gives EN_US_MARK (1).
        String languageCountry = converseLanguageCountry();
        int mark;
        switch (languageCountry) {
            case "bo-cn":
                mark = BO_CN_MARK;
                break;
            case "ug-cn":
                mark = UG_CN_MARK;
                break;
            case "zh-cn":
                mark = ZH_CN_MARK;
                break;
            case "zh-hk":
                mark = ZH_HK_MARK;
                break;
            case "zh-tw":
                mark = ZH_TW_MARK;
                break;
            default:
                mark = EN_US_MARK;
        }
        return mark;
    }

    /**
     * 获取随机的申请延迟时间
     *
     * @return 延迟时间，单位毫秒
     */
    public static long getApplyDelayTime() {
        SecureRandom random = new SecureRandom();
        // nextInt(360) gives 0..359, plus 1 gives 1..360 minutes, which is 60,000 to 21,600,000
        // ms.
        return (random.nextInt(APPLY_DELAY_TIME_DOMAIN) + APPLY_DELAY_TIME_MIN) * MINUTE_TIME;
    }

    /**
     * 角度180到360进行转换
     *
     * @param angle 传入角度
     * @return 转换角度
     */
    private static float convert180To360Float(float angle) {
        // Zero and negative input is negated and positive input is taken from 360, mapping
        // -180..180 into 0..360 with the direction reversed: -30 gives 30, 30 gives 330, and ±180
        // gives 180.
        return angle <= 0.0f ? (-angle) : (DEGREES_360 - angle);
    }

    /**
     * 大于0.00001:true
     *
     * @param value1 参数1
     * @param value2 参数2
     * @return 大于0.00001比较
     */
    private static boolean isBiggerFloat(float value1, float value2) {
        // True only when value1 exceeds value2 by more than MINIFLOAT: 181 against 180 is true,
        // 180 against 180 is false.
        return value1 - value2 > MINIFLOAT;
    }

    /**
     * 是否需要校准
     *
     * @param value 传入值
     * @return 传入值不大于2时为true
     */
    public static boolean isNeedCalibrate(int value) {
        // The bound is inclusive: 2 and anything lower, negatives included, give true, while 3
        // gives false.
        return value <= 2;
    }

    /**
     * 小于-0.00001:true
     *
     * @param value1 参数1
     * @param value2 参数2
     * @return 小于-0.00001:true
     */
    private static boolean isSmallerFloat(float value1, float value2) {
        // Mirror of isBiggerFloat: true only when value1 is below value2 by more than MINIFLOAT,
        // as with -181 against -180.
        return value2 - value1 > MINIFLOAT;
    }

    /**
     * 将角度归一化到0到360度范围内
     *
     * @param angle 待归一化的角度
     * @return 归一化后的角度
     */
    public static float normalizeDegree(float angle) {
        // Adding 720 keeps the dividend non-negative for inputs down to -720, since Java's % keeps
        // the dividend's sign: -30 gives 690 % 360 = 330, and 370 gives 1090 % 360 = 10.
        return (angle + DEGREES_720) % DEGREES_360;
    }
}
