/*
 * Watches incoming SMS through a vendor interception listener and passes six-digit codes to a
 * Message supplied by the caller. The constructor copies that Message as a template and installs
 * the callback. registerSmsInterceptionListener must be called before anything arrives, and
 * unregisterSmsInterceptionListener stops delivery. Each SMS is joined from its PDUs and scanned
 * for a code. When one is found, a fresh copy of the template is sent to its target with obj set
 * to the code.
 */
package com.huawei.meetime.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.vendor.api.telephony.HwSmsInterceptionListenerApi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * sms code manager
 */
public class SmsCodeManager {
    private static final String TAG = "SmsCodeManger";

    private static final String HANDLE_KEY_AIDL_SMSINTENT = "HANDLE_SMS_INTENT";

    /**
     * The same value is passed to register and to unregister, so the two calls pair up.
     */
    private static final int SMS_INTERCEPTION_PRIORITY = 100000;

    /**
     * Returned after every SMS that was read, whether or not it held a code. HANDLE_RESULT_INVALID
     * is returned only when the bundle or its intent cannot be read.
     */
    private static final int HANDLE_RESULT_NOT_BLOCK = 0;

    private static final int HANDLE_RESULT_INVALID = -1;

    private Message mCodeFoundMsg;

    private HwSmsInterceptionListenerApi mHwSmsInterceptionListener;

    public SmsCodeManager(Message msg) {
        // Message.obtain(msg) copies target, what and the args into a new Message. Later changes
        // the caller makes to msg therefore do not reach the template, and the template itself is
        // never sent.
        mCodeFoundMsg = Message.obtain(msg);

        mHwSmsInterceptionListener = HwSmsInterceptionListenerApi.create();
        mHwSmsInterceptionListener.init(new HwSmsInterceptionListenerApi.HwSmsInterceptionCallBack() {
            @Override
            public int handleSmsDeliverAction(Bundle b) {
                LogUtils.debug(TAG, "handleSmsDeliverAction: Receive a sms from listener");

                if (b == null) {
                    LogUtils.error(TAG, "handleSmsDeliverAction: fail to get smsInfo");
                    return HANDLE_RESULT_INVALID;
                }

                Intent intent = BundleHelper.getParcelable(b, HANDLE_KEY_AIDL_SMSINTENT, null);
                if (intent == null) {
                    LogUtils.error(TAG, "handleSmsDeliverAction: fail to get RegistResponse sms intent");
                    return HANDLE_RESULT_INVALID;
                }

                //PDU 获取短信
                SmsMessage[] smsMessages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
                if (smsMessages != null && smsMessages.length > 0) {
                    StringBuilder smsBody = new StringBuilder();
                    for (SmsMessage smsMessage : smsMessages) {
                        smsBody.append(smsMessage.getMessageBody());
                    }
                    String smsText = smsBody.toString();
                    String code = getDynamicSmsCode(smsText);
                    if (!TextUtils.isEmpty(code)) {
                        // A new copy is made for each code, because a Message handed to
                        // sendToTarget belongs to its queue and cannot be sent again.
                        Message msg = Message.obtain(mCodeFoundMsg);
                        msg.obj = code;
                        msg.sendToTarget();
                    }
                }

                return HANDLE_RESULT_NOT_BLOCK;
            }

            @Override
            public int handleWapPushDeliverAction(Bundle b) {
                return HANDLE_RESULT_NOT_BLOCK;
            }

            @Override
            public boolean sendNumberBlockedRecord(Bundle b) {
                return false;
            }
        });
    }

    /**
     * Returns the last run of exactly six digits that touches no other digit, or "" when there is
     * none. In "code 123456, ref 98765432" only 123456 matches, because the eight-digit run is
     * bordered by digits. When two six-digit codes appear, the later one wins.
     */
    private String getDynamicSmsCode(String bodyContent) {
        String targetNum = "(?<![0-9])([0-9]{6})(?![0-9])";

        Pattern pattern = Pattern.compile(targetNum);
        Matcher matcher = pattern.matcher(bodyContent);
        String code = "";
        while (matcher.find()) {
            code = matcher.group();
        }

        return code;
    }

    public void registerSmsInterceptionListener() {
        if (mHwSmsInterceptionListener != null) {
            mHwSmsInterceptionListener.registerListener(SMS_INTERCEPTION_PRIORITY);
        }
    }

    public void unregisterSmsInterceptionListener() {
        if (mHwSmsInterceptionListener != null) {
            mHwSmsInterceptionListener.unregisterListener(SMS_INTERCEPTION_PRIORITY);
        }
    }
}
