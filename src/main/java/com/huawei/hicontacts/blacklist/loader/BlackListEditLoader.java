/*
 * Loads the contact list for the blacklist edit screen on a background thread and marks which
 * contacts are already blocked. loadInBackground queries the provider with the configured URI,
 * projection, selection and sort order, then reads section titles and counts from the cursor. It
 * folds consecutive cursor rows into one BlackListEidtItemParam per contact and collects them in a
 * ContactLoadResult. It then matches the items against contact IDs resolved from the blacklist
 * numbers, attaches each contact's phone numbers and flags which items show a nickname or remark
 * name. Many getters read fixed column indexes whose positions differ between normal and search
 * mode.
 */
package com.huawei.hicontacts.blacklist.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContentResolverCompat;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.manager.ProviderCompatibilityManager;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.haf.common.utils.CommonUtils;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.utils.BlackListEditContactSet;
import com.huawei.hicontacts.utils.BlackListEidtItemParam;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ContactsUtil;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.HiCallDeviceData;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;

/**
 * AsyncTaskLoader whose setters must be called before loading, since loadInBackground uses mUri
 * and the query fields directly. onStartLoading always forces a fresh load instead of delivering a
 * cached result.
 */
public class BlackListEditLoader extends AsyncTaskLoader<BlackListEditContactSet> {
    private static final String TAG = BlackListEditLoader.class.getSimpleName();

    /**
     * Keys of the family-name section arrays read from the cursor's extras bundle in
     * loadContactFamilyNameSections.
     */
    private static final String FAMILYNAME_TITLE = "familyname_title";
    private static final String FAMILYNAME_COUNT = "familyname_count";
    private static final String FAMILYNAME_PHONEBOOK_LABEL = "familyname_phonebook_label";
    private static final String EMPTY_STRING = "";
    private static final int NO_STARRED = 0;
    private static final int FIRST_STARRED = 1;
    /**
     * Query parameters set through the setters. The array setters store copies and ignore null, so
     * a null argument keeps the previous value.
     */
    private Uri mUri;
    private String[] mProjection;
    private String mSelection;
    private String[] mSelectionArgs;
    private String mSortOrder;
    private String mQueryString;
    /**
     * Chooses the column layout and extraction path. Only getItemParam writes it, from whether the
     * query string passed in is empty, so it keeps its value from the last item built until the
     * next one.
     */
    private boolean mIsSearchMode;
    /**
     * Passed to ContactLoadResult.updateSections for every counted row. Only FIRST_STARRED makes
     * that method insert a star section.
     */
    private int mFirstStarredFlag = NO_STARRED;
    /**
     * Registered on mUri during each load. A change under that URI calls onContentChanged, which
     * forces a reload while the loader is started.
     */
    private final Loader<BlackListEditContactSet>.ForceLoadContentObserver mObserver =
        new Loader.ForceLoadContentObserver();

    public BlackListEditLoader(@NonNull Context context) {
        super(context);
    }

    /**
     * Runs on the loader's worker thread. Every failure path returns a set built from nulls
     * instead of throwing, so callers always get a non-null result.
     */
    @Override
    public BlackListEditContactSet loadInBackground() {
        final Context context = getContext();
        // The last argument is the cancellation signal, so a running query is not cancelled when
        // cancelLoad is called.
        Cursor contactCursor = ContentResolverCompat.query(context.getContentResolver(), mUri,
                mProjection, mSelection, mSelectionArgs, mSortOrder, null);
        // The resolver can return null, for example when the provider is unavailable. An empty set
        // is returned and there is nothing to close.
        if (contactCursor == null) {
            return new BlackListEditContactSet(null, null, null, null);
        }
        try {
            // Calling getCount makes the provider fill the cursor window here, so query errors
            // surface inside the try block and its SQLException handler.
            contactCursor.getCount();
            // Unregistering first keeps repeated loads from stacking several registrations of the
            // same observer. true also watches descendant URIs.
            context.getContentResolver().unregisterContentObserver(mObserver);
            context.getContentResolver().registerContentObserver(mUri, true, mObserver);
            // Section and family-name counts are taken from the raw cursor before any wrapping.
            // extractContactNormal later walks these counts row by row.
            final HiCallContactSections sections = ContactsUtil.loadContactSection(mIsSearchMode,
                    contactCursor);
            final HiCallContactFamilyNameSections familyNameSections =
                    loadContactFamilyNameSections(contactCursor);
            final ContactLoadResult result = new ContactLoadResult(sections, familyNameSections);

            // In search mode the cursor is wrapped so match information is available. The finally
            // block closes whichever cursor contactCursor refers to at that point.
            if (mIsSearchMode) {
                contactCursor = new HwSearchCursor.HwSearchContactsCursor(contactCursor);
            }

            // Fills result's lists and advances its section counters. This must run before
            // processAfterDataLoaded, which works on the collected items.
            extractContactData(contactCursor, result);

            // 查询所有的黑名单，并转为为contact id
            final List<String> blackContactListItem = getBlackContactIds();
            Log.info(TAG, "blackContactListItem" + blackContactListItem.size());
            // 处理查询的黑名单数据和标星联系人
            processAfterDataLoaded(result, blackContactListItem);
            // The returned set carries the HiCall items, the recounted sections, the family
            // sections and the starred count.
            return buildContactSet(ContactLoadResult.getDatas(result), ContactLoadResult.getSections(result),
                    ContactLoadResult.getFamilyNameSections(result), ContactLoadResult.getStarredCounts(result));
        } catch (SQLException exception) {
            Log.error(TAG, "Exception for database");
        } finally {
            // Runs on success and on SQLException, so the cursor is released on both paths.
            CloseUtils.closeQuietly(contactCursor);
        }
        return new BlackListEditContactSet(null, null, null, null);
    }

