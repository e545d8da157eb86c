/*
 * Pairs an Android Intent with the DsEventCallerAppinfo of the calling app. Both references are
 * stored as given and may be null.
 */
package com.huawei.hiassistant.platform.base.bean.decision;

import android.content.Intent;

public class DsEventTtsInfo {
    private DsEventCallerAppinfo dsEventCallerAppinfo;
    private Intent intent;

    /**
     * Keeps the references themselves, so later changes to either object are seen through the
     * getters.
     */
    public DsEventTtsInfo(Intent intent, DsEventCallerAppinfo dsEventCallerAppinfo) {
        this.intent = intent;
        this.dsEventCallerAppinfo = dsEventCallerAppinfo;
    }

    public DsEventCallerAppinfo getDsEventCallerAppinfo() {
        return this.dsEventCallerAppinfo;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public void setDsEventCallerAppinfo(DsEventCallerAppinfo dsEventCallerAppinfo) {
        this.dsEventCallerAppinfo = dsEventCallerAppinfo;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
