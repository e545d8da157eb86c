/*
 * Holds the contacts to match, next to the package and module fields inherited from RequestBody.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.matchcontacts;

import com.huawei.hms.support.api.im.entity.sns.Contact;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

import java.util.ArrayList;
import java.util.List;

public class MatchContactsRequestBody extends RequestBody {
    /**
     * Starts empty, so MatchContactsRequest can append to it directly.
     */
    public List<Contact> contactList_ = new ArrayList<Contact>();

    public MatchContactsRequestBody(){
        super();

    }

}
