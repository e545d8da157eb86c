package com.android.contacts.appfeature.rcs.external;

import com.huawei.rcs.commonInterface.IfMsgplusCb;

/**
 * Base of the app's RCS service callbacks: a local IfMsgplusCb binder, so a subclass only
 * implements handleEvent and can be registered through RcsMsgManager.
 */
public abstract class RcsMsgCb extends IfMsgplusCb.Stub {
}