    /**
     * Holds the items built in one load plus cursors into the section counts. The section counts
     * are adjusted as rows are consumed, so each instance serves one pass over one cursor.
     */
    public static class ContactLoadResult {
        /**
         * HiCall (mimetype 3) items that have at least one phone number. This is the list returned
         * to the UI.
         */
        private ArrayList<BlackListEidtItemParam> datas = new ArrayList<>();
        /**
         * Phone-book (mimetype 2) items, which only occur in search mode. They are kept apart from
         * datas.
         */
        private ArrayList<BlackListEidtItemParam> mPhoneContactList = new ArrayList<>(1);

        /**
         * Starred HiCall items, filled only outside search mode and sorted in
         * processAfterDataLoaded.
         */
        private ArrayList<BlackListEidtItemParam> starredDatas = new ArrayList<>();
        private HiCallContactSections sections;
        private HiCallContactFamilyNameSections familyNameSections;
        /**
         * sectionIdx is the section currently being filled. countInOneSection counts the distinct
         * contacts seen in it so far. The two family fields do the same for the family-name
         * sections.
         */
        private int sectionIdx = 0;
        private int countInOneSection = 0;
        private int familySectionIdx = 0;
        private int countInOneFamilySection = 0;
        private int starredCounts = 0;
        /**
         * constructor to create ContactLoadResult.
         *
         * @param sections sections
         * @param familyNameSections family name sections
         */
        public ContactLoadResult(HiCallContactSections sections,
                HiCallContactFamilyNameSections familyNameSections) {
            // Both sections are stored only when the contact sections carry counts and titles.
            // Otherwise both stay null, even if familyNameSections is valid, and the recount
            // methods return early.
            if (sections != null && sections.getMemberCounts() != null
                    && sections.getSectionTitles() != null) {
                this.sections = sections;
                this.familyNameSections = familyNameSections;
            }
        }

        /**
         * update family sections
         *
         * @param result This object
         * @param isNew whether a new contact starts
         */
        public static void updateFamilySections(ContactLoadResult result, boolean isNew) {
            result.reCountFamliySections(isNew);
        }

        /**
         * update contact sections
         *
         * @param result This object
         * @param isNew whether a new contact starts
         * @param firstStarredFlag first starred flag
         */
        public static void updateSections(ContactLoadResult result, boolean isNew,
                int firstStarredFlag) {
            result.reCountSections(isNew, firstStarredFlag);
        }

        /**
         * get contact entity datas
         *
         * @param result This object
         * @return member datas
         */
        public static ArrayList getDatas(ContactLoadResult result) {
            return result.datas;
        }

        /**
         * Static accessors return the live lists, so adding to the returned list changes this
         * result.
         */
        public static ArrayList getStarredDatas(ContactLoadResult result) {
            return result.starredDatas;
        }

        public static int getStarredCounts(ContactLoadResult result) {
            return result.starredCounts;
        }

        public static ArrayList getPhoneContactList(ContactLoadResult result) {
            return result.mPhoneContactList;
        }

        /**
         * get sections
         *
         * @param result This object
         * @return sections
         */
        public static HiCallContactSections getSections(ContactLoadResult result) {
            return result.sections;
        }

        /**
         * get family sections
         *
         * @param result This object
         * @return family sections
         */
        public static HiCallContactFamilyNameSections getFamilyNameSections(
                ContactLoadResult result) {
            return result.familyNameSections;
        }

        /**
         * re-count contact section
         *
         * @param isNewSection if this section is new
         * @param firstStarredFlag first starred flag
         */
        private void reCountSections(boolean isNewSection, int firstStarredFlag) {
            if (sections == null) {
                return;
            }
            // The counts start as row counts per section. Rows that repeat a contact are
            // subtracted from them, so once all rows are consumed each entry is a count of
            // contacts.
            int[] countList = sections.getMemberCounts();
            if (countList == null) {
                return;
            }
            // All sections are already consumed, so rows beyond the counted ones leave the counts
            // unchanged.
            if (sectionIdx == countList.length) {
                return;
            }
            // With FIRST_STARRED a star title with count 0 is placed before the existing titles.
            // The counts are rebuilt into a new array and sections is replaced.
            if (firstStarredFlag == FIRST_STARRED) {
                String[] sectionsTitle = sections.getSectionTitles();
                if (sectionsTitle == null) {
                    return;
                }
                String[] newSectionsTitle = new String[sectionsTitle.length + 1];
                newSectionsTitle[0] = "\u2606";
                System.arraycopy(sectionsTitle, 0, newSectionsTitle, 1, sectionsTitle.length);
                countList = IntStream.concat(Arrays.stream(new int[]{0}), Arrays.stream(countList)).toArray();
                sections = new HiCallContactSections(newSectionsTitle, countList);
                // Shifting the index by one keeps it pointing at the section it referred to before
                // the star entry was inserted.
                sectionIdx += 1;
            }
            // For example, counts {3,1} and rows A, A, B, C. A is new, so count 1. The repeat of A
            // lowers counts[0] to 2. B is new, so count 2 equals 2 and the index moves to 1. C
            // closes section 1 and the index reaches the end. The counts are now {2,1}.
            if (isNewSection) {
                countInOneSection += 1;
            } else {
                countList[sectionIdx] -= 1;
            }
            // Moving on only when the count of new contacts equals the adjusted target keeps
            // section boundaries aligned with contacts, not rows.
            if (countInOneSection == countList[sectionIdx]) {
                sectionIdx += 1;
                countInOneSection = 0;
            }
        }

