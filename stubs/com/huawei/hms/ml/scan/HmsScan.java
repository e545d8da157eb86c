/*
 * Stand-in for the HMS Scan Kit result (com.huawei.hms.ml.scan.HmsScan): the decoded text, its
 * form, and the business card fields read from a MECARD or vCard code.
 */
package com.huawei.hms.ml.scan;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One decoded code.
 */
public class HmsScan extends HmsScanBase implements Parcelable {
    public static final Creator<HmsScan> CREATOR = new Creator<HmsScan>() {
        @Override
        public HmsScan createFromParcel(Parcel in) {
            return new HmsScan(in.readString(), in.readInt());
        }

        @Override
        public HmsScan[] newArray(int size) {
            return new HmsScan[size];
        }
    };

    private ContactDetail mContactDetail;

    public HmsScan(String value, int type) {
        originalValue = value;
        scanType = type;
        scanTypeForm = formOf(value);
        if (scanTypeForm == CONTACT_DETAIL_FORM) {
            mContactDetail = ContactDetail.parse(value);
        }
    }

    /**
     * Only web links and MECARD or vCard texts get a form of their own in this stub, and any other
     * text counts as plain text, unlike the kit, which also recognises forms such as phone
     * numbers, e-mail, SMS and Wi-Fi codes.
     */
    private static int formOf(String value) {
        if (value == null) {
            return PURE_TEXT_FORM;
        }
        String lower = value.trim().toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return URL_FORM;
        }
        if (lower.startsWith("mecard:") || lower.startsWith("begin:vcard")) {
            return CONTACT_DETAIL_FORM;
        }
        return PURE_TEXT_FORM;
    }

    public ContactDetail getContactDetail() {
        return mContactDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalValue);
        dest.writeInt(scanType);
    }

    /** A name. */
    public static class PeopleName {
        private final String mFullName;

        public PeopleName(String fullName) {
            mFullName = fullName;
        }

        public String getFullName() {
            return mFullName;
        }
    }

    /** A phone number and its use (home, work, mobile...). */
    public static class TelPhoneNumber {
        private final int mUseType;

        private final String mTelPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            mUseType = useType;
            mTelPhoneNumber = telPhoneNumber;
        }

        public int getUseType() {
            return mUseType;
        }

        public String getTelPhoneNumber() {
            return mTelPhoneNumber;
        }
    }

    /** An e-mail address and its type. */
    public static class EmailContent {
        private final String mAddressInfo;

        private final int mAddressType;

        public EmailContent(String addressInfo, int addressType) {
            mAddressInfo = addressInfo;
            mAddressType = addressType;
        }

        public String getAddressInfo() {
            return mAddressInfo;
        }

        public int getAddressType() {
            return mAddressType;
        }
    }

    /** A postal address: its lines and its type. */
    public static class AddressInfo {
        public String[] addressDetails;

        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    /** A business card. */
    public static class ContactDetail {
        public PeopleName peopleName;

        public String title;

        public String company;

        public String note;

        public String[] contactLinks;

        public AddressInfo[] addressesInfos;

        private final List<TelPhoneNumber> mTelPhoneNumbers = new ArrayList<>();

        private final List<EmailContent> mEmailContents = new ArrayList<>();

        public PeopleName getPeopleName() {
            return peopleName;
        }

        public List<TelPhoneNumber> getTelPhoneNumbers() {
            return mTelPhoneNumbers;
        }

        public List<EmailContent> getEmailContents() {
            return mEmailContents;
        }

        /** Reads "MECARD:N:..;TEL:..;;" and vCard ("FN:", "TEL:", "EMAIL:", ...) lines. */
        static ContactDetail parse(String value) {
            ContactDetail detail = new ContactDetail();
            List<String> links = new ArrayList<>();
            List<AddressInfo> addresses = new ArrayList<>();
            String body = value.trim();
            String[] fields = body.regionMatches(true, 0, "MECARD:", 0, 7)
                    ? body.substring(7).split(";") : body.split("\\r?\\n");
            for (String field : fields) {
                int colon = field.indexOf(':');
                if (colon <= 0) {
                    continue;
                }
                String key = field.substring(0, colon).toUpperCase(Locale.ROOT);
                int semicolon = key.indexOf(';');
                if (semicolon > 0) {
                    key = key.substring(0, semicolon);
                }
                String data = field.substring(colon + 1).trim();
                if (data.isEmpty()) {
                    continue;
                }
                switch (key) {
                    case "N":
                    case "FN":
                        if (detail.peopleName == null || "FN".equals(key)) {
                            detail.peopleName = new PeopleName(data.replace(';', ' ').trim());
                        }
                        break;
                    case "TEL":
                        // Every number gets use type 0 in this stub, whatever TYPE parameter the
                        // line carries, because that parameter is cut off the key above; the kit
                        // instead reports each number's use.
                        detail.mTelPhoneNumbers.add(new TelPhoneNumber(0, data));
                        break;
                    case "EMAIL":
                        detail.mEmailContents.add(new EmailContent(data, 0));
                        break;
                    case "ORG":
                        detail.company = data;
                        break;
                    case "TITLE":
                        detail.title = data;
                        break;
                    case "NOTE":
                        detail.note = data;
                        break;
                    case "URL":
                        links.add(data);
                        break;
                    case "ADR":
                        addresses.add(new AddressInfo(new String[] {data.replace(';', ' ').trim()}, 0));
                        break;
                    default:
                        break;
                }
            }
            detail.contactLinks = links.toArray(new String[0]);
            detail.addressesInfos = addresses.toArray(new AddressInfo[0]);
            return detail;
        }
    }
}
