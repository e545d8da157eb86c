/*
 * Reads contact data through the platform content resolver for the sync feature: rows matching
 * HICALL_ACCOUNT_TYPE and HICALL_MIME_TYPE become per-number upload records, raw contacts with an
 * account id become default bindings, and the DeletedContacts table yields ids removed after a
 * timestamp. getAllPhoneUploadInfo hands its cursor to reBuildContactData, which reads columns by
 * position, and the result goes to buildContactUploadList, which groups rows by phone number.
 * getAllBindRelations passes its rows to findDefaultAccount in the same way. Each query method
 * opens its cursor in try-with-resources and logs SQL and other exceptions instead of throwing, so
 * callers get an empty, partial or false result rather than an error.
 */
package com.huawei.hicontacts.meetime.upload;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.meetime.upload.model.ContactMultipleAccountData;
import com.huawei.hicontacts.meetime.upload.model.ContactSyncInfo;
import com.huawei.hicontacts.meetime.upload.request.BindInfo;
import com.huawei.hicontacts.utils.ExceptionMapping;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * contacts utils
 */
public class ContactsUtils {
    public static final int MAX_SAME_PHONE_NUMBER_COUNT = 10;
    private static final String AND = " and ";

    private static final String MIMETYPE = "mimetype";

    /**
     * Bind placeholder suffix; ACCOUNT_TYPE + EQUAL_TO + AND + MIMETYPE + EQUAL_TO yields
     * "account_type= ? and mimetype= ?", whose two placeholders take the selection arguments in
     * that order.
     */
    private static final String EQUAL_TO = "= ?";

    private static final String ACCOUNT_TYPE = "account_type";

    /**
     * This mime type and the account type below select the same rows in getAllPhoneNumbers, where
     * they are quoted inline into the selection, and in getAllPhoneUploadInfo, where they are
     * passed as selection arguments.
     */
    private static final String HICALL_MIME_TYPE = "vnd.huawei.cursor.item/hicall_device";

    private static final String HICALL_ACCOUNT_TYPE = "com.huawei.meetime.account";

    /**
     * 构造上传数据的info对象
     * @param contactSyncInfoList 同步数据列表
     * @return 上传数据列表
     */
    private static List<UploadContactInfo> buildContactUploadList(List<ContactSyncInfo> contactSyncInfoList){
        // Returned empty for null or empty input, so callers never receive null.
        List<UploadContactInfo> uploadContactInfoList = new ArrayList<>();
        if(CollectionHelper.isEmpty(contactSyncInfoList)){
            LogUtils.info("HiCallContactsSync","buildContactUploadList contactSyncInfoList is empty");
            return uploadContactInfoList;
        }
        // distinct keeps the first-seen order, so the output follows the first occurrence of each
        // number in the input.
        List<String> phoneNumberList = contactSyncInfoList.stream().map(ContactSyncInfo::getPhoneNumber).distinct().collect(Collectors.toList());
        // Each number rescans the whole input, so the cost grows with numbers times rows. Example:
        // rows (A, id1, acc1), (B, id2, acc2), (A, id3, acc3) give A with items [id1, id3] and B
        // with [id2].
        phoneNumberList.forEach(phoneNumber->{
            UploadContactInfo uploadContactInfo = new UploadContactInfo();
            uploadContactInfo.setPhoneNumber(phoneNumber);
            List<UploadContactInfo.ContactItem> phoneInfoList = new ArrayList<>();
            contactSyncInfoList.forEach(contactSyncInfo->{
                if(TextUtils.equals(phoneNumber,contactSyncInfo.getPhoneNumber())){
                    // Overwritten on every match, so the record keeps the account id of the last
                    // matching row; for A in the example above that is acc3.
                    uploadContactInfo.setAccountId(contactSyncInfo.getAccountId());
                    String nickName = contactSyncInfo.getNickName();
                    UploadContactInfo.ContactItem contactItem =
                        new UploadContactInfo.ContactItem(contactSyncInfo.getContactId(), nickName);
                    phoneInfoList.add(contactItem);
                }
            });
            uploadContactInfo.setPhoneInfoList(phoneInfoList);
            uploadContactInfoList.add(uploadContactInfo);
        });
        return uploadContactInfoList;
    }

