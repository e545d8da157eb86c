/*
 * Implements VisibleAbilityInterface as a set of no-op methods: most bodies are empty, string
 * getters return an empty string and isInitEngineFinished returns false. Only initVisible and
 * startVisible log, at info level, under TAG.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;

/**
 * VisibleAbilityProxy symbolic
 *
 */
public class PseudoVisibleAbilityProxy implements VisibleAbilityInterface {
    private static final String TAG = "PseudoVisibleAbilityProxy";

    @Override
    public void initConnector() {

    }

    @Override
    public void cancelRecordTimer() {

    }

    @Override
    public void hideTips() {

    }

    @Override
    public void showTips(int second, boolean force) {

    }

    @Override
    public void setAsrText(String asrText) {

    }

    /**
     * This and the other string getters return an empty string, not null, so callers can use the
     * result without a null check.
     */
    @Override
    public String getCachedVisibleInfo() {
        return "";
    }

    @Override
    public String getCachedVisibleFullInfo() {
        return "";
    }

    @Override
    public void getVisibleInfo() {

    }

    @Override
    public String getCacheTipsInfo() {
        return "";
    }

    @Override
    public String syncGetVisibleInfo() {
        return "";
    }

    @Override
    public String getAsrText() {
        return "";
    }

    /**
     * The callback is not kept, so nothing is ever reported to it.
     */
    @Override
    public void registerCallback(Callback callback) {

    }

    @Override
    public void startRecordTimer() {

    }

    @Override
    public void initVisible(Bundle visibleConfig, List aiBusinessConfigs) {
        KitLog.info(TAG, "pseudo initVisible");
    }

    @Override
    public void startVisible(Bundle callShellPkg) {
        KitLog.info(TAG, "pseudo startVisible");
    }

    /**
     * Returns a new empty Bundle on each call, whatever the action, so a caller reading keys from
     * it finds none.
     */
    @Override
    public Bundle execute(Bundle action) {
        return new Bundle();
    }

    @Override
    public void stopVisible() {

    }

    @Override
    public void releaseVisible() {

    }

    @Override
    public boolean isInitEngineFinished() {
        return false;
    }

    @Override
    public void destroy() {

    }
}
