/*
 * Receives phone number apply and answer notifications; both carry a NotifyPhoneNumberReq.
 */
package com.huawei.caas.messages.engine.user;

import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;

public interface IUserEventListener {
    void onPhoneNumberApply(NotifyPhoneNumberReq resp);

    void onPhoneNumberAnswer(NotifyPhoneNumberReq resp);
}
