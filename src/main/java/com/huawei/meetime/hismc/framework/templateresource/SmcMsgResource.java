/*
 * Holds one parsed template file, either a sort string of ids or a list of id/text items, with
 * static checks that getSendMsgResource applies before use.
 */
package com.huawei.meetime.hismc.framework.templateresource;

import com.huawei.base.utils.CollectionHelper;

import java.util.List;

public class SmcMsgResource {

    /**
     * Accepts digit runs separated by single commas, such as "7" or "3,1,2"; rejects "", "1,,2",
     * "1,2," and spaces.
     */
    private static final String SORT_REGULAR = "^(\\d+,)*\\d+$";
    private String sort;
    private List<SmcMsgResourceItem> string;

    public static boolean isMsgValid(SmcMsgResource smcMsgResource) {
        if (smcMsgResource == null) {
            return false;
        }
        return !CollectionHelper.isEmpty(smcMsgResource.getString());
    }

    public static boolean isSortValid(SmcMsgResource smcMsgResource) {
        // A null sort fails here rather than throwing from matches.
        if (smcMsgResource == null || smcMsgResource.getSort() == null) {
            return false;
        }
        return smcMsgResource.getSort().matches(SORT_REGULAR);
    }

    public String getSort() {
        return sort;
    }

    public List<SmcMsgResourceItem> getString() {
        return string;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setString(List<SmcMsgResourceItem> string) {
        this.string = string;
    }
}
