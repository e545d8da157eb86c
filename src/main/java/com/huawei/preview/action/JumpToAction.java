/*
 * Describes a jump to another page. The constructor fixes the target page name, invoke mode and
 * bundle data, and no setter is shown, so an instance keeps those values for its lifetime; getType
 * always reports the jump-to type string.
 */
package com.huawei.preview.action;

import com.huawei.utils.BaseConfig;

@SuppressWarnings("all")
public class JumpToAction extends Action {
    /**
     * jump to 跳转到xx页
     */
    public static final String JUMP_TO = "jump to";

    /**
     * type
     */
    private String type = JUMP_TO;

    /**
     * nextActivityName
     */
    private String mNextActivityName;

    /**
     * 需要携带的数据
     */
    private String mBundleData;

    /**
     * 激活模式
     */
    private BaseConfig.InvokeMode mInvokeMode;

    /**
     * Stores the arguments as given, with no null checks, so a null name or mode is returned as
     * null by the getters.
     */
    public JumpToAction(String nextActivityName, BaseConfig.InvokeMode invokeMode, String bundleData) {
        mNextActivityName = nextActivityName;
        mInvokeMode = invokeMode;
        mBundleData = bundleData;
    }

    public String getBundleData() {
        return mBundleData;
    }

    public BaseConfig.InvokeMode getInvokeMode() {
        return mInvokeMode;
    }

    public String getNextActivityName() {
        return mNextActivityName;
    }

    public String getType() {
        return type;
    }
}
