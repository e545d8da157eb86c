package com.huawei.message.officialaccount;

/**
 * Abstract callback for official account menu requests
 */
public abstract class OfficialAccountMenuCallback implements IMenuRequestCallback {
    /**
     * Redeclaring both methods abstract forces each subclass to implement them.
     */
    @Override
    public abstract void onSuccess();

    @Override
    public abstract void onFailure();
}
