/*
 * Receives outside share intents, turns their payload into share info, and lets the user pick up
 * to nine chats to send it to. loadData first secures the storage permission the MIME type needs,
 * then handleAction sends the intent to a single-item or multi-media parser. Each parser fills
 * mShareInfo, and a background task splits it into mBigShareInfo and mSmallShareInfo for the
 * picker fragment. preview bundles the three infos with the picked contacts and groups into a
 * ForwardMessage for the preview dialog. Saved-state hooks restore the picker fragment, the
 * preview dialog and an open big-file dialog with its recipients.
 */
package com.huawei.message.chat.ui.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.MimeTypeFilter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.haf.application.BaseApplication;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.model.ThirdAppShareInfo;
import com.huawei.himsg.model.story.AtomicShareFormInfo;
import com.huawei.himsg.model.story.AtomicShareServiceInfo;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.utils.FileHelper;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.picker.ChatPickMainActivity;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFragment;
import com.huawei.message.chat.utils.AtomicShareHaEventHelper;
import com.huawei.message.chat.utils.MessageAtomicShareUtils;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.utils.ShareStatesUtils;
import com.huawei.message.utils.StatisticalUtils;
import com.huawei.message.utils.ThirdPartyAppInfo;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.user.utils.AvatarUtils;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

public class ShareToChatActivity extends ChatPickMainActivity {
    /**
     * Bundle key under which setupBundle hands the shared MIME types to the picker fragment.
     */
    public static final String MIME_TYPE_LIST = "mime type list";

    /**
     * Suffix compared after lower-casing, so ".CDR" files also get the fixed MIME type in
     * procFileShare.
     */
    private static final String SUFFIX_CDR = ".cdr";

    private static final String TAG = ShareToChatActivity.class.getSimpleName();

    /**
     * Upper bound on picked contacts plus groups checked in preview; a larger total shows a toast
     * and closes the page.
     */
    private static final int CHAT_MAX_NUM = 9;

    private static final int DEFAULT_DIMENSION = 2;

    private static final int DEFAULT_SAMPLE_SIZE = 1;

    private static final String FROM_SHARE = "FROM_SHARE";

    /**
     * Shared text longer than this many characters is cut to this length in procTextShare.
     */
    private static final int MAX_INPUT_LENGTH = 5574;

    private static final int IMAGE_QUALITY = 100;

    /**
     * Saved-state keys for the picked recipient lists; reShowBigFileDialog restores them only when
     * both keys are present.
     */
    private static final String PICK_CONTACT = "pick contact";

    private static final String PICK_GROUP = "pick group";

    /**
     * Filled on a worker thread from mShareInfo by convertShareInfoToBigAndSmallShareInfo; its URI
     * and path lists decide the p2p flags given to the fragment.
     */
    private ShareInfo mBigShareInfo = new ShareInfo();

    /**
     * Counterpart of mBigShareInfo; the restored big-file dialog is shown with this one.
     */
    private ShareInfo mSmallShareInfo = new ShareInfo();

    private MessageFileHelper mMessageFileHelper;

    /**
     * Created while the activity is constructed on the main thread, so posts from worker tasks run
     * on the UI thread.
     */
    private Handler mHandler = new Handler();

    private ProgressDialog mLoadingDialog;

    /**
     * Uptime when showWaitDialog last ran; hideWaitDialog compares against it to avoid a dialog
     * that flashes briefly.
     */
    private long mStartLoadTime;

    private static final int DISMISS_DELAYED = 500;

    private static final int IMAGE_MAX_NUM = 9;

    /**
     * True only for ACTION_SEND_MULTIPLE with config "moment"; setConfig and the preview dialog
     * read it.
     */
    private boolean mIsMultiSelect = false;

    /**
     * Replaced by a fresh ShareInfo each time an intent is parsed, so data from an earlier intent
     * is not merged in.
     */
    private ShareInfo mShareInfo;

    private static final String SHARE_TYPE = "ShareType";

    private static final int SHARE_HA_EVENT_DELAY = 1000;

    /**
     * Can be swapped for the instance the fragment manager restores in
     * loadPickPreviewDialogFragment.
     */
    private ShareToChartPreviewFragment mPreviewDialog = new ShareToChartPreviewFragment();

    // 记录activity，返回时全部finish
    private List<Activity> activityList = new ArrayList<>();

    /**
     * Shows the message and then finishes the activity, so callers use it only where the share
     * flow must end.
     */
    private void showToast(Context context, String str) {
        HiToast.makeHiText(context, str, Toast.LENGTH_SHORT).show();
        ActivityHelper.finishActivity(this);
    }