        /**
         * re-count family sections
         *
         * @param isNewSection if this section is new
         */
        private void reCountFamliySections(boolean isNewSection) {
            // Same walk as reCountSections over the family-name counts, without the star
            // insertion. It is skipped when the family sections are null or lack counts.
            if (familyNameSections == null) {
                return;
            }
            int[] countList = familyNameSections.getMemberCounts();
            if (countList == null) {
                return;
            }
            if (familySectionIdx == countList.length) {
                return;
            }
            if (isNewSection) {
                countInOneFamilySection += 1;
            } else {
                // A repeated contact row lowers the current family section's target, as in
                // reCountSections.
                countList[familySectionIdx] -= 1;
            }
            if (countInOneFamilySection == countList[familySectionIdx]) {
                familySectionIdx += 1;
                countInOneFamilySection = 0;
            }
        }
    }

    /**
     * Reads the blacklist entries for relation 0 and the HMS info stored in shared preferences.
     * Entries with an empty blocked number are dropped and duplicates are removed, so each number
     * is resolved once.
     */
    private List<String> getBlackContactIds() {
        Log.info(TAG, "loadInBackground handle data");
        // 查询所有黑名单号码
        List<String> blackNumList = BlacklistApi
                .queryBlackListByRelation(SharedPreferencesUtils.getHmsInfo(getContext()), 0)
                        .stream()
                        .filter(item -> !TextUtils.isEmpty(item.getBlockedNumber()))
                        .map(BlackMemberEntity::getBlockedNumber)
                        .distinct()
                        .collect(Collectors.toList());

        // Empty list handed to BlackListLoaderUtils together with mObserver. The list it returns
        // is used as the set of blocked contact IDs.
        ArrayList<String> blackContactListItem = new ArrayList<>();
        // 根据黑名单号码查找ID
        return BlackListLoaderUtils.getInstance().getContactIdsByBlackNum(blackNumList,
                blackContactListItem, mObserver);
    }

    /**
     * 加载数据后，根据查询出来的黑名单数据，重新构造列表。
     * 
     * @param result ContactLoadResult
     * @param blackContactIdList 黑名单ID列表
     */
    private void processAfterDataLoaded(ContactLoadResult result, List<String> blackContactIdList) {
        // Starred is cleared on every item after archiving, so starredDatas keeps the items that
        // were starred when archived, while the returned items report NO_STARRED.
        for (BlackListEidtItemParam item
                : (ArrayList<BlackListEidtItemParam>) ContactLoadResult.getDatas(result)) {
            item.setStarred(NO_STARRED);
        }
        // One lookup for all items maps contact ID strings to phone number lists. It is done
        // before the loop so the loop only does in-memory matching.
        Map<String, List<String>> contactPhoneNumberMap = BlackListLoaderUtils.getInstance()
                .getContactIdPhoneNumberMapByContactId(getContext(), ContactLoadResult.getDatas(result));
        for (BlackListEidtItemParam item
                : (ArrayList<BlackListEidtItemParam>) ContactLoadResult.getDatas(result)) {
            // Both sides are compared as strings, so a numeric contact ID matches its decimal
            // text, for example 42 matches "42".
            String contactId = String.valueOf(item.getContactId());
            // Linear scan over the blocked IDs for each item, so the cost grows with items times
            // blocked contacts.
            for (String blackContactId : blackContactIdList) {
                if (blackContactId.equals(contactId)) {
                    item.setInBlackList(true);
                }
            }
            // set the phone numbers of this contact
            for (Map.Entry<String, List<String>> entry : contactPhoneNumberMap.entrySet()) {
                // Only a value that is an ArrayList is attached. Other List implementations or
                // null leave the item's phone number list unchanged.
                if (entry.getKey().equals(contactId)) {
                    List<String> phoneNumbers = entry.getValue();
                    if (phoneNumbers != null && (phoneNumbers instanceof ArrayList)) {
                        item.setPhoneNumberList((ArrayList) phoneNumbers);
                    }
                }
            }
        }
        // Uses the natural ordering of BlackListEidtItemParam.
        Collections.sort(ContactLoadResult.getStarredDatas(result));
        // Runs on the final item order, because it records positions in datas.
        filterNickNameAndRemarkName(ContactLoadResult.getDatas(result));
        Log.info(TAG, " processAfterDataLoaded starred counts: " + ContactLoadResult.getStarredCounts(result)
                + " all counts: " + ContactLoadResult.getStarredDatas(result).size());
    }

    /**
     * Flags display-name variants by walking datas once and remembering earlier positions as
     * comma-joined index strings. One map is keyed by contact ID and one by account ID plus device
     * type.
     */
    private void filterNickNameAndRemarkName(List<BlackListEidtItemParam> datas) {
        ArrayMap<String, String> indexContactNameList = new ArrayMap<>();
        ArrayMap<String, String> indexRemarkNameList = new ArrayMap<>();
        for (int i = 0; i < datas.size(); i++) {
            BlackListEidtItemParam item = datas.get(i);
            // A non-null value means this contact ID appeared earlier, at the positions listed in
            // the string.
            String value = indexContactNameList.get(String.valueOf(item.getContactId()));
            if (value != null) {
                String[] values = value.split(",");
                // For example, contact 5 at index 0 with account a, then at index 3 with account
                // b. At i=3 the value is "0" and datas[0] has account a, which differs from b.
                // Both items show the nickname and the map entry becomes "0,3".
                if (values.length > 0 && !TextUtils.equals(
                        datas.get(CommonUtils.getInteger(values[values.length - 1])).getAccountId(),
                        item.getAccountId())) {
                    for (String index : values) {
                        datas.get(CommonUtils.getInteger(index)).setShowNickName(true);
                    }
                    item.setShowNickName(true);
                }
                // The current index is appended whether or not flags changed, so later duplicates
                // compare against the newest entry.
                indexContactNameList.put(String.valueOf(item.getContactId()), value + "," + i);
            } else {
                indexContactNameList.put(String.valueOf(item.getContactId()), String.valueOf(i));
            }
            // Items with the same account ID and device type fall into one remark-name group.
            String groupName = "accountId:" + item.getAccountId() + "|deviceType:"
                    + item.getDeviceType();
            String value2 = indexRemarkNameList.get(groupName);
            if (value2 != null) {
                String[] values = value2.split(",");
                // Groups share the device type through the key. When the last recorded member has
                // the same device type as this item, every recorded member and the current item
                // show the remark name.
                if (values.length > 0
                        && datas
                                .get(CommonUtils.getInteger(values[values.length - 1]))
                                .getDeviceType() == item.getDeviceType()) {
                    for (String index : values) {
                        datas.get(CommonUtils.getInteger(index)).setShowRemarkName(true);
                    }
                    item.setShowRemarkName(true);
                }
                indexRemarkNameList.put(groupName, value2 + "," + i);
            } else {
                indexRemarkNameList.put(groupName, String.valueOf(i));
            }
        }
    }

