/*
 * Keeps lists of MtsStatusListener for each service type and passes sending events on to them.
 * Callers register listeners with setSendFileListener under a bizType. Every report method maps
 * the message's service type through HwRcsMtsUtils.getMessageServiceType and notifies, in
 * registration order, only the listeners stored under that value. A report for a type with no
 * listeners is dropped without notice, and a null message or null status is logged and ignored.
 * reportProcessingStatus also resets the message's AES key on statuses that end a send, and raises
 * a fault event for some failures.
 */
package com.huawei.caas.messages.rcsmts;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.rcsmts.common.FileStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 消息服务监听分发
 *
 */
public class MtsMsgSenderListener {

    private static final String TAG = MtsMsgSenderListener.class.getSimpleName();

    /**
     * Maps a service-type value to its listeners in registration order; entries are created on
     * first registration and this class never removes them.
     */
    private Map<Integer, ArrayList<HwRcsMtsApi.MtsStatusListener>> mRcsMtsSentListenerMap = Collections.synchronizedMap(new HashMap<>());

    /**
     * Save listener with different business
     *
     * @param bizType Indicates service bus type
     * @param sendFileListener Monitors the processing status of the sent file.
     */
    public void setSendFileListener(Integer bizType, HwRcsMtsApi.MtsStatusListener sendFileListener) {
        // Creates the list on the first registration for a bizType. Duplicates are not filtered,
        // so registering the same listener twice makes it receive every report twice.
        ArrayList<HwRcsMtsApi.MtsStatusListener> listenerArrayList = mRcsMtsSentListenerMap.get(bizType);
        if (null == listenerArrayList) {
            listenerArrayList = new ArrayList<HwRcsMtsApi.MtsStatusListener>();
            mRcsMtsSentListenerMap.put(bizType, listenerArrayList);
        }
        listenerArrayList.add(sendFileListener);
    }

