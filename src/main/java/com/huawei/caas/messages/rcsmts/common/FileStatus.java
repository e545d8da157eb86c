package com.huawei.caas.messages.rcsmts.common;

/**
 * Outcome codes reported at each step of the file upload, download, forward and database flows.
 * Success and failure codes come in pairs for most steps.
 */
public enum FileStatus {
    /**
     * Insert into database success.
     */
    STATUS_WITHIN_DATABASE_SUCCESS,

    /**
     * Insert into Database fail.
     */
    STATUS_WITHIN_DATABASE_FAIL,

    /**
     * Copy file to local success.
     */
    STATUS_COPY_TO_LOCAL_SUCCESS,

    /**
     * Copy file to local fail.
     */
    STATUS_COPY_TO_LOCAL_FAILED,

    /**
     * Get parameter success
     */
    STATUS_GET_PARAM_SUCCESS,

    /**
     * Get parameter fail
     */
    STATUS_GET_PARAM_FAILED,

    /**
     * Get wrong parameter
     */
    STATUS_GET_WRONG_PARAM,

    /**
     * Get upload response success
     */
    STATUS_UPLOAD_SUCCESS,

    /**
     * Get upload response fail
     */
    STATUS_UPLOAD_FAIL,

    /**
     * Notify mts get msg response success
     */
    STATUS_SEND_MTS_MSG_SUCCESS,

    /**
     * Notify mts get msg response fail
     */
    STATUS_SEND_MTS_MSG_FAIL,

    /**
     * File status of thumbnail insert database success
     */
    STATUS_THUMB_INSERT_DATABASE_SUCCESS,

    /**
     * File status of thumbnail insert database fail
     */
    STATUS_THUMB_INSERT_DATABASE_FAIL,

    /**
     * File status of orign file update database success
     */
    STATUS_ORIGIN_UPDATE_DATABASE_SUCCESS,

    /**
     * File status of orign file update database fail
     */
    STATUS_ORIGIN_UPDATE_DATABASE_FAIL,

    /**
     * File status of update database success
     */
    STATUS_UPDATE_DATABASE_SUCCESS,

    /**
     * File status of update database fail
     */
    STATUS_UPDATE_DATABASE_FAIL,

    /**
     * File status of auto download insert database success
     */
    STATUS_AUTO_DOWNLOAD_INSERT_DATABASE_SUCCESS,

    /**
     * File status of original file insert database success
     */
    STATUS_ORIGIN_INSERT_DATABASE_SUCCESS,

    /**
     * File status of original file insert database fail
     */
    STATUS_ORIGIN_INSERT_DATABASE_FAIL,

    /**
     * File status of forward original file insert database success
     */
    STATUS_FWD_ORIGIN_INSERT_DATABASE_SUCCESS,

    /**
     * File status of forward original file insert database fail
     */
    STATUS_FWD_ORIGIN_INSERT_DATABASE_FAIL,

    /**
     * File status of request url success
     */
    STATUS_REQUEST_URL_SUCCESS,

    /**
     * File status of request url fail
     */
    STATUS_REQUEST_URL_FAIL,

    /**
     * File status of download success
     */
    STATUS_DOWNLOAD_SUCCESS,

    /**
     * File status of download fail
     */
    STATUS_DOWNLOAD_FAIL,

    /**
     * File status of download failed by user
     */
    STATUS_DOWNLOAD_FAIL_BY_USER,

    /**
     * File status of forward auto download success
     */
    STATUS_FWD_AUTO_DOWNLOAD_SUCCESS,

    /**
     * File status of forward download by user success
     */
    STATUS_FWD_DOWNLOAD_BY_USER_SUCCESS,

    /**
     * File status of forward download by user fail
     */
    STATUS_FWD_DOWNLOAD_BY_USER_FAIL,

    /**
     * File status of insert database without download
     */
    STATUS_INSERT_DB_WITHOUT_DOWNLOAD,

    /**
     * File status of cancel upload file
     */
    STATUS_CANCEL_UPLOAD_FILE,

    /**
     * File status of cancel download file query
     */
    STATUS_CANCEL_DOWNLOAD_FILE_QUERY,

    /**
     * File status of download file query
     */
    STATUS_DOWNLOAD_FILE_QUERY,

    /**
     * File status of get message data fail
     */
    STATUS_GET_MSGDATA_FAIL,

    /**
     * The file upload is canceled by the user.
     */
    STATUS_UPLOAD_FILE_USER_CANCELED,

    /**
     * File status of insert database fail
     */
    STATUS_INSERT_DATABASE_FAIL,

    /**
     * File status of insert database with no memory available.
     */
    STATUS_INSERT_DB_NO_MEMORY_AVAILABLE,

    /**
     * Download notification fail
     */
    STATUS_DOWNLOAD_NOTIFICATION_FAIL,

    /**
     * Notify MTS fail
     */
    STATIS_NOTIFY_MTS_FAIL,

    /**
     * File status of upload file exceed size limit
     */
    STATUS_FILE_EXCEED_SIZE_LIMIT,

    /**
     * File status of cancel upload file fail
     */
    STATUS_CANCEL_UPLOAD_FILE_FAIL;

}
