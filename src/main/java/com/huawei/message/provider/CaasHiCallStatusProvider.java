/*
 * Read-only content provider that answers four query paths, each with a newly built in-memory
 * MatrixCursor. They give the signed-in account's id, nickname, story valid time and story support
 * flag; avatar URIs for a list of account ids; stored story topic ids; and a combined
 * child-account and PIPL consent status. query maps the URI through URI_MATCHER to one builder
 * method and returns null for any other path. Avatar lookups read the AvatarLoader cache first and
 * fall back to a blocking download for each id. insert, update and delete change nothing.
 */
package com.huawei.message.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Caas向Hi提供的数据
 *
 */
public class CaasHiCallStatusProvider extends ContentProvider {
    private static final String TAG = CaasHiCallStatusProvider.class.getSimpleName();
    private static final String AUTHORITY_HICALL = CaasHiCallStatusProvider.class.getName(); // 包名.类名

    private static final String NEW_STORY = "story";
    private static final String USER_AVATAR = "avatar";
    private static final String USER_ID = "extras";
    private static final String CHILD_ACCOUNT_PIPL = "childAccountAndPipl";
    private static final String HW_ACCOUNT_ID = "hwAccountId";
    private static final String SERVER_TIME = "serverTime";
    private static final String EXTRA_SPACE_ABILITY = "spaceAbility";
    private static final String TOPIC_ID = "topIcId";
    private static final String EXTRA_NICKNAME = "nickeName";
    private static final String EXTRA_ACCOUNTID = "accountid";
    private static final String CHILD_AND_PIPL_STATUS = "childAccountAndPiplStatus";
    private static final String MEMBER_PHOTO_URI = "photoUri";

    /**
     * Longest time in milliseconds that one avatar download may block the query thread.
     */
    private static final int DOWNLOAD_PHOTO_LIMIT_TIME = 5000;

    /**
     * Values of the childAccountAndPiplStatus column, chosen in makeChildAndPepCursor.
     */
    private static final int IS_CHILD_ACCOUNT = 1;
    private static final int NEED_PIPL_AGREE = 2;
    private static final int NO_CHILD_ACCOUNT_AND_PIPL_AGREE = 0;

    private static final int CONTACTS_USER_ID_CODE = 1002;
    private static final int CONTACTS_AVATAR_CODE = 1003;
    private static final int NEW_STORY_CODE = 1004;
    private static final int CHILD_ACCOUNT_PIP_CODE = 1005;

    /**
     * The instance of the UriMatcher that will be used to register URIs.
     */
    private static final UriMatcher URI_MATCHER;
    /**
     * Column layouts of the cursors; every RowBuilder.add call names a column from the matching
     * array.
     */
    private static final String[] EXTRAS_ARRAY =
            new String[]{EXTRA_ACCOUNTID, EXTRA_NICKNAME, SERVER_TIME, EXTRA_SPACE_ABILITY};
    private static final String[] AVATAR_ARRAY = new String[]{EXTRA_ACCOUNTID, MEMBER_PHOTO_URI};
    private static final String[] STORY_ARRAY = new String[]{TOPIC_ID};

    private static final String[] CHILD_ARRAY = new String[]{CHILD_AND_PIPL_STATUS};

    static {
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(AUTHORITY_HICALL, USER_ID, CONTACTS_USER_ID_CODE);
        URI_MATCHER.addURI(AUTHORITY_HICALL, USER_AVATAR, CONTACTS_AVATAR_CODE);
        URI_MATCHER.addURI(AUTHORITY_HICALL, NEW_STORY, NEW_STORY_CODE);
        URI_MATCHER.addURI(AUTHORITY_HICALL, CHILD_ACCOUNT_PIPL, CHILD_ACCOUNT_PIP_CODE);
    }