    private BlackListEditContactSet buildContactSet(ArrayList<BlackListEidtItemParam> datas,
                                                    HiCallContactSections sections,
                                                    HiCallContactFamilyNameSections hiCallContactFamilyNameSections,
                                                    int starredCounts) {
        return new BlackListEditContactSet(datas, sections, hiCallContactFamilyNameSections, starredCounts);
    }
    /**
     * 提取联系人信息
     *
     * @param cursor 查询出来的cursor
     * @param result 提取的结果
     */
    private void extractContactData(Cursor cursor, ContactLoadResult result) {
        // Normal mode groups rows by contact ID and recounts sections. Search mode splits rows by
        // device privacy and leaves sections untouched.
        if (mIsSearchMode) {
            extractContactSearch(cursor, result);
        } else {
            extractContactNormal(cursor, result);
        }
    }

    /**
     * 提取联系人信息
     *
     * @param cursor 查询出来的cursor
     * @param result 提取的结果
     */
    private void extractContactNormal(Cursor cursor, ContactLoadResult result) {
        int mimeTypeId;
        long contactId = -1L;
        BlackListEidtItemParam hiContactParam = null;
        BlackListEidtItemParam phoneContactParam = null;
        // Rows are assumed to arrive grouped by contact ID. A contact whose rows are not adjacent
        // would be archived more than once.
        while (cursor.moveToNext()) {
            // This checks the cursor's columns, not the row. If "_id" is missing, every row is
            // skipped and nothing is archived beyond nulls.
            if (cursor.getColumnIndex("_id") == -1) {
                Log.info(TAG, "data _id is invalid");
                continue;
            }
            final long dataContactId = getContactId(cursor);
            boolean isNewSection = false;
            // A change of contact ID archives the previous contact's pending items. The first row
            // also takes this path, because the initial ID is -1 and archiving null items does
            // nothing.
            if (dataContactId != contactId) {
                // 获取到新的联系人数据，开始处理上一个联系人数据，加入到联系人数据列表中
                archiveContactItem(hiContactParam, phoneContactParam, result);
                hiContactParam = null;
                phoneContactParam = null;
                contactId = dataContactId;
                isNewSection = true;
            }

            // mimetype id 3: HiCall contact data, 2: phone contact data
            mimeTypeId = getMimeTypeId(cursor);
            // In normal mode getMimeTypeId always returns 3, so only the HiCall branch is taken
            // here. The first row of each kind builds the item and later rows only add device
            // data.
            if (mimeTypeId == 3) {
                if (hiContactParam == null) {
                    hiContactParam = getItemParam(cursor, mQueryString);
                }
            } else if (mimeTypeId == 2) {
                if (phoneContactParam == null) {
                    phoneContactParam = getItemParam(cursor, mQueryString);
                }
            } else {
                Log.error(TAG, "extractContactData,mimetype_id not support:" + mimeTypeId);
                continue;
            }

            // Every supported row adds its number and device entry to the item for its mimetype,
            // so a contact with several devices gathers them all.
            addDeviceDataToContact(mimeTypeId == 3 ? hiContactParam : phoneContactParam, cursor,
                mimeTypeId == 3);
            // Rows with an unsupported mimetype are skipped above and do not reach the section
            // recount.
            resetSections(isNewSection, result);
        }

        // 处理最后一个联系人数据
        archiveContactItem(hiContactParam, phoneContactParam, result);
    }

    /**
     * 提取联系人搜索结果
     *
     * @param cursor 查询出来的cursor
     * @param result 提取的结果
     */
    private void extractContactSearch(Cursor cursor, ContactLoadResult result) {
        int mimeTypeId;
        long contactId = -1L;
        // Privacy of the previous kept row. It starts as true so the first row is split only by
        // the contact-ID check.
        boolean deviceTypePrivate = true;
        BlackListEidtItemParam hiContactParam = null;
        BlackListEidtItemParam phoneContactParam = null;
        while (cursor.moveToNext()) {
            if (cursor.getColumnIndex("_id") == -1) {
                Log.warn(TAG, "extractContactSearch,data _id is invalid");
                continue;
            }
            final long dataContactId = getContactId(cursor);
            // Rows other than mimetype 3 count as private, so they split only on a contact-ID
            // change or a privacy change.
            boolean isDeviceTypePrivate = true;
            mimeTypeId = getMimeTypeId(cursor);
            int deviceType = getDeviceTypeFromCursor(cursor);
            if (mimeTypeId == 3) {
                isDeviceTypePrivate = HiCallUtils.Companion.isDevicePrivate(deviceType);
            }
            // a new item starts when the contact id changes or private device data is involved
            if (dataContactId != contactId || (!isDeviceTypePrivate || deviceTypePrivate != isDeviceTypePrivate)) {
                // 获取到新的联系人数据，开始处理上一个联系人数据，加入到联系人数据列表中
                archiveContactItem(hiContactParam, phoneContactParam, result);
                // A new item starts when the contact ID changes, when this HiCall row is on a
                // non-private device, or when privacy differs from the previous row. Consecutive
                // non-private rows of one contact therefore each become a separate item.
                hiContactParam = null;
                phoneContactParam = null;
            }

            if (mimeTypeId == 3) {
                if (hiContactParam == null) {
                    hiContactParam = getItemParam(cursor, mQueryString);
                }
            } else if (mimeTypeId == 2) {
                if (phoneContactParam == null) {
                    phoneContactParam = getItemParam(cursor, mQueryString);
                }
            } else {
                Log.error(TAG, "extractContactData,mimetype_id not support:" + mimeTypeId);
                continue;
            }

            addDeviceDataToContact(mimeTypeId == 3 ? hiContactParam : phoneContactParam, cursor,
                mimeTypeId == 3);
            // Updated only for rows that were kept, because rows with an unsupported mimetype
            // continue before this point.
            contactId = dataContactId;
            deviceTypePrivate = isDeviceTypePrivate;
        }

        // 处理最后一个联系人数据
        archiveContactItem(hiContactParam, phoneContactParam, result);
    }

