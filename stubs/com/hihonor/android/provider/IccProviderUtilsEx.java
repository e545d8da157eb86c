/*
 * Stand-in for the system extension's SIM phonebook provider details. Plain Android's SIM
 * phonebook has no extra columns and no per-slot provider addresses: the index columns are none,
 * and the address and additional-number columns raise NoExtAPIException, which callers handle.
 */
package com.hihonor.android.provider;

import com.hihonor.android.util.NoExtAPIException;

import java.util.HashMap;

public final class IccProviderUtilsEx {
    private IccProviderUtilsEx() {
    }

    public static HashMap getIndexColumn() {
        return new HashMap();
    }

    public static HashMap getSimAnr() {
        throw new NoExtAPIException("SIM additional numbers are not offered");
    }

    public static HashMap getSimProviderUri() {
        throw new NoExtAPIException("per-slot SIM phonebook is not offered");
    }
}
