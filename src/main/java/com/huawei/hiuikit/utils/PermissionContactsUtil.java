/*
 * Holds fixed lists of Android permission names, each list being one group that a feature asks for
 * together, such as contacts, call log, storage, location, camera, microphone or the overlay
 * window. Every list is built once when the class loads. All lists except
 * LOCATION_FINE_PERMISSIONS are wrapped with Collections.unmodifiableList, so add or remove calls
 * on them throw UnsupportedOperationException. Callers only read these constants.
 */
package com.huawei.hiuikit.utils;

import android.Manifest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionContactsUtil {
    /**
     * Blocks instantiation, since the class only carries static lists.
     */
    private PermissionContactsUtil(){}

    /**
     * 通讯录、通话记录、手机状态权限
     */
    public static final List<String> ALL_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_PHONE_STATE));

    /**
     * 通话记录权限
     */
    public static final List<String> CALL_LOG_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG));

    /**
     * 手机状态权限
     */
    public static final List<String> READ_PHONE_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.READ_PHONE_STATE));

    /**
     * 联系人权限
     */
    public static final List<String> SHARE_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.READ_CONTACTS));

    /**
     * 文件读写权限
     */
    public static final List<String> FILE_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE));

    /**
     * 位置服务
     */
    public static final List<String> LOCATION_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));

    /**
     * 精准位置权限
     */
    public static final List<String> LOCATION_FINE_PERMISSIONS = SingletonListUtils.wrapSingle(
            Manifest.permission.ACCESS_FINE_LOCATION);

    /**
     * 视频拍摄
     */
    public static final List<String> CAPTURE_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * 图片选择，相机权限
     */
    public static final List<String> MEDIA_SELECT_CAMERA_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * 读写文件路径公共权限
     */
    public static final List<String> MEDIA_SELECT_BASE_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * Holds storage write only, the same single entry as MEDIA_SELECT_BASE_REQUEST_PERMISSIONS and
     * BROWSER_REQUEST_PERMISSIONS, but it is a separate list object, so equals between them is
     * true while == is false.
     */
    public static final List<String> PREVIEW_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * Holds storage write only, the same content as PREVIEW_REQUEST_PERMISSIONS.
     */
    public static final List<String> BROWSER_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE));

    /**
     * Holds the camera only; the microphone is not part of this group.
     */
    public static final List<String> VIDEO_CALL_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.CAMERA));

    /**
     * Holds camera plus microphone, the pair CAPTURE_REQUEST_PERMISSIONS also holds, minus storage
     * write.
     */
    public static final List<String> VOICE_CALL_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));

    /**
     * Holds the microphone only, the entry shared with the capture and voice call groups.
     */
    public static final List<String> AUDIO_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.RECORD_AUDIO));

    /**
     * Holds read contacts only, the same content as SHARE_REQUEST_PERMISSIONS.
     */
    public static final List<String> CONTRACT_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.READ_CONTACTS));

    /**
     * Write comes before read, so a caller that walks the list in order meets WRITE_CONTACTS
     * first.
     */
    public static final List<String> CONTACT_REQUEST_PERMISSIONS = Collections.unmodifiableList(
        Arrays.asList(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS));

    /**
     * Despite the name, this holds nine permissions across contacts, audio settings, storage,
     * phone state, camera, microphone, calling and both location levels; MODIFY_AUDIO_SETTINGS
     * appears in no other list here.
     */
    public static final List<String> LOCATION_ALL_REQUEST_PERMISSIONS = Collections
        .unmodifiableList(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION));

    /**
     * Holds the overlay window permission only; PermissionUtils gives it a title and label but
     * shows the call-history icon for it through its default branch.
     */
    public static final List<String> FLOAT_WINDOW_REQUEST_PERMISSIONS = Collections.unmodifiableList(
            Arrays.asList(Manifest.permission.SYSTEM_ALERT_WINDOW));
}
