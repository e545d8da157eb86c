/*
 * Abstract request whose callback ignores success and, on each error, counts the failure and asks
 * the subclass to retry while fewer than five errors have occurred.
 */
package com.huawei.hicontacts.meetime.upload.request;

import android.os.Bundle;

/**
 * Clear Server Data base class
 *
 */
public abstract class ClearServerDataBase extends RequestBase {
    private static final int RETRY_MAX_COUNT = 5;

    private int mRetryCount;

    public ClearServerDataBase() {
        super();
    }

    @Override
    public String getReqName() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    public abstract void retry(boolean isRetry);

    @Override
    public void initCallback() {
        callback =
                new RequestCallback(this) {
                    @Override
                    public void success(int code, String operateCode, Bundle bundle) {}

                    @Override
                    public void error(int code, String errMsg) {
                        mRetryCount++;
                        // The count belongs to the instance and this class never resets it: errors
                        // one to four pass true, the fifth and later pass false.
                        ClearServerDataBase.this.retry(mRetryCount < RETRY_MAX_COUNT);
                    }
                };
    }
}
