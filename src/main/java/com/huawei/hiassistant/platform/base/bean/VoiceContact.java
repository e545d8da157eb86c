/*
 * Describes one contact for a voice call request. It holds the display name, the chosen number and
 * its type, all numbers of the contact, extra per-number info as maps, and a structured name split
 * into parts. It also holds an index, a call log time, an emergency flag, two contact id strings
 * and an int sub id. Values are stored by plain setters without checks, so the object is as
 * complete as its builder made it.
 */
package com.huawei.hiassistant.platform.base.bean;

import java.util.List;
import java.util.Map;

public class VoiceContact implements Cloneable {
    /**
     * Null until setAllNumber is called; the setter keeps the caller's list object itself.
     */
    private List<String> mAllNumber;
    private long mCallLogTime;
    /**
     * Defaults to 0 until setIndex is called.
     */
    private int mIndex;
    private boolean mIsEmergency;
    private String mName;
    private String mNumType;
    private String mNumber;
    /**
     * One map per number; the keys inside each map are not defined by this class.
     */
    private List<Map<String, String>> numberInfoList;
    private StructureName structureName;
    /**
     * Both ids start as empty strings rather than null, so getContactId and getRowContactId return
     * non-null values until a setter stores null.
     */
    private String mContactId = "";
    private String mRowContactId = "";
    /**
     * Starts at -1 until setOneStepSubId is called, so a caller can tell that no sub id was set.
     */
    private int mOneStepSubId = -1;

    /**
     * Holds the parts of a person's name as separate strings, each null until set.
     */
    public static class StructureName {
        private String familyName;
        private String givenName;
        private String middleName;
        private String prefix;
        private String suffix;

        public String getFamilyName() {
            return this.familyName;
        }

        public String getGivenName() {
            return this.givenName;
        }

        public String getMiddleName() {
            return this.middleName;
        }

        public String getPrefix() {
            return this.prefix;
        }

        public String getSuffix() {
            return this.suffix;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setGivenName(String givenName) {
            this.givenName = givenName;
        }

        public void setMiddleName(String middleName) {
            this.middleName = middleName;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }
    }

    public List<String> getAllNumber() {
        return this.mAllNumber;
    }

    public long getCallLogTime() {
        return this.mCallLogTime;
    }

    public String getContactId() {
        return this.mContactId;
    }

    public int getIndex() {
        return this.mIndex;
    }

    public String getName() {
        return this.mName;
    }

    public String getNumType() {
        return this.mNumType;
    }

    public String getNumber() {
        return this.mNumber;
    }

    public List<Map<String, String>> getNumberInfoList() {
        return this.numberInfoList;
    }

    public int getOneStepSubId() {
        return this.mOneStepSubId;
    }

    public String getRowContactId() {
        return this.mRowContactId;
    }

    public StructureName getStructureName() {
        return this.structureName;
    }

    public boolean isEmergency() {
        return this.mIsEmergency;
    }

    /**
     * Stores the reference given, so later changes to that list show up here.
     */
    public void setAllNumber(List<String> allNumber) {
        this.mAllNumber = allNumber;
    }

    public void setCallLogTime(long callLogTime) {
        this.mCallLogTime = callLogTime;
    }

    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }

    public void setEmergency(boolean isEmergency) {
        this.mIsEmergency = isEmergency;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNumType(String numType) {
        this.mNumType = numType;
    }

    public void setNumber(String number) {
        this.mNumber = number;
    }

    public void setNumberInfoList(List<Map<String, String>> numberInfoList) {
        this.numberInfoList = numberInfoList;
    }

    /**
     * Final, so a subclass cannot override how the sub id is stored.
     */
    public final void setOneStepSubId(int oneStepSubId) {
        this.mOneStepSubId = oneStepSubId;
    }

    public void setRowContactId(String rowContactId) {
        this.mRowContactId = rowContactId;
    }

    public void setStructureName(StructureName structureName) {
        this.structureName = structureName;
    }
}
