/*
 * Holds the inputs for one highlight-match step in a mutable holder: the input text, the target
 * string to match against, a mode flag, pinyin tokens, a phone item and the name view. Fields stay
 * null or zero until their setters run. No getter checks or copies its field, so callers must set
 * whatever the consumer reads.
 */
package com.huawei.hicontacts.contacts;

import android.widget.TextView;

import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.hicontacts.utils.PhoneItem;
import java.util.ArrayList;

public class HighLightMatchParameter {
    private String input;

    private String target;

    private int mode;

    /**
     * Stored by reference, so later changes to the caller's list show through the getter.
     */
    private ArrayList<HanziToPinyin.Token> tokens;

    private PhoneItem phoneItem;

    private TextView nameView;

    public String getInput() {
        return input;
    }

    public int getMode() {
        return mode;
    }

    public TextView getNameView() {
        return nameView;
    }

    public PhoneItem getPhoneItem() {
        return phoneItem;
    }

    public String getTarget() {
        return target;
    }

    public ArrayList<HanziToPinyin.Token> getTokens() {
        return tokens;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public void setPhoneItem(PhoneItem phoneItem) {
        this.phoneItem = phoneItem;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTokens(ArrayList<HanziToPinyin.Token> tokens) {
        this.tokens = tokens;
    }
}
