package com.huawei.hicontacts.callreminder;


import com.huawei.hicontacts.callreminder.voip.CallReminderEntry;
import android.view.View;

import com.huawei.hicontacts.meetime.DevicesGuideTipsPresenter;

import java.util.ArrayList;

/**
 * IcallReminderView Interface.
 */
public interface IcallReminderView {
    /**
     * hide reminder view.
     */
    void hideReminderView();

    /**
     * set divider visibility.
     */
    void setDividerVisibility();

    /**
     * show or hide the sync devices view.
     *
     * @param isShow to see if show or hide
     */
    void refreshSyncDevicesView(boolean isShow);

    /**
     * getViewAsHeader, like this name.
     *
     * @return View
     */
    View getViewAsHeader();

    /**
     * refresh network view.
     */
    void refreshNetworkView();

    /**
     * when onDestroy ,call destory method.
     */
    void destroyNetworkListener();

    /**
     * when onDestroy ,call destory method.
     */
    void destroyPhoneListener();

    /**
     * init views.
     */
    void initView();

    /**
     * showReminderView.
     *
     * @param contacts the list to show.
     */
    void showReminderView(ArrayList<CallReminderEntry> contacts);

    /**
     * get CallReminderViewShowCount.
     *
     * @return CallReminderViewShowCount
     */
    int getCallReminderViewShowCount();

    /**
     * showDevicesTips.
     *
     * @param isShowTips isShowTips.
     * @param guideTipsPresenter guideTipsPresenter
     */
    void showDevicesTips(boolean isShowTips, DevicesGuideTipsPresenter guideTipsPresenter);
}
