/*
 * Holds a balance reply, an account balance and a coin balance, filled from a Parcel or through
 * setters.
 */
package com.huawei.redpacket.model;

import android.os.Parcel;

/**
 * get balance response
 */
public class GetPayBalanceResp {
    private long accountBalance;
    private long coinBalance;

    /**
     * GetPayBalanceResp create construct
     *
     * @param in in
     */
    public GetPayBalanceResp(Parcel in) {
        // A null parcel leaves both balances at 0.
        if (in != null) {
            // The parcel must hold the coin balance first and the account balance second; writing
            // them in the other order swaps the two values.
            this.coinBalance = in.readLong();
            this.accountBalance = in.readLong();
        }
    }

    /**
     * getAccountBalance
     *
     * @return accountBalance
     */
    public long getAccountBalance() {
        return accountBalance;
    }

    /**
     * getCoinBalance
     *
     * @return coinBalance
     */
    public long getCoinBalance() {
        return coinBalance;
    }

    /**
     * setAccountBalance
     *
     * @param accountBalance accountBalance
     */
    public void setAccountBalance(long accountBalance) {
        this.accountBalance = accountBalance;
    }

    /**
     * setCoinBalance
     *
     * @param coinBalance coinBalance
     */
    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    @Override
    public String toString() {
        return "coinBalance='" + "coinBalance"
                + "accountBalance='" + "accountBalance";
    }
}
