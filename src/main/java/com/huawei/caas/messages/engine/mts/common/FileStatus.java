/*
 * Names each stage and outcome a file message can reach across upload, send, notify, download and
 * local handling, and splits them with one static check into send errors and everything else.
 * Callers may pass any status, even null, to isFileTransStateSendError to decide whether a send
 * attempt has failed.
 */
package com.huawei.caas.messages.engine.mts.common;

public enum FileStatus {
    STATUS_COPY_TO_LOCAL_FAILED,
    STATUS_GET_PARAM_SUCCESS,
    STATUS_GET_PARAM_FAILED,
    STATUS_UPLOAD_SUCCESS,
    STATUS_UPLOAD_FAIL,
    STATUS_SEND_MTS_MSG_SUCCESS,
    STATUS_SEND_MTS_MSG_FAIL,
    STATUS_NOTIFY_MTS_FAIL,
    STATUS_FILE_EXCEED_SIZE_LIMIT,
    STATUS_CANCEL_UPLOAD_FILE_FAIL,
    STATUS_UPLOAD_FILE_USER_CANCELED,
    STATUS_INSERT_DATABASE_FAIL,
    STATUS_DOWNLOAD_REQUEST_URL_FAIL,
    STATUS_DOWNLOAD_REQUEST_URL_SUCCESS,
    STATUS_DOWNLOAD_NOTIFICATION_SUCCESS,
    STATUS_DOWNLOAD_NOTIFICATION_FAIL,
    STATUS_DOWNLOAD_UPDATE_FAIL,
    STATUS_DOWNLOAD_HAS_BEEN_FINISHED,
    STATUS_DOWNLOAD_UPDATE_SUCCESS,
    STATUS_DOWNLOAD_CANCEL_FAIL,
    STATUS_DOWNLOAD_CANCEL_SUCCESS,
    STATUS_LOCAL_DOWNLOAD_SUCCESS,
    STATUS_LOCAL_DOWNLOAD_FAIL,
    STATUS_LOCAL_INSERT_DB_WITHOUT_DOWNLOAD,
    STATUS_LOCAL_OFFLINE_DOWNLOAD,
    STATUS_LOCAL_CANCEL_DOWNLOAD_FILE_QUERY,
    STATUS_LOCAL_DOWNLOAD_FILE_QUERY,
    STATUS_INSERT_DB_NO_MEMORY_AVAILABLE,
    STATUS_MTS_FILE_BLOCK,
    STATUS_MTS_USER_BLOCK,
    STATUS_NULL,
    STATUS_STANGER,
    ;

    public static boolean isFileTransStateSendError(final FileStatus status) {
        // A null status is reported the same way as a failed send.
        if (null == status) {
            return true;
        }
        switch (status) {
            case STATUS_COPY_TO_LOCAL_FAILED:
            case STATUS_GET_PARAM_FAILED:
            case STATUS_UPLOAD_FAIL:
            case STATUS_SEND_MTS_MSG_FAIL:
            case STATUS_UPLOAD_FILE_USER_CANCELED:
            case STATUS_NOTIFY_MTS_FAIL:
            case STATUS_FILE_EXCEED_SIZE_LIMIT:
            case STATUS_MTS_FILE_BLOCK:
            case STATUS_MTS_USER_BLOCK:
                return true;
            // All other values return false, including the download failures,
            // STATUS_CANCEL_UPLOAD_FILE_FAIL and STATUS_INSERT_DATABASE_FAIL.
            default:
                return false;
        }
    }
}
