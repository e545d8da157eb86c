/*
 * Runs avatar refreshes on one background HandlerThread. Callers enqueue delayed messages, and the
 * handler copies photo blobs from the contacts Data table into thumbnail files, keeps the
 * account-to-path mapping in the photo model, and posts an AvatarPhotoEvent with the affected
 * account ids. A full load and a single-account load share querySaveAvatarPhoto and differ only in
 * their selection. A delete removes the stored file and mapping without any query. All queued work
 * runs on the one looper, so messages are handled one at a time in queue order, while
 * getAvatarPhotoPath reads the model from the caller's thread.
 */
package com.huawei.meetime.avatar;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.meetime.avatar.photomodel.AvatarPhotoModel;
import com.huawei.meetime.avatar.photomodel.IAvatarPhotoModel;
import com.huawei.meetime.avatar.photomodel.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 批量加载或加载单个{@link com.huawei.meetime.avatar.photomodel.PhotoInfo} 图片
 *
 */
public class AvatarPhotoLoader {
    private static final String TAG = "AvatarPhotoLoader";
    /**
     * Column positions in the projection built in querySaveAvatarPhoto: 1 is data15 (the photo
     * blob), 2 the update timestamp and 3 the account id; column 0, the raw contact id, is not
     * read.
     */
    private static final int INDEX_PHOTO = 1;
    private static final int INDEX_TIMES = 2;
    private static final int INDEX_ACCOUNT = 3;
    private static final int LOAD_ONCE_COUNT = 300;
    private static final int MSG_LOAD_ALL = 1;
    private static final int MSG_LOAD_SINGLE = 2;
    private static final int MSG_DELETE_SINGLE = 3;
    /**
     * Delays before a queued message runs: a full load and a delete wait 800 ms, and a
     * single-account load waits 2000 ms.
     */
    private static final long PHOTO_ALL_REFRUSH_DELAYED = 800;
    private static final long PHOTO_REFRUSH_DELAYED = 2000;
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile AvatarPhotoLoader sAvatarPhotoLoader;
    private static final Object LOCK = new Object();
    private IAvatarPhotoModel avatarPhotoModel = new AvatarPhotoModel();
    private HandlerThread mHandlerThread;
    private BackgroundHandler mBackHandler;

