/*
 * Restarts view-state checking on each start: onStart clears the inherited state, then begins a
 * new check through the superclass.
 */
package com.huawei.hms.ads;

import com.huawei.openalliance.ad.views.interfaces.IViewStateListener;

public class DisplayPresenter extends ViewStatePresenter {
    @Override
    public void onStart() {
        resetState();
        startCheck();
    }

    public DisplayPresenter(ViewStateConfig config, IViewStateListener listener) {
        super(config, listener);
    }
}