    /**
     * 给定手机号码 查询这个号码是否存在
     * @param phoneNumber 手机号码
     * @return 是否存在
     */
    public static Boolean checkPhoneNumberExists(String phoneNumber) {
        final StringBuilder selection = new StringBuilder();
        // Selects Data rows whose mimetype_id is 5 and whose data4 equals the given number
        // exactly; the number is bound as an argument and is matched as a literal string.
        selection.append(" mimetype_id=5");
        selection.append(AND).append("data4").append("=?");
        final String[] projection = new String[] {"data4"};
        final Context context = AppHolder.getInstance().getContext();
        try (final Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection.toString(),
                new String[]{phoneNumber},
                null)
        ) {
            // True only when a non-null cursor has at least one row; try-with-resources closes the
            // cursor on return.
            return !(cursor == null || cursor.getCount() == 0);
        } catch (SQLException sqlException) {
            LogUtils.info("HiCallContactsSync", "checkPhoneNumberExists fail:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            LogUtils.info("HiCallContactsSync","checkPhoneNumberExists fail");
        }
        // Reached only after a logged exception, so a failed query reads the same as "not found".
        return false;
    }

    /**
     * 过滤得到默认绑定关系
     * @param bindInfoList 绑定关系结果列表
     * @param multipleAccountDataList 多账号数据列表
     */
    private static void findDefaultAccount(@NotNull List<BindInfo> bindInfoList,
                                           List<ContactMultipleAccountData> multipleAccountDataList){
        // Counts rows per contact id, so a contact linked to N accounts maps to N.
        Map<Long, Long> contactCountMap = multipleAccountDataList.stream().collect(
                Collectors.groupingBy(ContactMultipleAccountData::getContactId, Collectors.counting()));
        multipleAccountDataList.forEach(multipleAccountData->{
            // Only contacts with more than one account row qualify; a contact with a single
            // account yields no binding even if it is flagged primary. The containsKey check
            // always passes because the map was built from this same list.
            if(contactCountMap.containsKey(multipleAccountData.getContactId()) && contactCountMap.get(multipleAccountData.getContactId()) > 1){
                // Example: contact 7 with rows (acc1, primary 1) and (acc2, primary 0) gives
                // BindInfo(7, acc1); if two rows of one contact are both flagged 1, both are
                // added.
                if(multipleAccountData.getPrimaryAccount() == 1){
                    bindInfoList.add(
                        new BindInfo(multipleAccountData.getContactId(),
                            multipleAccountData.getAccountId())
                    );
                }
            }
        });
    }

