/*
 * Holds the launch settings that BaseEntrance serializes to JSON and passes to the target
 * activity. These are the invoke mode, the next activity to open, whether the result is forwarded,
 * and the previous component's name. The two constants are the bundle keys for the config JSON and
 * the media list.
 */
package com.huawei.utils;

import android.util.Pair;

public class BaseConfig {

    public static final String CONFIG = "config";
    public static final String MEDIAS = "medias";
    /**
     * Defaults to LOOP. BaseEntrance overwrites it before each launch.
     */
    private InvokeMode mInvokeMode = InvokeMode.LOOP;

    private boolean mIsForwardResult;
    /**
     * first holds the class name and second the package name, in the order setNextActivityName
     * takes them.
     */
    private Pair<String, String> mNextActivityName;
    private String mPreviousComponentName;

    public InvokeMode getInvokeMode() {
        return mInvokeMode;
    }

    public void setInvokeMode(InvokeMode invokeMode) {
        this.mInvokeMode = invokeMode;
    }

    public Pair<String, String> getNextActivityName() {
        return mNextActivityName;
    }

    public void setNextActivityName(String className, String packageName) {
        this.mNextActivityName = new Pair<>(className, packageName);
    }

    public boolean isForwardResult() {
        return mIsForwardResult;
    }

    public void setForwardResult(boolean forwardResult) {
        mIsForwardResult = forwardResult;
    }

    public String getPreviousComponent() {
        return mPreviousComponentName;
    }

    public void setPreviousComponentName(String previousComponentName) {
        mPreviousComponentName = previousComponentName;
    }

    public enum InvokeMode {
        LOOP,           // 正常的调用者与被调用者的循环模式，即调用者A调用被调用者B后，B回到A
        THROUGH,        // 调用者直通某个Activity，即A调用B后，B调用C
        AIM,        // 直通某个Activity，但是不需要返回。即A调用B后，B调用C，并且B不需要接收C的结果返回。
    }
}