    /**
     * 设备数据存入联系人数据变量中
     *
     * @param contactData 联系人数据实体对象
     * @param cursor 查询到的cursor
     * @param isDeviceContact 是否为多设备数据
     */
    private void addDeviceDataToContact(BlackListEidtItemParam contactData, Cursor cursor,
            boolean isDeviceContact) {
        // Column 7 is the raw number. Rows without a raw number or a formatted number add nothing,
        // and an item that never gains a number is later dropped by the archive methods.
        if (contactData == null || cursor == null) {
            Log.warn(TAG, "addDeviceDataToContact,contactData is empty, ignore");
            return;
        }
        String phoneNumber = CursorHelperKt.getStringSafely(cursor, 7, EMPTY_STRING);
        if (TextUtils.isEmpty(phoneNumber)) {
            Log.warn(TAG, "addDeviceDataToContact,phone number is empty, ignore");
            return;
        }
        // Formatting reads the same column that getFormatPhoneNumberFromCursor uses: 13 in search
        // mode, 17 otherwise.
        String formatNumber = getFormattedNumber(phoneNumber, cursor);
        if (TextUtils.isEmpty(formatNumber)) {
            Log.warn(TAG, "addDeviceDataToContact,phone number is empty, ignore");
            return;
        }
        Map<String, String> phoneNumberMap = contactData.getPhoneNumberMap();
        // The raw number maps to its formatted form. The first row for a number wins and later
        // rows keep that value.
        if (phoneNumberMap != null && !phoneNumberMap.containsKey(phoneNumber)) {
            phoneNumberMap.put(phoneNumber, formatNumber);
        }
        // Phone-book items stop after the number. Only HiCall items also collect device entries.
        if (!isDeviceContact) {
            return;
        }
        // Column 8 is the device communication ID, required for a device entry. Column 9 holds the
        // device type with 2 as the fallback, and column 10 holds the profile bits.
        String devComId = CursorHelperKt.getStringSafely(cursor, 8, EMPTY_STRING);
        if (TextUtils.isEmpty(devComId)) {
            Log.warn(TAG, "addDeviceDataToContact,device com id is empty, ignore");
            return;
        }
        int deviceType = CursorHelperKt.getIntSafely(cursor, 9, 2);
        boolean isPrivate = HiCallUtils.Companion.isDevicePrivate(deviceType);
        int devProfile = CursorHelperKt.getIntSafely(cursor, 10, NO_STARRED);
        String displayName = CursorHelperKt.getStringSafely(cursor, 2,
                EMPTY_STRING);
        // An empty display name is replaced by the localized missing-name string, so device
        // entries always carry a visible name.
        if (TextUtils.isEmpty(displayName)) {
            displayName = getContext().getString(R.string.missing_name);
        }
        HiCallDeviceData deviceData = new HiCallDeviceData(phoneNumber, formatNumber, devComId,
                deviceType, isPrivate, devProfile, getMessageAbility(cursor),
                displayName, getRemarkName(cursor), getRegisterTime(cursor));
        List<HiCallDeviceData> deviceList = contactData.getDeviceList();
        if (deviceList != null) {
            deviceList.add(deviceData);
        }
        // Profiles are merged with bitwise OR, so the item reports the union of its devices'
        // profile bits.
        contactData.setDeviceProfile(contactData.getDeviceProfile() | devProfile);
        Map<String, String> outgoingMap = contactData.getOutgoingNumMap();
        if (outgoingMap == null) {
            outgoingMap = new HashMap<>(8);
        }
        // The default outgoing number is recorded once per raw number.
        if (!outgoingMap.containsKey(phoneNumber)) {
            outgoingMap.put(phoneNumber, getOutgoingNumber(cursor));
        }
    }

    /**
     * 处理上一个联系人的数据，并保存到联系人数据列表中
     *
     * @param hiContactParam 华为唯一ID的数据
     * @param phoneContactParam 手机通讯录的数据
     * @param result 联系人列表
     */
    private void archiveContactItem(BlackListEidtItemParam hiContactParam,
            BlackListEidtItemParam phoneContactParam, ContactLoadResult result) {
        // 先保存华为唯一ID类别的联系人数据
        archiveHiContactData(hiContactParam, result);
        // 保存手机通讯录的联系人数据
        archiveNormalContactData(phoneContactParam, result);
    }