    /**
     * Submit a file statue to API layer
     *
     * @param mtsMessageParams An MTS message
     * @param status The status of a file to send
     * @param rspCode Indicates the error code
     */
    public void reportProcessingStatus(HwRcsMtsApi.MtsMessageParams mtsMessageParams, FileStatus status, int rspCode) {
        if (null == mtsMessageParams || null == status) {
            HwLogUtil.e(TAG, " Report processing status , but param is null.");
            return;
        }

        // Failure statuses and STATUS_SEND_MTS_MSG_SUCCESS end the send, so the AES key is reset
        // before any listener is notified, and listeners see the params after the reset. Any other
        // status leaves the key as it is.
        switch (status) {
            case STATUS_COPY_TO_LOCAL_FAILED:
            case STATUS_GET_PARAM_FAILED:
            case STATUS_GET_WRONG_PARAM:
            case STATUS_UPLOAD_FAIL:
            case STATUS_SEND_MTS_MSG_FAIL:
            case STATIS_NOTIFY_MTS_FAIL:
            case STATUS_FILE_EXCEED_SIZE_LIMIT:
            case STATUS_SEND_MTS_MSG_SUCCESS:
                mtsMessageParams.resetAesKey();
                break;
            default:
                break;
        }

        // Only for service type 1, four of the failure statuses are also reported as a fault
        // event, with the status ordinal as the detail code. STATUS_GET_PARAM_FAILED,
        // STATUS_SEND_MTS_MSG_FAIL and STATIS_NOTIFY_MTS_FAIL are never reported this way.
        if (HwRcsMtsUtils.getMessageServiceType(mtsMessageParams.getMsgServiceType()) == 1) {
            switch (status) {
                case STATUS_COPY_TO_LOCAL_FAILED:
                case STATUS_GET_WRONG_PARAM:
                case STATUS_UPLOAD_FAIL:
                case STATUS_FILE_EXCEED_SIZE_LIMIT:
                    HwRcsMtsUtils.reportFaultEvent(170, 81, status.ordinal(), "Send file failed");
                    break;
                default:
            }
        }

        // The lookup key is the mapped service type, not the raw getMsgServiceType value, so a
        // listener must be registered under that mapped value to be reached.
        ArrayList<HwRcsMtsApi.MtsStatusListener> listenerArrayList = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(mtsMessageParams.getMsgServiceType()));
        if (null != listenerArrayList) {
            for (HwRcsMtsApi.MtsStatusListener statusListener : listenerArrayList) {
                statusListener.onFileProcessStatusChange(mtsMessageParams.getMsgId(), status, rspCode);
            }
        }
    }

    /**
     * Reports the file upload progress.
     *
     * @param mtsMessageParams An MTS message
     * @param progress Indicates the file upload progress.
     */
    public void reportOnUploadProgress(HwRcsMtsApi.MtsMessageParams mtsMessageParams, int progress) {
        if (null == mtsMessageParams) {
            HwLogUtil.e(TAG, " Report upload progress , but message param is null.");
            return;
        }
        ArrayList<HwRcsMtsApi.MtsStatusListener> listenerArrayList = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(mtsMessageParams.getMsgServiceType()));
        if (null != listenerArrayList) {
            for (HwRcsMtsApi.MtsStatusListener statusListener : listenerArrayList) {
                // Progress is passed through unchanged; no range check is done here.
                statusListener.onUploadProgress(mtsMessageParams.getMsgId(), progress);
            }
        }
    }

    /**
     * Report the file on getting param success
     *
     * @param mtsMessageParams An MTS message
     */
    public void reportOnGetParamSuccess(HwRcsMtsApi.MtsMessageParams mtsMessageParams) {
        if (null == mtsMessageParams) {
            HwLogUtil.e(TAG, " Report get param success , but message param is null.");
            return;
        }
        ArrayList<HwRcsMtsApi.MtsStatusListener> listenerArrayList = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(mtsMessageParams.getMsgServiceType()));
        if (null != listenerArrayList) {
            for (HwRcsMtsApi.MtsStatusListener statusListener : listenerArrayList) {
                // Unlike the id-based callbacks, this and onGetForwardParamSuccess hand over the
                // whole params object, so a listener works on the same message instance the sender
                // holds.
                statusListener.onGetParamSuccess(mtsMessageParams);
            }
        }
    }

    /**
     * Report the file on getting forward param success
     *
     * @param mtsMessageParams An MTS message
     */
    public void reportOnGetForwardParamSuccess(HwRcsMtsApi.MtsMessageParams mtsMessageParams) {
        if (null == mtsMessageParams) {
            HwLogUtil.e(TAG, " Report get forward param success , but message param is null.");
            return;
        }
        ArrayList<HwRcsMtsApi.MtsStatusListener> listenerArrayList = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(mtsMessageParams.getMsgServiceType()));
        if (null != listenerArrayList) {
            for (HwRcsMtsApi.MtsStatusListener statusListener : listenerArrayList) {
                statusListener.onGetForwardParamSuccess(mtsMessageParams);
            }
        }
    }

    /**
     * Report result of sending message.
     *
     * @param mtsMessageParams An MTS message
     * @param result The send result
     * @param timestamp The timestamp of the RCS MTS
     */
    public void reportOnMtsMsgSent(HwRcsMtsApi.MtsMessageParams mtsMessageParams, String result, long timestamp) {
        if (null == mtsMessageParams) {
            HwLogUtil.e(TAG, " Report mts message sent , but message param is null.");
            return;
        }
        ArrayList<HwRcsMtsApi.MtsStatusListener> listenerArrayList = mRcsMtsSentListenerMap.get(HwRcsMtsUtils.getMessageServiceType(mtsMessageParams.getMsgServiceType()));
        if (null != listenerArrayList) {
            for (HwRcsMtsApi.MtsStatusListener statusListener : listenerArrayList) {
                // The result string and timestamp are forwarded as given; listeners get only the
                // message id to tell messages apart.
                statusListener.onMtsMsgSent(mtsMessageParams.getMsgId(), result, timestamp);
            }
        }
    }

}
