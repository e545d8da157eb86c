/*
 * Groups standalone helpers: quaternion-to-Euler conversion with mirrored angles, stepping an
 * angle toward a target, epsilon float comparisons, theme color and float lookups, sensor checks,
 * product capability queries over the IHwSmcService binder, and mapping the default locale to a
 * language tag and index. The angle helpers chain together: quaternionToEuler finishes with
 * mirrorAngle, and interpolateAngle uses the comparison helpers and normalizeDegrees.
 * getSearchMode relies on queryProductCapability, isCompassSupported on isSupportGyroscope, and
 * getLanguageIndex on getCurrentLanguageTag. The class has no fields; it reads only preferences,
 * services and the default locale.
 */
package app.smc2;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.animation.AccelerateInterpolator;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.rsmc.IHwSmcService;

import java.util.Locale;
import java.util.Optional;

public class SmcUtils2 {

    /**
     * Reads quaternion[0..3] and writes yaw, pitch and roll into euler[0..2], so the arrays need
     * at least four and three elements. Each angle is converted to degrees and then passed through
     * mirrorAngle. For {1,0,0,0}, all three raw angles are 0 and come out as 0.
     */
    public static void quaternionToEuler(float[] quaternion, float[] euler) {
        float n1 = quaternion[0];
        float n2 = quaternion[1];
        float n3 = quaternion[2];
        float n4 = quaternion[3];

        // 计算各轴角度
        float yaw = (float) Math.atan2(2.0f * (n1 * n2 + n4 * n3), 1.0f - 2.0f * (n2 * n2 + n3 * n3));
        // asin needs an argument in [-1, 1]. A quaternion that is not unit length can push it
        // outside that range, and then Math.asin returns NaN.
        float pitch = (float) Math.asin(2.0f * (n1 * n3 - n4 * n2));
        float roll = (float) Math.atan2(2.0f * (n1 * n4 + n2 * n3), 1.0f - 2.0f * (n3 * n3 + n4 * n4));

        // 转换为角度
        yaw = yaw * 180.0f / (float) Math.PI;
        pitch = pitch * 180.0f / (float) Math.PI;
        roll = roll * 180.0f / (float) Math.PI;
        yaw = mirrorAngle(yaw);
        pitch = mirrorAngle(pitch);
        roll = mirrorAngle(roll);
        euler[0] = yaw;
        euler[1] = pitch;
        euler[2] = roll;
    }

    /**
     * These comparisons use a 1e-5 margin, so values closer than that count as neither less nor
     * greater, which matches isFloatEqual.
     */
    public static boolean isLessThan(float first, float second) {
        return second - first > 1.0E-5f;
    }

    public static boolean isGreaterThan(float first, float second) {
        return first - second > 1.0E-5f;
    }

    /**
     * Adding 720 before the modulo maps inputs down to -720 into [0, 360): -30 gives 330 and 370
     * gives 10. Below -720, Java's % keeps the negative sign, so -800 gives -80.
     */
    public static float normalizeDegrees(float degrees) {
        return (degrees + 720.0f) % 360.0f;
    }

    /**
     * Moves current part of the way toward target along the shorter arc: when the raw difference
     * exceeds 180 either way, target is shifted by 360. Example with current 350 and target 10:
     * diff is -340, target becomes 370, and delta is 20, clamped to 10. The fraction is 0.25,
     * which AccelerateInterpolator squares to 0.0625, giving 350 + 20*0.0625 = 351.25 after
     * normalizing.
     */
    public static float interpolateAngle(float target, float current) {
        float adjustedTarget;
        float diff = target - current;
        if (isGreaterThan(diff, 180.0f)) {
            adjustedTarget = target - 360.0f;
        } else if (isLessThan(diff, -180.0f)) {
            adjustedTarget = target + 360.0f;
        } else {
            LogUtils.debug("SmcUtils", "other");
            adjustedTarget = target;
        }
        float delta = adjustedTarget - current;
        float clampedDelta = delta;
        if (isGreaterThan(Math.abs(delta), 10.0f)) {
            clampedDelta = delta > 0.0f ? 10.0f : -10.0f;
        }
        return normalizeDegrees(current + (delta * new AccelerateInterpolator().getInterpolation(Math.abs(clampedDelta) > 10.0f ? 0.59f : 0.25f)));
    }