    /**
     * Resolves the URI to a path and treats a size of 0 as unsupported; it shows the toast but
     * leaves the activity open.
     */
    private boolean isFileZeroSize(Uri uri) {
        String filePathFromUri = FileHelper.getFilePathFromUri(this, uri);
        long fileSize = FileUtils.getFileSize(filePathFromUri);
        if (fileSize == 0L) {
            int selectFileSize = 0;
            String showMsg =
                getString(R.string.im_chat_file_unsupport_zero_size, Integer.valueOf(selectFileSize));
            HiToast.makeHiText(this, showMsg, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Handles a single EXTRA_STREAM URI. It records one MIME type, one URI and one path on
     * mShareInfo and sets info type 1.
     */
    private void procFileShare(Intent intent, String shareType) {
        IntentHelper.getParcelableExtra(intent, Intent.EXTRA_STREAM).ifPresent(retrieved -> {
            if (retrieved instanceof Uri) {
                Uri uri = (Uri) retrieved;
                String filePath = resetFilePath(uri);
                // resetFilePath has already shown a toast and finished the activity; the
                // permission request's runnable only logs.
                if (TextUtils.isEmpty(filePath)) {
                    LogUtils.error(TAG, "procFileShare: filePath is empty!");
                    this.checkExternalStoragePermission(() -> {
                        LogUtils.debug(TAG, "checkExternalStoragePermission: run...");
                    });
                    return;
                }
                String suffix = FileUtils.getSuffix(filePath).toLowerCase(Locale.ENGLISH);
                if (TextUtils.equals(suffix, SUFFIX_CDR)) {
                    mShareInfo.getMimeTypeList().add("image/x-coreldraw");
                    mShareInfo.setImageOrVideo(false);
                } else {
                    mShareInfo.getMimeTypeList().add(shareType);
                    String type = Optional.ofNullable(
                        MimeTypeFilter.matches(shareType, new String[]{"image/*", "video/*"}))
                        .orElse("");
                    if ("image/*".equals(type) || "video/*".equals(type)) {
                        mShareInfo.setImageOrVideo(true);
                    }
                }
                mShareInfo.setInfoType(1);
                mShareInfo.getUriList().add(uri);
                mShareInfo.getPathList().add(filePath);
            }
        });
    }

    /**
     * Returns a readable local path for the URI. If the resolved path is invalid, the content is
     * copied into the document save folder under the same file name. If that copy is still
     * invalid, it toasts, finishes the activity and returns "".
     */
    private String resetFilePath(Uri uri) {
        String filePath = FileHelper.getFilePathFromUri(this, uri);
        if (!FileHelper.isVaildPath(filePath)) {
            String destFileName = FileUtils.getFileName(filePath);
            String destFilePath
                = FileHelper.constructDestFile(FileHelper.getDocumentSavePath(), destFileName);
            FileHelper.saveFileToLocal(this, new File(destFilePath), uri);
            filePath = destFilePath;
        }
        if (!FileHelper.isVaildPath(filePath)) {
            String showMsg = getString(
                R.string.im_chat_file_unsupport_zero_size, Integer.valueOf(0));
            HiToast.makeHiText(this, showMsg, Toast.LENGTH_SHORT).show();
            ActivityHelper.finishActivityWithoutAnim(this);
            return "";
        }
        return filePath;
    }

    /**
     * Uses EXTRA_TEXT when present. Otherwise it falls back to a single stream URI, like a file
     * share, but does not add a MIME type.
     */
    private void procTextShare(Intent intent) {
        Optional<String> text = IntentHelper.getStringExtra(intent, Intent.EXTRA_TEXT);
        if (text.isPresent()) {
            String showText = text.get();
            // 判断文字中是否含有http字符串
            boolean isContainHttp = showText.contains("http");
            // The "http" flag is taken from the full text before truncation, so a link beyond the
            // cut still counts.
            mShareInfo.setTextTypeContainHttp(isContainHttp);
            if (showText.length() > MAX_INPUT_LENGTH) {
                // For example, 6000 characters of text keep only the first 5574.
                showText = showText.substring(0, MAX_INPUT_LENGTH);
            }
            mShareInfo.setInfoType(2);
            mShareInfo.setText(showText);
        } else {
            IntentHelper.getParcelableExtra(intent, Intent.EXTRA_STREAM).ifPresent(retrieved -> {
                if (retrieved instanceof Uri) {
                    Uri uri = (Uri) retrieved;
                    String filePath = resetFilePath(uri);
                    if (TextUtils.isEmpty(filePath)) {
                        LogUtils.error(TAG, "procTextShare: filePath is empty!");
                        return;
                    }
                    mShareInfo.setInfoType(1);
                    mShareInfo.getUriList().add(uri);
                    mShareInfo.getPathList().add(filePath);
                }
            });
        }
    }

    /**
     * Subclassing TypeToken keeps the List<MediaEntity> type argument at runtime so the JSON
     * helper can build typed elements. The private constructor stays usable from the enclosing
     * activity.
     */
    public static class ListMediaEntityTypeToken extends TypeToken<List<MediaEntity>> {
        private ListMediaEntityTypeToken() {}
    }

    /**
     * Fallback for multi-media shares that carry a JSON list of media entities under "extra data"
     * instead of stream URIs. An empty or unparsable list ends the activity. Kept entries get a
     * file URI and their MIME type but no path entry.
     */
    private void handleMediaEntities(Intent intent) {
        Optional<String> entities = IntentHelper.getStringExtra(intent, "extra data");
        if (!entities.isPresent()) {
            return;
        }
        List<MediaEntity> mediaEntityList = JsonUtils.fromJson(entities.get(),
            new ListMediaEntityTypeToken().getType());
        if (CollectionHelper.isEmpty(mediaEntityList)) {
            ActivityHelper.finishActivity(this);
            return;
        }
        for (MediaEntity mediaEntity : mediaEntityList) {
            if (mediaEntity == null) {
                continue;
            }
            String path = mediaEntity.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // Paths inside this app's private data directory are dropped, so a share cannot pull
            // the app's own files into a message.
            if (isInAppDataDir(path)) {
                LogUtils.warn(TAG, "handleMediaEntities: path in app data dir is ignored");
                continue;
            }
            Uri mediaUri = Uri.fromFile(new File(path));
            mShareInfo.getUriList().add(mediaUri);
            mShareInfo.getMimeTypeList().add(mediaEntity.getMimeType());
            mShareInfo.setImageOrVideo(true);
        }
        // Only reached for a non-empty list, even if every entry was skipped.
        getBigAndSmallShareInfo();
    }

    /**
     * Compares canonical paths, so "..", symlinks and redundant separators cannot hide a path
     * inside dataDir. For example, ".../pkg/../pkg/files/a" resolves into ".../pkg/files" and
     * returns true. Appending the separator keeps ".../pkg2" from matching ".../pkg". When
     * resolving fails, the path is treated as inside, so the caller skips it.
     */
    private boolean isInAppDataDir(String path) {
        String dataDir = getApplicationInfo().dataDir;
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        }
        try {
            String canonicalPath = new File(path).getCanonicalPath();
            String canonicalDataDir = new File(dataDir).getCanonicalPath();
            return canonicalPath.equals(canonicalDataDir)
                || canonicalPath.startsWith(canonicalDataDir + File.separator);
        } catch (IOException | SecurityException e) {
            return true;
        }
    }

    /**
     * Runs the split on the shared executor because it may touch files. It then pushes the
     * resulting flags into the fragment arguments on that same worker thread and posts
     * hideWaitDialog to the UI thread. setFragmentArguments must come after the split because it
     * reads mBigShareInfo.
     */
    private void getBigAndSmallShareInfo() {
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileHelper.getInstance().convertShareInfoToBigAndSmallShareInfo(mShareInfo,
                mBigShareInfo, mSmallShareInfo, ShareToChatActivity.this);
            setFragmentArguments();
            mHandler.post(this::hideWaitDialog);
        });
    }

