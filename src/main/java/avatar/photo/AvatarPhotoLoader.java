/*
 * Keeps a local file cache of account avatar photos in step with the contacts data and announces
 * changed accounts on the default EventBus as AccountIdsEvent. A shared instance owns a
 * HandlerThread, and the schedule methods post delayed messages (code 1 load all, 2 load one, 3
 * delete one) that BackgroundHandler runs on that thread. Loading queries photo rows from the
 * contacts data table and deletes each account's previous cached file. It then stores the new
 * photo through AvatarPhotoModel and reports the accounts whose save returned a path. The delete
 * path removes the cached file and its recorded path before posting.
 */
package avatar.photo;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import app.avatar.photo.AvatarPhotoData;
import app.avatar.photo.AvatarPhotoModel;
import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.meetime.avatar.photomodel.IAvatarPhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 加载每个账号自己的头像特殊逻辑头像文件
 */
public class AvatarPhotoLoader {
    public static final String TAG = "c";
    // 单例对象
    public static volatile AvatarPhotoLoader instance = null;
    public static final Object LOCK = new Object();
    /**
     * Source of each account's cached photo path; the load and delete paths use it to find old
     * files and to save new photos.
     */
    public AvatarPhotoModel mAvatarPhotoModel = new AvatarPhotoModel();
    public HandlerThread mLoaderThread;
    public BackgroundHandler mHandler;

    /**
     * 构造方法
     */
    public AvatarPhotoLoader() {
        // The thread is started before the handler is built because HandlerThread.getLooper
        // returns null for a thread that was never started.
        if (mLoaderThread == null || !mLoaderThread.isAlive()) {
            mLoaderThread = new HandlerThread("AvatarPhotoLoaderTread");
            mLoaderThread.start();
            mHandler = new BackgroundHandler(mLoaderThread.getLooper());
        }
    }