    /**
     * Angles at or below 0 become their absolute value, and positive angles become 360 minus the
     * angle, so -30 maps to 30 and 30 maps to 330.
     */
    public static float mirrorAngle(float angle) {
        return angle <= 0.0f ? -angle : 360.0f - angle;
    }

    /**
     * A null context returns a fixed fallback color. Otherwise the attribute is resolved: if it
     * points at a color resource, that resource is loaded with the theme; if not, the inline
     * typedValue.data is returned.
     */
    public static int getThemeColor(Context context, int attr) {
        if (context == null) {
            return -16711681;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        Resources resources = context.getResources();
        return typedValue.resourceId != 0 ? resources.getColor(typedValue.resourceId, context.getTheme()) : typedValue.data;
    }

    /**
     * Null or empty input returns 0 instead of dividing by a zero length.
     */
    public static float average(float[] arr) {
        float sum = 0.0f;
        if (arr == null || arr.length == 0) {
            return 0.0f;
        }
        for (float value : arr) {
            sum += value;
        }
        return sum / arr.length;
    }

    /**
     * Returns 1.0 when the wrapper is null or the attribute does not resolve in its theme.
     */
    public static float getThemeFloat(ContextThemeWrapper contextThemeWrapper, int attr) {
        if (contextThemeWrapper == null) {
            return 1.0f;
        }
        TypedValue typedValue = new TypedValue();
        return contextThemeWrapper.getTheme().resolveAttribute(attr, typedValue, true) ? typedValue.getFloat() : 1.0f;
    }

    public static boolean isFloatEqual(float first, float second) {
        return Math.abs(first - second) <= 1.0E-5f;
    }

    public static void notifyRemainingNumber(RewardInfoManager.RemainingNumberRespCallback remainingNumberRespCallback, boolean result, int number) {
        if (remainingNumberRespCallback != null) {
            remainingNumberRespCallback.onResult(result, number);
        }
    }

    /**
     * Falls back to mode 1 when no capability bundle is available. A bundle without a searchMode
     * entry yields 0, which is Bundle.getInt's default.
     */
    public static int getSearchMode() {
        Bundle bundle = queryProductCapability().orElse(null);
        if (bundle == null) {
            LogUtils.error("SmcUtils", "queryProductCapability bundle is null.");
            return 1;
        }
        int searchMode = bundle.getInt("searchMode");
        LogUtils.info("SmcUtils", "searchMode: " + searchMode);
        return searchMode;
    }

    /**
     * Looks for a default sensor of type 4. A null context or a missing SensorManager both count
     * as unsupported.
     */
    public static boolean isSupportGyroscope(Context context) {
        if (context == null) {
            LogUtils.error("SmcUtils", "supportGyroscopeSensor context is null.");
            return false;
        }
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        if (sensorManager == null) {
            LogUtils.error("SmcUtils", "supportGyroscopeSensor sensorManager is null.");
            return false;
        }
        return sensorManager.getDefaultSensor(4) != null;
    }

    /**
     * A missing service, a RemoteException from the binder call and a null bundle (through
     * ofNullable) all become Optional.empty(), so callers only check whether a value is present.
     */
    public static Optional<Bundle> queryProductCapability() {
        IHwSmcService service = SmcServiceManager.getInstance().getService();
        if (service == null) {
            LogUtils.error("SmcUtils", "get hwsmc service is null.");
            return Optional.empty();
        }
        try {
            return Optional.ofNullable(service.queryProductCapability());
        } catch (RemoteException e) {
            LogUtils.error("SmcUtils", "hwSmcService queryProductCapability throw remoteException.");
            return Optional.empty();
        }
    }

    /**
     * The gyroscope check must pass first. After that, a default sensor of type 3 is accepted, or
     * one of type 2 when type 3 is absent.
     */
    public static boolean isCompassSupported(Context context) {
        if (context == null) {
            LogUtils.error("SmcUtils", "isSupportCompassDoeag context is null.");
            return false;
        }
        if (!isSupportGyroscope(context)) {
            LogUtils.info("SmcUtils", "isSupportCompassDoeag false.");
            return false;
        }
        SensorManager sensorManager = context.getSystemService(SensorManager.class);
        if (sensorManager == null) {
            LogUtils.error("SmcUtils", "isSupportCompassDoeag sensorManager is null.");
            return false;
        }
        Sensor defaultSensor = sensorManager.getDefaultSensor(3);
        if (defaultSensor == null) {
            LogUtils.error("SmcUtils", "isSupportCompassDoeag TYPE_ORIENTATION is null.");
            defaultSensor = sensorManager.getDefaultSensor(2);
        }
        if (defaultSensor == null) {
            return false;
        }
        LogUtils.info("SmcUtils", "isSupportCompassDoeag sensor version =  " + defaultSensor.getVersion());
        return true;
    }

    /**
     * Calibration is needed only when both the new accuracy and the value stored under
     * key_megnectic_accuracy (0 if never stored) are at most 2. For example, a new value of 1 with
     * nothing stored gives true, and a new value of 3 gives false.
     */
    public static boolean isNeedCalibrate(int magneticAccuracy) {
        int originAccuracy = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(), "key_megnectic_accuracy", 0);
        LogUtils.info("SmcUtils", "isNeedCalibrate originMagnecticAccuracy = " + originAccuracy + " magnecticAccuracy " + magneticAccuracy);
        return magneticAccuracy <= 2 && originAccuracy <= 2;
    }