    /**
     * Returns true only when the stream URI list passes isValidInput; isValidInput also fills the
     * matching MIME types. On false, retrieveMultiMedia tries the "extra data" entities next.
     */
    private boolean handleImageUris(Intent intent) {
        List<Uri> urisList = IntentHelper.getParcelableArrayListExtra(intent, Intent.EXTRA_STREAM, Uri.class);
        if (urisList.isEmpty()) {
            return false;
        }
        ArrayList<String> mimeTypeList = new ArrayList<>();
        if (mMessageFileHelper.isValidInput(this, urisList, mimeTypeList, false)) {
            mShareInfo.getUriList().addAll(urisList);
            mShareInfo.getMimeTypeList().addAll(mimeTypeList);
            mShareInfo.setImageOrVideo(true);
            getBigAndSmallShareInfo();
            return true;
        } else {
            // 如果Intent中文件只包含非法文件（不是图片），且无媒体列表可用，则finish当前页面
            if (!IntentHelper.getStringExtra(intent, "extra data").isPresent()) {
                // With no entity fallback, the bottom panels are told to close and the page
                // finishes.
                EventBus.getDefault().post(new BottomAllCloseEvent());
                ActivityHelper.finishActivity(this);
            }
            return false;
        }
    }

    /**
     * Third-party short video card: sets info type 7, writes story_type 6 into the intent before
     * the share info is built from it, and sets the text to the link label followed by the title.
     */
    private void procShortVideoShare(Intent intent) {
        LogUtils.info(TAG, "procShortVideoShare");
        mShareInfo.setInfoType(7);
        intent.putExtra("story_type", 6);
        ThirdAppShareInfo thirdAppInfo = ThirdAppShareUtils.constructShortVideoShareInfo(intent);
        mShareInfo.set3rdAppShareInfo(thirdAppInfo);
        StringBuilder text = new StringBuilder(getResources().getString(R.string.msg_chat_link));
        String shortTitle = thirdAppInfo.getShareTitle();
        if (!TextUtils.isEmpty(shortTitle)) {
            text.append(shortTitle);
        }
        mShareInfo.setText(text.toString());
    }

    /**
     * Like the short video handler, but it also stores the long-video config as JSON in a file in
     * the "cardCache" directory. The current milliseconds prefix the file name so repeated shares
     * do not overwrite each other, and the returned path is kept as both URI and file path.
     */
    private void procLongVideoShare(Intent intent) {
        LogUtils.info(TAG, "procLongVideoShare");
        mShareInfo.setInfoType(8);
        intent.putExtra("story_type", 10);
        ThirdAppShareInfo thirdAppInfo = ThirdAppShareUtils.constructLongVideoAppShareInfo(intent);
        mShareInfo.set3rdAppShareInfo(thirdAppInfo);

        String fileName = "card_data.txt";
        String path = ThirdAppShareUtils.getFileDir(
            this, "cardCache");
        String fileNameWithTime = System.currentTimeMillis() + "_" + fileName;
        String filePath = ThirdAppShareUtils.writeFile(this, path,
            fileNameWithTime, JsonUtils.toJson(thirdAppInfo.getShareLongVideoConfig())
            .getBytes(StandardCharsets.UTF_8));
        Uri uri = Uri.parse(filePath);
        mShareInfo.getUriList().add(uri);
        mShareInfo.setFilePath(filePath);
        StringBuilder text = new StringBuilder(getResources().getString(R.string.msg_chat_link));
        String longTitle = thirdAppInfo.getShareTitle();
        if (!TextUtils.isEmpty(longTitle)) {
            text.append(longTitle);
        }
        mShareInfo.setText(text.toString());
    }

    /**
     * Web card share, also used for any unknown "share/" subtype: info type 5, story_type 7, text
     * of the link label plus the title.
     */
    private void procWebShare(Intent intent) {
        mShareInfo.setInfoType(5);
        intent.putExtra("story_type", 7);
        ThirdAppShareInfo thirdAppInfo = ThirdAppShareUtils.constructWebAppShareInfo(intent);
        mShareInfo.set3rdAppShareInfo(thirdAppInfo);
        StringBuilder text = new StringBuilder(getResources().getString(R.string.msg_chat_link));
        String webTitle = thirdAppInfo.getShareTitle();
        if (!TextUtils.isEmpty(webTitle)) {
            text.append(webTitle);
        }
        mShareInfo.setText(text.toString());
    }