    /**
     * 保存华为唯一ID联系人数据
     *
     * @param hiContactParam 联系人数据
     * @param result 联系人列表
     */
    private void archiveHiContactData(BlackListEidtItemParam hiContactParam,
            ContactLoadResult result) {
        // HiCall items without any recorded phone number are dropped, so an item appears only if
        // at least one row supplied a usable number.
        if (hiContactParam == null || result == null) {
            return;
        }
        if (hiContactParam.getPhoneNumberMap() == null || hiContactParam.getPhoneNumberMap().isEmpty()) {
            return;
        }
        ContactLoadResult.getDatas(result).add(hiContactParam);
        // Starred collection is skipped in search mode, where getItemParam forces starred to
        // NO_STARRED.
        if (!mIsSearchMode) {
            if (hiContactParam.isStarred() == FIRST_STARRED) {
                ContactLoadResult.getStarredDatas(result).add(hiContactParam);
            }
        }
    }

    /**
     * 保存手机通讯录数据
     *
     * @param phoneContactParam 手机通讯录的联系人数据
     * @param result 联系人列表
     */
    private void archiveNormalContactData(BlackListEidtItemParam phoneContactParam,
            ContactLoadResult result) {
        // Same emptiness rule as archiveHiContactData, applied to the phone-book list.
        if (phoneContactParam == null || result == null) {
            return;
        }
        if (phoneContactParam.getPhoneNumberMap() == null
                || phoneContactParam.getPhoneNumberMap().isEmpty()) {
            return;
        }
        ContactLoadResult.getPhoneContactList(result).add(phoneContactParam);
    }

    /**
     * 重置结果参数
     *
     * @param isNewSection 是否需要重置
     * @param result 结果参数
     */
    private void resetSections(boolean isNewSection, ContactLoadResult result) {
        // 右侧固定字母表
        ContactLoadResult.updateSections(result, isNewSection, mFirstStarredFlag);

        // 姓氏字母表
        ContactLoadResult.updateFamilySections(result, isNewSection);
    }

    /**
     * get family name sections from cursor
     *
     * @param cursor cursor
     * @return HiCallContactFamilyNameSections
     */
    private HiCallContactFamilyNameSections loadContactFamilyNameSections(Cursor cursor) {
        // Search results have no family-name index, so an empty section object is returned instead
        // of reading extras.
        if (mIsSearchMode) {
            return new HiCallContactFamilyNameSections(null, null, null);
        }
        // The three arrays come from the cursor's extras bundle. All three must be present,
        // otherwise an empty section object is returned.
        final Bundle bundle = CursorHelperKt.getExtrasSafely(cursor);
        final String[] sections = BundleHelper.getStringArray(bundle, FAMILYNAME_TITLE);
        final int[] counts = BundleHelper.getIntArray(bundle, FAMILYNAME_COUNT);
        final String[] labels = BundleHelper.getStringArray(bundle, FAMILYNAME_PHONEBOOK_LABEL);
        if (sections == null || counts == null || labels == null) {
            Log.info(TAG, "loadContactFamilyNameSections section null");
            return new HiCallContactFamilyNameSections(null, null, null);
        }
        return new HiCallContactFamilyNameSections(labels, sections, counts);
    }

    /**
     * 将Cursor中的数据转换为BlackListEidtItemParam实体
     *
     * @param cursor cursor
     * @param query query
     * @return BlackListEidtItemParam
     */
    public BlackListEidtItemParam getItemParam(Cursor cursor, String query) {
        // A null cursor yields a placeholder item whose maps and lists are allocated empty.
        if (cursor == null) {
            return buildDefaultBlackListEidtItemParam(true);
        }
        Cursor realCursor = cursor;
        // In the search layout a BLOB in "search_result" marks a pinyin match. A pinyin match also
        // makes getMatchTypeArray fetch match info.
        final int typeColumnIndex = cursor.getColumnIndex("search_result");
        final boolean isMatchInPinyin =
                (cursor.getType(typeColumnIndex) == Cursor.FIELD_TYPE_BLOB);
        int[] matchTypeArray = null;
        int matchType = -1;
        // Search mode follows the current query; this changes which columns every later getter
        // reads.
        mIsSearchMode = !TextUtils.isEmpty(query);
        if (!TextUtils.isEmpty(query)) {
            realCursor = new HwSearchCursor.HwSearchContactsCursor(cursor);
            matchType = ((HwSearchCursor) realCursor).getMatchType();
            matchTypeArray = getMatchTypeArray((HwSearchCursor) realCursor, isMatchInPinyin,
                    matchTypeArray);
        }
        // The mimetype decides how the number list is built: HiCall numbers are normalized,
        // phone-book numbers are taken as stored.
        int mimetypeId = getMimetypeIdFromCursor(realCursor);
        String formatPhoneNumber = getFormatPhoneNumberFromCursor(realCursor);
        ArrayList<String> phoneNumberList =
                getPhoneNumbers(realCursor, mimetypeId, formatPhoneNumber);
        // A HiCall row whose normalized number is empty returns a placeholder with zero-capacity
        // maps instead of a populated item.
        if (phoneNumberIsInvalid(mimetypeId, phoneNumberList)) {
            return buildDefaultBlackListEidtItemParam(false);
        }
        // The pipe-separated ID string from column 8 is kept as is and also split into a map keyed
        // by the first phone number.
        String devComIdString = CursorHelperKt.getStringSafely(
            realCursor, 8, EMPTY_STRING);
        Map<String, List<String>> devComIdMap = getdevComIdList(devComIdString,
                phoneNumberList).orElse(null);
        int deviceProfile = CursorHelperKt.getIntSafely(realCursor, 10,
                NO_STARRED);
        long photoId = getPhotoId(realCursor);
        long contactId = getContactId(realCursor);
        String remarkName = getRemarkName(realCursor);
        // The thumbnail column is optional, and its absence gives an empty URI.
        int photoThumbUriIndex = realCursor.getColumnIndex("photo_thumb_uri");
        String thumbUri = (photoThumbUriIndex == -1)
                ? "" : CursorHelperKt.getStringSafely(
                        realCursor, photoThumbUriIndex, EMPTY_STRING);
        String lookUpKey = CursorHelperKt.getStringSafely(
                realCursor, 5, EMPTY_STRING);
        String displayName = CursorHelperKt.getStringSafely(
                        realCursor, 2, EMPTY_STRING);
        String name = CursorHelperKt.getStringSafely(
                        realCursor, 6, EMPTY_STRING);
        String accountId = getAccountIdFromCursor(realCursor);
        String nickName = getNicknameFromCursor(realCursor);
        int deviceType = getDeviceTypeFromCursor(realCursor);
        int starredOrder = getStarredOrderFromCursor(realCursor);
        // Column 15 holds the starred flag only in the normal layout. In the search layout that
        // index is the nickname, so starred is fixed to NO_STARRED there.
        int starred = mIsSearchMode ? NO_STARRED : CursorHelperKt.getIntSafely(realCursor, 15, NO_STARRED);
        // The item starts with empty number, outgoing and device collections, which
        // addDeviceDataToContact fills row by row.
        return new BlackListEidtItemParam(realCursor instanceof HwSearchCursor, matchType,
                typeColumnIndex, isMatchInPinyin, matchTypeArray, mimetypeId,
                deviceType, phoneNumberList, devComIdMap, deviceProfile, photoId, contactId,
                accountId, nickName, lookUpKey, displayName, name, thumbUri,
                starred, starredOrder, formatPhoneNumber, devComIdString, false, false,
                remarkName, new HashMap<>(8), new HashMap<>(8), new ArrayList<>(1),
                false, new ArrayList<>(1));
    }

