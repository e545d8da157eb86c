/*
 * Mutable holder pairing a name string with a token list; getTokens returns the list field itself,
 * so callers fill it in place.
 */
package com.huawei.contacts.standardlib.util.cspcommon;

import java.util.ArrayList;

public class TokensWithName {

    private ArrayList<HanziToPinyin.Token> mTokens = new ArrayList<>();
    private String mTargetName;

    public String getName() {
        return mTargetName;
    }

    public ArrayList<HanziToPinyin.Token> getTokens() {
        return mTokens;
    }

    public void setName(final String name) {
        this.mTargetName = name;
    }

}
