/*
 * Notifies a separate service ability about chat, contact and group changes. Each notification
 * builds an Intent whose extras use FaConstants keys, then fixes the component to
 * FA_BUNDLE_NAME/FA_CLASS_NAME and sets a select, update or delete action before connecting
 * through FaController. Group updates can attach the local group avatar, decoded from file and
 * recompressed at falling quality until it fits the byte limit. Contact and group ids arrive as
 * hexadecimal strings and are turned into longs by selectedIdToLong. The class is static-only and
 * keeps no state.
 */
package com.huawei.message.chat.ui.faform;

import static com.huawei.message.chat.ui.faform.FaConstants.ACTION_DELETE;
import static com.huawei.message.chat.ui.faform.FaConstants.ACTION_SELECT;
import static com.huawei.message.chat.ui.faform.FaConstants.ACTION_UPDATE;
import static com.huawei.message.chat.ui.faform.FaConstants.DISPLAY_NAME;
import static com.huawei.message.chat.ui.faform.FaConstants.FA_BUNDLE_NAME;
import static com.huawei.message.chat.ui.faform.FaConstants.FA_CLASS_NAME;
import static com.huawei.message.chat.ui.faform.FaConstants.INVALID_RADIX_VALUE;
import static com.huawei.message.chat.ui.faform.FaConstants.MAX_LEHGTH;
import static com.huawei.message.chat.ui.faform.FaConstants.MESSAGE_CHAT_ID;
import static com.huawei.message.chat.ui.faform.FaConstants.MESSAGE_IS_USER_IN_GROUP_KEY;
import static com.huawei.message.chat.ui.faform.FaConstants.PHOTO_BINARY_DATA;
import static com.huawei.message.chat.ui.faform.FaConstants.QUALITY_VALUE_1;
import static com.huawei.message.chat.ui.faform.FaConstants.QUALITY_VALUE_10;
import static com.huawei.message.chat.ui.faform.FaConstants.QUALITY_VALUE_20;
import static com.huawei.message.chat.ui.faform.FaConstants.TO_FA_IS_GROUP_CHAT_KEY;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.loader.GroupAvatarLoader;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;
import com.huawei.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Optional;

public class NotifyFa {
    private static final String TAG = "NotifyFa";

    private NotifyFa() {}

    /**
     * 连接服务卡片service ability
     */
    public static void connectAbility(Context context, Intent intent) {
        // A null context or intent only logs and returns, so nothing is connected.
        if (context == null || intent == null) {
            LogUtils.error(TAG, "connectAbility params error.");
            return;
        }
        try {
            LogUtils.info(TAG, "connect service ability.");
            ComponentName componentName = new ComponentName(FA_BUNDLE_NAME, FA_CLASS_NAME);
            // Any component or action already on the caller's intent is overwritten; the caller's
            // intent object is changed in place.
            intent.setComponent(componentName);
            intent.setAction(ACTION_SELECT);
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            LogUtils.info(TAG, "can not connect service ability.");
        }
    }

    /**
     * Prefers the thumbnail uri and falls back to the full photo uri when the thumbnail is empty;
     * an unknown contact, or a null fallback (Optional.map then yields empty), gives "".
     */
    public static String obtainLocalContactPath(String contactId) {
        AvatarLoader avatarLoader = AvatarLoader.getInstance(AppHolder.getInstance().getContext());
        Optional<MemberAvatar> optional = avatarLoader.getMember(contactId);
        return optional.map(memberInfo -> !TextUtils.isEmpty(memberInfo.getPhotoThumbUri())
                ? memberInfo.getPhotoThumbUri() : memberInfo.getPhotoUri()).orElse("");
    }

    /**
     * Keeps the path only if CommonUtils.isValidLocalPath accepts it; otherwise, or when no path
     * is found, the result is "".
     */
    public static String obtainLocalGroupPath(String groupId) {
        GroupAvatarLoader avatarLoader = GroupAvatarLoader.getInstance();
        Optional<String> optional = avatarLoader.getAvatarPath(groupId, 0);
        return optional.filter(path -> CommonUtils.isValidLocalPath(path)).orElse("");
    }

    public static void putAvatarDataToIntent(Intent intent, String avatarPath, boolean isPng) {
        // Only this first check logs; the image-type and file-existence checks below return
        // silently, and in all three cases no avatar extra is added.
        if (intent == null || TextUtils.isEmpty(avatarPath)) {
            LogUtils.error(TAG, "putAvatarDataToIntent params error.");
            return;
        }
        if (!CommonUtils.isValidImg(avatarPath)) {
            return;
        }
        if (!new File(avatarPath).exists()) {
            return;
        }
        Bitmap avatarBitmap = null;
        byte[] avatarByte = new byte[0];
        // Null when decoding fails; messageBitmapToBytes then returns an empty array, its length 0
        // passes the limit on the first step, and an empty array is still put in the intent.
        avatarBitmap = loadImageFromLocal(avatarPath);

        // 逐级降低压缩质量，直到数据小于上限
        int[] qualties = new int[]{QUALITY_VALUE_20, QUALITY_VALUE_10, QUALITY_VALUE_1};
        // Example: quality 20 gives 7000 bytes, 10 gives 4200, so the loop stops and 4200 bytes
        // are kept; if even quality 1 stays at or above 5000, those last bytes are kept anyway.
        for (int qualty : qualties) {
            avatarByte = messageBitmapToBytes(avatarBitmap, isPng, qualty);
            LogUtils.i(TAG, "getMessageChatIntentToFa qualty = : " + qualty + "avatarPath ="
                + avatarByte.length);
            if (avatarByte.length < MAX_LEHGTH) {
                break;
            }
        }
        LogUtils.i(TAG, "getMessageChatIntentToFa qualty avatarPath end =" + avatarByte.length);
        intent.putExtra(PHOTO_BINARY_DATA, avatarByte);
        LogUtils.info(TAG, "getMessageChatIntentToFa avatarPath : " + avatarByte.length);

    }

