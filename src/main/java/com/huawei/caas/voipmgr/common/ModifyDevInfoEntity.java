package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.PhoneNumberUtils;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * check modify device info entity
 *
 */
public class ModifyDevInfoEntity extends BaseEntity {

    /**
     * Upper bound on verifiedNumberList size passed to isPhoneNumbers in isValid.
     */
    private static final int MAX_VERIFY_NUMBER = 3;

    /**
     * Upper bound on selectedNumberList size passed to isPhoneNumbers in isValid.
     */
    private static final int MAXNUM = 10;

    /**
     * Only the initial capacity of the verified list; it does not limit its size, since ArrayList
     * grows past it.
     */
    private static final int PHONENUMBER_COUNT = 1;

    private String nickName;

    private String phoneNumber;

    /**
     * Policy and profile are stored as JSON strings; the getters parse a new object on each call
     * and the setters serialize.
     */
    private String policy;

    private String profile;

    private List<String> selectedNumberList;

    private List<String> verifiedNumberList;

    private String pushToken;

    private String publicName;

    /**
     * get nickname string
     *
     * @return nickname string
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * get Phone Number
     *
     * @return phone number
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * get policy
     *
     * @return policy
     */
    public PolicyEntity getPolicy() {
        // A null policy string returns null without calling the parser.
        if (policy == null) {
            return null;
        }
        return GsonUtils.parseObject(policy, PolicyEntity.class);
    }

    /**
     * get profile
     *
     * @return profile
     */
    public ProfileEntity getProfile() {
        if (profile == null) {
            return null;
        }
        return GsonUtils.parseObject(profile, ProfileEntity.class);
    }

    /**
     * get profile string
     *
     * @return profile string
     */
    public String getProfileStr() {
        return profile;
    }

    /**
     * Get public name.
     * @return the public name.
     */
    public String getPublicName() {
        return publicName;
    }

    /**
     * get push device token
     *
     * @return deviceToken device token
     */
    public String getPushToken() {
        return pushToken;
    }

    /**
     * get Selected Number List
     *
     * @return Selected Number List
     */
    public List<String> getSelectedNumberList() {
        return selectedNumberList;
    }

    /**
     * get Verified Number List
     *
     * @return Verified Number List
     */
    public List<String> getVerifiedNumberList() {
        return verifiedNumberList;
    }

    /**
     * check all fields
     *
     * @return true:all fields is valid
     */
    public boolean isValid() {
        // Policy, profile and both number lists are passed with the strict flag false. A list is
        // checked against MAXNUM (10) or MAX_VERIFY_NUMBER (3), so four verified numbers fail.
        // phoneNumber, nickName, pushToken and publicName are not validated.
        return super.isValid()
                && RegexUtils.isPolicy(policy, false)
                && RegexUtils.isProfile(profile, false)
                && RegexUtils.isPhoneNumbers(selectedNumberList, MAXNUM, false)
                && RegexUtils.isPhoneNumbers(verifiedNumberList, MAX_VERIFY_NUMBER, false);
    }

    /**
     * set nickname info
     *
     * @param nickName nickname info
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * set Phone Number
     *
     * @param phoneNumber Phone Number
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = PhoneNumberUtils.formatPhoneNumberWithCountryCode(
                phoneNumber);
    }

    /**
     * set policy
     *
     * @param policy policy
     */
    public void setPolicy(PolicyEntity policy) {
        this.policy = GsonUtils.parseJsonString(policy);
    }

    /**
     * set profile
     *
     * @param profile profile
     */
    public void setProfile(ProfileEntity profile) {
        this.profile = GsonUtils.parseJsonString(profile);
    }

    /**
     * Set public name.
     * @param publicName indicate the public name.
     */
    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    /**
     * set push device token
     *
     * @param pushToken device token
     */
    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    /**
     * set Selected Number List
     *
     * @param selectedNumberList Selected Number List
     */
    public void setSelectedNumberList(List<String> selectedNumberList) {
        // A null list leaves the stored list unchanged, so null cannot clear a value set before.
        if (selectedNumberList == null) {
            return;
        }
        // Builds a new list, so later changes to the caller's list are not seen here; each entry
        // is formatted with a country code.
        this.selectedNumberList = new ArrayList<>();
        for (String selectedNumber : selectedNumberList) {
            this.selectedNumberList.add(PhoneNumberUtils
                    .formatPhoneNumberWithCountryCode(selectedNumber));
        }
    }

    /**
     * set Verified Number List
     *
     * @param verifiedNumberList Verified Number List
     */
    public void setVerifiedNumberList(List<String> verifiedNumberList) {
        if (verifiedNumberList == null) {
            return;
        }
        this.verifiedNumberList = new ArrayList<>(PHONENUMBER_COUNT);
        for (String verifiedNumber : verifiedNumberList) {
            this.verifiedNumberList.add(PhoneNumberUtils
                    .formatPhoneNumberWithCountryCode(verifiedNumber));
        }
    }

    @Override
    public String toString() {
        // Phone number and push token are masked with maskPhoneNumber; profile and policy JSON are
        // printed as stored. verifiedNumberList is not printed.
        return "ModifyDevInfoEntity{" + super.toString()
                + ", profile = " + (profile == null ? null : profile)
                + ", phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber)
                + ", policy = " + (policy == null ? null : policy)
                + ", selectedNumberList = " + MoreStrings.toSafeString(
                selectedNumberList == null ? null : selectedNumberList.toString())
                + ", nickName = " + MoreStrings.toSafeString(nickName)
                + ", scenario = " + scenario
                + ", pushToken = " + MoreStrings.maskPhoneNumber(pushToken)
                + ", publicName = " + MoreStrings.toSafeString(publicName)
                + '}';
    }
}