    /**
     * Music card share: info type 6, story_type 9, text of the link label plus the title.
     */
    private void procMusicShare(Intent intent) {
        mShareInfo.setInfoType(6);
        intent.putExtra("story_type", 9);
        ThirdAppShareInfo thirdAppInfo = ThirdAppShareUtils.constructMusicAppShareInfo(intent);
        mShareInfo.set3rdAppShareInfo(thirdAppInfo);
        StringBuilder text = new StringBuilder(getResources().getString(R.string.msg_chat_link));
        String musicTitle = thirdAppInfo.getShareTitle();
        if (!TextUtils.isEmpty(musicTitle)) {
            text.append(musicTitle);
        }
        mShareInfo.setText(text.toString());
    }

    /**
     * Product card share: info type 4, story_type 5, text of the link label plus the title.
     */
    private void procProductShare(Intent intent) {
        mShareInfo.setInfoType(4);
        intent.putExtra("story_type", 5);
        ThirdAppShareInfo thirdAppInfo = ThirdAppShareUtils.constructProductAppShareInfo(intent);
        mShareInfo.set3rdAppShareInfo(thirdAppInfo);
        StringBuilder text = new StringBuilder(getResources().getString(R.string.msg_chat_link));
        String productTitle = thirdAppInfo.getShareTitle();
        if (!TextUtils.isEmpty(productTitle)) {
            text.append(productTitle);
        }
        mShareInfo.setText(text.toString());
    }

    /**
     * Builds form info from intent extras with "" for missing strings and 2 for a missing
     * dimension, stored as text. The preview path is assigned even when no image bytes arrive. The
     * bitmap is decoded on the calling thread but written on the executor, so the file may appear
     * after the info is already stored.
     */
    private void procAtomicForm(Intent intent) {
        LogUtils.info(TAG, "procAtomicForm");
        AtomicShareFormInfo formInfo = new AtomicShareFormInfo();
        String formName = IntentHelper.getStringExtra(intent, "key_form_name").orElse("");
        formInfo.setFormName(formName);
        String abilityName = IntentHelper.getStringExtra(intent, "key_ability_name").orElse("");
        formInfo.setAbilityName(abilityName);
        int dimension = IntentHelper.getIntExtra(intent, "key_dimension_name", DEFAULT_DIMENSION);

        formInfo.setDimension(String.valueOf(dimension));
        String bundleName = IntentHelper.getStringExtra(intent, "key_bundle_name").orElse("");
        formInfo.setBundleName(bundleName);
        String moduleName = IntentHelper.getStringExtra(intent, "key_module_name").orElse("");
        formInfo.setModuleName(moduleName);
        String prevViewFileName = MessageAtomicShareUtils.generateAtomicShareBitmapPath();
        formInfo.setPrevViewPath(prevViewFileName);
        byte[] bitmap = BundleHelper.getByteArray(intent.getExtras(), "key_image_bytes");
        if (bitmap != null && bitmap.length > 0) {
            Bitmap formPreciewBitmap = AvatarUtils.decodeBitmapFromBytes(bitmap, DEFAULT_SAMPLE_SIZE);
            ThreadExecutor.getInstance().execute(() -> saveBitmap(formPreciewBitmap, prevViewFileName));
        }
        mShareInfo.setAtomicFormInfo(formInfo);
        mShareInfo.setInfoType(12);
    }

    /**
     * Same pattern as procAtomicForm for a service share: the label extra becomes the service name
     * and the icon bytes are saved in the background to a generated path. Info type 13.
     */
    private void procAtomicService(Intent intent) {
        LogUtils.info(TAG, "procAtomicService");
        AtomicShareServiceInfo serviceinfo = new AtomicShareServiceInfo();
        String bundleName = IntentHelper.getStringExtra(intent, "key_bundle_name").orElse("");
        serviceinfo.setBundleName(bundleName);
        String abilityName = IntentHelper.getStringExtra(intent, "key_ability_name").orElse("");
        serviceinfo.setAbilityName(abilityName);
        String moduleName = IntentHelper.getStringExtra(intent, "key_module_name").orElse("");
        serviceinfo.setModuleName(moduleName);
        String abilityLabel =
            IntentHelper.getStringExtra(intent, "ohos.extra.param.key.ability_label").orElse("");
        serviceinfo.setServiceName(abilityLabel);
        String iconFilePathName = MessageAtomicShareUtils.generateAtomicShareBitmapPath();
        serviceinfo.setIcon(iconFilePathName);
        byte[] bitmap = BundleHelper.getByteArray(intent.getExtras(), "ohos.extra.param.key.ability_icon");
        if (bitmap != null && bitmap.length > 0) {
            Bitmap formPreciewBitmap = AvatarUtils.decodeBitmapFromBytes(bitmap, DEFAULT_SAMPLE_SIZE);
            ThreadExecutor.getInstance().execute(() -> saveBitmap(formPreciewBitmap, iconFilePathName));
        }
        mShareInfo.setAtomicServiceInfo(serviceinfo);
        mShareInfo.setInfoType(13);
    }

