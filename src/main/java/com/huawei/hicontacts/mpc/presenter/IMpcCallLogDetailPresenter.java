/*
 * Presenter contract for the call log detail screen, adding single and bulk deletion and an
 * emptiness check.
 */
package com.huawei.hicontacts.mpc.presenter;

import com.huawei.hicontacts.detail.IFragmentPresenter;

public interface IMpcCallLogDetailPresenter extends IFragmentPresenter {
    void onClickDeleteSingleCallLogButton(int index);

    void onClickDeleteAllCallLogsMenu();

    void onClickDeleteAllCallLogsButton();

    boolean hasCallLogs();
}
