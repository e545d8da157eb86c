/*
 * Drives the single-chat page for sending compact picture and voice messages: it compresses media
 * through SmcServiceManager, checks the result, shows a preview dialog and then hands the message
 * to SmcSendUtils. Voice input flows from handleVoiceInputResult through startVoiceCompress and
 * the service callback to handleVoiceCompressCallback, prepareVoicePreview and showAudioDialog.
 * Pictures arrive in handlePictureCompressCallback, are checked by checkPictureCompressResult and
 * copied locally before preview. Confirming a preview runs confirmSend, which fills locationData
 * in sendPictureMessage or sendAudioMessage. The compression fields, the location flags and the
 * shared progressDialog are shared across these steps, and a 10 second countdown marks a voice
 * compression as failed.
 */
package com.huawei.meetime.hismc.message.chat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.commonutils.LocationUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.base.utils.msgthreadpool.PriorityRunnable;
import com.huawei.base.utils.msgthreadpool.ThreadPriority;
import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.himsg.utils.AccountNameUtils;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.FileUtil;
import com.huawei.himsg.utils.MsgAndMtUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.h5pro.WebbyH5ProLaunchOption;
import com.huawei.meetime.h5pro.utils.H5ProConstant;
import com.huawei.meetime.h5pro.utils.LoadH5Utils;
import com.huawei.meetime.h5probridge.beidou.BeidouMessageItem;
import com.huawei.meetime.h5probridge.beidou.BeidouService;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.chat.QuickHelpDataCache;
import com.huawei.meetime.hismc.message.dialog.SmcVoiCrowTestDialog;
import com.huawei.meetime.hismc.message.inputbar.SmcInputBarWidget;
import com.huawei.meetime.hismc.message.location.LocationService;
import com.huawei.meetime.hismc.message.selector.SmcChatPickActivity;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.platformapi.message.callback.PermissionCallBack;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.platformapi.message.smc.SmcSpHelperApi;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.SingleChatFragment;
import com.huawei.message.chat.utils.AudioPlayViewUtil;
import com.huawei.message.chat.utils.CommonUtils;
import com.huawei.message.chat.utils.MessageMediaHelper;
import com.huawei.message.chat.utils.MessageUtils;
import com.huawei.preview.action.SaveAction;
import com.huawei.rsmc.IHwCompressCallBack;

import im.smc.SmcCommonUtils;
import im.smc.SmcFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import smc2.SmcEncryptor;

public class SmcNewChatFragment extends SingleChatFragment {
    /**
     * Log tag, also used for every log line in the listeners and inner class.
     */
    private static final String TAG = "SmcNewChatFragment";
    /**
     * Bundle key under which buildSaveBundle stores the recipient list as JSON.
     */
    private static final String SMC_SEND_PAGE_STR_MEMBERS = "smc_send_page_str_members";
    /**
     * Bundle key under which buildSaveBundle stores whether the message carries location.
     */
    private static final String SMC_SEND_PAGE_IS_CARRY_LOCATION = "smc_send_page_is_carry_location";
    /**
     * Input bar view; it may be null, so each use here checks it first, except onReselected.
     */
    public SmcInputBarWidget inputBarWidget;
    /**
     * Message model filled before sending; several methods create it lazily when it is null, so
     * callers never see a null after those calls.
     */
    public SmcMapLocationData locationData;
    /**
     * Mirrors the location checkbox; initData sets it true and clearLocation false, and it is
     * passed to the preview dialog as its do-not-remind state.
     */
    public boolean includeLocation;
    public CheckBox locationCheckBox;
    public CardView recipientTipCard;
    /**
     * Last text read from the input bar by buildSaveBundle, saved with the page state.
     */
    public String inputText = "";
    /**
     * Recipients, serialized to JSON for the picker and the saved state and copied into
     * locationData before sending.
     */
    public List<Member> members = new ArrayList<>();
    public SmcServiceManager.OnSmcServiceConnectedListener serviceConnectedListener = null;
    /**
     * Copied into locationData as the message number on each send.
     */
    public int messageNumber = 0;
    /**
     * When true, refreshSendInterval does not start the input bar countdown.
     */
    public boolean isRefreshDisabled;
    /**
     * Current keyboard state, updated only by keyboardLayoutListener when the measured height
     * crosses the threshold.
     */
    public boolean isKeyboardShowing = false;
    /**
     * Set by compressTimer when it expires; onVoiceCompressed then drops any late callback, and
     * startVoiceCompress resets it.
     */
    public boolean isTimerFinished = false;
    /**
     * One-shot guard so that onServiceConnected starts compression only for the first connection
     * after registerServiceConnectedListener.
     */
    public boolean isWaitingServiceConnect = false;

    // 图片压缩成功提示话语框
    public boolean isPictureDialogPending = false;

    // 语音压缩成功
    public boolean isVoiceDialogPending = false;

    /**
     * Voice entity shown in the preview; showAudioDialog rewrites its path, duration and wave
     * before display.
     */
    public AudioEntity audioEntity;

    /**
     * URI of the recorded voice file; compression reads it as a string and reportPreviewHa
     * measures its original size.
     */
    public Uri audioUri;

    /**
     * Original picture URI, used only to measure the original size for the picture preview report.
     */
    public Uri originalPictureUri;

    /**
     * Recording file name without extension, used as the prefix of the local compressed voice
     * copy.
     */
    public String originalVoiceName;

    /**
     * Prefix of the local compressed picture file names built in copyFigureToThumb.
     */
    public String figureNamePrefix;

    // 语音有几次压缩几条数据
    public List<String> audioPaths = new ArrayList<>();

    /**
     * Path of the latest recording taken from the audio entity.
     */
    public String audioPath;

    // 存储压缩成功的语音
    public List<String> compressedVoicePaths = new ArrayList<>();

    // 存储压缩后的语音
    public String compressedAudioPath;

    // 存储压缩成功的图片
    public List<String> compressedFigurePaths = new ArrayList<>();

    /**
     * Picture compression version from the service bundle, compared against the minimum and
     * whitelist and then sent.
     */
    public int compressVersion;

    /**
     * Path of the compressed bit stream; the send methods read exactly compressLen bytes from it.
     */
    public String compressBitPath;

    /**
     * Local copy of the compressed picture under the thumb directory.
     */
    public String compressFigurePath;

    /**
     * Local copy of the super-resolution picture under the super directory, which the picture
     * preview shows.
     */
    public String superResolutionPath;

    /**
     * Voice compression version from the service bundle, checked against the voice minimum and
     * whitelist.
     */
    public int compressVoiVersion;

    /**
     * Byte length reported by the service; pictures above 867 are rejected, and sends read this
     * many bytes.
     */
    public int compressLen;

