/*
 * Builds a contact-card message that carries a user id, a nickname and a country code. The builder
 * constructor copies these, sets the content type and validates at once, so it throws before
 * returning if the user id is missing.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

public class ContactCardMessageItem extends MessageItem {

    private static final long serialVersionUID = -8258620200489337329L;

    private String userId_;

    private String nickName_;

    private String countryCode_;

    /**
     * Only the user id is required; nickName and countryCode may be null or empty.
     */
    public ContactCardMessageItem(MessageBuilder builder) throws IMException {
        super(builder);
        userId_ = builder.userId;
        nickName_ = builder.nickName;
        countryCode_ = builder.countryCode;
        // Assigned after super(builder), so this value wins over any value the base constructor
        // set.
        msgContentType_ = 3;
        checkNecessaryParam();
    }

    public ContactCardMessageItem() {
    }

    public String getCountryCode() {
        return countryCode_;
    }

    public String getNickName() {
        return nickName_;
    }

    public String getUserId() {
        return userId_;
    }

    public void setCountryCode(String countryCode) {
        countryCode_ = countryCode;
    }

    public void setNickName(String nickName) {
        nickName_ = nickName;
    }

    public void setUserId(String userId) {
        userId_ = userId;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as missing, so either one throws INVALID_PARAM
     * with the user id reason added to the message.
     */
    private void checkUserId() throws IMException {
        if (TextUtils.isEmpty(userId_)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " userId is invalid.");
            throw imException;
        }
    }

    /**
     * Final, so subclasses cannot skip the user id check; the base checks run first, and their
     * failures are reported before this one.
     */
    @Override
    public final void checkNecessaryParam() throws IMException {
        super.checkNecessaryParam();
        checkUserId();
    }
}