    /**
     * Switches on the lowercased tag from getCurrentLanguageTag, so the cases are written in
     * lowercase. Any tag not listed, including en-us, maps to 1.
     */
    public static int getLanguageIndex() {
        int index;
        String currentLanguageTag = getCurrentLanguageTag();
        switch (currentLanguageTag) {
            case "bo-cn":
                index = 4;
                break;
            case "ug-cn":
                index = 5;
                break;
            case "zh-cn":
                index = 0;
                break;
            case "zh-hk":
                index = 3;
                break;
            case "zh-tw":
                index = 2;
                break;
            default:
                index = 1;
                break;
        }
        return index;
    }

    /**
     * Only bo, ug and zh are told apart; every other language becomes en-US. For zh, a Hans
     * script, or no script with country CN, gives zh-CN. Otherwise country HK gives zh-HK, and
     * anything else, such as Hant with CN, falls to zh-TW. The tag is lowercased with Locale.ROOT
     * so the result does not depend on the default locale's case rules.
     */
    public static String getCurrentLanguageTag() {
        String tag;
        String language = Locale.getDefault().getLanguage();
        String script = Locale.getDefault().getScript();
        String country = Locale.getDefault().getCountry();
        String languageCountry = language + "-" + country;
        switch (language) {
            case "bo":
                tag = "bo-CN";
                break;
            case "ug":
                tag = "ug-CN";
                break;
            case "zh":
                if ("Hans".equals(script) || (TextUtils.isEmpty(script) && "zh-CN".equals(languageCountry))) {
                    tag = "zh-CN";
                } else {
                    tag = "zh-HK";
                    if (!"zh-HK".equals(languageCountry)) {
                        tag = "zh-TW";
                    }
                }
                break;
            default:
                tag = "en-US";
                break;
        }
        return tag.toLowerCase(Locale.ROOT);
    }
}
