package com.huawei.hicontacts.calllog;


/**
 * Presenter of one row of the call log details: binds it and handles its clicks and menu.
 */
public interface ICallLogDetailItemPresenter {
    void bindView(ICallLogDetailItemView view, boolean isInitView);

    void onClickCallLogView();

    void onClickCallRecordButton();

    void onClickCopyTextMenu();

    void onClickDeleteCallLogMenu();

    void onClickEditBeforeCallMenu();

    void onCreateContextMenu(boolean isMpcCallLog);
}