    /**
     * Service result code; for pictures only 1000 counts as success.
     */
    public int compressResult;

    /**
     * Passed to SmcSendUtils.setThreadId in configureSendUtils.
     */
    public long sendTimestamp;

    /**
     * Passed to SmcSendUtils.setAddress in configureSendUtils.
     */
    public String sourceMsgId;

    /**
     * Passed to SmcSendUtils.setAccountId in configureSendUtils.
     */
    public String sourceMsgGroupId;

    /**
     * Compression progress dialog; dismissProgressDialog sets it to null, so
     * initCompressProgressDialog builds a new one the next time.
     */
    public ProgressDialog progressDialog;

    /**
     * Media kind being compressed; it picks which failure text and code compressTimer uses.
     */
    public SmcPreviewType previewType;

    /**
     * Set when voice compression starts; reportPreviewHa measures elapsed seconds from it.
     */
    public Date startTime;

    // 监听软键盘是否显示
    public final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = () -> {
        // Layout callbacks can fire after the fragment leaves its activity, when the keyboard
        // height cannot be measured.
        if (getActivity() == null) {
            return;
        }
        int heightKeyBoard = KeyboardHelper.getSoftKeyboardHeight(getActivity());
        LogUtils.info(TAG, "globalLayoutListener heightKeyBoard:" + heightKeyBoard);
        // 软键盘高度超过100视为已显示
        final boolean isShow = heightKeyBoard > 100;
        // Only a change of state updates the input bar: at a height of 80 nothing is shown, and a
        // jump to 300 flips the flag once and hides the quick message panel until the keyboard
        // closes.
        if (isKeyboardShowing != isShow) {
            isKeyboardShowing = isShow;
            LogUtils.info(TAG, "OnGlobalLayoutListener mIsKeyBoardShow " + isKeyboardShowing);
            if (inputBarWidget != null) {
                inputBarWidget.setQuickMessagePanelVisibility(!isKeyboardShowing);
            }
        }
    };

    /**
     * Ten second timeout with one second ticks. If no voice callback has cancelled it by then, it
     * hides the progress bar and reports a failure, code 15 for pictures or 20 otherwise, and
     * later callbacks are dropped because isTimerFinished is set.
     */
    public CountDownTimer compressTimer = new CountDownTimer(10000L, 1000L) {
        @Override
        public void onFinish() {
            LogUtils.info(TAG, "CountDownTimer onFinish ");
            isTimerFinished = true;
            hideProgressBar();
            if (previewType == SmcPreviewType.PICTURE) {
                showCompressFailTip(com.huawei.meetime.hismc.message.R.string.smc_compress_failed_tips, "9533");
                reportCompressFail(15, SmcContentType.PICTURE_AND_USER_INPUT);
            } else {
                showCompressFailTip(com.huawei.meetime.hismc.message.R.string.smc_compress_voice_failed_tips, "9550");
                reportCompressFail(20, SmcContentType.AUDIO_AND_USER_INPUT);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtils.debug(TAG, "CountDownTimer onTick: " + millisUntilFinished);
        }
    };

    public final NoDuplicateClickListener contactDetailClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {

        }

        @Override
        public void onNormalClick(View view) {
            // Opens the contact page of the message sender taken from locationData, with a
            // nickname resolved from account id and phone; nothing happens before locationData
            // exists.
            if (locationData != null) {
                AccountUtils.AccountInfo accountInfo = new AccountUtils.AccountInfo();
                accountInfo.setAccountId(locationData.getFromActId());
                accountInfo.setPhoneNumber(locationData.getFromPhone());

                String nickname = AccountNameUtils.getNickName(mContext, locationData.getFromActId(),
                        "", true, locationData.getFromPhone());
                accountInfo.setUserNickName(nickname);
                AccountUtils.gotoContactDetailPage(mContext, accountInfo, false);
            }
        }
    };

    public final NoDuplicateClickListener beidouClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {

        }

