/*
 * Static helpers that serve an embedded H5 page: saving a base64 image it sends, scanning a QR
 * code from a base64 image, and reporting the locale and a member's avatar path. A save first
 * checks both storage permissions. If either is missing, it asks for them through an
 * H5WriteStoragePermission callback, which keeps the image data and resumes the save or shows the
 * failure toast. The save runs on a background executor, so failures reach the user through a
 * toast posted to the main thread. A QR scan decodes the base64 into a bitmap and hands the first
 * readable result to a scan activity.
 */
package com.huawei.meetime.h5pro.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.preview.action.QrCodeAction;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.model.MemberAvatar;
import com.huawei.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * H5Pro工具类
 *
 */
public class H5ProUtils {
    private static final String TAG = H5ProUtils.class.getSimpleName();

    /**
     * Fully qualified class of the activity that handleQrCode launches with the scan result.
     */
    private static final String SCAN_DEFINED_ACTIVITY_CLASS_NAME = "com.huawei.scanner.scan.ImageScanDefinedActivity";

    private H5ProUtils() {
    }

    /**
     * 获取TAG
     *
     * @return String
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * 检查访问存储权限
     *
     * @param permissionList  权限列表
     * @param data base64格式字符串
     */
    private static void checkPermission(List<String> permissionList, String data) {
        // The callback holds the image data so that the save can continue once the user grants the
        // permissions.
        H5WriteStoragePermission permissionCallback = new H5WriteStoragePermission(data);
        PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .requestRelatedPermissions(permissionList, permissionCallback);
    }

    /**
     * 保存html的base64格式图片
     *
     * @param base64Image base64格式字符串
     */
    public static void saveBase64Image(String base64Image) {
        // Skips the permission check and goes straight to the background save; the permission
        // callback calls it only after the permissions are granted.
        saveH5ImageToLocal(base64Image);
    }

    /**
     * 通知保存失败
     */
    public static void notifySaveFailed() {
        showErrorToast();
    }

    /**
     * 过滤html传过来的base64
     * @param base64Str String
     * @return String
     */
    private static String filterBase64Str(String base64Str) {
        String base64StrResult;
        // Keeps only the second comma-separated segment when there is one: "hdr,payload" gives
        // "payload", "abc" gives "abc", and "a,b,c" gives "b".
        String[] contents = base64Str.split(",");
        if (contents.length > 1) {
            base64StrResult = contents[1];
        } else if (contents.length == 1) {
            base64StrResult = contents[0];
        } else {
            LogUtils.error(TAG, "Invalid H5 base64Image format");
            base64StrResult = "";
        }
        return base64StrResult;
    }

    /**
     * 获取语言
     */
    public static String getLanguage() {
        Locale locale;
        locale = AppHolder.getInstance().getContext().getResources().getConfiguration().locale;
        // An empty script or country leaves an empty segment: zh-Hans-CN gives "zh_Hans_CN", while
        // en-US gives "en__US".
        String language = locale.getLanguage() + "_" + locale.getScript() + "_" + locale.getCountry();
        LogUtils.info(TAG, "local language is: " + language);
        return language;
    }

