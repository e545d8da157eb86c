/*
 * Carries a link's title and URI across process boundaries as a Parcelable. The Parcel constructor
 * reads the two fields in the same order that writeToParcel writes them, title first and then URI.
 * Each field sits behind a one-byte presence flag, and CREATOR routes unparcelling to that
 * constructor. Because the writer tests with TextUtils.isEmpty, an empty string is sent as flag 0
 * and comes back as null.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class ReportLinkItem implements Parcelable {
    public static final Creator<ReportLinkItem> CREATOR = new Creator<ReportLinkItem>() {
        public ReportLinkItem createFromParcel(Parcel source) {
            return new ReportLinkItem(source);
        }

        public ReportLinkItem[] newArray(int size) {
            return new ReportLinkItem[size];
        }
    };
    private String linkTitle;
    private String linkUri;

    /**
     * A 0 flag means null and any other byte means a string follows. The order of reads must match
     * writeToParcel exactly, or every later read lands on the wrong bytes.
     */
    public ReportLinkItem(Parcel in) {
        byte tmpLinkTitleIsNull = in.readByte();
        if (tmpLinkTitleIsNull == (byte) 0) {
            this.linkTitle = null;
        } else {
            this.linkTitle = in.readString();
        }
        byte tmpLinkUriIsNull = in.readByte();
        if (tmpLinkUriIsNull == (byte) 0) {
            this.linkUri = null;
        } else {
            this.linkUri = in.readString();
        }
    }

    public ReportLinkItem() {
    }

    public int describeContents() {
        return 0;
    }

    public String getLinkTitle() {
        return this.linkTitle;
    }

    public String getLinkUri() {
        return this.linkUri;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    /**
     * Null and "" both produce only the 0 flag. For example, title "" and URI "u" write the bytes
     * 0, 1 and then "u".
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (TextUtils.isEmpty(this.linkTitle)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.linkTitle);
        }
        if (TextUtils.isEmpty(this.linkUri)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.linkUri);
        }
    }

    /**
     * Both fields are routed through MoreStrings.toSafeString instead of being appended directly.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("linkTitle = ").append(MoreStrings.toSafeString(this.linkTitle));
        sb.append(", linkUri = ").append(MoreStrings.toSafeString(this.linkUri));
        sb.append("}");
        return sb.toString();
    }
}
