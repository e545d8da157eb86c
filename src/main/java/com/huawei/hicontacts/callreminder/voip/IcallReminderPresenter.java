package com.huawei.hicontacts.callreminder.voip;

/**
 * interface of CallReminderFragment for Presenter of MVP model
 */
public interface IcallReminderPresenter {
    /**
     * Hides the guide tips and remembers that they were dismissed.
     */
    void setGuideTipsListener();

    /**
     * Shows the guide tips unless they were dismissed earlier.
     */
    void showViews();
}
