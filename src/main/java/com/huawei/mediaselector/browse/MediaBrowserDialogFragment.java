/*
 * Shows one of several alert dialogs, chosen by an integer type, for media that has been edited or
 * exceeds a size or duration limit. newInstance stores the type, path and video flag in the
 * fragment arguments and keeps the callback in a field. onCreate reads the arguments back, and
 * onCreateDialog dispatches on the type to a builder method. Each builder sets a view or message
 * plus buttons, then setNegativeButtonColor recolors the buttons once the dialog shows. Button and
 * view handlers dismiss the fragment and forward the user's choice to MediaBrowserDialogCallback,
 * whose methods all default to doing nothing.
 */
package com.huawei.mediaselector.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.mediaselector.R;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.util.SelectUtils;

import java.util.Collections;

/**
 * 媒体浏览公共弹窗
 */
public class MediaBrowserDialogFragment extends BaseDialogFragment {
    /**
     * Public so callers can use it for logging; showDialog uses an equal string literal, not this
     * constant, as its fragment tag.
     */
    public static final String TAG = "MediaBrowserDialogFragment";

    /**
     * 弹窗类型
     */
    private static final String DIALOG_TYPE = "DIALOG_TYPE";

    /**
     * 路径
     */
    private static final String FILE_PATH = "FILE_PATH";

    /**
     * 是否是视频类型
     */
    private static final String IS_VIDEO = "IS_VIDEO";

    /**
     * Petal编辑弹窗类型
     */
    public static final int PETAL_EDITOR_DIALOG_TYPE = 1;

    /**
     * Petal编辑结果弹窗
     */
    public static final int PETAL_EDITOR_RESULT_TYPE = 2;

    /**
     * 视频大小超出上限
     */
    public static final int BIG_VIDEO_TYPE = 3;

    /**
     * 圈圈视频时长超出30分钟
     */
    public static final int MOMENT_OVER_DURATION_VIDEO_TYPE = 4;

    /**
     * 圈圈视频大小超出300M
     */
    public static final int MOMENT_OVER_SIZE_VEDIO_TYPE = 5;

    /**
     * 圈圈普通图片大小超过20M
     */
    public static final int MOMENT_OVER_SIZE_PHOTO_TYPE = 6;

    /**
     * 圈圈长图大小超过10M
     */
    public static final int MOMENT_OVER_SIZE_LONG_PHOTO_TYPE = 7;

    /**
     * 铃声视频时长超过60秒
     */
    public static final int RINGTONE_OVER_DURATION_VIDEO_TYPE = 8;

    /**
     * 铃声视频大小超过300M
     */
    public static final int RINGTONE_OVER_SIZE_VIDEO_TYPE = 9;

    /**
     * dialog
     */
    private AlertDialog mDialog;

    /**
     * 弹窗类型
     */
    private int mDialogType;

    /**
     * 路径
     */
    private String mFilePath;

    /**
     * 是否是视频类型
     */
    private boolean mIsVideo = false;

    /**
     * Controls the reply entry of the edit-result dialog. It is not stored in the arguments, so it
     * must be set through isNeedReplyAction before onCreateDialog runs, and it reverts to true on
     * a fragment rebuilt by the framework.
     */
    private boolean mIsNeedReplyAction = true;

    /**
     * 回调句柄
     */
    private MediaBrowserDialogCallback mCallback;

    /**
     * MediaBrowserDialogCallback
     */
    public interface MediaBrowserDialogCallback {
        /**
         * 点击取消按钮
         */
        default void onNegativeClick() {
        }

        /**
         * 打开Petal编辑器
         *
         * @param path               视频路径
         * @param isClickCheckBoxBtn 是否点击了不再提醒
         */
        default void openPetalEditor(String path, boolean isClickCheckBoxBtn) {
        }

        /**
         * 对编辑视频进行回复
         *
         * @param filePath 回复的文件路径
         */
        default void replyMsg(String filePath) {
        }

        /**
         * 大尺寸视频/长图保存到本地后，转发给好友使用
         *
         * @param intent 要跳转的意图
         */
        default void sendToFriend(Intent intent) {
        }
    }

    /**
     * 构造
     */
    public MediaBrowserDialogFragment() {

    }

    /**
     * 创建UI
     *
     * @param activity      MediaBrowserActivity
     * @param dialogBuilder Builder
     * @return AlertDialog
     */
    private AlertDialog createPetalEditorDialog(Activity activity, AlertDialog.Builder dialogBuilder) {
        // Inflated without a parent because AlertDialog.Builder.setView attaches the view to the
        // dialog's own layout.
        View view = LayoutInflater.from(activity).inflate(R.layout.petal_editor_dialog_fragment, null);

        LinearLayout petalEditorLinearLayout =
                (LinearLayout) view.findViewById(R.id.petal_editor_layout);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.petal_editor_cb);

