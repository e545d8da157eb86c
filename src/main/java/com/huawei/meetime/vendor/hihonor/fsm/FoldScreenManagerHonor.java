/*
 * Bridges the app's fold-screen API to Honor's static HwFoldScreenManagerEx. Each of the three
 * listener kinds has a map from the app listener to the Honor listener that wraps it. Register
 * reuses the stored wrapper for a known listener, so the later unregister can hand the platform
 * the same object it registered, and then drops the entry. State queries pass straight through,
 * while the fold-state and display-mode constants are fixed numbers matching the literals the
 * is…State methods compare against.
 */
package com.huawei.meetime.vendor.hihonor.fsm;

import android.os.Bundle;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.huawei.base.utils.EmuiVersionUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Fold Screen Manager Honor
 *
 */
@ApiDefine(uri = FoldScreenManagerApi.class)
@Singleton
public class FoldScreenManagerHonor implements FoldScreenManagerApi {
    /**
     * Value is the wrapper passed to registerFoldableState, kept so unregisterFoldableState can
     * pass back the identical instance. Keys are looked up by the app listener's equals and
     * hashCode.
     */
    private Map<FoldableStateListener, HwFoldScreenManagerEx.FoldableStateListener> stateListenerMap = new HashMap<>();

    /**
     * Same pairing for display-mode listeners.
     */
    private Map<FoldDisplayModeListener, HwFoldScreenManagerEx.FoldDisplayModeListener> displayModeListenerMap =
            new HashMap<>();

    /**
     * Same pairing for tips-request listeners.
     */
    private Map<FoldFsmTipsRequestListener, HwFoldScreenManagerEx.FoldFsmTipsRequestListener> fsmTipsRequestListenerMap =
            new HashMap<>();

    @Override
    public void registerFoldDisplayMode(FoldDisplayModeListener listener) {
        HwFoldScreenManagerEx.FoldDisplayModeListener honorListener;
        // A first registration creates a wrapper that forwards the mode unchanged. A repeat
        // registration reuses the stored wrapper instead of creating a second one, but the
        // platform register call still runs each time.
        if (!displayModeListenerMap.containsKey(listener)) {
            honorListener = new HwFoldScreenManagerEx.FoldDisplayModeListener() {
                @Override
                public void onScreenDisplayModeChange(int displayMode) {
                    listener.onScreenDisplayModeChange(displayMode);
                }
            };
            displayModeListenerMap.put(listener, honorListener);
        } else {
            honorListener = displayModeListenerMap.get(listener);
        }
        HwFoldScreenManagerEx.registerFoldDisplayMode(honorListener);
    }

    @Override
    public void unregisterFoldDisplayMode(FoldDisplayModeListener listener) {
        // Unknown listeners are ignored. The platform is unregistered before the entry is removed
        // because the wrapper is reachable only through this map.
        if (displayModeListenerMap.containsKey(listener)) {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(displayModeListenerMap.get(listener));
            displayModeListenerMap.remove(listener);
        }
    }

    @Override
    public void registerFsmTipsRequestListener(FoldFsmTipsRequestListener listener, int removeTipsReason) {
        HwFoldScreenManagerEx.FoldFsmTipsRequestListener honorListener;
        // The outer removeTipsReason goes to the platform register call. Inside the wrapper, the
        // parameter of the same name shadows it and carries whatever reason the platform later
        // reports.
        if (fsmTipsRequestListenerMap.containsKey(listener)) {
            honorListener = fsmTipsRequestListenerMap.get(listener);
        } else {
            honorListener = new HwFoldScreenManagerEx.FoldFsmTipsRequestListener() {
                @Override
                public void onRequestFsmTips(int removeTipsReason, Bundle bundle) {
                    listener.onRequestFsmTips(removeTipsReason, bundle);
                }
            };
            fsmTipsRequestListenerMap.put(listener, honorListener);
        }
        HwFoldScreenManagerEx.registerFsmTipsRequestListener(honorListener, removeTipsReason);
    }