    /**
     * 获取用户头像地址
     *
     * @param accountId 账号id
     * @return string
     */
    public static String getUserPhotoPath(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "accountId is empty, can not get user photo path");
            return "";
        }
        Optional<MemberAvatar> memberAvatar = AvatarLoader.getInstance(AppHolder.getInstance().getContext())
            .getMember(accountId);
        if (!memberAvatar.isPresent()) {
            LogUtils.error(TAG, "can not find user photo path");
            return "";
        }
        MemberAvatar avatar = memberAvatar.get();
        String photoPath = "";
        // Prefers the full photo URI, falls back to the thumbnail URI, and returns "" when both
        // are empty.
        if (!TextUtils.isEmpty(avatar.getPhotoUri())) {
            photoPath = avatar.getPhotoUri();
        } else if (!TextUtils.isEmpty(avatar.getPhotoThumbUri())) {
            photoPath = avatar.getPhotoThumbUri();
        }
        return photoPath;
    }

    /**
     * 处理扫码
     *
     * @param qrCodeAction 二维码识别结果
     */
    private static void handleQrCode(QrCodeAction qrCodeAction) {
        Intent intent = new Intent();
        // The activity is started from the application context rather than an activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.huawei.meetime");
        intent.setClassName(AppHolder.getInstance().getContext(), SCAN_DEFINED_ACTIVITY_CLASS_NAME);
        // The scanned code is passed to the activity as a JSON string under the SCAN_RESULT key.
        intent.putExtra("SCAN_RESULT", JsonUtils.toJson(qrCodeAction.getQrCode()));
        ActivityHelper.startActivity(AppHolder.getInstance().getContext(), intent);
    }

    /**
     * 保存html图片到本地
     *
     * @param base64Image base64格式
     */
    private static void saveH5ImageToLocal(String base64Image) {
        // Runs the file write off the calling thread, so this method returns before the save
        // succeeds or fails.
        MsgThreadExecutor.getInstance().execute(() -> {
            Optional<List<MediaEntity>> mediaEntitiesOptional = FileUtils.saveImageToLocal(true, base64Image);
            // Both a missing result and an empty list of saved entities count as failure.
            if (!mediaEntitiesOptional.isPresent() || CollectionHelper.isEmpty(mediaEntitiesOptional.get())) {
                LogUtils.error(TAG, "save base64 image failed");
                showErrorToast();
                return;
            }
            LogUtils.info(TAG, "save base64 image success");
        });
    }

    /**
     * 保存h5的base64为png
     *
     * @param base64Image base64格式字符串
     */
    public static void saveImage(String base64Image) {
        if (TextUtils.isEmpty(base64Image)) {
            LogUtils.error(TAG, "can not save image, base64Image is empty");
            return;
        }
        LogUtils.info(TAG, "start to save image to local");
        List<String> permissionList = new ArrayList<>();
        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Saves directly only if both read and write storage permissions are already held;
        // otherwise the request path takes over.
        boolean checkRelationPermission = PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .checkRelationPermission(permissionList);
        if (!checkRelationPermission) {
            checkPermission(permissionList, base64Image);
        } else {
            saveH5ImageToLocal(base64Image);
        }
        // This is logged before the background save or the permission prompt finishes, so it does
        // not mark completion.
        LogUtils.info(TAG, "save image end");
    }

    /**
     * 扫描h5传输的二维码
     *
     * @param base64Str base64格式字符串
     */
    public static void scanQrCode(String base64Str) {
        if (TextUtils.isEmpty(base64Str)) {
            LogUtils.error(TAG, "base64Str is empty, can not scan qrCode");
            return;
        }
        Bitmap bitmap = base64ToBitmap(base64Str);
        // Limits decoding to QR codes and uses photo mode because the input is a still image, not
        // a camera frame.
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(AppHolder.getInstance().getContext(), bitmap,
            new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE)
                .setPhotoMode(true)
                .create());
        // Only the first result is used, and nothing happens when no code is found or its value is
        // empty.
        if (hmsScans != null && hmsScans.length > 0 && !TextUtils.isEmpty(hmsScans[0].originalValue)) {
            handleQrCode(new QrCodeAction(hmsScans[0]));
        }
    }

    /**
     * base64字符串转bitmap图片
     *
     * @param base64Str base64格式ImageStr
     * @return Bitmap
     */
    private static Bitmap base64ToBitmap(String base64Str) {
        String data = filterBase64Str(base64Str);
        // Starting from an empty array means invalid base64 gives zero bytes instead of an
        // exception.
        byte[] bytesImage = new byte[0];
        try {
            bytesImage = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "invalid base64 string");
        }
        // BitmapFactory returns null when the bytes cannot be decoded as an image, which includes
        // the zero-length case.
        return BitmapFactory.decodeByteArray(bytesImage, 0, bytesImage.length);
    }

    /**
     * 显示保存图片失败提示
     */
    private static void showErrorToast() {
        Context context = AppHolder.getInstance().getContext();
        // Posts to the main looper because the toast can be triggered from the background save
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> HiToast.makeHiText(
                context, context.getString(R.string.ms_toast_save_failed), Toast.LENGTH_SHORT).show());
    }

    /**
     * 保存H5图片权限回调
     */
    public static class H5WriteStoragePermission implements CheckPermissionCallback {
        /**
         * Base64 image data kept from the request until the permission result arrives.
         */
        String h5Base64ImageData;

        public H5WriteStoragePermission(String h5Base64ImageData) {
            this.h5Base64ImageData = h5Base64ImageData;
        }

        @Override
        public void onDenied(List<String> list) {
            LogUtils.warn(H5ProUtils.getTag(), "H5 Storage permission denied.");
            // A denial ends the save with the same toast as a failed write.
            H5ProUtils.notifySaveFailed();
        }

        @Override
        public void onGranted() {
            // Resumes the save with the data captured when the callback was created.
            H5ProUtils.saveBase64Image(h5Base64ImageData);
        }
    }
}