    /**
     * The instance is a singleton, so every message shares this one worker thread and its looper.
     */
    private AvatarPhotoLoader() {
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread("AvatarPhotoLoaderTread");
            mHandlerThread.start();
            mBackHandler = new BackgroundHandler(mHandlerThread.getLooper());
        }
    }

    /**
     * 单例对象.
     *
     * @return 单例对象
     */
    public static AvatarPhotoLoader getInstance() {
        if (sAvatarPhotoLoader == null) {
            synchronized (LOCK) {
                if (sAvatarPhotoLoader == null) {
                    sAvatarPhotoLoader = new AvatarPhotoLoader();
                }
            }
        }
        return sAvatarPhotoLoader;
    }

    /**
     * 逻辑主类: 批量操作.
     */
    private void loadAvatarAllBackground() {
        // The folder must exist before files are written into it.
        AvatarPhotoHelper.createPhotoFile();
        List<String> accountIdList = querySaveAvatarPhoto(
                "mimetype = ? and account_type = ?",
                new String[]{"vnd.android.cursor.item/photo", "com.huawei.meetime.account"});
        // The event lists only accounts whose photo was saved to a non-empty path, and it is
        // posted even when that list is empty.
        EventBus.getDefault().post(new AvatarPhotoEvent(accountIdList));
    }

    /**
     * 逻辑主类: 单个操作.
     */
    private void loadAvatarOneBackground(String hwAccountId) {
        if (TextUtils.isEmpty(hwAccountId)) {
            Log.warn(TAG, "loadAvatarOneBackground hwAccountId null");
            return;
        }
        AvatarPhotoHelper.createPhotoFile();
        //只更新对应account
        String accountIdSelection = "mimetype = ? and account_type = ? and hw_account_id = ?";
        List<String> accountIdList = querySaveAvatarPhoto(accountIdSelection,
                new String[]{"vnd.android.cursor.item/photo", "com.huawei.meetime.account",
                        hwAccountId});
        EventBus.getDefault().post(new AvatarPhotoEvent(accountIdList));
    }

    private void deleteAvatarOneBackground(String hwAccountId) {
        if (TextUtils.isEmpty(hwAccountId)) {
            Log.warn(TAG, "loadAvatarOneBackground hwAccountId null");
            return;
        }
        // The file is deleted before the mapping is removed, while the model still knows its path.
        String originalPath = avatarPhotoModel.getAvatarPhotoPath(hwAccountId);
        if (!TextUtils.isEmpty(originalPath)) {
            deleteHistoryPhoto(originalPath);
            avatarPhotoModel.removeAvatarPhotoPath(hwAccountId);
        }
        // The id is reported even when no stored path existed, so listeners hear about every
        // delete request that has a non-empty id.
        List<String> accountIdList = new ArrayList<>();
        accountIdList.add(hwAccountId);
        EventBus.getDefault().post(new AvatarPhotoEvent(accountIdList));
    }

    /**
     * 加载所有头像
     */
    public void loadAvatarAll() {
        // Repeated calls queue separate messages, and each one runs a full load when its delay
        // ends.
        mBackHandler.sendEmptyMessageDelayed(MSG_LOAD_ALL, PHOTO_ALL_REFRUSH_DELAYED);
    }

    /**
     * 按accountId加载/更新头像
     *
     * @param hwAccountId 详情accountId
     */
    public void loadAvatarByAccountId(String hwAccountId) {
        Message message = new Message();
        message.what = MSG_LOAD_SINGLE;
        message.obj = hwAccountId;
        // This only enqueues the message, on the caller's thread. A null id still goes into the
        // queue, and the handler drops it because null is not an instance of String.
        mBackHandler.sendMessageDelayed(message, PHOTO_REFRUSH_DELAYED);
    }

    public void deleteDefAvatarByAccountId(String hwAccountId) {
        Message message = new Message();
        message.what = MSG_DELETE_SINGLE;
        message.obj = hwAccountId;
        mBackHandler.sendMessageDelayed(message, PHOTO_ALL_REFRUSH_DELAYED);
    }

    /**
     * 获取本地路径.
     *
     * @param hwAccountId accountId
     * @return 返回路径
     */
    public String getAvatarPhotoPath(String hwAccountId) {
        return avatarPhotoModel.getAvatarPhotoPath(hwAccountId);
    }

    /**
     * 限定条件批量操作.
     */
    private List<String> querySaveAvatarPhoto(String selection, String[] selectionArg) {
        Log.info(TAG, "start querySaveAvatarPhoto");
        List<String> accountIdlist = new ArrayList<>();
        String[] projection = {"raw_contact_id", "data15",
                "contact_last_updated_timestamp",
                "hw_account_id"};
        Cursor cursor = null;
        // An empty Optional from DbUtils.query becomes a null cursor, which skips the loop below
        // and yields an empty list.
        cursor = DbUtils.query(TAG, "getPhoneLookupBundle",
                AppHolder.getInstance().getContext().getContentResolver(),
                new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI,
                        projection, selection, selectionArg, null))
                .orElse(null);

        if (cursor == null) {
            Log.error(TAG, "loadInBackground fail for cursor is null.");
        }
        while (cursor != null && cursor.moveToNext()) {
            byte[] dataphoto = cursor.getBlob(INDEX_PHOTO);
            // Missing values fall back to -1 and to the empty string, and rows without an account
            // id are skipped.
            long timestamp = CursorHelperKt.getLongSafely(cursor, INDEX_TIMES, AvatarPhotoHelper.INVALID_ID);
            String accountId = CursorHelperKt.getStringSafely(cursor, INDEX_ACCOUNT, AvatarPhotoHelper.EMPTY_STRING);
            if (TextUtils.isEmpty(accountId)) {
                continue;
            }
            //过滤上一个缓存文件
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPhotoBlob(dataphoto);
            photoInfo.setHwAccountId(accountId);
            photoInfo.setLastUpdatedTimestamp(timestamp);
            // The file previously recorded for this account is deleted before the new one is
            // saved, so older thumbnails do not pile up in the folder.
            String originalPath = avatarPhotoModel.getAvatarPhotoPath(accountId);
            if (!TextUtils.isEmpty(originalPath)) {
                deleteHistoryPhoto(originalPath);
            }
            String photoPath = avatarPhotoModel.saveAvatarPhoto(photoInfo);
            if (!TextUtils.isEmpty(photoPath)) {
                accountIdlist.add(accountId);
            }
        }
        CloseUtils.closeQuietly(cursor);
        return accountIdlist;
    }

    private void deleteHistoryPhoto(String photoPath) {
        File file = new File(photoPath);
        try {
            // A failed delete only logs false, and a SecurityException is logged and swallowed, so
            // callers carry on as if the file were gone.
            if (file.exists()) {
                boolean isDelete = file.delete();
                Log.debug(TAG, "deleteHistoryPhoto:" + isDelete);
            }
        } catch (SecurityException e) {
            Log.debug(TAG, "deleteHistoryPhoto Exception:");
        }
    }

    /**
     * 后台加载图片线程.
     */
    private class BackgroundHandler extends Handler {
        /**
         * Instantiates a new Background handler.
         *
         * @param looper the looper
         */
        public BackgroundHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes map to the three background tasks; the String check on obj drops
            // messages whose id is null or of another type.
            if (msg.what == MSG_LOAD_ALL) {
                Log.info(TAG, "load all");
                loadAvatarAllBackground();
            } else if (msg.what == MSG_LOAD_SINGLE) {
                Log.info(TAG, "load one");
                if (!(msg.obj instanceof String)) {
                    return;
                }
                String hwAccountId = (String) msg.obj;
                loadAvatarOneBackground(hwAccountId);
            } else if (msg.what == MSG_DELETE_SINGLE) {
                Log.info(TAG, "delete one");
                if (!(msg.obj instanceof String)) {
                    return;
                }
                String hwAccountId = (String) msg.obj;
                deleteAvatarOneBackground(hwAccountId);
            } else {
                Log.warn(TAG, "BackgroundHandler nothing");
            }
        }
    }
}
