/*
 * Coordinates the contact detail screen by owning the contact loader, contact detail and call log
 * models and forwarding calls to three sub-presenters that are injected later through setters. The
 * constructors build the models and register this object as the contact listener on the shared
 * state. The contact info, contact detail and call log presenters stay null until their setters
 * run. Each forwarding method checks for null first, so early calls either do nothing or return a
 * default such as false, -1 or an empty string.
 */
package com.huawei.hicontacts.detail;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.huawei.hicontacts.calllog.CallLogDetailModel;
import com.huawei.hicontacts.calllog.CallLogDetailPresenter;
import com.huawei.hicontacts.calllog.ICallLogDetailModel;
import com.huawei.hicontacts.calllog.ICallLogDetailPresenter;
import com.huawei.hicontacts.meetime.detail.DeviceCallLogDetailModel;
import com.huawei.hicontacts.meetime.detail.ThirdCallLogDetailModel;

public class ContactDetailMainPresenter implements IContactDetailMainPresenter,
        IContactInfoPresenter.IContactMainInfoListener,
        IContactDetailPresenter.IContactMainDetailListener,
        ICallLogDetailPresenter.ICallLogMainDetailListener {
    /**
     * Passing this value to the three-argument constructor selects the device call log model;
     * passing CALL_LOG_TYPE_THIRD_CALL selects the third-party model.
     */
    public static final int CALL_LOG_DETAIL_TYPE_HI_CALL = 1;
    public static final int CALL_LOG_TYPE_THIRD_CALL = 2;
    /**
     * Returned by getLastCallSimType when no call log presenter has been injected yet.
     */
    private static final int INVALID_VALUE = -1;

    private ICallLogDetailModel mICallLogDetailModel;
    private IContactDetailModel mIContactDetailModel;
    private IContactLoaderModel mIContactLoaderModel;

    private IContactDetailPresenter mIContactDetailPresenter;
    private ICallLogDetailPresenter mICallLogDetailPresenter;
    private IContactInfoPresenter mIContactInfoPresenter;

    /**
     * Always uses the default call log model. This is the same as the three-argument constructor
     * with any type other than 1 or 2.
     */
    public ContactDetailMainPresenter(Context context, ShareState state) {
        // A null state is allowed: registration is skipped, but the state is still passed on to
        // the call log model.
        if (state != null) {
            state.setContactListener(this);
        }
        mIContactLoaderModel = new ContactLoaderModel(context);
        mIContactDetailModel = new ContactDetailModel();
        mICallLogDetailModel = new CallLogDetailModel(context, state);
    }

    public ContactDetailMainPresenter(Context context,
                                      ShareState state, int callLogType) {
        if (state != null) {
            state.setContactListener(this);
        }
        mIContactLoaderModel = new ContactLoaderModel(context);
        mIContactDetailModel = new ContactDetailModel();
        // For example, 1 builds a DeviceCallLogDetailModel, 2 builds a ThirdCallLogDetailModel,
        // and 0 or -1 fall back to CallLogDetailModel.
        if (callLogType == CALL_LOG_DETAIL_TYPE_HI_CALL) {
            mICallLogDetailModel = new DeviceCallLogDetailModel(context, state);
        } else if (callLogType == CALL_LOG_TYPE_THIRD_CALL) {
            mICallLogDetailModel = new ThirdCallLogDetailModel(context, state);
        } else {
            mICallLogDetailModel = new CallLogDetailModel(context, state);
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroy() {

    }

    @Override
    public boolean checkCallPermision() {
        if (mIContactInfoPresenter != null) {
            return mIContactInfoPresenter.checkCallPermision();
        }
        return false;
    }

    @Override
    public void setContactInfoPresenter(ContactInfoPresenter presenter) {
        mIContactInfoPresenter = presenter;

        // The detail model also receives the info presenter, so this setter keeps both references
        // in step. Passing null clears both.
        mIContactDetailModel.setContactInfoPresenter(presenter);
    }

    @Override
    public void setContactDetailPresenter(ContactDetailPresenter presenter) {
        mIContactDetailPresenter = presenter;
    }

    @Override
    public void reSetSelectRingTone() {
        if (mIContactDetailPresenter != null) {
            mIContactDetailPresenter.reSetSelectRingTone();
        }
    }

    @Override
    public void setNameForCallLog(String content) {
        if (mICallLogDetailPresenter != null) {
            mICallLogDetailPresenter.setName(content);
        }
    }

    @Override
    public void deleteCalllog() {
        // Before setCallLogDetailPresenter runs, deletion is silently skipped.
        if (mICallLogDetailPresenter == null) {
            return;
        }
        mICallLogDetailPresenter.deleteAllCallLogs();
    }

    @Override
    public void onClickDeleteAllCallLogsMenu() {
        if (mICallLogDetailPresenter == null) {
            return;
        }
        mICallLogDetailPresenter.onClickDeleteAllCallLogsMenu();
    }

    @Override
    public void setCallLogDetailPresenter(CallLogDetailPresenter presenter) {
        mICallLogDetailPresenter = presenter;
    }

    @Override
    public void invalidateOptionsMenu() {
        if (mIContactInfoPresenter != null) {
            mIContactInfoPresenter.invalidateOptionsMenu();
        }
    }

    @Override
    public void initDetailView(ListView listView) {
        if (mIContactInfoPresenter != null) {
            mIContactInfoPresenter.initDetailView(listView);
        }
    }

    @Override
    public void initCallLogView(ListView listView) {
        if (mIContactInfoPresenter != null) {
            mIContactInfoPresenter.initCallLogView(listView);
        }
    }

    @Override
    public void sendMessage(String phoneNumber) {
        if (mIContactInfoPresenter != null) {
            mIContactInfoPresenter.sendSMS(phoneNumber);
        }
    }

    @Override
    public IContactDetailModel getContactDetailModel() {
        return mIContactDetailModel;
    }

    @Override
    public IContactLoaderModel getContactLoaderModel() {
        return mIContactLoaderModel;
    }

    @Override
    public ICallLogDetailModel getCallLogDetailModel() {
        return mICallLogDetailModel;
    }

    @Override
    public int getLastCallSimType(String number) {
        if (mICallLogDetailPresenter != null) {
            return mICallLogDetailPresenter.getLastCallSimType(number);
        }
        // With no call log presenter, callers get -1 instead of a SIM type.
        return INVALID_VALUE;
    }

    @Override
    public String getLatestCallNumber() {
        if (mICallLogDetailPresenter != null) {
            return mICallLogDetailPresenter.getLatestCallNumber();
        }
        // Returns an empty string rather than null when no call log presenter is set.
        return "";
    }

    @Override
    public boolean hasCallLogs() {
        if (mICallLogDetailPresenter != null) {
            return mICallLogDetailPresenter.hasCallLogs();
        }
        return false;
    }
}
