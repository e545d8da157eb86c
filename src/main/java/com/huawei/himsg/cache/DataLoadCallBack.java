/*
 * Holds one lookup's Optional result for later reading; syncGetCallBackData returns null until
 * setCallBackData has run.
 */
package com.huawei.himsg.cache;

import java.util.Optional;

/**
 * 联系人数据加载回调
 *
 */
public class DataLoadCallBack<T> {
    private Optional<T> mTransfer;

    public void setCallBackData(Optional<T> transfer) {
        mTransfer = transfer;
    }

    public void syncCallBackData(boolean isSyncGet, Optional<T> map) {

    }

    public Optional<T> syncGetCallBackData() {
        return mTransfer;
    }
}