        @Override
        public void onNormalClick(View view) {
            if (locationData != null) {
                final BeidouMessageItem messageItem = new BeidouMessageItem();
                messageItem.setReplyFlag(locationData.getReplyFlag());
                messageItem.setGlobalMsgId(locationData.getGlobalMsgId());
                String messageData = JsonUtils.toJson(messageItem);
                // Method id "11" is used for picture and other modes; the three audio send modes
                // switch it to "12" before the H5 page opens with the reply flag and global
                // message id as JSON.
                String methodID = "11";
                if (locationData.getSendMode() == SmcContentType.AUDIO_AND_USER_INPUT ||
                        locationData.getSendMode() == SmcContentType.AUDIO_AND_SHORTCUT_PHRASES ||
                        locationData.getSendMode() == SmcContentType.AUDIO_AND_QUICK_HELP) {
                    methodID = "12";
                }
                LoadH5Utils.loadH5WithLaunchOption(new WebbyH5ProLaunchOption(
                        H5ProConstant.BEIDOU_PACKAGE_NAME, methodID, BeidouService.class, messageData));
            }
        }
    };

    public final NoDuplicateClickListener inputBarClickListener = new NoDuplicateClickListener() {
        @Override
        public void onDuplicateClick() {

        }

        @Override
        public void onNormalClick(View view) {
            int id = view.getId();
            LogUtils.info(TAG, "onNormalClick");
            // Closing the tip card only hides it; the other ids below all open the recipient
            // picker.
            if (id == com.huawei.meetime.hismc.message.R.id.recipient_tip_close) {
                recipientTipCard.setVisibility(View.GONE);
            } else if (id == com.huawei.meetime.hismc.message.R.id.add_contacts || id == com.huawei.meetime.hismc.message.R.id.contact_layout
                    || id == com.huawei.meetime.hismc.message.R.id.flex_recupient_recycler_view || id == com.huawei.meetime.hismc.message.R.id.send_to_who) {
                LogUtils.info(TAG, "add_contacts");
                // Without a bound phone number the picker is not opened; the binding flow starts
                // instead.
                if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                    CaasUtil.startBindPhoneNumber(mContext);
                    return;
                }
                try {
                    FragmentActivity activity = getActivity();
                    Intent intent = new Intent(activity, Class.forName(SmcChatPickActivity.class.getName()));
                    intent.putExtra("members", JsonUtils.toJson(members));
                    // The flag and the page snapshot from buildSaveBundle travel with the picker
                    // intent so the typed text, input mode, location choice and members can be
                    // restored; the result arrives under request code 200.
                    SharedPreferencesUtils.put(getContext(), "smc_send_page_save_data", true);
                    intent.putExtra("smc_edit_page_data", buildSaveBundle(null));
                    ActivityHelper.startActivityForResult(getActivity(), intent, 200);
                    HaHelper.onEvent("1744");
                } catch (ClassNotFoundException exception) {
                    LogUtils.error("Class not found.");
                }
            } else if (id == R.id.top_smc_location_settings || id == R.id.top_smc_location_settings_text) {
                setLocation();
            } else {
                LogUtils.info(TAG, "other view clicked");
            }
        }
    };

    /**
     * Stops the voice timeout so that onFinish cannot report a failure after a result has been
     * handled.
     */
    public void cancelTimer() {
        if (compressTimer != null) {
            compressTimer.cancel();
        }
    }

    /**
     * Configures the shared sender singleton and sends locationData; the send-interval listener
     * forwards the interval to refreshSendInterval, which starts the input bar countdown.
     */
    public final void configureSendUtils() {
        SmcSendUtils sendUtils = SmcSendUtils.getInstance();
        sendUtils.registerSmcCallBack();
        sendUtils.setContext(getContext());
        sendUtils.setResend(false);
        sendUtils.setAddress(sourceMsgId);
        sendUtils.setAccountId(sourceMsgGroupId);
        sendUtils.setThreadId(sendTimestamp);
        sendUtils.sendSmcMsg(locationData);
        sendUtils.setSendListener(this::refreshSendInterval);
    }

    public void showProgressBar(String msg) {
        LogUtils.debug(TAG, "showProgressBar");
        // The dialog text picks the analytics event: the voice compressing string reports the
        // voice event, any other text the picture event.
        if (msg.equals(mContext.getString(com.huawei.meetime.hismc.message.R.string.smc_compressing_voice))) {
            HaHelper.onEvent("9549");
        } else {
            HaHelper.onEvent("9532");
        }
        initCompressProgressDialog(msg);
        progressDialog.show();
    }

    public final void showVoiCrowTestDialog(SmcVoiCrowTestDialog.DialogType dialogType, String message,
        SmcVoiCrowTestDialog.OnVoiCrowTestClickListener clickListener) {
            if (getActivity() == null) {
                LogUtils.error(TAG, "getActivity is null");
                return;
            }
            if (getContext() == null) {
                LogUtils.error(TAG, "getContext is null");
                return;
            }
            if (getFragmentManager() == null) {
                LogUtils.error(TAG, "getFragmentManager is null");
                return;
            }
            SmcVoiCrowTestDialog.SmcVoiCrowTestDialogBuilder builder = new SmcVoiCrowTestDialog.SmcVoiCrowTestDialogBuilder();
            builder.setActivity(getActivity())
                    .setContext2(getContext())
                    .setFragmentManager(getFragmentManager())
                    .setDialogType(dialogType)
                    .setMessage(message)
                    .setClickListener(clickListener);
            SmcVoiCrowTestDialog dialog = builder.build();
            dialog.showDialog();
    }

    /**
     * Reuses an existing dialog and only updates its message; it is made non-cancelable so the
     * user cannot dismiss it by back press or outside touch while compression runs.
     */
    public final void initCompressProgressDialog(String msg) {
        LogUtils.debug(TAG, "initCompressProgressDialog");
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }

        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Preview display is posted to the UI thread because the compression result may arrive on
     * another thread; nothing is shown if the context is not an Activity.
     */
    public void postPicturePreview(String path) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> showPicturePreviewOnUi(path));
        }
    }

    public final void showPicturePreviewDialog(String path) {
        // Decodes the local super-resolution copy and sizes the dialog to it before building the
        // preview with the recipient names and the current location choice.
        Bitmap bitmap = SmcPicPreviewUtils.decodeBitmap(path);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "showPicturePreviewDialog activity is null");
            return;
        }
        int height = SmcPicPreviewUtils.calculatePreviewHeight(activity, bitmap);

        SmcPreviewDialogFragment.SmcPreviewDialogBuilder builder = new SmcPreviewDialogFragment.SmcPreviewDialogBuilder();
        builder.withActivity(activity)
                .withSenderName(getMembersString())
                .withBitmap(bitmap)
                .withDoNotRemind(includeLocation)
                .withHeight(height)
                .withPreviewType(SmcPreviewType.PICTURE)
                .withListener(new PreviewPictureListener(path));
        SmcPreviewDialogFragment fragment = builder.build();
        reportPreviewHa(SmcPreviewType.PICTURE);
        fragment.showPreviewDialogSafely();
    }

    /**
     * Opens the details page for the given id, which PreviewPictureListener passes as the picture
     * path.
     */
    public final void gotoDetailsPage(String msgId) {
        LinkedHashMap<String, Object> menuMap = new LinkedHashMap<>();
        menuMap.put("", new SaveAction());
        ActivityHelper.gotoDetailsPage(2, msgId);
    }

    /**
     * 上报压缩失败事件并以提示框提示压缩失败
     *
     * @param resId 错误信息
     * @param reportId 上报事件ID
     */
    public void showCompressFailTip(int resId, String reportId) {
        // The event is reported on the calling thread, while the toast is posted to the UI thread.
        HaHelper.onEvent(reportId);
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> showToast(resId));
        }
    }

    public final void showToast(int msg) {
        HiToast.makeHiText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a single-button dialog rather than a toast; it is used for the low-version failures,
     * which need acknowledging.
     */
    public final void showCompressTipDialog(int resId) {
        String messageTemp = AppHolder.getInstance().getContext().getResources().getString(resId);
        showVoiCrowTestDialog(SmcVoiCrowTestDialog.DialogType.DIALOG_TYPE_SINGLE_BTN, messageTemp, null);
    }

    /**
     * Builds a throwaway model carrying only the send mode so that the status report can tell
     * picture failures from voice failures; the error code says which check failed.
     */
    public void reportCompressFail(int errorCode, SmcContentType contentMode) {
        SmcMapLocationData hasReact = new SmcMapLocationData();
        hasReact.setSendMode(contentMode);
        SmcUtils.onSendStatusToHa(64, errorCode, "", hasReact);
        LogUtils.info(TAG, "compressFail, cause = " + errorCode);
    }

    public void handlePictureCompressCallback(Bundle bundle) {
        LogUtils.info(TAG, "handleSmcCompressCallback");
        // A missing bundle counts as a failed compression with code 11.
        if (bundle == null) {
            LogUtils.error(TAG, "handleSmcCompressCallback: bundle is null");
            hideProgressBar();
            showCompressFailTip(com.huawei.meetime.hismc.message.R.string.smc_compress_failed_tips, "9533");
            reportCompressFail(11, SmcContentType.PICTURE_AND_USER_INPUT);
            return;
        }

        String compressUri = bundle.getString("compressBitPath");
        String compressFigureUri = bundle.getString("compressFigurePath");
        String superResolutionUri = bundle.getString("superResolutionPath");
        // Version, length and result are stored before validation, so the fields hold the rejected
        // values even when the checks below fail.
        compressVersion = bundle.getInt("compressVersion");
        compressLen = bundle.getInt("compressLen");
        compressResult = bundle.getInt("compressResult");
        LogUtils.debug(TAG, "bit:" + compressUri + "," + "compress:" + compressFigureUri
                + "," + "super:" + superResolutionUri);
        LogUtils.info(TAG, "ver:" + compressVersion + "," + "len:" + compressLen + "," + "result:" + compressResult);
        // On true the failure has already been reported and shown, so nothing more is done.
        if (checkPictureCompressResult(compressUri, superResolutionUri)) {
            return;
        }
        compressBitPath = compressUri;
        // Copies both service results into local files; superResolutionPath, set here, is what the
        // preview shows.
        copyFigureToThumb(compressFigureUri, superResolutionUri);
        hideProgressBar();
        LogUtils.info(TAG, "showPictureDialog: isStateSaved() = " + isStateSaved());
        // After onSaveInstanceState a dialog cannot be shown safely, so the flag records that the
        // picture preview is still due.
        if (isStateSaved()) {
            isPictureDialogPending = true;
        } else {
            postPicturePreview(superResolutionPath);
        }
    }

    /**
     * Returns true when the result is rejected, after hiding the progress bar and reporting.
     * Checks run in order: result, version, length, URIs. For example result 1000, version 3 with
     * minimum 5 and whitelist {3,4} passes the version check, but length 900 then fails with code
     * 13.
     */
    public final boolean checkPictureCompressResult(String compressUri, String superResolutionUri) {
        // 判断一下mCompressResult是否是1000成功，不是则提示压缩失败
        if (compressResult != 1000) {
            LogUtils.error(TAG, "handleSmcCompressCallback error: mCompressResult = " + compressResult);
            hideProgressBar();
            showCompressFailTip(com.huawei.meetime.hismc.message.R.string.smc_compress_failed_tips, "9533");
            reportCompressFail(12, SmcContentType.PICTURE_AND_USER_INPUT);
            return true;
        }

        // A version below the minimum passes only if it is listed exactly in the whitelist; a
        // whitelist match still goes through the length and path checks that follow.
        if (compressVersion < SmcEncryptor.getInstance().getCompressVersionMinValue()) {
            int[] versionList = SmcEncryptor.getInstance().getCompressVersionWhiteList();
            if (versionList == null) {
                LogUtils.error(TAG, "pic getCompressVersionWhiteList is null!");
                hideProgressBar();
                showCompressTipDialog(com.huawei.meetime.hismc.message.R.string.smc_compress_version_low_tips);
                reportCompressFail(16, SmcContentType.PICTURE_AND_USER_INPUT);
                return true;
            }
            boolean isFind = false;
            // 判断是否存在于白名单里
            for (int version : versionList) {
                if (version == compressVersion) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                LogUtils.info(TAG, "handleSmcCompressCallback error: mCompressVersion = " + compressVersion);
                hideProgressBar();
                showCompressTipDialog(com.huawei.meetime.hismc.message.R.string.smc_compress_version_low_tips);
                reportCompressFail(16, SmcContentType.PICTURE_AND_USER_INPUT);
                return true;
            }
        }

        if (compressLen > 867) {
            LogUtils.info(TAG, "handleSmcCompressCallback error: mCompressLen = " + compressLen);
            hideProgressBar();
            showCompressFailTip(com.huawei.meetime.hismc.message.R.string.smc_compress_failed_tips, "9533");
            reportCompressFail(13, SmcContentType.PICTURE_AND_USER_INPUT);
            return true;
        }

        if (TextUtils.isEmpty(compressUri) || TextUtils.isEmpty(superResolutionUri)) {
            LogUtils.info(TAG, "handleSmcCompressCallback: URI is NULL");
            hideProgressBar();
            showCompressFailTip(com.huawei.meetime.hismc.message.R.string.smc_compress_failed_tips, "9533");
            reportCompressFail(14, SmcContentType.PICTURE_AND_USER_INPUT);
            return true;
        }
        return false;
    }

    /**
     * Takes the text between the last slash and the last dot: "/a/b/rec.amr" gives "rec"; a path
     * with no dot, or like "/a.b/rec" where the dot comes before the last slash, gives "".
     */
    public String getFileNameWithoutExt(String strFilePath) {
        int start = strFilePath.lastIndexOf("/");
        int end = strFilePath.lastIndexOf(".");
        if (end == -1) {
            return "";
        }
        if (start < end) {
            return strFilePath.substring(start + 1, end);
        }
        return "";
    }

    public void handleVoiceInputResult(AudioEntity audioEntity) {
        if (audioEntity == null) {
            LogUtils.warn(TAG, "handleVoiceInputResultForSmc params is null");
            return;
        }
        LogUtils.info(TAG, "handleVoiceInputResultForSmc");
        // Clears the previous compressed copy so that a failed copy cannot leave a stale path for
        // the new recording.
        compressedAudioPath = "";
        audioPath = audioEntity.getAudioPath();
        if (audioPath.isEmpty()) {
            LogUtils.error(TAG, "audioPath is empty");
            return;
        }
        // Every recording is appended, so the list holds each recording of the session.
        audioPaths.add(audioPath);
        audioUri = MessageUtils.getBmpUriShareToLbs(audioPath, mContext);
        originalVoiceName = getFileNameWithoutExt(audioPath);
        LogUtils.info(TAG, "handleVoiceInputResultForSmc: mOriginalVoiceName: " + originalVoiceName);
        // Compression starts on the UI thread because it opens the progress dialog first; the
        // entity passed here is only read, while showAudioDialog works on the audioEntity field.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> {
                startVoiceCompressInBackground();
            });
        }
    }

    public final void startVoiceCompressInBackground() {
        // The progress dialog is shown on the calling thread, and the compression request runs on
        // the message executor at immediate priority.
        showProgressBar(mContext.getString(com.huawei.meetime.hismc.message.R.string.smc_compressing_voice));
        MsgThreadExecutor.getInstance().execute(new PriorityRunnable(() -> {
            startVoiceCompressFromAudioUri();
        }), ThreadPriority.IMMEDIATE);
    }

    public final void startVoiceCompressFromAudioUri() {
        // Requires audioUri set by handleVoiceInputResult, since it is converted to a string for
        // the service.
        startVoiceCompress(audioUri.toString());
    }

    /**
     * 语音压缩成功后将压缩后的语音保存至thumb目录中
     *
     * @param audioUri 压缩后的语音
     */
    public final void copyVoiceToThumb(String audioUri) {
        // Builds the name from the recording name, the current time in milliseconds and the suffix
        // of the compressed URI, for example "rec_12345.pcm" under <root>/thumb; if the URI is
        // empty no copy is made and compressedAudioPath stays as it was.
        String thumbDataPath = FileUtils.getRootDirWithUserId(AppHolder.getInstance().getContext());
        long timestamp = System.currentTimeMillis();
        String compressPcmSuffix = getCompressSuffix(audioUri);
        LogUtils.debug(TAG, "compressPcmSuffix = " + compressPcmSuffix);
        String compressPcmName = originalVoiceName + "_" + timestamp + compressPcmSuffix;
        if (!TextUtils.isEmpty(audioUri)) {
            String origPicDir = thumbDataPath + File.separator + "thumb";
            File origPicFile = new File(origPicDir);
            origPicFile.mkdirs();
            compressedAudioPath = origPicDir + File.separator + compressPcmName;
            SmcFileUtils.copyUriToFile(mContext, audioUri, compressedAudioPath);
        }
    }

    /**
     * The listener gets the entity path, which showAudioDialog has already pointed at the local
     * compressed copy.
     */
    public final void showVoicePreview(AudioEntity audioEntity) {
        SmcPreviewDialogFragment.SmcPreviewDialogBuilder builder = new SmcPreviewDialogFragment.SmcPreviewDialogBuilder();
        builder.withActivity(getActivity())
                .withSenderName(getMembersString())
                .withDoNotRemind(includeLocation)
                .withListener(new PreviewPictureListener(audioEntity.getAudioPath()))
                .withAudioEntity(audioEntity)
                .withPreviewType(SmcPreviewType.VOICE);

        SmcPreviewDialogFragment fragment = builder.build();
        reportPreviewHa(SmcPreviewType.VOICE);
        fragment.showPreviewDialogSafely();
    }

    public void requestLocation() {
        // With the device location switch off, no service is started and no location is requested.
        if (!MsgAndMtUtils.isLocationEnabled(mContext)) {
            LogUtils.info(TAG, "position switch off");
            return;
        }
        SmcServiceManager.getInstance().startSmcService();
        LocationService.getInstance().requestNewestLocation(mContext);
    }

    /**
     * Gates run in order and each aborts the send: location privacy, which also marks the location
     * invalid, then the satellite mode check, then airplane mode with a toast, then phone binding.
     * The last step gives a helper a runnable that sends by type, picture or otherwise audio; that
     * helper decides when it runs.
     */
    public final void confirmSend(SmcPreviewType type) {
        Activity activity = this.mActivity;
        if (activity != null && !SmcSendUtils.checkLocationPrivacy(activity)) {
            LogUtils.info(TAG, "confirm send message permission denied");
            LocationService.getInstance().setLocationValid(false);
            return;
        }
        if (SmcCommonUtils.checkSatelliteModeMutex()) {
            LogUtils.error(TAG, "Dandelion mode enabled.");
            return;
        }
        // 发送消息，判断处于飞行模式无法进行发送
        if (CommonUtils.isAirPlaneMode(mContext)) {
            LogUtils.info(TAG, "Send message isAirPlaneMode.");
            HiToast.showHiTextToast(AppHolder.getInstance().getContext(), AppHolder.getInstance().getContext()
                    .getResources().getString(com.huawei.meetime.hismc.message.R.string.smc_flight_mode_forbid_send_message_text), Toast.LENGTH_SHORT);
            return;
        }
        if (CaasUtil.isStartBindPhoneNumber(mContext)) {
            CaasUtil.startBindPhoneNumber(mContext);
            return;
        }
        SmcHelperApi.create().decideToShowFoldTips(new Runnable() {
            @Override
            public void run() {
                if (SmcPreviewType.PICTURE == type) {
                    sendPictureMessage();
                } else {
                    sendAudioMessage();
                }
            }
        }, mContext, false);
    }

    /**
     * Shared failure path for voice: hides the progress bar, shows the given tip as a dialog and
     * reports the given code.
     */
    public void handleVoiceCompressFail(int showTip, int ha) {
        hideProgressBar();
        showCompressTipDialog(showTip);
        reportCompressFail(ha, SmcContentType.AUDIO_AND_USER_INPUT);
    }

    /**
     * 位置开关变化后提示
     */
    public void ensureLocationIncluded() {
        LogUtils.info(TAG, "setIncludeLocation");
        if (getActivity() == null) {
            return;
        }
        if (!MsgAndMtUtils.isLocationEnabled(mContext)) {
            return;
        }
        boolean isLocation = SmcSpHelperApi.create().hasLocationAccess();
        LogUtils.info(TAG, "isLocation:" + isLocation);
        // With stored location access the privacy dialog decides: granted runs initData, denied
        // clears the location and marks it invalid.
        if (isLocation) {
            LogUtils.info(TAG, "check locationPrivacyCheckApi");
            LocationPrivacyCheckApi.Callback locationPrivacyCheckApiCallback =
                    new LocationPrivacyCheckApi.Callback() {
                @Override
                public void onPrivacyPermissionGranted() {
                    LogUtils.info(TAG, "location permission is granted");
                    initData();
                }

                @Override
                public void onPrivacyPermissionDenied() {
                    LogUtils.info(TAG, "onPrivacyPermissionDenied");
                    clearLocation();
                    LocationService.getInstance().setLocationValid(false);
                }
            };
            LocationPrivacyCheckApi locationPrivacyCheckApi = LocationPrivacyCheckApi.create();
            if (getActivity() != null) {
                ActivityHelper.setBooleanToActivity(getActivity(), "bei_dou_location_privacy_check",
                        true);
                locationPrivacyCheckApi.showPrivacyCheckDialog(getActivity(), locationPrivacyCheckApiCallback);
            }
        } else {
            // Without access a permission dialog is shown and, if granted, this method runs again;
            // meanwhile the location is cleared at once so the message is not sent with a location
            // the user has not allowed.
            SmcHelperApi.create().showSmcPermissionDialog(
                    1, getFragmentManager(),
                    new PermissionCallBack() {
                @Override
                public void onGranted() {
                    ensureLocationIncluded();
                }

                @Override
                public void onDenied() {
                }
            });
            clearLocation();
            LocationService.getInstance().setLocationValid(false);
        }
    }

    // 图片
    public final void sendPictureMessage() {
        // The location request comes first so that a fresh position may be available to the
        // sender.
        requestLocation();
        if (locationData == null) {
            locationData = new SmcMapLocationData();
        }
        locationData.setMembers(members);
        locationData.setSmcMessageNumber(messageNumber);
        locationData.setCompressVersion(compressVersion);
        // Exactly compressLen bytes are requested from the bit stream, but the length actually
        // stored is that of the bytes returned.
        byte[] compressBitBytes = FileUtil.getFixedLenBytesByUriPath(mContext, compressBitPath, compressLen);
        int compressLens = compressBitBytes.length;
        locationData.setCompressLen(compressLens);
        locationData.setCompressBitBytes(compressBitBytes);
        locationData.setCompressFigurePath(compressFigurePath);
        locationData.setSuperResolutionPath(superResolutionPath);
        locationData.setSendMode(SmcContentType.PICTURE_AND_USER_INPUT);
        configureSendUtils();
        reportSendHa(3);
        // Drops the two sent picture paths from the tracking list; the files themselves stay on
        // disk.
        removeCompressedFiles();
    }

    // 语音
    public final void sendAudioMessage() {
        requestLocation();
        if (locationData == null) {
            locationData = new SmcMapLocationData();
        }
        locationData.setMembers(members);
        locationData.setSmcMessageNumber(messageNumber);
        // Reads the audio entity field, which showAudioDialog filled with the compressed copy's
        // duration and wave.
        locationData.setAudioDuration(audioEntity.getAudioDuration());
        locationData.setAudioWave(audioEntity.getAudioWave());
        locationData.setCompressVoiVersion(compressVoiVersion);

        byte[] compressBitBytes = FileUtil.getFixedLenBytesByUriPath(mContext, compressBitPath, compressLen);
        int compressLens = compressBitBytes.length;
        locationData.setCompressLen(compressLens);
        locationData.setCompressBitBytes(compressBitBytes);
        // 语音压缩pcm这两个参数都是一样的pcm数据
        locationData.setCompressBitPath(compressBitPath);
        locationData.setCompressPcmPath(compressedAudioPath);
        locationData.setSuperResolutionPath(compressedAudioPath);
        locationData.setCompressResult(compressResult);
        locationData.setSendMode(SmcContentType.AUDIO_AND_USER_INPUT);

        configureSendUtils();
        reportSendHa(6);
    }

    /**
     * Sends one usage event and then one exception event with the same map; the send-click time is
     * added only after the first event.
     */
    public void reportSendHa(int sendFromType) {
        LogUtils.debug(TAG, "sendHaSendMsg, inputType = " + sendFromType);
        LinkedHashMap<String, String> haMap = new LinkedHashMap<>();
        haMap.put("isCarryLocation", String.valueOf(locationData.isCarryLocation()));
        haMap.put("contactsNumber", String.valueOf(members.size()));
        haMap.put("hasContent", String.valueOf(!TextUtils.isEmpty(locationData.getMsgContent())));
        haMap.put("inputType", String.valueOf(sendFromType));
        HaHelper.onEvent("1747", haMap);
        haMap.put("clickSendTime", String.valueOf(System.currentTimeMillis()));
        HaHelper.onReportException("80400000", haMap);
    }

    /**
     * Handles preview dialog actions for both media kinds; the path given at construction is only
     * used to open the picture details.
     */
    public class PreviewPictureListener implements SmcPreviewDialogFragment.OnSmcPreviewPictureListener {
        public String picturePath;

        public PreviewPictureListener(String picturePath) {
            this.picturePath = picturePath;
        }

        @Override
        public void onConfirmSend(boolean doNotRemind, SmcPreviewType type) {
            LogUtils.info(TAG, "showPreviewDialog(), onConfirmSend");
            if (SmcPreviewType.PICTURE == type) {
                HaHelper.onEvent("9535");
                // Clears the preload flag of the confirmed media kind before sending.
                SmcServiceManager.getInstance().setCompressPreload(false);
            } else {
                HaHelper.onEvent("9544");
                SmcServiceManager.getInstance().setVoiceCompressPreload(false);
            }
            // The dialog flag is passed in from includeLocation: true re-checks permission and
            // turns location on, false clears it before confirmSend.
            if (doNotRemind) {
                ensureLocationIncluded();
            } else {
                clearLocation();
            }
            confirmSend(type);
        }

        @Override
        public void onReselected(SmcPreviewType type) {
            LogUtils.info(TAG, "showPreviewDialog(), onReselected");
            // Reselecting a picture reopens the media picker, while reselecting a voice starts a
            // new input bar session.
            if (SmcPreviewType.PICTURE == type) {
                HaHelper.onEvent("9536");
                MessageMediaHelper.selectMediaFromSmc(SmcNewChatFragment.this, false,
                        false, false, false);
            } else {
                HaHelper.onEvent("9545");
                inputBarWidget.startSmcSession();
            }
        }

        @Override
        public void onPreviewPicture(SmcPreviewType type) {
            if (SmcPreviewType.PICTURE == type) {
                LogUtils.info(TAG, "showPicturePreviewDialog(), onPreviewPicture");
                gotoDetailsPage(picturePath);
            }
        }
    }

    public final void startVoiceCompress(String origUri) {
        LogUtils.info(TAG, "startCompress");

        // Order matters: previewType selects the timeout message, the timer and flag are reset,
        // and startTime is taken before the request so reportPreviewHa can measure the whole
        // compression.
        previewType = SmcPreviewType.VOICE;
        compressTimer.start();
        isTimerFinished = false;

        // 获取当前时间
        startTime = new Date();

        try {
            // The result comes back through the binder callback; onVoiceCompressed ignores it if
            // the activity is gone or the timer has expired.
            SmcServiceManager.getInstance().compressVoice(origUri, new IHwCompressCallBack.Stub() {
                @Override
                public void notifyCompressData(Bundle bundle) {
                    LogUtils.info(TAG, "notifyCompressData: mIsTimerFinished = " + isTimerFinished);
                    FragmentActivity activity = getActivity();
                    onVoiceCompressed(activity, bundle);
                }
            });
        } catch (RemoteException e) {
            // If the service call fails the timer is stopped so it cannot report a second failure,
            // and code 17 is reported.
            LogUtils.error(TAG, "voiceCompress: remoteException");
            cancelTimer();
            hideProgressBar();
            showCompressFailTip(com.huawei.meetime.hismc.message.R.string.smc_compress_voice_failed_tips, "9550");
            reportCompressFail(17, SmcContentType.AUDIO_AND_USER_INPUT);
        }
    }

    /**
     * Both copies share one name built from figureNamePrefix, the time and the compressed
     * picture's suffix, one under thumb and one under super; each copy made is added to
     * compressedFigurePaths.
     */
    public final void copyFigureToThumb(String compressFigureUri, String superResolutionUri) {
        String thumbDataPath = FileUtils.getRootDirWithUserId(AppHolder.getInstance().getContext());
        long timestamp = System.currentTimeMillis();
        String compressFigureSuffix = getCompressSuffix(compressFigureUri);
        LogUtils.debug(TAG, "compressFigureSuffix = " + compressFigureSuffix);
        String compressFigureName = figureNamePrefix + "_" + timestamp + compressFigureSuffix;
        if (!TextUtils.isEmpty(compressFigureUri)) {
            String compressPicDir = thumbDataPath + File.separator + "thumb";
            File compressPicFile = new File(compressPicDir);
            compressPicFile.mkdirs();
            compressFigurePath = compressPicDir + File.separator + compressFigureName;
            SmcFileUtils.copyUriToFile(mContext, compressFigureUri, compressFigurePath);
            compressedFigurePaths.add(compressFigurePath);
        }

        if (!TextUtils.isEmpty(superResolutionUri)) {
            String superResolutionDir = thumbDataPath + File.separator + "super";
            File superResolutionFile = new File(superResolutionDir);
            superResolutionFile.mkdirs();
            superResolutionPath = superResolutionDir + File.separator + compressFigureName;
            SmcFileUtils.copyUriToFile(mContext, superResolutionUri, superResolutionPath);
            compressedFigurePaths.add(superResolutionPath);
        }
    }

    /**
     * Turns location on across the model, checkbox, flag and input bar, then starts the service
     * and requests a fresh location; locationCheckBox must already be bound.
     */
    public final void initData() {
        LogUtils.info(TAG, "initData");
        if (locationData == null) {
            locationData = new SmcMapLocationData();
        }
        locationData.setCarryLocation(true);
        locationCheckBox.setChecked(true);
        includeLocation = true;
        if (inputBarWidget != null) {
            inputBarWidget.setIncludeLocation(true);
        }
        SmcHelperApi.create().startSmcService();
        SmcHelperApi.create().requestNewestLocation(mContext);
    }

    /**
     * Turns location off in the same places as initData but keeps locationData itself and requests
     * nothing.
     */
    public void clearLocation() {
        LogUtils.info(TAG, "clearLocation");
        if (locationData != null) {
            locationData.setCarryLocation(false);
        }
        locationCheckBox.setChecked(false);
        includeLocation = false;
        if (inputBarWidget != null) {
            inputBarWidget.setIncludeLocation(false);
        }
    }

    /**
     * The local copy must exist before calWaveListAndTotalDuration reads it, and showAudioDialog
     * later reads the totals it computes.
     */
    public final void prepareVoicePreview(String compressBitPath, String compressPath) {
        this.compressBitPath = compressBitPath;
        copyVoiceToThumb(compressPath);
        AudioPlayViewUtil.calWaveListAndTotalDuration(compressedAudioPath);
        hideProgressBar();
        LogUtils.info(TAG, "showAudioDialog: isStateSaved() = " + isStateSaved());
        // As with pictures, once the state is saved the voice preview is deferred by setting the
        // pending flag.
        if (isStateSaved()) {
            isVoiceDialogPending = true;
        } else {
            showAudioDialog();
        }
    }

    public void showAudioDialog() {
        if (audioEntity == null) {
            LogUtils.info(TAG, "showAudioDialog mAudioEntity is null");
            return;
        }
        // Duration and volume list come from the previous calWaveListAndTotalDuration call; the
        // list is stored both as a list and as a JSON wave string.
        int audioTotalDuration = AudioPlayViewUtil.getAudioTotalDuration();
        List audioVolumeDataList = AudioPlayViewUtil.getAudioVolumeDataList();
        String audioVolumeData = JsonUtils.toJson(audioVolumeDataList);
        audioEntity.setAudioPath(compressedAudioPath);
        audioEntity.setAudioDuration(audioTotalDuration);
        audioEntity.setAudioVolumeDataList(audioVolumeDataList);
        audioEntity.setAudioWave(audioVolumeData);
        LogUtils.info(TAG, "audioVolumeDataList length: " + audioVolumeDataList.size()
                + " audioTotalDuration: " + audioTotalDuration);
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(() -> showVoicePreviewOnUi());
        }
    }

    public void hideProgressBar() {
        LogUtils.debug(TAG, "hideProgressBar");
        // Returns early when no dialog is showing; the dismissal itself is posted to the UI
        // thread.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.runOnUiThread(() -> dismissProgressDialog(activity));
        }
    }

    public final void reportPreviewHa(SmcPreviewType type) {
        if (mContext == null) {
            LogUtils.error(TAG, "mContext is null");
            return;
        }
        // 获取当前时间
        Date now = new Date();
        // Whole seconds since startTime by integer division, so 4500 ms is reported as 4.
        long totalTime = (now.getTime() - startTime.getTime()) / 1000L;
        int fileSize;
        LinkedHashMap<String, String> singleSpecialChatSmcMap = new LinkedHashMap<>();
        if (type == SmcPreviewType.VOICE) {
            // The original size is measured from the source URI, or from an empty string when
            // there is none.
            fileSize = FileUtil.getDataLenBytesByOriginalUriPath(mContext,
                    audioUri != null ? audioUri.toString() : "");
            singleSpecialChatSmcMap.put("voice_compress_total_duration", String.valueOf(totalTime));
            singleSpecialChatSmcMap.put("voice_compress_code_stream", String.valueOf(compressLen));
            singleSpecialChatSmcMap.put("voice_original_length", String.valueOf(fileSize));
            HaHelper.onEvent("9546", singleSpecialChatSmcMap);
        } else {
            fileSize = FileUtil.getDataLenBytesByOriginalUriPath(mContext,
                    originalPictureUri != null ? originalPictureUri.toString() : "");
            singleSpecialChatSmcMap.put("pic_compress_total_duration", String.valueOf(totalTime));
            singleSpecialChatSmcMap.put("pic_compress_code_stream", String.valueOf(compressLen));
            singleSpecialChatSmcMap.put("pic_original_length", String.valueOf(fileSize));
            HaHelper.onEvent("9534", singleSpecialChatSmcMap);
        }
    }

    /**
     * Defers voice compression until the service connects; the flag makes the listener act only
     * once.
     */
    public void registerServiceConnectedListener(AudioEntity audioEntity) {
        isWaitingServiceConnect = true;
        serviceConnectedListener = () -> {
            onServiceConnected(audioEntity);
        };
        LogUtils.info(TAG, "registerServiceConnectedListener");
        SmcServiceManager.getInstance().addConnectedListener(serviceConnectedListener);
    }

    public final void onServiceConnected(AudioEntity audioEntity) {
        LogUtils.info(TAG, "mIsCompressOnServiceConnected: " + isWaitingServiceConnect);
        if (!isWaitingServiceConnect) {
            return;
        }
        // Clearing the flag first means repeated connection callbacks do nothing.
        isWaitingServiceConnect = false;
        handleVoiceInputResult(audioEntity);
    }

    public final void showVoicePreviewOnUi() {
        showVoicePreview(audioEntity);
    }

    public final void showPicturePreviewOnUi(String path) {
        showPicturePreviewDialog(path);
    }

    public final void dismissProgressDialog(Activity activity) {
        // A dialog attached to a finished activity is not dismissed; the reference is cleared only
        // after a dismissal.
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        progressDialog.dismiss();
        progressDialog = null;
    }

    public final String getMembersString() {
        if (members == null || members.size() == 0) {
            LogUtils.error(TAG, "getWrapMembers：members array is null");
            return "";
        }
        // Joins names with "、": "A" and "B" give "A、B、", trim leaves the separator in place, and
        // the last character is then cut off to give "A、B".
        Iterator iter = members.iterator();
        StringBuilder sb = new StringBuilder();
        while (iter.hasNext()) {
            Member stu = (Member) iter.next();
            sb.append(stu.getName());
            sb.append("、");
        }
        String memberStr = sb.toString().trim();
        if (TextUtils.isEmpty(memberStr)) {
            LogUtils.error(TAG, "getWrapMembers：memberStr is null");
            return "";
        }
        return memberStr.substring(0, memberStr.length() - 1);
    }

    public void refreshSendInterval(int time) {
        LogUtils.info(TAG, "refresh send interval time");
        // Starts the input bar send countdown for the given interval unless refresh is disabled or
        // the bar is missing.
        if (inputBarWidget != null && !isRefreshDisabled) {
            inputBarWidget.startToCountDown(time);
        }
    }

    public final void onVoiceCompressed(Activity activity, Bundle bundle) {
        // The callback is handled only if the activity is alive and the timeout has not fired; the
        // timer is cancelled only after handling.
        if (activity != null && !activity.isDestroyed() && !isTimerFinished) {
            handleVoiceCompressCallback(bundle);
            cancelTimer();
        }
    }

    public final void handleVoiceCompressCallback(Bundle bundle) {
        LogUtils.info(TAG, "handleSmcVoiceCompressCallback");
        // A missing bundle fails with code 18.
        if (bundle == null) {
            LogUtils.error(TAG, "handleSmcVoiceCompressCallback: bundle is null");
            handleVoiceCompressFail(com.huawei.meetime.hismc.message.R.string.smc_compress_voice_failed_tips, 18);
            return;
        }

        String compressBitUri = bundle.getString("compressBitPath");
        String compressPcmUri = bundle.getString("compressPcmPath");
        compressVoiVersion = bundle.getInt("compressVersion");
        compressLen = bundle.getInt("compressLen");
        compressResult = bundle.getInt("compressResult");

        // Both URIs are recorded before validation, so the list also holds those from rejected
        // results.
        compressedVoicePaths.add(compressBitUri);
        compressedVoicePaths.add(compressPcmUri);
        LogUtils.info(TAG, "ver:" + compressVoiVersion + "," + "len:" + compressLen + "," + "result:" + compressResult);
        //判定有是否有返回压缩 URI
        if (TextUtils.isEmpty(compressBitUri)) {
            LogUtils.error(TAG, "handleSmcAudioCompressCallback: URI is NULL");
            handleVoiceCompressFail(com.huawei.meetime.hismc.message.R.string.smc_compress_voice_failed_tips, 19);
            return;
        }

        // 判断压缩版本是否满足最低版本要求
        if (compressVoiVersion < SmcEncryptor.getInstance().getCompressVoiMinVer()) {
            int[] whiteList = SmcEncryptor.getInstance().getCompressVoiVerWhiteList();
            if (whiteList == null) {
                LogUtils.error(TAG, "audio getCompressVoiVersionWhiteList is null!");
                handleVoiceCompressFail(com.huawei.meetime.hismc.message.R.string.smc_voi_compress_version_low_tips, 21);
                return;
            }
            boolean isFind = false;
            for (int version : whiteList) {
                if (version == compressVoiVersion) {
                    isFind = true;
                    LogUtils.info(TAG, "audio, mCompressVoiVersion is in white list, allow continue compress");
                    break;
                }
            }
            if (!isFind) {
                LogUtils.info(TAG, "handleSmcVoiceCompressCallback error! mCompressVoiVersion = " +
                        compressVoiVersion);
                handleVoiceCompressFail(com.huawei.meetime.hismc.message.R.string.smc_voi_compress_version_low_tips, 21);
                return;
            }
        }
        prepareVoicePreview(compressBitUri, compressPcmUri);
    }

    /**
     * Returns everything from the last dot, so "x/abc.bit" gives ".bit"; an empty input or one
     * without a dot gives "".
     */
    public final String getCompressSuffix(String compressFigureUri) {
        if (TextUtils.isEmpty(compressFigureUri)) {
            LogUtils.error(TAG, "getCompressFigureSuffix: compressFigureUri is empty");
            return "";
        }
        int index = compressFigureUri.lastIndexOf(".");
        if (index == -1) {
            return "";
        }
        String suffix = "";
        try {
            suffix = compressFigureUri.substring(index);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "getCompressFigureSuffix: IndexOutOfBoundsException");
            return suffix;
        }
        return suffix;
    }

    /**
     * Removes only the current two picture paths from the tracking list and deletes no files.
     */
    public final void removeCompressedFiles() {
        if (compressedFigurePaths != null) {
            compressedFigurePaths.remove(compressFigurePath);
            compressedFigurePaths.remove(superResolutionPath);
        }
    }

    /**
     * Reports the click and hands off to LocationUtils.setLocation.
     */
    public final void setLocation() {
        HaHelper.onEvent("9037");
        LocationUtils.setLocation(mContext);
    }

    /**
     * Fills the given bundle, or a new one when null, with the typed text, the input mode (null
     * without an input bar), the location flag and the members as JSON; it may create locationData
     * as a side effect.
     */
    public Bundle buildSaveBundle(Bundle outState) {
        LogUtils.info(TAG, "saveData");
        if (outState == null) {
            outState = new Bundle();
        }
        SmcContentType type = null;
        if (inputBarWidget != null) {
            inputText = inputBarWidget.getInputString();
            type = inputBarWidget.getSmcContentMode();
        }
        outState.putString("smc_send_page_input_String", inputText);
        outState.putSerializable("smc_send_page_input_mode", type);
        if (locationData == null) {
            locationData = new SmcMapLocationData();
        }
        outState.putBoolean(SMC_SEND_PAGE_IS_CARRY_LOCATION, locationData.isCarryLocation());
        outState.putString(SMC_SEND_PAGE_STR_MEMBERS, JsonUtils.toJson(members));
        QuickHelpDataCache.getInstance().restorePendingBuilder();
        return outState;
    }
}