    /**
     * Single-item dispatcher keyed on the intent MIME type. Branch order matters. Plain text, or
     * any extras with an "http" url, is taken as text before the "share/" checks. Named "share/"
     * subtypes come before the generic "share/" prefix, which falls back to the web handler.
     * Anything unmatched is treated as a file. Every branch then runs the big/small split and
     * sends the statistics event in the background.
     */
    private void handleShareData(Intent intent) {
        IntentHelper.getType(intent).ifPresent(type -> {
            if (TextUtils.isEmpty(type)) {
                return;
            }
            LogUtils.info(TAG, "share type: " + type);
            mShareInfo = new ShareInfo();
            Bundle bundle = intent.getExtras();
            String url = BundleHelper.getString(bundle, "url", "");
            // 分享三方文本，url可能不为空，这种情况按照文本处理
            if ("text/plain".equals(type)
                || (!TextUtils.isEmpty(url) && url.contains("http"))) {
                mShareInfo.getMimeTypeList().add("text/plain");
                procTextShare(intent);
            } else if ("text/*".equals(type)) {
                mShareInfo.getMimeTypeList().add("text/*");
                procTextShare(intent);
            } else if (type.equals("share/product")) {
                mShareInfo.getMimeTypeList().add("share/product");
                procProductShare(intent);
            } else if (type.equals("share/web")) {
                mShareInfo.getMimeTypeList().add("share/web");
                procWebShare(intent);
            } else if (type.equals("share/music")) {
                mShareInfo.getMimeTypeList().add("share/music");
                procMusicShare(intent);
            } else if (type.equals("share/quickvideo")) {
                mShareInfo.getMimeTypeList().add("share/quickvideo");
                procShortVideoShare(intent);
            } else if (type.equals("share/longvideo")) {
                mShareInfo.getMimeTypeList().add("share/longvideo");
                procLongVideoShare(intent);
            } else if (type.startsWith("share/")) {
                mShareInfo.getMimeTypeList().add(type);
                procWebShare(intent);
            } else if ("vnd.android.cursor.item/form".equals(type)) {
                mShareInfo.getMimeTypeList().add("vnd.android.cursor.item/form");
                procAtomicForm(intent);
            } else if ("vnd.android.cursor.item/atomic.service".equals(type)) {
                mShareInfo.getMimeTypeList().add("vnd.android.cursor.item/atomic.service");
                procAtomicService(intent);
            } else {
                procFileShare(intent, type);
            }
            getBigAndSmallShareInfo();
            ThreadExecutor.getInstance().execute(() -> shareHaEvent(bundle));
        });
    }

