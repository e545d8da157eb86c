/*
 * Callback contract through which the RCS call log detail feature reaches its host fragment's
 * context, list view, action state and refresh.
 */
package com.android.contacts.appfeature.rcs.callback.calllog;

import android.content.Context;
import android.widget.ListView;

import com.huawei.featurelayer.IFeature;

public interface IRcsCallLogDetailFragmentCallBack extends IFeature {

    public Context getContext();

    public ListView getCallLogList();

    public void setRcsCallActionState(int state);

    public void notifyDataSetChanged();

    public boolean getAutoDismiss();
}
