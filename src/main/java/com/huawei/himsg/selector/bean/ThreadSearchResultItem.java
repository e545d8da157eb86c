/*
 * Carries one search hit for the thread selector as a HiAlphaIndexBean: a matched contact, a
 * matched group and a separate group flag.
 */
package com.huawei.himsg.selector.bean;

import com.huawei.himsg.members.Member;
import com.huawei.hiuikit.alphaindexer.HiAlphaIndexBean;

public class ThreadSearchResultItem implements HiAlphaIndexBean {
    private Member mMatchedContact;
    private SelectorGroup mMatchedGroup;
    /**
     * Set only through setGroup; no setter here updates it or checks it against the two matched
     * fields.
     */
    private boolean isGroup;

    @Override
    public String getAlphaTitle() {
        return "";
    }

    public Member getMatchedContact() {
        return mMatchedContact;
    }

    public SelectorGroup getMatchedGroup() {
        return mMatchedGroup;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setMatchedContact(Member matchedContact) {
        this.mMatchedContact = matchedContact;
    }

    public void setMatchedGroup(SelectorGroup matchedGroup) {
        this.mMatchedGroup = matchedGroup;
    }
}