    /**
     * 获取所有绑定关系
     * @return 绑定关系列表
     */
    public static List<BindInfo> getAllBindRelations() {
        List<ContactMultipleAccountData> multipleAccountDataList = new ArrayList<ContactMultipleAccountData>();
        final List<BindInfo> bindInfoList = new ArrayList<>();
        final String[] projection = new String[]{"contact_id", "hw_account_id",
            "primary_meetime_contact"};
        StringBuilder selection = new StringBuilder();
        // Together with the next two clauses, keeps only raw contacts that belong to a contact and
        // carry a non-empty account id.
        selection.append("contact_id IS NOT NULL");
        selection.append(" AND ").append("hw_account_id !=''");
        selection.append(" AND ").append("hw_account_id IS NOT NULL");
        final Context context = AppHolder.getInstance().getContext();
        try (final Cursor cursor = context.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                projection,
                selection.toString(),
                null,
                null)
        ) {
            // Bindings are computed only after the loop finishes, so an exception while reading
            // rows skips findDefaultAccount and the method returns an empty list.
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // A missing column gives -1 for the id (and -1 for the primary flag below);
                    // rows with id -1 are then counted together as one contact in
                    // findDefaultAccount.
                    long contactId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex("contact_id"), -1L);
                    final String accountId =
                        CursorHelperKt.getStringSafely(cursor, cursor.getColumnIndex("hw_account_id"), "");
                    int primaryAccount = CursorHelperKt.getIntSafely(cursor, cursor.getColumnIndex("primary_meetime_contact"), -1);
                    multipleAccountDataList.add(new ContactMultipleAccountData(contactId, accountId, primaryAccount));
                }
                // 过滤得到默认绑定关系
                findDefaultAccount(bindInfoList, multipleAccountDataList);
            }
        } catch (SQLException sqlException) {
            LogUtils.info("HiCallContactsSync", "checkPhoneNumberExists fail:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            LogUtils.info("HiCallContactsSync","checkPhoneNumberExists fail");
        }
        return bindInfoList;
    }

    /**
     * 得到用户所有手机号码
     * @return 手机号码列表
     */
    public static List<String> getAllPhoneNumbers() {
        // The capacity of 80 only sizes the initial list; it grows as needed.
        List<String> phoneNumbers = new ArrayList<>(80);
        final StringBuilder selection = new StringBuilder();
        // Unlike getAllPhoneUploadInfo, this selection embeds both constants as quoted literals
        // and passes no selection arguments.
        selection.append(" ")
                .append(ACCOUNT_TYPE)
                .append("=")
                .append("\'")
                .append(HICALL_ACCOUNT_TYPE)
                .append("\'");

        selection.append(AND).append(MIMETYPE)
                .append("=")
                .append("\'")
                .append(HICALL_MIME_TYPE)
                .append("\'");

        // Only data10 is projected, which is why the loop reads position 0.
        final String[] projection = new String[]{"data10"};
        final Context context = AppHolder.getInstance().getContext();
        try (final Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selection.toString(),
                null,
                null)
        ) {

            if (cursor == null || cursor.getCount() == 0) {
                LogUtils.info("HiCallContactsSync", "getAllPhonenumbers fail, cursor is null");
                return phoneNumbers;
            }

            // If reading throws partway, the numbers gathered so far are still returned after
            // logging; duplicate numbers are kept.
            while (cursor.moveToNext()) {
                String phoneNumber = CursorHelperKt.getStringSafely(cursor, 0, "");
                // Stored values go through removeCustomNumberFlag, as in reBuildContactData, so
                // both methods report numbers in the same form.
                phoneNumbers.add(HiCallOverSeaHelper.removeCustomNumberFlag(phoneNumber));
            }
        } catch (SQLException sqlException) {
            LogUtils.info("HiCallContactsSync", "getAllPhonenumbers fail:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            LogUtils.info("HiCallContactsSync","getAllPhonenumbers fail");
        }

        return phoneNumbers;
    }

    /**
     * get upload data info list
     *
     * @return info list
     */
    public static List<UploadContactInfo> getAllPhoneUploadInfo() {
        List<UploadContactInfo> uploadContactInfoList = new ArrayList<>();
        // Column order is a contract with reBuildContactData, which reads number, account id,
        // contact id and display name at positions 0 to 3; reordering this array changes which
        // value lands in each field.
        final String[] projection = new String[]{
                "data10", "hw_account_id", "contact_id", "display_name"
        };

        final Context context = AppHolder.getInstance().getContext();
        final String[] selectionArgs = new String[] {
                HICALL_ACCOUNT_TYPE, HICALL_MIME_TYPE
        };
        try (final Cursor cursor = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                ACCOUNT_TYPE + EQUAL_TO + AND +
                        MIMETYPE + EQUAL_TO,
                selectionArgs,
                null)
            ) {
            if (cursor == null || cursor.getCount() == 0) {
                return uploadContactInfoList;
            }
            // The cursor is fresh, so the moveToNext loop in reBuildContactData starts at the
            // first row; this method still owns and closes the cursor.
            List<ContactSyncInfo> contactSyncInfoList = reBuildContactData(cursor);
            LogUtils.info("HiCallContactsSync","getAllPhoneUploadInfo contactSyncInfoList size = " + contactSyncInfoList.size());
            uploadContactInfoList = buildContactUploadList(contactSyncInfoList);
            LogUtils.info("HiCallContactsSync","getAllPhoneUploadInfo uploadContactInfoList size = " + uploadContactInfoList.size());
        } catch (SQLException sqlException) {
            LogUtils.info("HiCallContactsSync", "getPhoneUploadInfo fail:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            LogUtils.info("HiCallContactsSync","getPhoneUploadInfo fail");
        }
        // Empty when no rows match or the query fails.
        return uploadContactInfoList;
    }

    /**
     * get deleted contacts info
     *
     * @param contactDeleteTimestamp contacts delete timestamp
     * @return ids of contacts deleted after the timestamp
     */
    public static Set<Long> getDeletedContactsId(Long contactDeleteTimestamp) {
        Log.info("HiCallContactsSync", "getDeletedContactsId.");
        Set<Long> deletedContactsIdSet = new HashSet<>();
        final String[] projection = new String[]{
                ContactsContract.DeletedContacts.CONTACT_ID,
                ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP};
        // Strictly greater than, so a contact deleted exactly at the given timestamp is not
        // returned.
        String selection = ContactsContract.DeletedContacts.CONTACT_DELETED_TIMESTAMP + " > ?";
        final Context context = AppHolder.getInstance().getContext();
        try (final Cursor cursor = context.getContentResolver().query(
                ContactsContract.DeletedContacts.CONTENT_URI,
                projection,
                selection,
                new String[]{String.valueOf(contactDeleteTimestamp)},
                null)
        ) {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    // A missing id column yields -1, which enters the set like any other id; the
                    // set also collapses repeated ids.
                    long contactId = CursorHelperKt.getLongSafely(cursor, cursor.getColumnIndex(ContactsContract.DeletedContacts.CONTACT_ID), -1L);
                    deletedContactsIdSet.add(contactId);
                }
            } else {
                Log.info("HiCallContactsSync", "checkDeleteContact fail for cursor is null or size is 0.");
            }

        } catch (SQLException sqlException) {
            Log.info("HiCallContactsSync", "checkDeleteContact fail:" + ExceptionMapping.getMappedException("SQLException"));
        } catch (Exception exception) {
            Log.info("HiCallContactsSync","checkDeleteContact fail");
        }

        return deletedContactsIdSet;
    }

    /**
     * 从cursor中得到同步用到的数据信息
     * @param cursor 查询结果
     * @return 同步数据列表
     */
    public static List<ContactSyncInfo> reBuildContactData(Cursor cursor) {
        List<ContactSyncInfo> contactSyncInfos = new ArrayList<>();
        // Returns an empty list for a null, empty or already closed cursor instead of throwing.
        if(cursor ==null || cursor.getCount() ==0 || cursor.isClosed()){
            return contactSyncInfos;
        }
        // Iteration continues from the cursor's current position, so a cursor already moved past
        // some rows yields only the rest; the cursor is not closed here.
        while (cursor.moveToNext()) {
            ContactSyncInfo contactInfo = new ContactSyncInfo();
            String phoneNumber = CursorHelperKt.getStringSafely(cursor, 0, "");
            phoneNumber = HiCallOverSeaHelper.removeCustomNumberFlag(phoneNumber);
            final String accountId = CursorHelperKt.getStringSafely(cursor, 1, "");
            // A null contact id becomes 0, while missing text columns become empty strings.
            final long contactId = CursorHelperKt.getLongSafely(cursor,2,0L);
            final String nickName = CursorHelperKt.getStringSafely(cursor, 3, "");
            contactInfo.setPhoneNumber(phoneNumber);
            contactInfo.setAccountId(accountId);
            contactInfo.setContactId(contactId);
            contactInfo.setNickName(nickName);
            contactSyncInfos.add(contactInfo);
        }
        return contactSyncInfos;
    }
}
