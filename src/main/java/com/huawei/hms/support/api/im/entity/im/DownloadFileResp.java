/*
 * Carries the state of a download: a result code, progress, error code and message, and the
 * resulting file URI. The three constants give the result code values for failure, progress and
 * success.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class DownloadFileResp extends JsonBean {

    /**
     * Value for resultCode_ when the download failed; errorCode_ and errorMessage_ then hold the
     * details.
     */
    public static final int RESULT_FAIL = -1;

    public static final int RESULT_PROGRESS = 1;

    public static final int RESULT_SUCCESS = 0;

    private int errorCode_;

    private String errorMessage_;

    private String fileUri_;

    private int progress_;

    private int resultCode_;

    public DownloadFileResp() {
    }

    /**
     * The arguments come in the order resultCode, progress, errorCode, errorMessage, fileUri,
     * which differs from the assignment order below; swapping the two int codes would not be
     * caught by the compiler.
     */
    public DownloadFileResp(int resultCode, int progress, int errorCode, String errorMessage, String fileUri) {
        errorMessage_ = errorMessage;
        resultCode_ = resultCode;
        progress_ = progress;
        errorCode_ = errorCode;
        fileUri_ = fileUri;
    }

    public int getErrorCode() {
        return errorCode_;
    }

    public String getErrorMessage() {
        return errorMessage_;
    }

    public String getFileUri() {
        return fileUri_;
    }

    public int getProgress() {
        return progress_;
    }

    public int getResultCode() {
        return resultCode_;
    }

    public void setErrorCode(int errorCode) {
        errorCode_ = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        errorMessage_ = errorMessage;
    }

    public void setFileUri(String fileUri) {
        fileUri_ = fileUri;
    }

    public void setProgress(int progress) {
        progress_ = progress;
    }

    public void setResultCode(int resultCode) {
        resultCode_ = resultCode;
    }
}
