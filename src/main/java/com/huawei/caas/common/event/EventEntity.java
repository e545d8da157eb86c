/*
 * Carries one reported event: integer module, event and error codes, an error description, an
 * optional Bundle and a map of string extras. EventReporter passes instances unchanged to every
 * registered listener.
 */
package com.huawei.caas.common.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class EventEntity {
    public EventEntity(int module, int event, int errCode, String errDesc) {
        // Delegates with a null bundle, so getBundle returns null for entities built this way
        // until setBundle is called.
        this(module, event, errCode, errDesc, null);
    }

    public EventEntity(int module, int event, int errCode, String errDesc, Bundle bundle) {
        this.mModule = module;
        this.mEvent = event;
        this.mErrCode = errCode;
        this.mErrDesc = errDesc;
        this.mBundle = bundle;
        // Each instance gets its own empty map, so getExtra, which returns this live map, is never
        // null.
        this.mExtra = new HashMap<>();
    }

    public Bundle getBundle() {
        return this.mBundle;
    }

    public int getErrCode() {
        return this.mErrCode;
    }

    public String getErrDesc() {
        return this.mErrDesc;
    }

    public int getEvent() {
        return this.mEvent;
    }

    public Map<String, String> getExtra() {
        return this.mExtra;
    }

    public int getModule() {
        return this.mModule;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public void setErrCode(int errCode) {
        this.mErrCode = errCode;
    }

    public void setErrDesc(String errDesc) {
        this.mErrDesc = errDesc;
    }

    public void setEvent(int event) {
        this.mEvent = event;
    }

    public void setExtra(Map<String, String> extraMap) {
        // Merges rather than replaces: keys already present are overwritten, other keys are kept,
        // and a null map leaves the extras untouched.
        if (extraMap != null) {
            this.mExtra.putAll(extraMap);
        }
    }

    public void setModule(int module) {
        this.mModule = module;
    }

    @Override
    public String toString() {
        // Only module, event, errCode and errDesc appear; the bundle and extras are left out, and
        // a null description prints as null.
        StringBuilder sb = new StringBuilder();
        sb.append("Event{module='");
        sb.append(this.mModule);
        sb.append("', event='");
        sb.append(this.mEvent);
        sb.append("', errCode='");
        sb.append(this.mErrCode);
        sb.append("', errDesc='");
        sb.append(this.mErrDesc);
        sb.append("'}");
        return sb.toString();
    }

    private Bundle mBundle;
    private int mErrCode;
    private String mErrDesc;
    private int mEvent;
    private Map<String, String> mExtra;
    private int mModule;
}
