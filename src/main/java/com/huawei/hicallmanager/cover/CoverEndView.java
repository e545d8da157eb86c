package com.huawei.hicallmanager.cover;

/**
 * The end call of the cover screen: CoverCallButtonFragment hears it as a CoverEndListener. No
 * layout or code places an end view on the cover (its glow pad's decline target ends the call), so
 * only the listener type is here.
 */
public final class CoverEndView {
    private CoverEndView() {
    }

    /**
     * Told when the user ends the call on the cover screen.
     */
    public interface CoverEndListener {
        void onCoverEnd();
    }
}
