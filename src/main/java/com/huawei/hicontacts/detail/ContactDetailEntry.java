/*
 * Models the rows of a contact detail screen. The base ViewEntry holds an id, an enabled flag and
 * a fixed adapter view type, and DetailViewEntry is one data row. fromValues turns a DataItem and
 * its DataKind into a DetailViewEntry with a data URI, a display string and a type label, and
 * falls back to addTypeStringForDefault when no edit type matches. collapseWith merges two entries
 * that show the same data with equal intent actions; it takes the other entry's labels and adds up
 * ids and a merge count. DetailViewEntry is also Parcelable, so writeToParcel and the Parcel
 * constructor must keep the same field order, while the call and device fields are set through
 * setters after construction.
 */
package com.huawei.hicontacts.detail;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.view.View;

import com.google.common.collect.Iterables;
import com.huawei.hicontacts.meetime.communication.HiCallNumberInfo;
import com.huawei.hicontacts.model.account.AccountType;
import com.huawei.hicontacts.model.account.BaseAccountType;
import com.huawei.hicontacts.model.dataitem.DataItem;
import com.huawei.hicontacts.model.dataitem.DataKind;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.MoreContactUtils;
import com.huawei.hicontacts.widget.Collapser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContactDetailEntry {
    /**
     * Pseudo mimetypes compared against customMimeType, not mimetype, so isEspaceCallEntry and
     * isMessageEntry can tell rows apart that share the phone mimetype.
     */
    private static final String PSEUDO_MIME_TYPE_IP_CALL = "ip_call";

    private static final String PSEUDO_MIME_TYPE_SMS = "message";

    private static final String TAG = "ContactDetailEntry";

    /**
     * Adapter view type ids. DetailViewEntry passes VIEW_TYPE_DETAIL_ENTRY (0) to ViewEntry in
     * every constructor, so getViewType returns 0 for it.
     */
    private static final int VIEW_TYPE_ADD_CONNECTION_ENTRY = 4;

    private static final int VIEW_TYPE_DETAIL_ENTRY = 0;

    private static final int VIEW_TYPE_HEADER_ENTRY = 1;

    private static final int VIEW_TYPE_KIND_TITLE_ENTRY = 2;

    private static final int VIEW_TYPE_NETWORK_TITLE_ENTRY = 3;

    private static final int VIEW_TYPE_SEPARATOR_ENTRY = 5;

    /**
     * Picks a fallback label by mimetype. Phone, email, IM and postal rows get the label resource
     * of BaseAccountType's matching "other" or default edit type. Any other mimetype, including
     * null (the constant-first equals calls then return false), gets an empty string.
     */
    private static void addTypeStringForDefault(Context context, DetailViewEntry entry) {
        if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
            entry.typeString =
                    context.getString(BaseAccountType.getOtherEditType().labelRes);
        } else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
            entry.typeString =
                    context.getString(BaseAccountType.getEmailOtherEditType().labelRes);
        } else if (CommonDataKinds.Im.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
            entry.typeString =
                    context.getString(BaseAccountType.getImDefaultEditType().labelRes);
        } else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(entry.mimetype)) {
            entry.typeString =
                    context.getString(BaseAccountType.getStructuredPostalOtherEditType().labelRes);
        } else {
            entry.typeString = "";
        }
    }

    /**
     * One data row of the detail list. Its public fields are filled by fromValues or by the
     * caller. It implements Collapsible so that duplicate rows can be merged, and Parcelable so
     * that it can be passed in a Bundle or Intent.
     */
    public static class DetailViewEntry extends ViewEntry implements
            Collapser.Collapsible<DetailViewEntry>, Parcelable {
        /**
         * Parcelable contract hook; every instance read back goes through the Parcel constructor,
         * so field order is decided there.
         */
        public static final Parcelable.Creator<DetailViewEntry> CREATOR
                = new Parcelable.Creator<DetailViewEntry>() {
            @Override
            public DetailViewEntry createFromParcel(Parcel source) {
                return new DetailViewEntry(source);
            }

            @Override
            public DetailViewEntry[] newArray(int size) {
                return new DetailViewEntry[size];
            }
        };

        public String accountType;

        public int chatCapability = 0;

        /**
         * collapseWith appends the id of each merged entry here; this entry's own id stays in the
         * id field and is not added.
         */
        public ArrayList<Long> ids = new ArrayList<>();

        public boolean isFristEntry;

        public boolean isPrimary = false;

        public boolean isRecentPhone = false;

        public boolean isSupportCaasVideoCall = false;

        public boolean isVoipNumber = false;

        public Intent tertiaryIntent = null;

        public String normalizedNumber;

        /**
         * Stays -1 unless fromValues finds a type column for the item's kind.
         */
        public int type = -1;

        /**
         * collapseWith keeps the larger of the two values.
         */
        public int maxLines = 1;

        /**
         * Incremented once per successful collapseWith, so it matches the number of ids appended.
         */
        public int collapseCount = 0;

        /**
         * -1 by default; collapseWith only replaces it with a status of higher presence
         * precedence.
         */
        public int presence = -1;

        public int secondaryActionIcon = -1;

        public String data;

        public int secondaryActionDescription = -1;

        public Uri uri;

        public boolean isYellowPage = false;

        public boolean isNullOriginalRoamingData = false;

        public Intent secondaryIntent = null;

        /**
         * Label text; fromValues can leave it null when a custom label column has no value,
         * because ContentValues.getAsString returns null for a missing key.
         */
        public String typeString;

        public String location = null;

        public String kind;

        /**
         * Written first by writeToParcel and read first by the Parcel constructor.
         */
        public int mPosition = 0;

        public String mimetype;

        /**
         * Holds the pseudo types ip_call or message for rows whose mimetype is the phone item
         * type.
         */
        public String customMimeType;

        public String primaryLabel;

        public String secondaryLabel;

        public String tertiaryLabel;

        public Intent intent;

        public String mOriginalPhoneNum;

        /**
         * setHwAccountId stores an empty string in place of null, but the field is null until the
         * setter is first called.
         */
        private String mHwAccountId;

        private String mDefaultDeviceNote;

        private String mDefaultDeviceNoteAlt;

        private String mDeviceName;

        private String mUid;

        private String mDeviceNote;

        private String displayName;

        private List<String> mPhoneList;

        private int mDeviceType;

        private String mCurrentComId;

        private String mSdkVersion;

        /**
         * Maps a phone number to a list of device com ids; getCallNumberInfoList builds one
         * HiCallNumberInfo per key.
         */
        private Map<String, List<String>> mNumberDeviceListMap;

        private List<String> mHiCallDeviceList;

        private boolean mIsInSubSection = false;

        private int mHiCallProfile;

        private boolean mIsMyDevice;

        private boolean mIsPrivateDevice;

        /**
         * Keyed by the same numbers as mNumberDeviceListMap and looked up per number in
         * getCallNumberInfoList.
         */
        private Map<String, String> mOutgoingNumMap;

        private int mOrdinal;

        private long mSupportMessageService;

        private Map<String, List<String>> mNumberSupportMessageDeviceListMap;

        private Map<String, String> mNumberHwAccountIdMap;

        /**
         * Detail rows are enabled by default, unlike the base ViewEntry, whose flag starts false.
         */
        public DetailViewEntry() {
            super(VIEW_TYPE_DETAIL_ENTRY);
            isEnabled = true;
        }

        /**
         * Merges a matching entry into this one and returns true; returns false and changes
         * nothing when the entry is null or shouldCollapseWith rejects it.
         */
        @Override
        public boolean collapseWith(DetailViewEntry entry) {
            if (entry != null && shouldCollapseWith(entry)) {
                // The merged entry's type, kind and typeString overwrite this entry's, so the
                // label of the entry merged last wins.
                type = entry.type;
                kind = entry.kind;
                typeString = entry.typeString;
                // getPresencePrecedence ranks presence statuses, so presence can only move to a
                // status of higher precedence, never to a lower one.
                if (ContactsContract.StatusUpdates.getPresencePrecedence(entry.presence)
                        > ContactsContract.StatusUpdates.getPresencePrecedence(presence)) {
                    presence = entry.presence;
                }
                // Keeps the larger line count: merging an entry with maxLines 3 into one with 1
                // gives 3.
                maxLines = maxLines > entry.maxLines ? maxLines : entry.maxLines;
                isPrimary = isPrimary || entry.isPrimary;
                // After two duplicates are merged, ids holds their two ids and collapseCount is 2,
                // while this entry's own id is still only in id.
                ids.add(entry.getId());
                collapseCount++;
                return true;
            } else {
                return false;
            }
        }

        /**
         * Two entries collapse only when MoreContactUtils.shouldCollapse accepts both mimetype and
         * data pairs and also the mimetypes are equal and both the primary and the secondary
         * intents have equal actions. TextUtils.equals treats two null mimetypes as equal.
         */
        @Override
        public boolean shouldCollapseWith(DetailViewEntry entry) {
            if (entry == null) {
                return false;
            }
            if (!MoreContactUtils.shouldCollapse(mimetype, data, entry.mimetype,
                    entry.data)) {
                return false;
            }
            return (TextUtils.equals(mimetype, entry.mimetype))
                    && ContactsUtils.areIntentActionEqual(intent, entry.intent)
                    && ContactsUtils.areIntentActionEqual(secondaryIntent, entry.secondaryIntent);
        }

        /**
         * Lets callers create a detail row that starts disabled.
         */
        public DetailViewEntry(boolean isEnabled) {
            super(VIEW_TYPE_DETAIL_ENTRY);
            this.isEnabled = isEnabled;
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a change to one must be
         * made to the other, or every later field shifts. Fields not in the parcel, such as
         * maxLines, ids, intent and the number maps, keep their initial values.
         */
        public DetailViewEntry(Parcel in) {
            super(VIEW_TYPE_DETAIL_ENTRY);
            mPosition = in.readInt();
            type = in.readInt();
            kind = in.readString();
            typeString = in.readString();
            data = in.readString();
            mimetype = in.readString();
            presence = in.readInt();
            uri = in.readParcelable(null);
            customMimeType = in.readString();
            primaryLabel = in.readString();
            secondaryLabel = in.readString();
            tertiaryLabel = in.readString();
            mOriginalPhoneNum = in.readString();
            accountType = in.readString();
            // The booleans were written with writeValue as boxed values; the instanceof check
            // leaves the default false when the value read is null or of another type.
            Object readObj = in.readValue(getClass().getClassLoader());
            if (readObj instanceof Boolean) {
                isRecentPhone = (Boolean) readObj;
            }
            readObj = in.readValue(getClass().getClassLoader());
            if (readObj instanceof Boolean) {
                isVoipNumber = (Boolean) readObj;
            }
            readObj = in.readValue(getClass().getClassLoader());
            if (readObj instanceof Boolean) {
                isSupportCaasVideoCall = (Boolean) readObj;
            }
            // readArrayList returns null when writeList was given a null list, so these lists can
            // come back null.
            mPhoneList = in.readArrayList(getClass().getClassLoader());
            mDeviceType = in.readInt();
            mHiCallDeviceList = in.readArrayList(getClass().getClassLoader());
            mSdkVersion = in.readString();
            mCurrentComId = in.readString();
            mDeviceName = in.readString();
            mUid = in.readString();
            displayName = in.readString();
        }

        /**
         * Returns null when context, item or kind is null. For item id 42 the URI is
         * Data.CONTENT_URI with /42 appended, and for a directory entry with dirId 1 it also gets
         * the query parameter directory=1.
         */
        public static DetailViewEntry fromValues(Context context, DataItem item,
                                                 boolean isDirectoryEntry, long dirId, DataKind kind) {

            if (context == null || item == null || kind == null) {
                return null;
            }

            DetailViewEntry entry = new DetailViewEntry();
            entry.id = item.getId();
            entry.uri = ContentUris.withAppendedId(
                    ContactsContract.Data.CONTENT_URI, entry.id);
            if (isDirectoryEntry) {
                entry.uri = entry.uri.buildUpon().appendQueryParameter("directory",
                        String.valueOf(dirId)).build();
            }
            entry.mimetype = item.getMimeType();
            entry.kind = kind.getKindString(context);
            entry.data = item.buildDataString(context, kind);
            // set type and label
            if (item.hasKindTypeColumn(kind)) {
                entry.type = item.getKindTypeColumn(kind);
                // Reset so that a matching edit type starts from an empty label.
                entry.typeString = "";
                int size = kind.typeList.size();
                // The first edit type whose rawValue equals the item's type wins. A null
                // customColumn means the label comes from the edit type's string resource;
                // otherwise it is read from the item's content values under that column.
                for (int i = 0; i < size; i++) {
                    final AccountType.EditType editType = kind.typeList.get(i);
                    if (editType.rawValue == entry.type) {
                        // get type from editType
                        if (editType.customColumn == null) {
                            entry.typeString = context.getString(editType.labelRes);
                        } else {
                            // get type from contentValues
                            final ContentValues values = item.getContentValues();
                            entry.typeString = values.getAsString(editType.customColumn);
                        }
                        // Returns early so the default label cannot overwrite the label just
                        // found.
                        return entry;
                    }
                }
            }
            // Reached when the kind has no type column (type stays -1) or no edit type matches. A
            // phone type missing from typeList then keeps its numeric type but shows the default
            // "other" phone label.
            addTypeStringForDefault(context, entry);
            return entry;
        }

        /**
         * Forwards only the primary intent; does nothing when either the listener or the intent is
         * null.
         */
        @Override
        public void click(View view, ContactDetailPresenter.DetailClickListener listener) {
            if (listener != null && intent != null) {
                listener.onItemClicked(intent);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Get phone call info list.
         *
         * @param id contact id.
         * @return a list of HiCallNumberInfo.
         */
        public List<HiCallNumberInfo> getCallNumberInfoList(long id) {
            if (mNumberDeviceListMap == null) {
                return new ArrayList<HiCallNumberInfo>(0);
            }
            List<HiCallNumberInfo> callNumberInfos = new ArrayList<HiCallNumberInfo>(
                    mNumberDeviceListMap.size());
            Iterator<Map.Entry<String, List<String>>> iterator = mNumberDeviceListMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                final Map.Entry<String, List<String>> entry = iterator.next();
                final HiCallNumberInfo callNumberInfo = new HiCallNumberInfo();
                callNumberInfo.setPhoneNumber(entry.getKey());
                // The outgoing number stays unset when no outgoing map was given, and a number
                // missing from that map gets null.
                if (mOutgoingNumMap != null) {
                    callNumberInfo.setOutgoingNum(mOutgoingNumMap.get(entry.getKey()));
                }
                callNumberInfo.setContactId(id);
                callNumberInfo.setDeviceType(getDeviceType());
                callNumberInfo.setDeviceComIdList(entry.getValue());
                callNumberInfos.add(callNumberInfo);
            }

            return callNumberInfos;
        }

        public String getCurrentComId() {
            return mCurrentComId;
        }

        public String getDefaultDeviceNote() {
            return mDefaultDeviceNote;
        }

        public String getDefaultDeviceNoteAlt() {
            return mDefaultDeviceNoteAlt;
        }

        public String getDeviceName() {
            return mDeviceName;
        }

        public String getDeviceNote() {
            return mDeviceNote;
        }

        public int getDeviceType() {
            return mDeviceType;
        }

        public String getDisplayName() {
            return displayName;
        }

        public List<String> getHiCallDeviceList() {
            return mHiCallDeviceList;
        }

        /**
         * Get ldn's call profile.
         *
         * @return ldn's call profile.
         */
        public int getHiCallProfile() {
            return mHiCallProfile;
        }

        public String getHwAccountId() {
            return mHwAccountId;
        }

        public boolean getIsMyDevice() {
            return mIsMyDevice;
        }

        public boolean getIsPrivateDevice() {
            return mIsPrivateDevice;
        }

        public Map<String, List<String>> getNumberDeviceListMap() {
            return mNumberDeviceListMap;
        }

        public Map<String, String> getNumberHwAccountIdMap() {
            return mNumberHwAccountIdMap;
        }

        public Map<String, List<String>> getNumberSupportMessageDeviceListMap() {
            return mNumberSupportMessageDeviceListMap;
        }

        public int getOrdinal() {
            return mOrdinal;
        }

        public Map<String, String> getOutgoingNumMap() {
            return mOutgoingNumMap;
        }

        public List<String> getPhoneList() {
            return mPhoneList;
        }

        public String getSdkVersion() {
            return mSdkVersion;
        }

        public long getSupportMessageService() {
            return mSupportMessageService;
        }

        public String getTypeString() {
            return typeString;
        }

        public String getUid() {
            return mUid;
        }

        /**
         * if this call number request from espace.
         *
         * @return true if this call number request from espace.
         */
        public boolean isEspaceCallEntry() {
            // True only for a row with the phone item mimetype and customMimeType ip_call.
            return !TextUtils.isEmpty(mimetype)
                    && CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)  && PSEUDO_MIME_TYPE_IP_CALL.equals(customMimeType);
        }

        /**
         * if this call was request from hicall logic.
         *
         * @return true if this call was request from hicall logic.
         */
        public boolean isHiCallEntry() {
            // Matches the literal mimetype hicall, which is compared as given and not checked
            // against the contacts data kinds.
            return !TextUtils.isEmpty(mimetype) && "hicall".equals(mimetype);
        }


        /**
         * if this sms intent is launch by message.
         *
         * @return true if this sms intent is launch by message.
         */
        public boolean isMessageEntry() {
            // True only for a phone mimetype row with customMimeType message; it is told apart
            // from a plain phone row or an ip_call row only by customMimeType.
            return !TextUtils.isEmpty(mimetype)
                    && CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)
                    && PSEUDO_MIME_TYPE_SMS.equals(customMimeType);
        }

        /**
         * Set current send number comid.
         *
         * @param currentComId: current send number comid.
         */
        public void setCurrentComId(String currentComId) {
            mCurrentComId = currentComId;
        }

        /**
         * Set default note of the entry.
         *
         * @param defaultDeviceNote default note.
         */
        public void setDefaultDeviceNote(String defaultDeviceNote) {
            mDefaultDeviceNote = defaultDeviceNote;
        }

        /**
         * Set default note alternate of the entry.
         *
         * @param defaultDeviceNoteAlt default note alternate.
         */
        public void setDefaultDeviceNoteAlt(String defaultDeviceNoteAlt) {
            mDefaultDeviceNoteAlt = defaultDeviceNoteAlt;
        }

        /**
         * Set device name of the entry.
         *
         * @param deviceName device name.
         */
        public void setDeviceName(String deviceName) {
            mDeviceName = deviceName;
        }

        /**
         * Set device note of the entry.
         *
         * @param deviceNote device note.
         */
        public void setDeviceNote(String deviceNote) {
            mDeviceNote = deviceNote;
        }

        /**
         * Set device type of the entry.
         *
         * @param deviceType device type.
         */
        public void setDeviceType(int deviceType) {
            mDeviceType = deviceType;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setHiCallDeviceList(List<String> hiCallDeviceList) {
            mHiCallDeviceList = hiCallDeviceList;
        }

        /**
         * Set ldn's call profile.
         */
        public void setHiCallProfile(int profile) {
            mHiCallProfile = profile;
        }

        /**
         * Set HwAccountId of the entry.
         *
         * @param hwAccountId HwAccountId.
         */
        public void setHwAccountId(String hwAccountId) {
            // Stores an empty string for null, so once it has been called getHwAccountId returns a
            // non-null value.
            if (hwAccountId == null) {
                mHwAccountId = "";
            } else {
                mHwAccountId = hwAccountId;
            }
        }

        /**
         * Read back only by toString.
         */
        public void setIsInSubSection(boolean isInSubSection) {
            mIsInSubSection = isInSubSection;
        }

        public void setIsMyDevice(boolean isMyDevice) {
            mIsMyDevice = isMyDevice;
        }

        public void setIsPrivateDevice(boolean isPrivateDevice) {
            mIsPrivateDevice = isPrivateDevice;
        }

        public void setNullOriginalRoamingData(boolean isNullOriginalRoamingData) {
            this.isNullOriginalRoamingData = isNullOriginalRoamingData;
        }

        public void setNumberDeviceListMap(Map<String, List<String>> numberDeviceListMap) {
            mNumberDeviceListMap = numberDeviceListMap;
        }

        public void setNumberHwAccountIdMap(Map<String, String> numberHwAccountIdMap) {
            mNumberHwAccountIdMap = numberHwAccountIdMap;
        }

        /**
         * Set map of support sms number and device mapping list.
         *
         * @param mapping map of support sms number and device mapping list.
         */
        public void setNumberSupportMessageDeviceListMap(Map<String, List<String>> mapping) {
            mNumberSupportMessageDeviceListMap = mapping;
        }

        /**
         * Set the ordinal of the entry.
         *
         * @param ordinal the ordinal number.
         */
        public void setOrdinal(int ordinal) {
            mOrdinal = ordinal;
        }

        public void setOutgoingNumMap(Map<String, String> outgoingNumMap) {
            mOutgoingNumMap = outgoingNumMap;
        }

        public void setPhoneList(List<String> phoneList) {
            mPhoneList = phoneList;
        }

        public void setPresence(int presence) {
            this.presence = presence;
        }

        public void setSdkVersion(String sdkVersion) {
            mSdkVersion = sdkVersion;
        }

        /**
         * Set support sms service.
         *
         * @param supportMessageService support sms service.
         */
        public void setSupportMessageService(long supportMessageService) {
            mSupportMessageService = supportMessageService;
        }

        public void setUid(String uid) {
            mUid = uid;
        }

        /**
         * Debug dump of a subset of the fields. The uri is checked explicitly because calling
         * toString on a null Uri would throw, while null Strings just print as null.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("== DetailViewEntry ==\n");
            sb.append("  type: ").append(type).append("\n");
            sb.append("  kind: ").append(kind).append("\n");
            sb.append("  typeString: ").append(typeString).append("\n");
            sb.append("  data: ").append(data).append("\n");
            if (uri == null) {
                sb.append("  uri: (null)\n");
            } else {
                sb.append("  uri: ").append(uri.toString()).append("\n");
            }
            sb.append("  maxLines: ").append(maxLines).append("\n");
            sb.append("  mimetype: ").append(mimetype).append("\n");
            sb.append("  isPrimary: ").append(isPrimary ? "true" : "false").append("\n");
            sb.append("  secondaryActionIcon: ").append(secondaryActionIcon).append("\n");
            sb.append("  secondaryActionDescription: ").append(secondaryActionDescription)
                    .append("\n");
            // Iterables.toString formats the ids in list form, for example [3, 7].
            sb.append("  ids: ").append(Iterables.toString(ids)).append("\n");
            sb.append("  collapseCount: ").append(collapseCount).append("\n");
            sb.append("  presence: ").append(presence).append("\n");
            sb.append("  chatCapability: ").append(chatCapability).append("\n");
            sb.append("  mIsInSubsection: ").append(mIsInSubSection ? "true" : "false")
                    .append("\n");
            sb.append(" primaryLabel: ").append(primaryLabel).append("\n");
            sb.append(" secondaryLabel: ").append(secondaryLabel).append("\n");
            sb.append(" tertiaryLabel: ").append(tertiaryLabel).append("\n");
            sb.append(" mOriginalPhoneNum: ").append(mOriginalPhoneNum).append("\n");
            sb.append(" accountType: ").append(accountType).append("\n");
            return sb.toString();
        }

        /**
         * Ignores a null destination. Fields must stay in the order the Parcel constructor reads
         * them, and the three booleans go through writeValue so that readValue returns Boolean
         * objects.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (dest == null) {
                return;
            }
            dest.writeInt(mPosition);
            dest.writeInt(type);
            dest.writeString(kind);
            dest.writeString(typeString);
            dest.writeString(data);
            dest.writeString(mimetype);
            dest.writeInt(presence);
            // writeParcelable accepts a null uri, and readParcelable then returns null.
            dest.writeParcelable(uri, flags);
            dest.writeString(customMimeType);
            dest.writeString(primaryLabel);
            dest.writeString(secondaryLabel);
            dest.writeString(tertiaryLabel);
            dest.writeString(mOriginalPhoneNum);
            dest.writeString(accountType);
            dest.writeValue(isRecentPhone);
            dest.writeValue(isVoipNumber);
            dest.writeValue(isSupportCaasVideoCall);
            // writeList accepts null, which the reader turns back into a null list.
            dest.writeList(mPhoneList);
            dest.writeInt(mDeviceType);
            dest.writeList(mHiCallDeviceList);
            dest.writeString(mSdkVersion);
            dest.writeString(mCurrentComId);
            dest.writeString(mDeviceName);
            dest.writeString(mUid);
            dest.writeString(displayName);
        }
    }


    /**
     * Base row type for the detail adapter. The view type is fixed at construction, id is -1 until
     * set, rows start disabled, and click does nothing unless overridden.
     */
    public static class ViewEntry {
        public long id = -1;

        public boolean isEnabled = false;

        public boolean isFromNoNameCall = false;

        private final int viewTypeForAdapter;

        public ViewEntry(int viewTypeForAdapter) {
            this.viewTypeForAdapter = viewTypeForAdapter;
        }

        /**
         * Default rows ignore clicks; DetailViewEntry overrides this to fire its intent.
         */
        public void click(View view, ContactDetailPresenter.DetailClickListener listener) {
        }

        public long getId() {
            return id;
        }

        /**
         * Returns the view type given to the constructor, which the adapter uses to pick a row
         * layout.
         */
        public int getViewType() {
            return viewTypeForAdapter;
        }

        public boolean isEnabled() {
            return isEnabled;
        }
    }
}
