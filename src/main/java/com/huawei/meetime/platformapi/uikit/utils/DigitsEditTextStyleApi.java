package com.huawei.meetime.platformapi.uikit.utils;

import android.content.Context;
import android.widget.EditText;

import com.huawei.meetime.platformapi.PlatformApiFactory;

/**
 * 该类是DigitsEditTextStyle对外的接口类，不建议在其他模块引用
 * 引用后如果发生API变化，编译或运行时会有问题
 * 其他模块如果想使用，请将API迁移到PlatformInterface的对外API中
 */

public interface DigitsEditTextStyleApi {
    /**
     * The key "utils" is generic. Any module registering under the same name competes for this
     * lookup.
     */
    String MODULE_NAME = "utils";

    /**
     * 创建DigitsEditTextStyleApi实例
     *
     * @return DigitsEditTextStyleApi
     */
    static DigitsEditTextStyleApi create() {
        // Resolved by key and interface type. A key mismatch surfaces only at run time.
        return PlatformApiFactory.create(MODULE_NAME, DigitsEditTextStyleApi.class);
    }

    /**
     * updateEditTextStyle
     *
     * @param editText editText
     * @param context context
     */
    void updateEditTextStyle(EditText editText, Context context);

    /**
     * isHarmonyOs
     *
     * @return boolean
     */
    boolean isHarmonyOs();

    /**
     * get white select outer ring
     * @return int
     */
    int getTextReceiveSelectOuterRingColor();
}