    @Nullable
    public String[] getProjection() {
        // Returns a copy, so callers cannot change the loader's projection. getSelectionArgs does
        // the same.
        return mProjection.clone();
    }

    public String getQueryString() {
        return mQueryString;
    }

    @Nullable
    public String getSelection() {
        return mSelection;
    }

    @Nullable
    public String[] getSelectionArgs() {
        return mSelectionArgs.clone();
    }

    @Nullable
    public String getSortOrder() {
        return mSortOrder;
    }

    @NonNull
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void onReset() {
        Log.debug(TAG, "BlackListEditLoader onReset");
        // Removes the observer registered in loadInBackground before the base reset, so a reset
        // loader no longer reacts to content changes.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
        super.onReset();
    }

    @Override
    public void onStartLoading() {
        Log.debug(TAG, "BlackListEditLoader onStartLoading");
        // Loads on every start without reusing a delivered result.
        forceLoad();
    }

    @Override
    public void onStopLoading() {
        Log.debug(TAG, "BlackListEditLoader onStopLoading");
        // Cancels the pending background load when the loader stops.
        cancelLoad();
    }

    public void setProjection(@Nullable String[] projection) {
        // A null projection is ignored and the previous value is kept. setSelectionArgs behaves
        // the same way.
        if (projection != null) {
            Log.debug(TAG, "MpcMeetimeContactsLoader set Projections");
            mProjection = projection.clone();
        }
    }

    public void setQueryString(String queryString) {
        Log.debug(TAG, "MpcMeetimeContactsLoader setQueryString");
        mQueryString = queryString;
    }

    public void setSelection(@Nullable String selection) {
        Log.debug(TAG, "MpcMeetimeContactsLoader set Projection");
        mSelection = selection;
    }

    public void setSelectionArgs(@Nullable String[] selectionArgs) {
        if (selectionArgs != null) {
            Log.debug(TAG, "MpcMeetimeContactsLoader set selectionArgs");
            mSelectionArgs = selectionArgs.clone();
        }
    }

    public void setSortOrder(@Nullable String sortOrder) {
        Log.debug(TAG, "MpcMeetimeContactsLoader setSortOrder");
        mSortOrder = sortOrder;
    }

    public void setUri(@NonNull Uri uri) {
        Log.debug(TAG, "BlackListEditLoader setUri");
        mUri = uri;
    }

    private long getContactId(Cursor cursor) {
        // Both branches read column 1, so both layouts share the contact ID position.
        return mIsSearchMode ? CursorHelperKt.getLongSafely(cursor, 1, 0L)
                : CursorHelperKt.getLongSafely(cursor, 1, 0L);
    }

    private long getPhotoId(Cursor cursor) {
        int idIndex;
        long id = 0;
        // The photo ID column depends on multi-number, multi-account support. A missing column
        // gives 0, and an unreadable value falls back to -1.
        if (ProviderCompatibilityManager.isMeetimeSupportMultiNumberMultiAccount(getContext())) {
            idIndex = cursor.getColumnIndex("meetime_photo_id");
            id = (idIndex != -1) ? CursorHelperKt.getLongSafely(cursor, idIndex, -1L) : 0;
        } else {
            idIndex = cursor.getColumnIndex("photo_id");
            id = (idIndex != -1) ? CursorHelperKt.getLongSafely(cursor, idIndex, -1L) : 0;
        }
        return id;
    }

    private int getMimeTypeId(Cursor cursor) {
        // Only the search layout has a mimetype column (12). Normal mode rows are all treated as
        // HiCall data (3).
        return mIsSearchMode
                ? CursorHelperKt.getIntSafely(cursor, 12, 3)
                : 3;
    }

    private String getAccountIdFromCursor(Cursor cursor) {
        // Account ID is in column 14 for search and 20 for normal rows. The nickname sits right
        // after it, in 15 or 21.
        return CursorHelperKt.getStringSafely(
            cursor, mIsSearchMode ? 14 : 20, EMPTY_STRING);
    }

    private String getNicknameFromCursor(Cursor cursor) {
        return CursorHelperKt.getStringSafely(
            cursor, mIsSearchMode ? 15 : 21, EMPTY_STRING);
    }

    private int getDeviceTypeFromCursor(Cursor cursor) {
        // Device type is in column 9 in both layouts. 2 is the fallback when it cannot be read.
        return CursorHelperKt.getIntSafely(
            cursor, 9, 2);
    }