    @Override
    public void unregisterFsmTipsRequestListener(FoldFsmTipsRequestListener listener) {
        if (fsmTipsRequestListenerMap.containsKey(listener)) {
            HwFoldScreenManagerEx.unregisterFsmTipsRequestListener(fsmTipsRequestListenerMap.get(listener));
            fsmTipsRequestListenerMap.remove(listener);
        }
    }

    @Override
    public int setDisplayMode(int mode) {
        return HwFoldScreenManagerEx.setDisplayMode(mode);
    }

    @Override
    public int getDisplayMode() {
        return HwFoldScreenManagerEx.getDisplayMode();
    }

    @Override
    public boolean isInwardFoldDevice() {
        // Below EMUI version code 21 this answers false without querying the platform.
        if (EmuiVersionUtil.getEmuiVersionCode() < 21) {
            return false;
        }
        return HwFoldScreenManagerEx.isInwardFoldDevice();
    }

    @Override
    public void registerFoldableState(FoldableStateListener listener, int state) {
        HwFoldScreenManagerEx.FoldableStateListener honorListener;
        // The state argument is passed only to the platform call and is not part of the map key.
        // Re-registering one listener with another state therefore reuses the same wrapper.
        if (!stateListenerMap.containsKey(listener)) {
            honorListener = new HwFoldScreenManagerEx.FoldableStateListener() {
                @Override
                public void onStateChange(Bundle bundle) {
                    listener.onStateChange(bundle);
                }
            };
            stateListenerMap.put(listener, honorListener);
        } else {
            honorListener = stateListenerMap.get(listener);
        }
        HwFoldScreenManagerEx.registerFoldableState(honorListener, state);
    }

    @Override
    public void unregisterFoldableState(FoldableStateListener listener) {
        if (stateListenerMap.containsKey(listener)) {
            HwFoldScreenManagerEx.unregisterFoldableState(stateListenerMap.get(listener));
            stateListenerMap.remove(listener);
        }
    }

    @Override
    public boolean isFoldedState() {
        // The literal 2 equals getFoldStateFolded; isHalfFoldedState uses 3 and isExpandState uses
        // 1, matching the getters below.
        return HwFoldScreenManagerEx.getFoldableState() == 2;
    }

    @Override
    public boolean isHalfFoldedState(){
        return HwFoldScreenManagerEx.getFoldableState() == 3;
    }

    @Override
    public boolean isExpandState() {
        return HwFoldScreenManagerEx.getFoldableState() == 1;
    }

    @Override
    public int getFoldableState() {
        return HwFoldScreenManagerEx.getFoldableState();
    }

    @Override
    public boolean isFoldable() {
        return HwFoldScreenManagerEx.isFoldable();
    }

    @Override
    public int getDisplayModeCoordination() {
        // These constants are hard-coded rather than read from the platform. The fold-state values
        // 1, 2 and 3 must stay in step with the literals in isFoldedState, isHalfFoldedState and
        // isExpandState.
        return 4;
    }

    @Override
    public int getDisplayModeFull() {
        return 1;
    }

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

    @Override
    public int getDisplayModeMain() {
        return 2;
    }

    @Override
    public int getDisplayModeSub() {
        return 3;
    }

    /**
     * True when the first screen is expanded or half folded while the second is expanded or half
     * folded (combined states 11, 13, 21, 23, as on EMUI).
     */
    @Override
    public boolean isFullExpandState() {
        // getFoldableState returns the raw platform value, so only a combined two-digit code such
        // as 21 gives true. A plain 1, 2 or 3 yields false.
        int state = getFoldableState();
        return state == 11 || state == 13 || state == 21 || state == 23;
    }

    @Override
    public int getReasonRemoveTipsForUserClose() {
        return 3;
    }

    @Override
    public String getKeyTipsIntRemovedReason() {
        return "KEY_TIPS_INT_REMOVED_REASON";
    }
}
