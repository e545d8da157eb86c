/*
 * The presenter of a number's call log details: the host forwards its lifecycle, the delete
 * buttons and menu come here, and the host is asked for the number's SIM state and latest call.
 * Through the nested listener it gets its list view and has the options menu redrawn.
 */
package com.huawei.hicontacts.calllog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;


import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.widget.PagingScrollView;

/**
 * Presenter of the call log part of the contact details: loads, shows and deletes the calls of the number.
 */
public interface ICallLogDetailPresenter {
    /**
     * The host of the call log details: gives the presenter its models and views.
     */
    interface ICallLogMainDetailListener extends IContactInfoPresenter.ContactListener {
        /**
         * The host gives the presenter its list view here, besides the contact callbacks it
         * inherits.
         */
        void initCallLogView(ListView listView);

        void invalidateOptionsMenu();

        /**
         * Takes the concrete presenter class rather than this interface.
         */
        void setCallLogDetailPresenter(CallLogDetailPresenter presenter);
    }

    void checkAndUpdateDiscoveryVisibility();

    void deleteAllCallLogs();

    String getCountryIsoFromIntent();

    int getLastCallSimType(String number);

    String getLatestCallNumber();

    IContactInfoPresenter.ContactListener getMainListener();

    PagingScrollView.OnScrollToBottomListener getOnScrollToBottomListener();

    boolean hasCallLogs();

    boolean isFirstSimEnabled();

    boolean isSecondSimEnabled();

    void initCallLogView(ListView calllogView);

    void onActivityCreated(Bundle state, Intent intent);

    void onClickDeleteAllCallLogsButton(boolean isMergeCallLogs);

    void onClickDeleteAllCallLogsMenu();

    void onClickDeleteSingleCallLogButton(int index, boolean isMergeCallLogs);

    void onClickDurationNoticeButton();

    void onCreate(Bundle state, Intent intent);

    void onDestroy();

    void onFragmentViewCreated(Bundle savedInstanceState);

    void onPause();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStop();

    /**
     * Takes a Handler rather than the model's DeviceListListener.
     */
    void queryUserProfile(Handler handler);

    void setName(String myName);
}