        // Tapping anywhere on the row flips the checkbox, so the whole row acts as its touch
        // target; taps the listener reports as duplicates are dropped.
        petalEditorLinearLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                checkBox.setChecked(!checkBox.isChecked());
            }

            @Override
            public void onDuplicateClick() {
                // 防重复点击，不需要处理
            }
        });

        // Both buttons dismiss before calling back. The positive button passes the checkbox state
        // at the moment of the tap, which the callback receives as isClickCheckBoxBtn.
        dialogBuilder.setView(view)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onNegativeClick();
                    }
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.openPetalEditor(mFilePath, checkBox.isChecked());
                    }
                });
        return setNegativeButtonColor(dialogBuilder.create());
    }

    /**
     * 创建Petal编辑结果弹框
     *
     * @param activity      MediaBrowserActivity
     * @param dialogBuilder builder
     * @return dialog
     */
    private AlertDialog createPetalEditResultDialog(Activity activity, AlertDialog.Builder dialogBuilder) {
        View view =
                LayoutInflater.from(activity).inflate(R.layout.petal_editor_result_dialog_fragment, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.edit_image_view);
        ImageView playView = (ImageView) view.findViewById(R.id.video_play_image_view);
        TextView replyTv = (TextView) view.findViewById(R.id.reply_tv);
        View replyTvLine = view.findViewById(R.id.reply_tv_line);
        // The play overlay marks a video result; for an image result it is removed from layout.
        playView.setVisibility(mIsVideo ? View.VISIBLE : View.GONE);
        // 按需显示回复入口
        replyTv.setVisibility(mIsNeedReplyAction ? View.VISIBLE : View.GONE);
        replyTvLine.setVisibility(mIsNeedReplyAction ? View.VISIBLE : View.GONE);
        // 加载图片
        Glide.with(this).load(mFilePath).into(imageView);
        // 点回复时，把文件作为回复上下文给New Message
        replyTv.setOnClickListener((v) -> {
            // Reply leaves the dialog open; any dismissal is up to the callback.
            if (mCallback != null) {
                mCallback.replyMsg(mFilePath);
            }
        });

        // 点击分享按钮，直接跳转到分享页
        TextView shareTv = (TextView) view.findViewById(R.id.share_tv);
        shareTv.setOnClickListener((v) -> {
            // Sharing needs a callback to receive the intent, so with no callback the tap does
            // nothing and the dialog stays open.
            if (mCallback != null) {
                // The path is wrapped in a one-element MediaEntity list, serialized to JSON and
                // put under the "extra data" key, with a wildcard MIME type chosen from mIsVideo.
                // The intent names an explicit component, uses the SEND_MULTIPLE action, carries a
                // config extra and is handed to sendToFriend.
                MediaEntity media = new MediaEntity.Builder().build();
                media.setPath(mFilePath);
                media.setMimeType(mIsVideo ? "video/*" : "image/*");// 只处理图片和视频
                Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                intent.setClassName("com.huawei.meetime", "com.huawei.message.chat.ui.share.ShareToChatActivity");
                intent.putExtra("config", "moment");
                String jsonStr = JsonUtils.toJson(Collections.singletonList(media));
                intent.putExtra("extra data", jsonStr);
                mCallback.sendToFriend(intent);
                // Dismissed only after the intent has been handed to the callback.
                dismiss();
            }
        });

        // This dialog gets only a cancel button; sharing and replying are done from the custom
        // view.
        dialogBuilder.setView(view)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dismiss();
                });

        return setNegativeButtonColor(dialogBuilder.create());
    }

    //圈圈视频超过30分钟，文件超过300M,普通图片超过20M,长图大于10M
    //铃声视频超过60秒，超过300M
    private AlertDialog createMomentOverDurationDialog(Activity activity, AlertDialog.Builder dialogBuilder,
                                                       int dialogType) {
        // Stays empty for any type the switch does not list; onCreateDialog only passes the six
        // types handled here.
        String msgContent = "";
        // The moment cases wrap their limit text in a saved-copy message, while the two ringtone
        // cases use their limit message alone.
        switch (dialogType) {
            case MOMENT_OVER_SIZE_PHOTO_TYPE:
                String compressTxt = getString(R.string.msg_image_size_exceed, SelectUtils.formatSize(20L));
                msgContent = getString(R.string.msg_new_image_saved, compressTxt);
                break;
            case MOMENT_OVER_SIZE_LONG_PHOTO_TYPE:
                String longPicTxt = getString(R.string.msg_long_image_limit_error, SelectUtils.formatSize(10L));
                msgContent = getString(R.string.msg_new_image_saved, longPicTxt);
                break;
            case MOMENT_OVER_SIZE_VEDIO_TYPE:
                String videoSizeTxt = getString(R.string.msg_video_size_exceed, SelectUtils.formatSize(300L));
                msgContent = getString(R.string.msg_new_video_saved, videoSizeTxt);
                break;
            case MOMENT_OVER_DURATION_VIDEO_TYPE:
                // The plural form is chosen by the count 30, while the number shown is localized
                // separately, so both arguments must change together.
                String videoTxt = activity.getResources().getQuantityString(R.plurals.msg_video_duration_exceed,
                        30, ContentUtils.localizeNumber(30L));
                msgContent = getString(R.string.msg_new_video_saved, videoTxt);
                break;
            case RINGTONE_OVER_DURATION_VIDEO_TYPE:
                // The limit is passed as a raw long format argument, whereas the other cases
                // format or localize the value first.
                msgContent = getString(R.string.video_ringtone_duration_limit, 60L);
                break;
            case RINGTONE_OVER_SIZE_VIDEO_TYPE:
                msgContent = getString(R.string.video_ringtone_size_limit, SelectUtils.formatSize(300L));
                break;
            default:
        }
        dialogBuilder.setMessage(msgContent)
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dismiss();
                })
                .setPositiveButton(R.string.ms_edit, (dialog, which) -> {
                    // The edit button passes the stored do-not-remind preference, read with the
                    // application context, in place of a checkbox value.
                    dismiss();
                    if (mCallback != null) {
                        mCallback.openPetalEditor(mFilePath,
                                MsgSharedPreferencesUtils.isDoNotRemindForVideoEdit(AppHolder.getInstance().getContext()));
                    }
                });
        return setNegativeButtonColor(dialogBuilder.create());
    }

    /**
     * 大视频提示弹窗
     *
     * @param activity      MediaBrowserActivity
     * @param dialogBuilder builder
     * @return dialog
     */
    private AlertDialog createBigVideoDialog(Activity activity, AlertDialog.Builder dialogBuilder) {
        // The size limit is given in bytes and rendered by the platform file size formatter for
        // the activity's locale; the second argument fills the duration placeholder.
        dialogBuilder.setMessage(activity.getString(R.string.ms_unsupport_video_size_and_duration,
                android.text.format.Formatter.formatFileSize(activity, 100000000L),
                5L))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    dismiss();
                })
                .setPositiveButton(R.string.ms_edit, (dialog, which) -> {
                    dismiss();
                    if (mCallback != null) {
                        mCallback.openPetalEditor(mFilePath,
                                MsgSharedPreferencesUtils.isDoNotRemindForVideoEdit(AppHolder.getInstance().getContext()));
                    }
                });

        return setNegativeButtonColor(dialogBuilder.create());
    }

    /**
     * 创建dialog
     *
     * @param type         类型
     * @param path         文件路径
     * @param isVideo      是否是视频文件
     * @param dialogClick 回调
     * @return dialog
     */
    public static MediaBrowserDialogFragment newInstance(int type, String path, boolean isVideo,
                                                         MediaBrowserDialogCallback dialogClick) {
        // Only plain values go into the arguments. The callback is held in a field, so it is lost
        // if the framework recreates the fragment, and every use of it checks for null.
        MediaBrowserDialogFragment mediaDialogFragment = new MediaBrowserDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(DIALOG_TYPE, type);
        bundle.putString(FILE_PATH, path);
        bundle.putBoolean(IS_VIDEO, isVideo);
        mediaDialogFragment.setArguments(bundle);
        mediaDialogFragment.setMediaBrowserDialogCallback(dialogClick);
        return mediaDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments the fields keep their initial values, type 0. A missing type key gives
        // -1. Neither value matches a builder, so onCreateDialog falls back to the base dialog.
        if (bundle != null) {
            mDialogType = BundleHelper.getInt(bundle, DIALOG_TYPE, -1);
            mFilePath = BundleHelper.getString(bundle, FILE_PATH, "");
            mIsVideo = BundleHelper.getBoolean(bundle, IS_VIDEO, false);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Activity activity = getActivity();
        // Without a usable activity no themed builder can be made, so the base class dialog is
        // returned.
        if (!ActivityHelper.isValidContext(activity)) {
            return super.onCreateDialog(savedInstanceState);
        }

        // The alert theme is looked up by name at runtime; if the name is not found, getIdentifier
        // returns 0 and the builder falls back to the default alert theme.
        int styleResId = activity.getResources()
                .getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, styleResId);

        // Example: type 8 (RINGTONE_OVER_DURATION_VIDEO_TYPE) fails the first four tests and
        // reaches the ringtone branch, which reuses the moment builder, whose switch then picks
        // the ringtone duration message.
        if (mDialogType == PETAL_EDITOR_DIALOG_TYPE) {
            mDialog = createPetalEditorDialog(activity, dialogBuilder);
        } else if (mDialogType == PETAL_EDITOR_RESULT_TYPE) {
            mDialog = createPetalEditResultDialog(activity, dialogBuilder);
        } else if (mDialogType == BIG_VIDEO_TYPE) {
            mDialog = createBigVideoDialog(activity, dialogBuilder);
        } else if (mDialogType == MOMENT_OVER_DURATION_VIDEO_TYPE
                || mDialogType == MOMENT_OVER_SIZE_VEDIO_TYPE
                || mDialogType == MOMENT_OVER_SIZE_PHOTO_TYPE
                || mDialogType == MOMENT_OVER_SIZE_LONG_PHOTO_TYPE) {
            mDialog = createMomentOverDurationDialog(activity, dialogBuilder, mDialogType);
        } else if (mDialogType == RINGTONE_OVER_DURATION_VIDEO_TYPE
                || mDialogType == RINGTONE_OVER_SIZE_VIDEO_TYPE){
            mDialog = createMomentOverDurationDialog(activity, dialogBuilder, mDialogType);
        } else {
            // Unknown types only log, leaving mDialog null.
            LogUtils.info(TAG, "mDialogType is null");
        }
        if (mDialog == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        // Outside taps are ignored, and back key events are consumed and routed to dismiss(), so
        // onNegativeClick is not called for them.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dismiss();
                return true;
            }
            return false;
        });

        // FLAG_FULLSCREEN hides the status bar while this dialog's window is in front.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        return mDialog;
    }

    @Override
    public void onDestroy() {
        // dismissAllowingStateLoss avoids the exception dismiss() throws when it is called after
        // the fragment state has been saved.
        dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * 避免同时打开两个相同类型的dialog
     *
     * @param manager dialog管理器
     */
    public void showDialog(@NonNull FragmentManager manager) {
        // Used both to find a previous instance and to show this one.
        String fragmentName = "MediaBrowserDialogFragment";
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = manager.findFragmentByTag(fragmentName);
        if (fragment != null) {
            // The removal is committed here, so the old fragment is removed before this one is
            // shown.
            transaction.remove(fragment);
            transaction.commit();
        }

        // show adds this fragment in its own transaction under the same tag.
        show(manager, fragmentName);
    }

    /**
     * 设置回调
     *
     * @param mediaBrowserDialogClick 回调
     */
    private void setMediaBrowserDialogCallback(MediaBrowserDialogCallback mediaBrowserDialogClick) {
        this.mCallback = mediaBrowserDialogClick;
    }

    /**
     * 设置按钮颜色
     *
     * @param alertDialog alertDialog
     * @return dialog
     */
    private AlertDialog setNegativeButtonColor(AlertDialog alertDialog) {
        // Buttons exist only after the dialog has been created, so they are recolored from the
        // show listener. This replaces any show listener set on the dialog earlier.
        alertDialog.setOnShowListener(dialog -> {
            // The activity is read at show time; if the fragment is detached by then, the default
            // button colors stay.
            Context context = getActivity();
            if (context != null) {
                Resources resources = context.getResources();
                TextView negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (negativeButton != null && resources != null) {
                    negativeButton.setTextColor(resources.getColor(R.color.dialog_button_text,
                            context.getTheme()));
                }
                // Despite the method name, the positive button gets the same color; dialogs
                // without a positive button skip it through the null check.
                TextView positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
                if (positiveButton != null && resources != null) {
                    positiveButton.setTextColor(resources.getColor(R.color.dialog_button_text,
                            context.getTheme()));
                }
            }
        });
        return alertDialog;
    }

    /**
     * Only affects dialogs built after the call, because the flag is read when the edit-result
     * view is created.
     */
    public void isNeedReplyAction(boolean isNeedReplyAction) {
        this.mIsNeedReplyAction = isNeedReplyAction;
    }
}
