/*
 * Builds the request for the "sns.matchContacts" operation. The constructor sets the inherited
 * header and fills the body with the caller's package, module and contacts.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.user.matchcontacts;

import com.huawei.hms.support.api.im.entity.sns.Contact;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;

import java.util.List;

public class MatchContactsRequest extends Request {
    MatchContactsRequestBody body_ = new MatchContactsRequestBody();
    public MatchContactsRequest(List<Contact> contactList, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.matchContacts", true);
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
        // A null contact list is allowed and leaves the body's list empty. addAll copies the
        // elements, so later changes to the caller's list are not seen here.
        if(contactList != null)
            body_.contactList_.addAll(contactList);
    }
}