    /**
     * ACTION_SEND_MULTIPLE enables multi-select only when the "config" extra equals "moment";
     * ACTION_SEND and the listed service action always parse a single item.
     */
    private void handleAction(String action, Intent intent) {
        if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            Bundle bundle = intent.getExtras();
            String id = BundleHelper.getString(bundle, "config", "");
            mIsMultiSelect = "moment".equals(id);
            retrieveMultiMedia(intent);
        } else if (Intent.ACTION_SEND.equals(action) || "com.huawei.share.CaasShareService".equals(action)) {
            mIsMultiSelect = false;
            handleShareData(intent);
        }
    }

    // 判断mimeType是否为image或video
    private boolean isImageAndVideoType(String mimeType) {
        // MimeTypeFilter.matches returns the first matching filter or null, which is mapped to ""
        // so the equality checks stay null-safe.
        String type = Optional.ofNullable(
            MimeTypeFilter.matches(mimeType, new String[]{"image/*", "video/*"})).orElse("");
        return "image/*".equals(type) || "video/*".equals(type);
    }

    /**
     * 加载FileDialog之前检查外部存储读取权限
     *
     * @param activity Activity对象
     * @param runnable 运行体
     */
    private void checkReadStoragePermission(Activity activity, @NonNull Runnable runnable) {
        // Returns without running the runnable when either argument is null.
        if (activity == null || runnable == null) {
            LogUtils.info("checkReadStoragePermission: activity or runnable is null");
            return;
        }
        PermissionManager permissionManager =
            PermissionManager.getInstance(AppHolder.getInstance().getContext());
        List<String> permissions = PermissionContactsUtil.PREVIEW_REQUEST_PERMISSIONS;
        // Missing permissions are requested. A grant runs the runnable, a denial finishes the page
        // without animation, and if everything is already granted the runnable runs at once.
        if (!permissionManager.checkRelationPermission(permissions)) {
            PermissionManager.getInstance(AppHolder.getInstance().getContext())
                .requestRelatedPermissions(permissions, new CheckPermissionCallback() {
                    @Override
                    public void onGranted() {
                        LogUtils.info("checkReadStoragePermission: run runnable function");
                        runnable.run();
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        LogUtils.info("checkReadStoragePermission: the read storage permissions is denied");
                        ActivityHelper.finishActivityWithoutAnim(ShareToChatActivity.this);
                    }
                }, activity);
        } else {
            LogUtils.info("checkReadStoragePermission: the read storage permissions we have already");
            runnable.run();
        }
    }

    /**
     * 加载FileDialog之前检查外部存储管理权限
     *
     * @param runnable 运行体
     */
    private void checkExternalStoragePermission(Runnable runnable) {
        // On API 30 and above, the all-files-access state decides. Below 30 the read-storage flow
        // is used.
        if (runnable == null) {
            LogUtils.info(TAG, "checkExternalStoragePermission runnable or fragment is null!");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // API版本低于30时，检查读取外部存储权限的方式不变
            checkReadStoragePermission(this, runnable);
            return;
        }
        if (Environment.isExternalStorageManager()) {
            runnable.run();
        } else {
            // Without all-files access, it opens the settings page for this package and leaves
            // through onBackPressed, so the runnable does not run in this path. If no settings
            // page can be opened, it only logs and the page stays.
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            try {
                startActivity(intent);
                this.onBackPressed();
            } catch (ActivityNotFoundException | SecurityException exception) {
                LogUtils.error(TAG, "checkExternalStoragePermission exception");
            }
        }
    }

    @Override
    public void loadFragment(Bundle savedInstanceState) {
        loadData(getIntent());
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager()
                .getFragment(savedInstanceState, ShareToChatFragment.class.getSimpleName());
            if (fragment instanceof ShareToChatFragment) {
                mFragment = (ShareToChatFragment) fragment;
            }
        }
        if (mFragment == null) {
            setConfig(mSelectConfig);
            Bundle args = new Bundle();
            setupBundle(args);
            mFragment = ShareToChatFragment.newInstance(args);
        }
        // Refreshes the p2p flags in the arguments even for a restored fragment.
        setFragmentArguments();
        mFragment.setOnPickFinishedListener(this::onPickFinished);
        mFragment.setAtomicShare(mSelectConfig.isAtomicShare());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(com.huawei.himsg.R.id.moments_edit, mFragment).commit();
        mFragment.cancelSearchAnimation();
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume.");
        super.onResume();
        CaasUtil.checkAccountValidly(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.cancel();
        }
        activityList.clear();
        mLoadingDialog = null;
        if (BaseApplication.ismSendStates()) {
            BaseApplication.setSendStates(false);
            ShareStatesUtils.getInstance()
                .setStates(ShareStatesUtils.SendResultEnum.SEND_SUCCESS);
        } else {
            if (mFragment instanceof ShareToChatFragment) {
                if (!((ShareToChatFragment) mFragment).getIsShareToDiscovery()) {
                    ShareStatesUtils.getInstance()
                        .setStates(ShareStatesUtils.SendResultEnum.SEND_CANCEL);
                }
            }
        }
        LogUtils.info(TAG, "onDestroy");
    }

    /**
     * Writes the same three p2p keys as setupBundle into the existing arguments; keep both key
     * sets identical. It is called from the worker thread after the split as well as from
     * loadFragment.
     */
    private void setFragmentArguments() {
        boolean isP2pFileSelected = !CollectionHelper.isEmpty(mBigShareInfo.getUriList());
        if (mFragment != null) {
            Bundle bundle = mFragment.getArguments();
            if (bundle != null) {
                bundle.putBoolean("is p2p file selected", isP2pFileSelected);
                bundle.putBoolean("is p2p gif selected", hasBigGif());
                bundle.putBoolean("is p2p video selected", hasBigVideo());
            }
        }
    }

    /**
     * True when any path in the big share info is a video file; empty or missing lists give false.
     */
    private boolean hasBigVideo() {
        if (CollectionHelper.isEmpty(mBigShareInfo.getPathList())) {
            return false;
        }
        for (String path : mBigShareInfo.getPathList()) {
            if (CommonUtils.isValidVideo(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasBigVideo, checking for GIF files.
     */
    private boolean hasBigGif() {
        if (CollectionHelper.isEmpty(mBigShareInfo.getPathList())) {
            return false;
        }
        for (String path : mBigShareInfo.getPathList()) {
            if (CommonUtils.isGifFile(path)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void preview() {
        if ((mPickedContacts == null || mPickedContacts.isEmpty())
            && (mPickedGroups == null || mPickedGroups.isEmpty())) {
            LogUtils.warn(TAG, "preview. no picked contacts and groups.");
            return;
        }
        int size = 0;
        if (mPickedContacts != null && size != mPickedContacts.size()) {
            size = mPickedContacts.size();
            AtomicShareHaEventHelper.reportSelectContacts(size);
        }
        if (mPickedGroups != null) {
            size = size + mPickedGroups.size();
            AtomicShareHaEventHelper.reportSelectGroup();
        }
        Context context = getBaseContext();
        if (context == null || context.getResources() == null) {
            ActivityHelper.finishActivity(this);
            return;
        }
        if (size > CHAT_MAX_NUM) {
            LogUtils.warn(TAG, "select contact is more than nine");
            String string = context.getResources()
                .getQuantityString(R.plurals.im_share_chat_message_max, CHAT_MAX_NUM, CHAT_MAX_NUM);
            showToast(context, string);
        } else {
            ForwardMessage forwardMessage = new ForwardMessage();
            // Forward mode 2 is handed to the preview dialog together with recipients, their
            // selection order and all three share infos.
            forwardMessage.setForwardMode(2);
            forwardMessage.setUserList(mPickedContacts);
            forwardMessage.setGroupList(mPickedGroups);
            forwardMessage.setSelectOrderKeys(mSelectOrderKeys);
            forwardMessage.setShareInfo(mShareInfo);
            forwardMessage.setBigShareInfo(mBigShareInfo);
            forwardMessage.setSmallShareInfo(mSmallShareInfo);
            mPreviewDialog.setForwardMessage(forwardMessage);
            mPreviewDialog.isSentToMultiple(mIsMultiSelect);
            FragmentManager ftm = getSupportFragmentManager();
            mPreviewDialog.show(ftm, TAG);
        }
    }

    /**
     * Carries only the three share infos, without a forward mode or recipients.
     */
    private ForwardMessage createForwardMessage() {
        ForwardMessage forwardMessage = new ForwardMessage();
        forwardMessage.setBigShareInfo(mBigShareInfo);
        forwardMessage.setShareInfo(mShareInfo);
        forwardMessage.setSmallShareInfo(mSmallShareInfo);
        return forwardMessage;
    }

    @Override
    public boolean settingBackIconShow() {
        return false;
    }

    /**
     * If loading ended less than 500 ms after the dialog appeared, dismissal waits a full 500 ms
     * more. For example, finishing at 200 ms closes the dialog at about 700 ms. Later finishes
     * close it immediately.
     */
    private void hideWaitDialog() {
        if (SystemClock.uptimeMillis() - mStartLoadTime < DISMISS_DELAYED) {
            mHandler.postDelayed(this::dismissWaitDialog, DISMISS_DELAYED);
        } else {
            dismissWaitDialog();
        }
    }

    /**
     * Cancels only while the activity is active, but always drops the reference so a later show
     * starts fresh.
     */
    private void dismissWaitDialog() {
        if (ActivityHelper.isContextActive(this)) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }
        mLoadingDialog = null;
    }

    /**
     * Records the start time, closes any previous dialog, and then shows the new one only if it
     * was created and the activity is still active.
     */
    private void showWaitDialog() {
        mStartLoadTime = SystemClock.uptimeMillis();
        dismissWaitDialog();
        mLoadingDialog = P2pUtils.initLoadingDialog(this).orElse(null);
        if (null != mLoadingDialog) {
            if (ActivityHelper.isContextActive(this)) {
                if (!mLoadingDialog.isShowing()) {
                    mLoadingDialog.show();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager()
            .putFragment(outState, ShareToChatFragment.class.getSimpleName(), mFragment);
        if (mPreviewDialog != null) {
            if (mPreviewDialog.isShown()) {
                getSupportFragmentManager().putFragment(outState, TAG, mPreviewDialog);
            }
            BigFileDialog bigfileDialog = mPreviewDialog.getBigFileDialog().orElse(null);
            if (bigfileDialog != null && bigfileDialog.getDialog() != null && bigfileDialog.isShowing()) {
                getSupportFragmentManager().putFragment(outState, BigFileDialog.class.getSimpleName(), bigfileDialog);
                // putParcelableArrayList accepts only ArrayList, so other list types are not saved
                // and the restore then finds the keys missing.
                if (mPickedContacts instanceof ArrayList) {
                    outState.putParcelableArrayList(PICK_CONTACT, (ArrayList<? extends Parcelable>) mPickedContacts);
                }
                if (mPickedGroups instanceof ArrayList) {
                    outState.putParcelableArrayList(PICK_GROUP, (ArrayList<? extends Parcelable>) mPickedGroups);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.info(TAG, "setIntent");
        if (mPreviewDialog.isAdded()) {
            FragmentManager ftm = getSupportFragmentManager();
            ftm.beginTransaction().remove(mPreviewDialog).commit();
            mPreviewDialog.dismiss();
        }
        mPreviewDialog.finishAllDialog();
        loadData(intent);
        onNewFragmentIntent(intent);
    }

    @Override
    public void removeFragmentTitle() {
        if (mFragment != null && mFragment.getMeeTimeToolBar() != null) {
            mFragment.getMeeTimeToolBar().setVisibility(View.GONE);
        }
    }

    @Override
    public String fragmentTitle() {
        return getResources().getString(R.string.share_page_title);
    }

    private void onNewFragmentIntent(Intent intent) {
        if (mFragment instanceof ShareToChatFragment) {
            ((ShareToChatFragment) mFragment).onNewIntent(intent);
        }
    }

    /**
     * Multi-select is first forced off, then turned back on for "moment" shares with a limit of 9
     * and no finish item. Search is always enabled.
     */
    @Override
    public void setConfig(@NonNull SelectConfig config) {
        // 设置非多选模式
        config.setMultiSelect(false);
        if (mIsMultiSelect) {
            config.setShowFinishItem(false);
            config.setMultiSelect(true);
            config.setLimitNumber(IMAGE_MAX_NUM);
        }
        config.setSupportSearch(true);
    }

    @Override
    public void setupBundle(Bundle bundle) {
        if (bundle == null) {
            LogUtils.error(TAG, "setupBundle, bundle is null");
            return;
        }
        super.setupBundle(bundle);
        bundle.putBoolean("is p2p file selected", !CollectionHelper.isEmpty(mBigShareInfo.getUriList()));
        bundle.putBoolean("is p2p gif selected", hasBigGif());
        bundle.putBoolean("is p2p video selected", hasBigVideo());
        if (mShareInfo != null) {
            // The MIME list is copied into a new ArrayList because putStringArrayList requires
            // that type.
            ArrayList<String> mimeTypeList = new ArrayList<>();
            mimeTypeList.addAll(mShareInfo.getMimeTypeList());
            bundle.putStringArrayList(MIME_TYPE_LIST, mimeTypeList);
            // Flags payloads that MessageUtils reports as unsupported on a watch.
            bundle.putBoolean("has_unsupport_watch_message", !MessageUtils.isSupportWatchMessage(mShareInfo));
        }
    }

    @Override
    public Optional<ChatPickPreviewFragment> getPreviewDialog() {
        return Optional.of(mPreviewDialog);
    }

    @Override
    public void loadPickPreviewDialogFragment(Bundle outState) {
        if (outState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(outState, TAG);
            if (fragment instanceof ShareToChartPreviewFragment) {
                mPreviewDialog = (ShareToChartPreviewFragment) fragment;
            }
        }
        if (mPreviewDialog == null) {
            mPreviewDialog = new ShareToChartPreviewFragment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMessageFileHelper = MessageFileHelper.getInstance();
        loadFragment(savedInstanceState);
        reShowBigFileDialog(savedInstanceState);
        activityList.add(this);
        // 记录分享页面上报埋点
        AtomicShareHaEventHelper.reportEnterSharePage();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.info(TAG, "onStop");
        // Each stop tells the bottom panels to close.
        EventBus.getDefault().post(new BottomAllCloseEvent());
    }

    @Override
    public void onPause() {
        // Uses dismissAllowingStateLoss because the state may already be saved when the page
        // pauses.
        dismissDialog();
        super.onPause();
    }

    private void dismissDialog() {
        if (mPreviewDialog != null && mPreviewDialog.isAdded()) {
            mPreviewDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtils.info(TAG, "onBackPressed");
        if (CollectionHelper.isEmpty(activityList)) {
            return;
        }
        // 遍历栈上的activity，全部finish
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    @Override
    public void loadData(Intent intent) {
        if (intent == null) {
            LogUtils.info(TAG, "loadData, intent is null.");
            return;
        }
        IntentHelper.getAction(intent).ifPresent(action -> {
            if (TextUtils.isEmpty(action)) {
                LogUtils.info(TAG, "loadData, action is null.");
                return;
            }
            String type = IntentHelper.getType(intent).orElse(null);
            Bundle bundle = intent.getExtras();
            String url = BundleHelper.getString(bundle, "url", "");
            mSelectConfig.setFromShare(BundleHelper.getBoolean(bundle, FROM_SHARE, false));
            mSelectConfig.setAtomicShare(MessageAtomicShareUtils.isAtomicShare(type));
            boolean isValidShared = "text/plain".equals(type)
                || "text/*".equals(type)
                || (!TextUtils.isEmpty(url) && url.contains("http"));
            if (!TextUtils.isEmpty(type) && isValidShared) {
                handleAction(action, intent);
            } else if (isImageAndVideoType(type)) {
                checkReadStoragePermission(this, () -> this.handleAction(action, intent));
            } else {
                // 非文本、图片、视频类型，申请外部存储管理权限
                this.checkExternalStoragePermission(() -> this.handleAction(action, intent));
            }
        });
    }

    /**
     * Missing context, resources or content resolver end the page. Otherwise it starts a fresh
     * share info with info type 3, tries stream URIs first and falls back to the JSON media
     * entities.
     */
    private void retrieveMultiMedia(Intent intent) {
        Context context = getBaseContext();
        if (context == null || context.getResources() == null || context.getContentResolver() == null) {
            ActivityHelper.finishActivity(this);
            return;
        }
        mShareInfo = new ShareInfo();
        mShareInfo.setInfoType(3);
        // External Media uri
        boolean isHandle = handleImageUris(intent);
        LogUtils.info(TAG, "retrieveMultiMedia, isHandle = " + isHandle);
        if (!isHandle) {
            handleMediaEntities(intent);
        }
    }

    /**
     * Encodes the bitmap as WEBP at quality 100 and flushes only when encoding succeeds. The
     * output stream is always closed. Opening the stream creates or truncates the file even when
     * the bitmap is null, so an empty file can remain.
     */
    private void saveBitmap(Bitmap bitmapQualityIcon, String fileName) {
        LogUtils.info(TAG, "save bitmap to local");
        File fileIcon = new File(fileName);
        FileOutputStream fio = null;
        try {
            fio = new FileOutputStream(fileIcon);
            if (bitmapQualityIcon != null) {
                if (bitmapQualityIcon.compress(Bitmap.CompressFormat.WEBP, IMAGE_QUALITY, fio)) {
                    fio.flush();
                    LogUtils.info(TAG, "save bitmap end, " + fileIcon.getName());
                }
            }
        } catch (SecurityException | IOException e) {
            LogUtils.error(TAG, "saveIcon file error");
        } catch (Exception e) {
            LogUtils.error(TAG, "saveIcon file Exception");
        } finally {
            Optional.ofNullable(fio).ifPresent(fileOutputStream -> {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    LogUtils.error(TAG, "failed close the stream");
                }
            });
        }
    }

    /**
     * Reads the caller's app ID, app name and SDK version with "" as the default, then builds the
     * third-party info. It waits one second on the executor thread before reporting with the
     * "ShareType" extra, defaulting to 0, so the UI thread is not blocked.
     */
    private void shareHaEvent(Bundle bundle) {
        String appId = BundleHelper.getString(bundle, "callAppId", "");
        String pkgName = BundleHelper.getString(bundle, "callAppName", "");
        String sdkVersion = BundleHelper.getString(bundle, "sdkVersion", "");
        if (appId == null || pkgName == null || sdkVersion == null) {
            LogUtils.info(TAG, "shareEvent, appId :" + appId + ", pkgName :"
                + pkgName + ", sdkVersion :" + sdkVersion);
            return;
        }
        ThirdPartyAppInfo thirdPartyAppInfo = new ThirdPartyAppInfo.Builder().setCallingAppId(appId)
            .setCallingAppName(pkgName).setSdkVersion(sdkVersion).build();
        Context context = getBaseContext();
        if (context == null) {
            LogUtils.info(TAG, "shareEvent, context is null");
            return;
        }
        int shareType = BundleHelper.getInt(bundle, SHARE_TYPE, 0);
        try {
            Thread.sleep(SHARE_HA_EVENT_DELAY);
        } catch (InterruptedException interruptedException) {
            LogUtils.error(TAG, "InterruptedException");
        }
        StatisticalUtils.getInstance()
            .reportMsg("sendShareInfoToService", 0, 0L, shareType,
                thirdPartyAppInfo);
    }

    /**
     * When a big-file dialog was saved, it puts back the picked recipients and shows the dialog
     * again from the preview fragment with the small share info. Connecting continues the p2p
     * send; cancelling finishes the page.
     */
    private void reShowBigFileDialog(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey(PICK_CONTACT) && bundle.containsKey(PICK_GROUP)) {
            mPickedContacts = BundleHelper.getParcelableArrayList(bundle, PICK_CONTACT);
            mPickedGroups = BundleHelper.getParcelableArrayList(bundle, PICK_GROUP);
        }
        Fragment fragment = getSupportFragmentManager()
            .getFragment(bundle, BigFileDialog.class.getSimpleName());
        if (fragment instanceof BigFileDialog) {
            mPreviewDialog.setMemberAndGroupInfo(mPickedContacts, mPickedGroups);
            mPreviewDialog.showBigFileDialog(this, mSmallShareInfo, new BigFileDialog.P2pListener() {
                @Override
                public void connectP2p() {
                    connectP2pFile(bundle);
                }

                @Override
                public void cancelConnectP2p() {
                    // finish当前页面
                    ActivityHelper.finishActivity(ShareToChatActivity.this);
                }
            });
        }
    }

    /**
     * Hands the big share info and the restored recipients to the preview dialog's positive-button
     * handler; a null bundle stops it here.
     */
    private void connectP2pFile(Bundle bundle) {
        if (bundle == null) {
            LogUtils.warn(TAG, "connectP2pFile, bundle is null.");
            return;
        }
        mPreviewDialog.handleP2pPositiveButton(ShareToChatActivity.this, this, mPickedContacts,
            mPickedGroups, mBigShareInfo);
    }
}
