/*
 * Adapts HwFoldScreenManagerEx to FoldScreenManagerApi. For three listener kinds it keeps a map
 * from each caller listener to the platform listener wrapping it. Registering the same caller
 * listener again therefore reuses one wrapper, and unregistering hands the platform the exact
 * object it received. State checks read getFoldableState and compare it with plain codes 1–3 from
 * the getters and the two-digit combined codes in the constants. The remaining getters return
 * fixed display-mode, reason and key values.
 */
package com.huawei.meetime.vendor.emui.fsm;

import android.os.Bundle;

import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * fold screen emui
 *
 */
@ApiDefine(uri = FoldScreenManagerApi.class)
@Singleton
public class FoldScreenManagerEmui implements FoldScreenManagerApi {
    /**
     * Two-digit combined fold states; isFullExpandState and isFoldedState test them alongside the
     * single-digit codes, and no getter returns them.
     */
    private static final int FOLD_STATE_EXPAND_WITH_SECOND_EXPAND = 11;
    private static final int FOLD_STATE_EXPAND_WITH_SECOND_HALF_FOLDED = 21;
    private static final int FOLD_STATE_FOLDED_WITH_SECOND_EXPAND = 12;
    private static final int FOLD_STATE_FOLDED_WITH_SECOND_HALF_FOLDED = 22;
    private static final int FOLD_STATE_HALF_FOLDED_WITH_SECOND_EXPAND = 13;
    private static final int FOLD_STATE_HALF_FOLDED_WITH_SECOND_HALF_FOLDED = 23;

    /**
     * Keyed by the caller's listener using its equals and hashCode. An entry, and with it a strong
     * reference to the caller listener, stays until the matching unregister call.
     */
    private Map<FoldScreenManagerApi.FoldableStateListener, HwFoldScreenManagerEx.FoldableStateListener> stateListenerMap;
    private Map<FoldScreenManagerApi.FoldDisplayModeListener, HwFoldScreenManagerEx.FoldDisplayModeListener> displayModeListenerMap;
    private Map<FoldScreenManagerApi.FoldFsmTipsRequestListener, HwFoldScreenManagerEx.FoldFsmTipsRequestListener> fsmTipsRequestListenerMap;

    public FoldScreenManagerEmui() {
        stateListenerMap = new HashMap<>();
        displayModeListenerMap = new HashMap<>();
        fsmTipsRequestListenerMap = new HashMap<>();
    }

    // 开机或状态改变时的监听接口
    @Override
    public void registerFoldableState(final FoldScreenManagerApi.FoldableStateListener listener, int listenerType) {
        HwFoldScreenManagerEx.FoldableStateListener stateListener;
        // Reusing the stored wrapper keeps one platform object per caller listener, so a later
        // unregister can reach it. The listenerType of the latest call is what gets passed to the
        // platform.
        if (!stateListenerMap.containsKey(listener)) {
            stateListener = new HwFoldScreenManagerEx.FoldableStateListener() {
                @Override
                public void onStateChange(Bundle bundle) {
                    listener.onStateChange(bundle);
                }
            };
            stateListenerMap.put(listener, stateListener);
        } else {
            stateListener = stateListenerMap.get(listener);
        }
        HwFoldScreenManagerEx.registerFoldableState(stateListener, listenerType);
    }

    // 解注册状态监听接口
    @Override
    public void unregisterFoldableState(FoldScreenManagerApi.FoldableStateListener listener) {
        // A listener never registered here is ignored. The wrapper is looked up before the entry
        // is removed, because the platform needs that same object.
        if (stateListenerMap.containsKey(listener)) {
            HwFoldScreenManagerEx.unregisterFoldableState(stateListenerMap.get(listener));
            stateListenerMap.remove(listener);
        }
    }

    // 注册获取当前屏幕展示模式的接口
    @Override
    public void registerFoldDisplayMode(final FoldScreenManagerApi.FoldDisplayModeListener listener) {
        HwFoldScreenManagerEx.FoldDisplayModeListener displayModeListener;
        if (!displayModeListenerMap.containsKey(listener)) {
            displayModeListener = new HwFoldScreenManagerEx.FoldDisplayModeListener() {
                @Override
                public void onScreenDisplayModeChange(int i) {
                    listener.onScreenDisplayModeChange(i);
                }
            };
            displayModeListenerMap.put(listener, displayModeListener);
        } else {
            displayModeListener = displayModeListenerMap.get(listener);
        }
        HwFoldScreenManagerEx.registerFoldDisplayMode(displayModeListener);
    }

    // 注销获取屏幕展示模式的接口
    @Override
    public void unregisterFoldDisplayMode(FoldScreenManagerApi.FoldDisplayModeListener listener) {
        if (displayModeListenerMap.containsKey(listener)) {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(displayModeListenerMap.get(listener));
            displayModeListenerMap.remove(listener);
        }
    }

