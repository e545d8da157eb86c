/*
 * Pairs an int control value with a FragmentContent through plain accessors; they start as 0 and
 * null.
 */
package com.huawei.caas.messages.aidl.im.model;

/**
 * fragmentParams
 */
public class FragmentParams {
    private int control;

    private FragmentContent fragContent;

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public FragmentContent getFragContent() {
        return fragContent;
    }

    public void setFragContent(FragmentContent fragContent) {
        this.fragContent = fragContent;
    }
}