    /** load local image file as bitmap */
    private static Bitmap loadImageFromLocal(String localPath) {
        // Returns null when the file cannot be opened (FileNotFoundException is an IOException) or
        // cannot be decoded; the stream is closed in finally on every path.
        Bitmap bitmap = null;
        FileInputStream fis = null;
        File file = new File(localPath);
        try {
            fis = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            LogUtils.error(TAG, "loadImageFromLocal io IOException");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "loadImageFromLocal io failed");
                }
            }
        }
        return bitmap;
    }

    /**
     * 将bitmap转换成byteArray
     **/
    public static byte[] messageBitmapToBytes(Bitmap bitmap, boolean isPng, int qualty) {
        // A null bitmap yields an empty array instead of an exception, which putAvatarDataToIntent
        // relies on.
        if (bitmap == null) {
            return new byte[0];
        }

        byte[] avatarImg = new byte[0];

        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // isPng true compresses to WEBP and false to JPEG, with the same quality argument in
            // both cases.
            if (isPng) {
                bitmap.compress(CompressFormat.WEBP, qualty, baos);
            } else {
                bitmap.compress(CompressFormat.JPEG, qualty, baos);
            }
            avatarImg = baos.toByteArray();
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "messageBitmapToBytes IllegalArgumentException");
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtils.error(TAG, "messageBitmapToBytes ArrayIndexOutOfBoundsException");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "messageBitmapToBytes IOException");
            }
        }
        return avatarImg;
    }

    /**
     * Parses the id as hexadecimal: "1a" gives 26, while "xyz" or a value too large for a long
     * such as "ffffffffffffffff" gives -1, the same value as an empty or null id.
     */
    public static long selectedIdToLong(String contactId) {
        if (TextUtils.isEmpty(contactId)) {
            return -1;
        }
        long result = -1;
        try {
            result = Long.valueOf(contactId, INVALID_RADIX_VALUE);
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "convertContactIdToLocal: parse contactId to long error.");
        }
        return result;
    }

    /***
     * 联系人或群聊数据被删除发送给FA
     */
    public static void notifyMessageFormFaDeleteContact(Context context,
            long msgId, boolean isGroup) {
        // A non-positive message id is ignored without logging.
        if (context == null || msgId <= 0) {
            return;
        }
        Intent intent = new Intent();
        // false here marks a contact deletion; notifyMessageFormFaDeleteGroup sends true with the
        // same action.
        intent.putExtra(MESSAGE_IS_USER_IN_GROUP_KEY, false);
        intent.putExtra(TO_FA_IS_GROUP_CHAT_KEY, isGroup);
        intent.putExtra(MESSAGE_CHAT_ID, msgId);
        notifyFaFormUpdate(context, intent, ACTION_DELETE);
    }
    /***
     * 群或群聊数据被删除发送给FA
     */
    public static void notifyMessageFormFaDeleteGroup(Context context, String contactId,
            boolean isGroup) {
        if (context == null || TextUtils.isEmpty(contactId)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(MESSAGE_IS_USER_IN_GROUP_KEY, true);
        intent.putExtra(TO_FA_IS_GROUP_CHAT_KEY, isGroup);
        if (!TextUtils.isEmpty(contactId)) {
            // An id that fails to parse is still sent, as -1.
            intent.putExtra(MESSAGE_CHAT_ID, selectedIdToLong(contactId));
        }
        notifyFaFormUpdate(context, intent, ACTION_DELETE);
    }

    /***
     * 构造发送给FA的联系人中群的东西
     */
    public static void notifyMessageFaUpdate(Context context,
            String groupId, String nickName, boolean isUserInGroup) {
        // Both groupId and nickName must be non-empty, otherwise no update is sent.
        if (context == null || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(nickName)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(MESSAGE_IS_USER_IN_GROUP_KEY, isUserInGroup);
        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra(MESSAGE_CHAT_ID, selectedIdToLong(groupId));
        }
        if (!TextUtils.isEmpty(nickName)) {
            intent.putExtra(DISPLAY_NAME, nickName);
        }
        // The avatar is attached only when a valid local group path exists, and is always
        // compressed as WEBP because isPng is true.
        String messageGroupThumbAvatar = obtainLocalGroupPath(groupId);
        if (!TextUtils.isEmpty(messageGroupThumbAvatar)) {
            putAvatarDataToIntent(intent, messageGroupThumbAvatar, true);
        }
        notifyFaFormUpdate(context, intent, ACTION_UPDATE);
    }

    /**
     * 连接ability，通知更新卡片
     **/
    public static void notifyFaFormUpdate(Context context, Intent intent, String targetUpdate) {
        // Same routing as connectAbility, but the action comes from the caller; an empty action is
        // rejected along with a null context or intent.
        if (context == null || intent == null || TextUtils.isEmpty(targetUpdate)) {
            LogUtils.error(TAG, "notifyFaFormUpdate params error.");
            return;
        }
        try {
            LogUtils.info(TAG, "connect service ability.");
            ComponentName componentName = new ComponentName(FA_BUNDLE_NAME, FA_CLASS_NAME);
            intent.setComponent(componentName);
            intent.setAction(targetUpdate);
            FaController.connectOhosAbility(context, intent);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException e) {
            LogUtils.info(TAG, "can not connect service ability.");
        }
    }
}
