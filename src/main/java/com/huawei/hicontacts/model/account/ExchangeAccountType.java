/*
 * An account type for the three Exchange account type strings, writable like every
 * BaseAccountType.
 */
package com.huawei.hicontacts.model.account;

/**
 * The account type of Exchange (EAS) accounts.
 */
public class ExchangeAccountType extends BaseAccountType {
    private static final String ACCOUNT_TYPE_AOSP = "com.android.exchange";
    private static final String ACCOUNT_TYPE_GOOGLE_1 = "com.google.android.exchange";
    private static final String ACCOUNT_TYPE_GOOGLE_2 = "com.google.android.gm.exchange";

    public ExchangeAccountType(String type) {
        this.accountType = type;
    }

    /**
     * Exact matches only; a null type gives false.
     */
    public static boolean isExchangeType(String type) {
        return ACCOUNT_TYPE_AOSP.equals(type) || ACCOUNT_TYPE_GOOGLE_1.equals(type)
                || ACCOUNT_TYPE_GOOGLE_2.equals(type);
    }
}