    /**
     * 获取单例对象
     *
     * @return 获取单例对象
     */
    public static AvatarPhotoLoader getInstance() {
        // Double-checked locking on LOCK: the volatile field lets the unlocked check see a fully
        // built instance, and the locked check prevents a second one.
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AvatarPhotoLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 根据 accountIds 删除旧的本地缓存头像文件，并发送通知
     *
     * @param accountIds 账号ids
     */
    public final void loadAvatarForAccount(String accountIds) {
        // 判断 hwAccountId 是否为空
        if (TextUtils.isEmpty(accountIds)) {
            Log.warn(TAG, "loadAvatarOneBackground hwAccountId null");
            return;
        }
        // 删除本地 photo_thumbnail 下的缩略图
        String avatarPhotoPath = mAvatarPhotoModel.getAvatarPhotoPath(accountIds);
        // The file is deleted and its path entry dropped only when a path is recorded; the event
        // below is posted either way, so subscribers hear of the account even if nothing was
        // cached.
        if (!TextUtils.isEmpty(avatarPhotoPath)) {
            deleteHistoryPhoto(avatarPhotoPath);
            mAvatarPhotoModel.removeAvatarPhotoPath(accountIds);
        }
        // 通知该账号头像有变化
        final List<String> accountIdList = new ArrayList<>();
        accountIdList.add(accountIds);
        EventBus.getDefault().post(new AccountIdsEvent(accountIdList));
    }

    /**
     * 延迟 800ms 在后台线程删除指定账号的本地头像并发送通知
     *
     * @param accountId 账号ID
     */
    public void scheduleDeleteOne(String accountId) {
        // Message code 3 with the account ID as obj; BackgroundHandler routes it to
        // loadAvatarForAccount after 800 ms.
        Message message = new Message();
        message.what = 3;
        message.obj = accountId;
        mHandler.sendMessageDelayed(message, 800L);
    }

    /**
     * 延迟 800ms 在后台线程加载所有账号头像
     */
    public void scheduleLoadAll() {
        // Code 1 with no payload; nothing here removes a pending message, so each call queues its
        // own full load.
        mHandler.sendEmptyMessageDelayed(1, 800L);
    }

    /**
     * 创建缩略图文件夹，从联系人加载所有账号头像并通知有变化的账号
     */
    public final void loadAllAvatars() {
        // 创建文件夹 photo_thumbnail
        PhotoFileWriter.createPhotoDir();
        // Matches every photo row of the account type with no account filter, so every account
        // with a stored avatar is rewritten and reported.
        String selection = "mimetype = ? and account_type = ?";
        final String[] selectionArgs = new String[] {"vnd.android.cursor.item/photo", "com.huawei.meetime.account"};
        // 返回存在头像的所有账号ID
        final List<String> accountIds = queryAvatarPhotos(selection, selectionArgs);
        // 通知有变化的账号
        EventBus.getDefault().post(new AccountIdsEvent(accountIds));
    }

    /**
     * 延迟 2000ms 在后台线程加载指定账号头像
     *
     * @param accountIds 账号ID
     */
    public void scheduleLoadOne(String accountIds) {
        // Code 2, routed to loadAccountAvatar after 2000 ms.
        Message message = new Message();
        message.what = 2;
        message.obj = accountIds;
        mHandler.sendMessageDelayed(message, 2000L);
    }

    /**
     * 此函数会在 worker 线程调用联系人模块查询接口
     *
     * @param accountIds 账号ID
     */
    public final void loadAccountAvatar(String accountIds) {
        if (TextUtils.isEmpty(accountIds)) {
            Log.warn(TAG, "loadAvatarOneBackground hwAccountId null");
            return;
        }
        // 创建 photo_thumbnail 文件夹
        PhotoFileWriter.createPhotoDir();
        // Same query as loadAllAvatars plus an hw_account_id match, so only this account's rows
        // are processed.
        final String selection = "mimetype = ? and account_type = ? and hw_account_id = ?";
        final String[] selectionArgs =
                new String[] {"vnd.android.cursor.item/photo", "com.huawei.meetime.account", accountIds};
        // 检索出accountIds存在的
        final List<String> accountAvatarIds = queryAvatarPhotos(selection, selectionArgs);
        // 通知头像已保存的账号
        EventBus.getDefault().post(new AccountIdsEvent(accountAvatarIds));
    }

    /**
     * 从联系人获取avatarPhoto并保存到本地
     *
     * @param avatarPhotoSelection     检索条件
     * @param avatarPhotoSelectionArgs 检索条件参数
     * @return 返回存在头像的所有账号ID
     */
    public final List<String> queryAvatarPhotos(String avatarPhotoSelection, String[] avatarPhotoSelectionArgs) {
        Log.info(TAG, "start querySaveAvatarPhoto");
        // Column order matters: the loop reads index 1 as the photo blob, 2 as the revision
        // timestamp and 3 as the account ID; index 0 is not read.
        final String[] selectProjection = new String[] {"raw_contact_id",
            "data15", "contact_last_updated_timestamp",
            "hw_account_id"};
        Cursor cur = null;
        final String tag = "getPhoneLookupBundle";
        final ContentResolver cr = AppHolder.getInstance().getContext().getContentResolver();
        final DbUtils.QueryParam param = new DbUtils.QueryParam(
                ContactsContract.Data.CONTENT_URI, selectProjection, avatarPhotoSelection, avatarPhotoSelectionArgs, null);
        final Optional<Cursor> queryResult = DbUtils.query(TAG, tag, cr, param);
        if (queryResult.isPresent()) {
            cur = queryResult.get();
        }
        // A missing cursor is only logged; the loop guard then skips iteration and an empty list
        // is returned.
        if (cur == null) {
            Log.error(TAG, "loadInBackground fail for cursor is null.");
        }
        final List<String> avatarAccountIds = new ArrayList<>();
        while (cur != null && cur.moveToNext()) {
            final byte[] avatarPhotoBuffer = cur.getBlob(1);
            // Missing values fall back to -1 and an empty string, and rows with no account ID are
            // skipped.
            final long currentRevision = CursorHelperKt.getLongSafely(cur, 2, -1L);
            final String accountId = CursorHelperKt.getStringSafely(cur, 3, "");
            if (TextUtils.isEmpty(accountId)) {
                continue;
            }
            final AvatarPhotoData data = new AvatarPhotoData();
            data.setData(avatarPhotoBuffer);
            data.setKey(accountId);
            data.setTimestamp(currentRevision);
            // The account's earlier cached file is removed before the new photo is stored.
            final String deleteFilePath = mAvatarPhotoModel.getAvatarPhotoPath(accountId);
            if (!TextUtils.isEmpty(deleteFilePath)) {
                // 删除旧的头像文件
                deleteHistoryPhoto(deleteFilePath);
            }
            // 新头像保存在此地址
            final String absolutePhotoPath = mAvatarPhotoModel.saveAvatarPhoto(data);
            // Only accounts whose save produced a path are reported; a failed save leaves the
            // account out, though its old file is already deleted.
            if (!TextUtils.isEmpty(absolutePhotoPath)) {
                avatarAccountIds.add(accountId);
            }
        }
        CloseUtils.closeQuietly(cur);
        return avatarAccountIds;
    }

    /**
     * 删除本地缓存的头像文件
     *
     * @param filePath 删除文件
     */
    public final void deleteHistoryPhoto(String filePath) {
        File file = null;
        // new File throws on a null path, which this method does not catch; callers here pass only
        // non-empty paths.
        try {
            file = new File(filePath);
            if (file.exists()) {
                // 调用File类的delete()方法
                boolean result = file.delete();
                Log.debug(TAG, "deleteHistoryPhoto:" + result);
            }
        } catch (SecurityException exception) {
            Log.debug(TAG, "deleteHistoryPhoto Exception:");
        }
    }

    /**
     * 获取账号对应的本地头像路径
     *
     * @param accountId 账号
     * @return 地址
     */
    public String getAvatarPhotoPath(String accountId) {
        return mAvatarPhotoModel.getAvatarPhotoPath(accountId);
    }

    /**
     * 后台线程消息处理
     */
    public class BackgroundHandler extends Handler {
        public BackgroundHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatch on message code; a code 2 or 3 message whose obj is not a String is dropped
            // without a log.
            if (msg.what == 1) {
                Log.info(TAG, "load all");
                // 从联系人获取头像数据并保存至对应的文件路径，完成后通知账号变化
                AvatarPhotoLoader.this.loadAllAvatars();
            } else if (msg.what == 2) {
                Log.info(TAG, "load one");
                if (!(msg.obj instanceof String)) {
                    return;
                }
                // 加载此账号的头像文件并通知
                AvatarPhotoLoader.this.loadAccountAvatar((String) msg.obj);
            } else if (msg.what == 3) {
                Log.info(TAG, "delete one");
                if (!(msg.obj instanceof String)) {
                    return;
                }
                // 根据 accountIds 删除旧的本地缓存头像文件，并发送通知
                AvatarPhotoLoader.this.loadAvatarForAccount((String) msg.obj);
            } else {
                Log.warn(TAG, "BackgroundHandler nothing");
            }
        }
    }
}