    private String downloadMemberAvatar(String accountId) {
        String uri = "";
        final CountDownLatch latch = new CountDownLatch(1);
        // The loader's callback may run on another thread, so the result travels through an
        // AtomicReference and the latch signals that it has arrived.
        final AtomicReference<String> result = new AtomicReference<>(uri);
        AvatarLoader.getInstance(getContext()).downLoadAvatar(accountId, (key, avatarResult) -> {
            result.set(avatarResult);
            latch.countDown();
        }, TAG);
        try {
            // The wait ends after 5000 ms even with no callback; the method then returns the
            // initial empty string, or whatever a late callback has stored by then.
            latch.await(DOWNLOAD_PHOTO_LIMIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtils.info(TAG, "latch with exception");
        }
        return result.get();
    }

    private String getAvatarByHwAccountIdFromCache(String accountId) {
        LogUtils.info(TAG, "get avatar uri form cache by accountId");
        // map turns a null URI into an empty Optional, so this method returns a non-null string,
        // "" when the member is not cached.
        return AvatarLoader.getInstance(getContext()).getMember(accountId).map(hwMemberAvatar -> {
            String photoUri = hwMemberAvatar.getPhotoUri();
            // 显示用的原图，没有时显示缩略图
            return TextUtils.isEmpty(photoUri) ? hwMemberAvatar.getPhotoThumbUri() : photoUri;
        }).orElse("");
    }

    /**
     * Each uncached id can block for up to 5000 ms, so three uncached ids can hold the query for
     * up to about 15 seconds.
     */
    private MatrixCursor makeAvatarCursor(List<String> hwAccountIdList) {
        MatrixCursor result = new MatrixCursor(AVATAR_ARRAY);
        for (String accountId : hwAccountIdList) {
            String uri = getAvatarByHwAccountIdFromCache(accountId);
            if (uri.isEmpty()) {
                LogUtils.info(TAG, "no cache member avatar need download");
                uri = downloadMemberAvatar(accountId);
            }
            // Ids with no cached or downloaded URI get no row, so the cursor can have fewer rows
            // than ids; TextUtils.isEmpty also covers a null download result.
            if (!TextUtils.isEmpty(uri)) {
                MatrixCursor.RowBuilder rowBuilder = result.newRow();
                rowBuilder.add(EXTRA_ACCOUNTID, accountId);
                rowBuilder.add(MEMBER_PHOTO_URI, uri);
            }
        }
        return result;
    }

    private MatrixCursor makeCaasExtraCursor() {
        // The cursor always has exactly one row describing the signed-in account.
        String accountId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
        String nickName = AccountUtils.getMtNickName(AppHolder.getInstance().getContext());
        int supportStory = 0;
        if (AppConfig.getInstance().isSupportStoryFeature()) {
            supportStory = 1;
        }
        MatrixCursor result = new MatrixCursor(EXTRAS_ARRAY);
        MatrixCursor.RowBuilder rowBuilder = result.newRow();
        rowBuilder.add(EXTRA_ACCOUNTID, accountId);
        rowBuilder.add(EXTRA_NICKNAME, nickName);
        String serverTime = String.valueOf(StoryTimeUtils.getStoryValidTime());
        rowBuilder.add(SERVER_TIME, serverTime);

        // spaceAbility is 1 when the story feature is supported and 0 otherwise.
        rowBuilder.add(EXTRA_SPACE_ABILITY, supportStory);
        return result;
    }

    private Cursor makeChildAndPepCursor() {
        LogUtils.info(TAG, "query child account and pip status");
        MatrixCursor result = new MatrixCursor(CHILD_ARRAY);
        MatrixCursor.RowBuilder rowBuilder = result.newRow();
        // Status 1 or 2 is returned only when PIPL consent is missing and the region is 1 (logged
        // as China); 1 marks a child account and 2 an adult who still has to agree. Any other case
        // gives 0.
        if (!SharedPreferencesUtils.getPiplStatus(getContext()) && LoginUtils.getRegion() == 1) {
            LogUtils.info(TAG, "pipl not agree and in china");
            if (SharedPreferencesUtils.isChildAccount(getContext())) {
                LogUtils.info(TAG, "is child account");
                rowBuilder.add(CHILD_AND_PIPL_STATUS, IS_CHILD_ACCOUNT);
            } else {
                rowBuilder.add(CHILD_AND_PIPL_STATUS, NEED_PIPL_AGREE);
            }
        } else {
            LogUtils.info(TAG, "pipl agree or is not in china");
            rowBuilder.add(CHILD_AND_PIPL_STATUS, NO_CHILD_ACCOUNT_AND_PIPL_AGREE);
        }
        return result;
    }

    private Cursor makeStoryCursor() {
        // Ids from new_story_topic_id_list come first, then those from new_story_topic_list, with
        // duplicates kept; for example ["a","b"] and ["c"] give rows a, b, c.
        List<String> topicIdList = new ArrayList<>();
        String topicIdListJson = SharedPreferencesUtils.getString(getContext(),
                "new_story_topic_id_list");
        if (!TextUtils.isEmpty(topicIdListJson)) {
            topicIdList.addAll(JsonUtils.fromJsonArray(topicIdListJson, String.class));
        }

        String topicListJson = SharedPreferencesUtils.getString(getContext(),
                "new_story_topic_list");
        if (!TextUtils.isEmpty(topicListJson)) {
            topicIdList.addAll(JsonUtils.fromJsonArray(topicListJson, String.class));
        }

        LogUtils.info(TAG, "all story size = " + topicIdList.size());
        MatrixCursor cursor = new MatrixCursor(STORY_ARRAY);
        // With no stored ids the cursor still has its column but no rows.
        if (!CollectionHelper.isEmpty(topicIdList)) {
            for (String topicId : topicIdList) {
                MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
                rowBuilder.add(TOPIC_ID, topicId);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is stored, so 0 rows are reported as deleted.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        LogUtils.error(TAG, "getType, unsupported operation. Not yet implemented");
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        LogUtils.error(TAG, "insert, unsupported operation. Not yet implemented");
        // Values are ignored; the caller gets its own URI back.
        return uri;
    }

    @Override
    public boolean onCreate() {
        // No setup is done here; each query builds its data on demand.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] strings, String s, String[] strings1, String sortOrder) {
        Cursor cursor = null;
        switch (URI_MATCHER.match(uri)) {
            case CONTACTS_USER_ID_CODE:
                cursor = makeCaasExtraCursor();
                break;
            case CONTACTS_AVATAR_CODE:
                // The hwAccountId query parameter holds a JSON array of account ids, for example
                // ["id1","id2"], parsed into the list of ids to look up.
                String hwAccountIdList = uri.getQueryParameter(HW_ACCOUNT_ID);
                List<String> accountIdList = GsonUtils.parseArray(hwAccountIdList, String.class);
                cursor = makeAvatarCursor(accountIdList);
                LogUtils.info(TAG, "query member avatar, size:" + accountIdList.size());
                break;
            case NEW_STORY_CODE:
                cursor = makeStoryCursor();
                break;
            case CHILD_ACCOUNT_PIP_CODE:
                cursor = makeChildAndPepCursor();
                break;
            // Unmatched paths return a null cursor rather than an empty one.
            default:
                // 未知URL
                break;
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String s, String[] strings) {
        // Nothing is stored, so no rows are ever reported as updated.
        return 0;
    }
}