    @Override
    public void registerFsmTipsRequestListener(final FoldScreenManagerApi.FoldFsmTipsRequestListener listener, int listenerType) {
        HwFoldScreenManagerEx.FoldFsmTipsRequestListener requestListener;
        // Same reuse-or-create logic as registerFoldableState, with the branches in the opposite
        // order.
        if (fsmTipsRequestListenerMap.containsKey(listener)) {
            requestListener = fsmTipsRequestListenerMap.get(listener);
        } else {
            requestListener = new HwFoldScreenManagerEx.FoldFsmTipsRequestListener() {
                @Override
                public void onRequestFsmTips(int i, Bundle bundle) {
                    listener.onRequestFsmTips(i, bundle);
                }
            };
            fsmTipsRequestListenerMap.put(listener, requestListener);
        }
        HwFoldScreenManagerEx.registerFsmTipsRequestListener(requestListener, listenerType);
    }

    @Override
    public void unregisterFsmTipsRequestListener(FoldScreenManagerApi.FoldFsmTipsRequestListener listener) {
        if (fsmTipsRequestListenerMap.containsKey(listener)) {
            HwFoldScreenManagerEx.unregisterFsmTipsRequestListener(fsmTipsRequestListenerMap.get(listener));
            fsmTipsRequestListenerMap.remove(listener);
        }
    }

    /**
     * 用于判断设备是否为可折叠设备. </br>
     * Determine whether the device is a foldable device.
     *
     * @return 当前是否是可折叠设备. true:是可折叠设备. Whether the current device is a foldable device. true:is foldable device.
     */
    @Override
    public boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    /**
     * 是否内折屏设备. </br>
     * whether Inward fold mode device.
     *
     * @return true 内折屏设备;false 外折屏设备. true :inward fold mode; false: outward fold mode.
     */
    @Override
    public boolean isInwardFoldDevice() {
        // Below version code 21 the answer is false without asking the platform.
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        }
        return HwFoldScreenManagerEx.isInwardFoldDevice();
    }

    /**
     * 获取当前设备折叠状态. </br>
     * Gets the current device folding state.
     *
     * @return Current fold state.
     */
    @Override
    public int getFoldableState() {
        return HwFoldScreenManagerEx.getFoldableState();
    }

    @Override
    public boolean isExpandState() {
        // Only the plain expand code 1 counts here. A combined code such as 11 is counted only by
        // isFullExpandState.
        int state = getFoldableState();
        return state == getFoldStateExpand();
    }

    @Override
    public boolean isFullExpandState() {
        int state = getFoldableState();
        // True only for the combined codes 11, 13, 21 and 23. For example, state 13 gives true,
        // while the plain expand code 1 gives false.
        return state == FOLD_STATE_EXPAND_WITH_SECOND_EXPAND
                || state == FOLD_STATE_HALF_FOLDED_WITH_SECOND_EXPAND
                || state == FOLD_STATE_EXPAND_WITH_SECOND_HALF_FOLDED
                || state == FOLD_STATE_HALF_FOLDED_WITH_SECOND_HALF_FOLDED;
    }

    @Override
    public boolean isHalfFoldedState() {
        int state = getFoldableState();
        return state == getFoldStateHalfFolded();
    }

    @Override
    public boolean isFoldedState() {
        int state = getFoldableState();
        // Plain folded code 2 plus the combined codes 12 and 22 count. For example, 22 gives true
        // and 23 gives false.
        return state == getFoldStateFolded()
                || state == FOLD_STATE_FOLDED_WITH_SECOND_HALF_FOLDED
                || state == FOLD_STATE_FOLDED_WITH_SECOND_EXPAND;
    }

    /**
     * The getters for codes 1, 2 and 3 are the single-digit states that the checks above compare
     * against getFoldableState.
     */
    @Override
    public int getFoldStateExpand() {
        return 1;
    }

    @Override
    public int getFoldStateFolded() {
        return 2;
    }

    @Override
    public int getFoldStateHalfFolded() {
        return 3;
    }

    @Override
    public int getListenerTypeFold() {
        return 1;
    }

    /**
     * Sets the current device state.
     *
     * @param displayMode mode.
     * @return result of setting the display mode.
     */
    @Override
    public int setDisplayMode(int displayMode) {
        return HwFoldScreenManagerEx.setDisplayMode(displayMode);
    }

    /**
     * Gets the current screen rendering mode.
     *
     * @return Mode.
     */
    @Override
    public int getDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode();
    }

    /**
     * Fixed display-mode codes: 1 to 3 here and 4 for coordination. Nothing in this class checks
     * setDisplayMode's argument against them.
     */
    @Override
    public int getDisplayModeFull() {
        return 1;
    }

    @Override
    public int getDisplayModeMain() {
        return 2;
    }

    @Override
    public int getDisplayModeSub() {
        return 3;
    }

    /**
     * The reason code and Bundle key name are returned as fixed values and are not used elsewhere
     * in this class.
     */
    @Override
    public int getReasonRemoveTipsForUserClose() {
        return 3;
    }

    @Override
    public String getKeyTipsIntRemovedReason() {
        return "KEY_TIPS_INT_REMOVED_REASON";
    }

    @Override
    public int getDisplayModeCoordination() {
        return 4;
    }
}
