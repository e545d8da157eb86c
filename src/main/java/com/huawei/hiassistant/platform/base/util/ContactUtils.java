/*
 * Reads the device contacts through the ContactsContract provider and turns them into VoiceContact
 * objects and a size-capped JSON array. getAllContactsMapInfo runs its steps in a fixed order: an
 * optional voice-mail entry, then the set of ids whose display name is not null, then a name pass
 * that also drops ids with an empty display name, then a number pass that only visits ids still in
 * that set. Both passes share one LinkedHashMap through createVoiceContact, so a contact's name
 * and numbers end up in the same object. getContactsInfoWithLimit then serialises that map, and
 * getPhoneNumberListById and getContactByDisplayName answer single lookups. The three public
 * readers return empty results when the context is null or READ_CONTACTS is not granted.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;
import com.huawei.hiassistant.platform.base.bean.VoiceContact;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ContactUtils {
    /**
     * Byte budget of getContactsInfoWithLimit: the running total starts at EXTENSION_BYTE_LENGTH
     * and may not pass MAX_UPLOAD_BYTE_LENGTH_LIMIT. MAX_UPLOAD_NUMBER_LIMIT_FOR_LOW_DM has the
     * same value as the literal 5000 count cap used there, and ESCAPE_BYTE_LENGTH the same value
     * as the literal 16.
     */
    public static final int ESCAPE_BYTE_LENGTH = 16;
    public static final int EXTENSION_BYTE_LENGTH = 76;
    public static final int MAX_UPLOAD_BYTE_LENGTH_LIMIT = 1400000;
    public static final int MAX_UPLOAD_NUMBER_LIMIT_FOR_LOW_DM = 5000;
    private static final String TAG = "ContactUtils";
    /**
     * Contact id given to the voice-mail entry; getPhoneNumberListById sends this id to
     * getVoiceMailInfo instead of querying the provider.
     */
    private static final String VOICE_MAIL_ID = "-1";
    private static final Charset UTF_EIGHT = StandardCharsets.UTF_8;

    private ContactUtils() {
    }

    /**
     * Trims one name part and adds a trailing ';' unless it is the last part; null or blank input
     * becomes an empty part, so the number of fields stays fixed.
     */
    private static String appendNameWithSemicolon(String str, boolean isLast) {
        String trimmed = "";
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str.trim())) {
            trimmed = str.trim();
        }
        return isLast ? trimmed : trimmed + ";";
    }

    /**
     * Builds one number record with the keys number, location and name; null values are stored as
     * given.
     */
    private static Map<String, String> createPhoneMap(String number, String location, String name) {
        HashMap map = new HashMap();
        map.put("number", number);
        map.put("location", location);
        map.put("name", name);
        return map;
    }

    /**
     * Gets or creates the contact for an id; a new one is registered in the map so the name and
     * number passes fill the same object. With a null map it returns a fresh, unregistered contact
     * on each call.
     */
    private static VoiceContact createVoiceContact(Map<String, VoiceContact> map, String contactId) {
        VoiceContact voiceContact = map != null ? map.get(contactId) : null;
        if (voiceContact == null) {
            voiceContact = new VoiceContact();
            if (map != null) {
                map.put(contactId, voiceContact);
            }
        }
        return voiceContact;
    }

    /**
     * Serialises one contact as UID, FN and X-NumberCount (the size of the number list as a
     * string, "0" when there is no list), plus the structured N field on overseas devices only; a
     * null contact gives an empty object.
     */
    private static JsonObject formatContactToJson(VoiceContact voiceContact) {
        JsonObject jsonObject = new JsonObject();
        if (voiceContact == null) {
            KitLog.warn(TAG, "formatContactToJson contact is null");
            return jsonObject;
        }
        String contactId = voiceContact.getContactId();
        String name = voiceContact.getName();
        jsonObject.addProperty("UID", contactId);
        jsonObject.addProperty("FN", name);
        if (DeviceUtil.isOversea()) {
            jsonObject.addProperty("N", getFormatNameStringN(voiceContact.getStructureName()));
        }
        jsonObject.addProperty("X-NumberCount", voiceContact.getAllNumber() != null ? String.valueOf(voiceContact.getAllNumber().size()) : "0");
        return jsonObject;
    }

    /**
     * Returns contacts keyed by contact id in insertion order: the voice-mail entry first when
     * present, then contacts in the order the name pass first meets them (descending contact_id),
     * then any id first seen in the number pass.
     */
    public static Map<String, VoiceContact> getAllContactsMapInfo(Context context) {
        KitLog.info(TAG, "getAllContactsMapInfo");
        if (context == null) {
            KitLog.warn(TAG, "getAllContactsMapInfo context is null");
            return new LinkedHashMap();
        }
        if (!PermissionUtils.checkPermissions(context, "android.permission.READ_CONTACTS")) {
            KitLog.warn(TAG, "getAllContactsMapInfo has no permission android.permission.READ_CONTACTS");
            return new LinkedHashMap();
        }
        LinkedHashMap contactMap = new LinkedHashMap();
        if (DeviceUtil.isOversea()) {
            getVoiceMailInfo(context).ifPresent(voiceContact -> contactMap.put(voiceContact.getContactId(), voiceContact));
        }
        // Must run before both passes: they only accept ids in this set, and the name pass removes
        // ids whose display name is empty, so the number pass skips them too.
        Set<String> contactId = getContactId(context);
        getAllContactsNameMapInfo(context, contactMap, contactId);
        getAllContactsNumberMapInfo(context, contactMap, contactId);
        return contactMap;
    }

    /**
     * Fills the display name and structured name parts for each name row whose contact id is in
     * contactIds, or for every row when contactIds is null. When one id has several name rows,
     * each row overwrites the previous one, so the last row read wins.
     */
    private static void getAllContactsNameMapInfo(Context context, Map<String, VoiceContact> map, Set<String> contactIds) {
        if (context == null) {
            KitLog.warn(TAG, "getAllContactsNameMapInfo context is null");
            return;
        }
        String[] projection = {"contact_id", "data1", "data4", "data3", "data5", "data2", "data6"};
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, "mimetype='vnd.android.cursor.item/name'", null, "contact_id DESC");
        try {
            if (cursor == null) {
                KitLog.warn(TAG, "getAllContactsNameMapInfo cursor is null!");
                if (cursor != null) {
                    cursor.close();
                    return;
                }
                return;
            }
            int columnIndex = cursor.getColumnIndex("contact_id");
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(columnIndex);
                if (contactIds == null || contactIds.contains(contactId)) {
                    String displayName = cursor.getString(cursor.getColumnIndex("data1"));
                    // An empty display name drops the id from the shared set, but a name already
                    // stored from an earlier row for the same id stays in the map.
                    if (TextUtils.isEmpty(displayName)) {
                        if (contactIds != null) {
                            contactIds.remove(contactId);
                        }
                    } else {
                        updateContactNameById(map, contactId, getContactNameInfoByCursor(cursor), displayName);
                    }
                }
            }
            cursor.close();
        } catch (Throwable throwable) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    throwable.addSuppressed(closeError);
                }
            }
            throw throwable;
        }
    }

    /**
     * Appends each phone row's formatted number to the matching contact, creating the contact if
     * the name pass did not. Each row adds at most one number, and numbers that are equal after
     * formatting are kept once.
     */
    private static void getAllContactsNumberMapInfo(Context context, Map<String, VoiceContact> map, Set<String> contactIds) {
        KitLog.info(TAG, "query contact number");
        if (context == null) {
            KitLog.warn(TAG, "getAllContactsNumberMapInfo context is null");
            return;
        }
        String[] projection = {"contact_id", "data1"};
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, "mimetype='vnd.android.cursor.item/phone_v2'", null, "contact_id DESC");
        try {
            if (cursor == null) {
                KitLog.warn(TAG, "getAllContactsNumberMapInfo cursor is null!");
                if (cursor != null) {
                    cursor.close();
                    return;
                }
                return;
            }
            int columnIndex = cursor.getColumnIndex("contact_id");
            // The country code is read once and reused for formatting every row.
            String countryIso = SystemProxyFactory.getProxy().getCountryIso(context);
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(columnIndex);
                if (contactIds == null || contactIds.contains(contactId)) {
                    VoiceContact voiceContact = createVoiceContact(map, contactId);
                    voiceContact.setRowContactId(contactId);
                    voiceContact.setAllNumber(getPhoneNumberListByCursor(countryIso, voiceContact, cursor));
                }
            }
            cursor.close();
        } catch (Throwable throwable) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    throwable.addSuppressed(closeError);
                }
            }
            throw throwable;
        }
    }

    /**
     * Looks up name rows whose display name exactly equals displayName and returns one contact per
     * row, with only the id and name set. Rows are not merged, so an id with several matching name
     * rows appears more than once.
     */
    public static List<VoiceContact> getContactByDisplayName(Context context, String displayName) {
        KitLog.debug(TAG, "getContactByDisplayName");
        ArrayList contacts = new ArrayList();
        if (context == null) {
            KitLog.warn(TAG, "context is null");
            return contacts;
        }
        if (!PermissionUtils.checkPermissions(context, "android.permission.READ_CONTACTS")) {
            KitLog.warn(TAG, "getContactByDisplayName has no permission READ_CONTACTS");
            return contacts;
        }
        long startTime = System.currentTimeMillis();
        String[] projection = {"contact_id", "data1"};
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, "mimetype=? AND data1=?", new String[]{"vnd.android.cursor.item/name", displayName}, "contact_id DESC");
        try {
            if (cursor == null) {
                KitLog.warn(TAG, "getContactByDisplayName cursor is null!");
                if (cursor != null) {
                    cursor.close();
                }
                return contacts;
            }
            int columnIndex = cursor.getColumnIndex("contact_id");
            while (cursor.moveToNext()) {
                VoiceContact voiceContact = new VoiceContact();
                voiceContact.setContactId(cursor.getString(columnIndex));
                voiceContact.setName(cursor.getString(cursor.getColumnIndex("data1")));
                contacts.add(voiceContact);
                KitLog.debug(TAG, "contactId:{} displayName:{}", voiceContact.getContactId(), voiceContact.getName());
            }
            KitLog.info(TAG, "contact found:" + contacts.size() + " cost:" + (System.currentTimeMillis() - startTime));
            cursor.close();
        } catch (Throwable throwable) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    throwable.addSuppressed(closeError);
                }
            }
            throw throwable;
        }
        return contacts;
    }

    /**
     * Collects the ids of contacts whose display_name is not null. The provider returns them by
     * sort_key, but a HashSet keeps no order, so this set only filters the passes and never orders
     * the map.
     */
    private static Set<String> getContactId(Context context) {
        Set<String> contactIds = new HashSet<>();
        if (context == null) {
            KitLog.warn(TAG, "getRawContactId context is null");
            return contactIds;
        }
        String[] projection = {"_id"};
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, "display_name IS NOT NULL", null, "sort_key");
        try {
            if (cursor == null) {
                KitLog.warn(TAG, "getRawContactId curContacts is null!");
                if (cursor != null) {
                    cursor.close();
                }
                return contactIds;
            }
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                // Empty ids are logged and left out, so they never match a data row.
                if (TextUtils.isEmpty(id)) {
                    KitLog.warn(TAG, "getRawContactId: contactId is empty.");
                } else {
                    contactIds.add(id);
                }
            }
            KitLog.info(TAG, "total contacts:" + contactIds.size());
            cursor.close();
        } catch (Throwable throwable) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    throwable.addSuppressed(closeError);
                }
            }
            throw throwable;
        }
        return contactIds;
    }

    /**
     * Copies prefix, family, middle, given and suffix from the current row of a name cursor; the
     * cursor's projection must include those columns, as the name pass query does.
     */
    private static VoiceContact.StructureName getContactNameInfoByCursor(Cursor cursor) {
        VoiceContact.StructureName structureName = new VoiceContact.StructureName();
        if (cursor == null) {
            KitLog.warn(TAG, "getContactNameInfoByCursor contact is null");
            return structureName;
        }
        structureName.setPrefix(cursor.getString(cursor.getColumnIndex("data4")));
        structureName.setFamilyName(cursor.getString(cursor.getColumnIndex("data3")));
        structureName.setMiddleName(cursor.getString(cursor.getColumnIndex("data5")));
        structureName.setGivenName(cursor.getString(cursor.getColumnIndex("data2")));
        structureName.setSuffix(cursor.getString(cursor.getColumnIndex("data6")));
        return structureName;
    }

    /**
     * Adds named contacts in map order until the next one would push the byte total past
     * MAX_UPLOAD_BYTE_LENGTH_LIMIT or, when isNumberLimited, past 5000 contacts. The loop stops at
     * that contact instead of skipping it, so later, smaller contacts are not tried. Unnamed
     * contacts add no bytes and are not counted.
     */
    public static JsonArray getContactsInfoWithLimit(boolean isNumberLimited, Map<String, VoiceContact> map) {
        KitLog.info(TAG, "get limit contacts");
        JsonArray jsonArray = new JsonArray();
        if (map == null || map.isEmpty()) {
            KitLog.warn(TAG, "getContactsInfoWithLimit contactMap null or empty");
            return jsonArray;
        }
        int contactsByteLength = EXTENSION_BYTE_LENGTH;
        int count = 0;
        for (VoiceContact voiceContact : map.values()) {
            if (TextUtils.isEmpty(voiceContact.getName())) {
                KitLog.debug(TAG, "add contact: skip no name contact: {}", voiceContact.getRowContactId());
            } else {
                JsonElement contactJson = formatContactToJson(voiceContact);
                // each contact adds its JSON bytes, the escape overhead and one separator byte
                int newByteLength = contactJson.toString().getBytes(UTF_EIGHT).length + 16 + 1 + contactsByteLength;
                // Example: with the total at 76, a contact whose JSON is 60 bytes gives 60 + 16 +
                // 1 + 76 = 153, which becomes the new total once the contact is added.
                if (newByteLength > MAX_UPLOAD_BYTE_LENGTH_LIMIT) {
                    KitLog.warn(TAG, "upload contacts bytes exceed limit!");
                    break;
                }
                // The count check runs only after the byte check has passed, and count rises only
                // for contacts that are actually added.
                if (isNumberLimited) {
                    int nextCount = count + 1;
                    if (nextCount > 5000) {
                        KitLog.warn(TAG, "upload contacts num exceed limit!");
                        break;
                    }
                    count = nextCount;
                }
                jsonArray.add(contactJson);
                contactsByteLength = newByteLength;
            }
        }
        KitLog.info(TAG, "limit contact size : " + jsonArray.size() + " contactsByteLength:" + contactsByteLength);
        return jsonArray;
    }

    /**
     * Builds family;given;middle;prefix;suffix with exactly four separators; for example, family
     * Li and given Wei with no other parts give "Li;Wei;;;". A null structured name gives ";;;;".
     */
    private static String getFormatNameStringN(VoiceContact.StructureName structureName) {
        if (structureName == null) {
            KitLog.warn(TAG, "getFormatNameStringN: structureName is null");
            return ";;;;";
        }
        String prefix = structureName.getPrefix();
        return appendNameWithSemicolon(structureName.getFamilyName(), false) + appendNameWithSemicolon(structureName.getGivenName(), false) + appendNameWithSemicolon(structureName.getMiddleName(), false) + appendNameWithSemicolon(prefix, false) + appendNameWithSemicolon(structureName.getSuffix(), true);
    }

    /**
     * Numbers that are empty or contain ',' or ';' are returned unchanged. Overseas devices format
     * with countryIso and the number's E.164 form. Other devices strip spaces, '-', '.', '(' and
     * ')' and format for CN, falling back to the raw number when nothing is left or formatting
     * gives an empty result.
     */
    private static String getFormatNumber(String number, String countryIso) {
        if (!TextUtils.isEmpty(number) && !number.contains(",") && !number.contains(";")) {
            if (DeviceUtil.isOversea()) {
                return PhoneNumberUtils.formatNumber(number, PhoneNumberUtils.formatNumberToE164(number, countryIso), countryIso);
            }
            String cleanedNumber = removeSpecialChars(number);
            if (!TextUtils.isEmpty(cleanedNumber)) {
                String formattedNumber = PhoneNumberUtils.formatNumber(cleanedNumber, "CN");
                return !TextUtils.isEmpty(formattedNumber) ? formattedNumber : number;
            }
            return number;
        }
        return number;
    }

    /**
     * Reads one contact's phone rows ordered by raw_contact_id and keeps each formatted number
     * once, together with a matching record of the number, the data6 value as location, and the
     * display name. It always returns a present Optional, even when the cursor is null; the
     * contact id is only set when at least one number was kept.
     */
    private static Optional<VoiceContact> getPhoneNumberFromContactsContract(Context context, String contactId) {
        String[] projection = {"data1", "contact_id", "data6", "display_name"};
        List<String> numbers = new ArrayList<>();
        List<Map<String, String>> numberInfoList = new ArrayList<>();
        VoiceContact voiceContact = new VoiceContact();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, "mimetype='vnd.android.cursor.item/phone_v2' AND contact_id=?", new String[]{contactId}, "raw_contact_id");
        try {
            if (cursor == null) {
                KitLog.warn(TAG, "getPhoneNumberListById cursor is null!");
                Optional<VoiceContact> emptyResult = Optional.of(voiceContact);
                if (cursor != null) {
                    cursor.close();
                }
                return emptyResult;
            }
            String countryIso = SystemProxyFactory.getProxy().getCountryIso(context);
            while (cursor.moveToNext()) {
                String formatNumber = getFormatNumber(cursor.getString(cursor.getColumnIndex("data1")), countryIso);
                if (!TextUtils.isEmpty(formatNumber) && !numbers.contains(formatNumber)) {
                    numbers.add(formatNumber);
                    voiceContact.setContactId(contactId);
                    numberInfoList.add(createPhoneMap(formatNumber, cursor.getString(cursor.getColumnIndex("data6")), cursor.getString(cursor.getColumnIndex("display_name"))));
                }
            }
            cursor.close();
            voiceContact.setNumberInfoList(numberInfoList);
            voiceContact.setAllNumber(numbers);
            return Optional.of(voiceContact);
        } catch (Throwable throwable) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeError) {
                    throwable.addSuppressed(closeError);
                }
            }
            throw throwable;
        }
    }

    /**
     * Adds the current row's formatted number to the contact's existing list, which is changed in
     * place when present, and returns that list; an empty or already present number leaves it
     * unchanged. A null contact or cursor gives an immutable empty list.
     */
    private static List<String> getPhoneNumberListByCursor(String countryIso, VoiceContact voiceContact, Cursor cursor) {
        if (voiceContact == null || cursor == null) {
            return Collections.emptyList();
        }
        String string = cursor.getString(cursor.getColumnIndex("data1"));
        List<String> allNumber = voiceContact.getAllNumber() == null ? new ArrayList<>() : voiceContact.getAllNumber();
        String formatNumber = getFormatNumber(string, countryIso);
        if (!TextUtils.isEmpty(formatNumber) && !allNumber.contains(formatNumber)) {
            allNumber.add(formatNumber);
        }
        return allNumber;
    }

    /**
     * Returns the numbers for one contact id. The id "-1" is answered from the voice-mail
     * settings, and the result is empty when no voice-mail tag exists.
     */
    public static Optional<VoiceContact> getPhoneNumberListById(Context context, String contactId) {
        if (context == null) {
            KitLog.warn(TAG, "getPhoneNumberListById has context is null");
            return Optional.empty();
        }
        if (!PermissionUtils.checkPermissions(context, "android.permission.READ_CONTACTS")) {
            KitLog.warn(TAG, "getPhoneNumberListById has no permission android.permission.READ_CONTACTS");
            return Optional.empty();
        }
        if (TextUtils.equals(contactId, VOICE_MAIL_ID)) {
            KitLog.debug(TAG, "get voice mail");
            return getVoiceMailInfo(context);
        }
        return getPhoneNumberFromContactsContract(context, contactId);
    }

    /**
     * Returns a JSON string with the system locale's language as lang and the configured voice
     * language as hivoice-lang.
     */
    public static String getUploadExtensionInfo() {
        JsonObject jsonObject = new JsonObject();
        String language = Locale.getDefault().getLanguage();
        String currentVoiceLang = IAssistantConfig.getCurrentVoiceLang();
        jsonObject.addProperty("lang", language);
        jsonObject.addProperty("hivoice-lang", currentVoiceLang);
        return jsonObject.toString();
    }

    /**
     * Returns empty when there is no voice-mail tag. Otherwise it returns a contact named by the
     * tag with id "-1", which gets a single number record only when a voice-mail number exists.
     */
    private static Optional<VoiceContact> getVoiceMailInfo(Context context) {
        VoiceContact voiceContact = new VoiceContact();
        String voiceMailTag = VoiceMailUtil.getVoiceMailTag();
        String voiceMailNumber = VoiceMailUtil.getVoiceMailNumber(context);
        if (TextUtils.isEmpty(voiceMailTag)) {
            return Optional.empty();
        }
        KitLog.debug(TAG, "addVoiceMailInfo: " + voiceMailTag);
        voiceContact.setName(voiceMailTag);
        voiceContact.setContactId(VOICE_MAIL_ID);
        if (!TextUtils.isEmpty(voiceMailNumber)) {
            List<Map<String, String>> numberInfoList = new ArrayList<>();
            numberInfoList.add(createPhoneMap(voiceMailNumber, "", voiceMailTag));
            voiceContact.setNumberInfoList(numberInfoList);
            List<String> numbers = new ArrayList<>();
            numbers.add(voiceMailNumber);
            voiceContact.setAllNumber(numbers);
        }
        return Optional.ofNullable(voiceContact);
    }

    /**
     * Drops spaces, '-', '.', '(' and ')' and keeps every other character, so "(010) 123-45"
     * becomes "01012345".
     */
    private static String removeSpecialChars(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch != ' ' && ch != '-' && ch != '.' && ch != ')' && ch != '(') {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Stores the id, structured name and display name on the map's contact for this id, creating
     * the contact if needed.
     */
    private static void updateContactNameById(Map<String, VoiceContact> map, String contactId, VoiceContact.StructureName structureName, String name) {
        VoiceContact voiceContact = createVoiceContact(map, contactId);
        voiceContact.setContactId(contactId);
        voiceContact.setStructureName(structureName);
        voiceContact.setName(name);
    }
}
