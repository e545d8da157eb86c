/*
 * Describes a haptic effect by its duration and a type code, and provides a static isValid check.
 * isValid uses the type code to cast the effect to a basic clip (type 1) or an advanced clip (type
 * 2). It then requires the first segment of that clip to carry data.
 */
package com.ralverix.haptic.effect;

import haptic.basic.HapticBasicClip;

import haptic.advanced.HapticAdvancedClip;

public interface HapticEffect {

    public static boolean isValid(HapticEffect hapticEffect) {
        if (hapticEffect == null) {
            // hapticEffect为空
            return false;
        }
        // 基本振动 (类型 1)
        if (1 == hapticEffect.getType()) {
            // The cast assumes every type-1 effect is a HapticBasicClip; any other class reporting
            // type 1 throws ClassCastException.
            HapticBasicClip hapticBasicClip = (HapticBasicClip) hapticEffect;
            if (hapticBasicClip.segments != null && hapticBasicClip.segments.size() >= 1
                    && hapticBasicClip.segments.get(0).info != null) {
                return true;
            } else {
                // 基本振动中数据为空
                return false;
            }
        } else // 高级振动 (类型 2)
            if (2 == hapticEffect.getType()) {
            HapticAdvancedClip hapticAdvancedClip = (HapticAdvancedClip) hapticEffect;
            // Only the first segment and its first effect are inspected, so later segments may
            // still be empty.
            if (hapticAdvancedClip.segments != null && hapticAdvancedClip.segments.size() >= 1
                    && hapticAdvancedClip.segments.get(0).effects != null
                    && hapticAdvancedClip.segments.get(0).effects.size() >= 1
                    && hapticAdvancedClip.segments.get(0).effects.get(0).startTime != null) {
                return true;
            } else {
                // 高级振动中数据为空
                return false;
            }
        }
        // Null was handled above, so this is reached by any type code other than 1 or 2.
        return false;
    }

    // 获取震动的持续时间
    int getDuration();

    // 获取震动的类型
    int getType();

}