    private int getMimetypeIdFromCursor(Cursor cursor) {
        return mIsSearchMode
                ? CursorHelperKt.getIntSafely(cursor, 12, 3)
                : 3;
    }

    private String getFormatPhoneNumberFromCursor(Cursor cursor) {
        return CursorHelperKt.getStringSafely(cursor,
                mIsSearchMode ? 13 : 17, EMPTY_STRING);
    }

    @NotNull
    private ArrayList<String> getPhoneNumbers(
            Cursor cursor, int mimetypeId, String formatPhoneNumber) {
        String phoneNumber = CursorHelperKt.getStringSafely(cursor, 7, EMPTY_STRING);
        // The list always holds exactly one entry: the normalized number for HiCall rows, or the
        // stored number for phone-book rows.
        return mimetypeId == 3
                ? new ArrayList<>(Arrays.asList(HiCallOverSeaHelper.getViewDataNormalizedNumber(
                        getContext(), phoneNumber, formatPhoneNumber)))
                : new ArrayList<>(Arrays.asList(phoneNumber));
    }

    private Optional<Map<String, List<String>>> getdevComIdList(
            String devComIdString, ArrayList<String> phoneNumberList) {
        if (TextUtils.isEmpty(devComIdString) || phoneNumberList.size() <= 0) {
            return Optional.empty();
        }

        // For example, "a|b" against numbers ["123"] yields {"123": ["a", "b"]}. An empty ID
        // string or an empty number list gives an empty Optional.
        String[] devComIdArray = devComIdString.split("\\|");
        Map<String, List<String>> devComIdMap = new HashMap<>();
        List<String> devComIdValueList = new ArrayList<>(Arrays.asList(devComIdArray));
        devComIdMap.put(phoneNumberList.get(0), devComIdValueList);
        return Optional.of(devComIdMap);
    }

    private boolean phoneNumberIsInvalid(int mimetypeId, ArrayList<String> phoneNumberList) {
        // Only HiCall rows are checked. A phone-book row with an empty number is not treated as
        // invalid here.
        return mimetypeId == 3 && !phoneNumberList.isEmpty()
                && TextUtils.isEmpty(phoneNumberList.get(0));
    }

    private BlackListEidtItemParam buildDefaultBlackListEidtItemParam(boolean isFilledMap) {
        // true allocates maps and lists with room for entries, used for a null cursor. false
        // allocates zero-capacity ones, used for an invalid HiCall number.
        return isFilledMap
                ? new BlackListEidtItemParam(false, 0, 0,
                        false, new int[0], 0,
                        NO_STARRED, null,
                        null, NO_STARRED, 0L, 0L, null,
                        null, null, null, null,
                        null, NO_STARRED, NO_STARRED, null, null, false, false,
                        null, new HashMap<>(8), new HashMap<>(8), new ArrayList<>(1), false,
                        new ArrayList<>(1))
                : new BlackListEidtItemParam(false, NO_STARRED,
                        NO_STARRED, false, new int[0], 0,
                        NO_STARRED, null,
                        null, NO_STARRED, 0L, 0L, null,
                        null, null, null, null,
                        null, NO_STARRED, NO_STARRED, null, null, false, false,
                        null, new HashMap<>(0), new HashMap<>(0), new ArrayList<>(0),
                        false, new ArrayList<>(1));
    }

    private String getRemarkName(Cursor cursor) {
        String remarkName = CursorHelperKt.getStringSafely(cursor,
                mIsSearchMode ? 11 : 12, EMPTY_STRING);
        // Remark name is in column 11 for search and 12 for normal rows. The result is never null.
        return (remarkName != null) ? remarkName : EMPTY_STRING;
    }

    private String getFormattedNumber(String phoneNumber, Cursor cursor) {
        // The column read here is the same one getFormatPhoneNumberFromCursor uses. Its value is
        // passed as the second input to the normalization.
        String simCountryIso = CursorHelperKt.getStringSafely(cursor,
                mIsSearchMode ? 13 : 17, EMPTY_STRING);
        String formatNumber =
                HiCallOverSeaHelper.getViewDataNormalizedNumber(getContext(), phoneNumber, simCountryIso);
        return formatNumber != null ? formatNumber : EMPTY_STRING;
    }

    private String getOutgoingNumber(Cursor cursor) {
        // The column is looked up by name, so a projection without it yields an empty string.
        int outgoingIndex = cursor.getColumnIndex("meetime_default_number");
        String outgoingNumber = (outgoingIndex != -1)
                ? CursorHelperKt.getStringSafely(cursor, outgoingIndex, EMPTY_STRING) : EMPTY_STRING;
        return outgoingNumber == null ? EMPTY_STRING : outgoingNumber;
    }

    private long getRegisterTime(Cursor cursor) {
        // Register time (19), message ability (18) and starred order (16) exist only in the normal
        // layout. Search mode returns 0 or -1 for them.
        return mIsSearchMode ? 0L : CursorHelperKt.getLongSafely(cursor, 19, 0L);
    }

    private long getMessageAbility(Cursor cursor) {
        return mIsSearchMode ? 0L
                : CursorHelperKt.getLongSafely(cursor, 18, 0L);
    }

    private int getStarredOrderFromCursor(Cursor cursor) {
        return mIsSearchMode
                ? -1
                : CursorHelperKt.getIntSafely(cursor, 16, -1);
    }

    private int[] getMatchTypeArray(HwSearchCursor hwSearchCursor, boolean isMatchInPinyin,
            int[] matchTypeArray) {
        // Match info is fetched with argument 4 only for pinyin matches. Otherwise the passed
        // array, null from getItemParam, is returned unchanged.
        if (isMatchInPinyin) {
            matchTypeArray = hwSearchCursor
                    .getMatchInfoArray(4);
        }
        return matchTypeArray;
    }
}
