/*
 * Previews a share to the picked contacts and groups, then sends it through a ShareMessageHandler
 * that this fragment owns. setContents builds the preview message and hands the forward message to
 * the handler, so it must run before previewOk sends. previewOk fixes invalid file names in place
 * and sends when mIsSend is true. It then dismisses the dialog and, for launches carrying "extra
 * data" or a BrowserFragment pick_url, sets a result and finishes the host. The cached share file
 * is deleted on cancel, and on destroy when mIsSend is false. The remaining public methods only
 * forward to the handler.
 */
package com.huawei.message.chat.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFragment;
import com.huawei.message.chat.utils.AtomicShareHaEventHelper;
import com.huawei.message.chat.utils.MessageFileHelper;

import java.util.List;
import java.util.Optional;

/**
 * 预览分享分组Dialog
 */
public class ShareToChartPreviewFragment extends ChatPickPreviewFragment {
    private static final String TAG = "ShareToChartPreviewFragment";

    private static final int SELECT_ONE_CONTACT = 1;

    private static final int MSG_SHOW_SHARE_SUCCESS_DIALOG = 0;

    /**
     * A pick_url extra equal to this value also makes previewOk finish the host activity.
     */
    private static final String BROWSER_FRAGMENT = "BrowserFragment";

    /**
     * Final and created with the fragment; setContents gives it the forward message, and the
     * public forwarding methods supply the picks and the big-file flow.
     */
    private final ShareMessageHandler mShareMessageHandler = new ShareMessageHandler();

    /**
     * Captured in onCreate and later read by previewOk for the phone-binding check that chooses
     * the activity result.
     */
    private Context mContext;

    /**
     * Starts true; while it is false, previewOk skips sending and onDestroy deletes the cached
     * file.
     */
    private boolean mIsSend = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!mIsSend) {
            deleteFilePath();
        }
    }

    /**
     * Assumes mForwardMessage is set. On a successful delete the cached path is cleared; on
     * failure the path is kept and only a log line is written.
     */
    private void deleteFilePath() {
        final ShareInfo filePath = mForwardMessage.getShareInfo();
        if (filePath == null) {
            return;
        }
        final String cacheFilePath = filePath.getCacheFilePath();
        if (FileUtils.deleteFile(cacheFilePath)) {
            filePath.setCacheFilePath("");
        } else {
            LogUtils.info("File could not be deleted");
        }
    }

    @Override
    public void previewCancel(@NonNull DialogInterface di) {
        // Cancel deletes the cached file whatever the value of mIsSend.
        di.dismiss();
        deleteFilePath();
    }

    @Override
    public void previewOk(@NonNull DialogInterface di) {
        Activity activity = getActivity();
        Context context = getContext();
        if (activity == null || context == null || di == null) {
            return;
        }

        // Only forward mode 2, which the picking activity sets, is sent; any other mode leaves the
        // dialog open.
        if (mForwardMessage.getForwardMode() != 2) {
            return;
        }

        // 判断是否需要进行绑定手机号流程
        if (RegisterModeUtils.isNeedVerifyNumber(activity)) {
            LogUtils.info(TAG, "previewOk return for verify number");

            // 进行绑定流程埋点
            AtomicShareHaEventHelper.reportOpShareEvent(3, "previewOk return for verify number");
            RegisterModeUtils.startNumberVerifyActivity(activity);

            return;
        }

        // 校验单个文件，以及多个文件中不支持的文件名称，进行处理
        Optional.ofNullable(mForwardMessage.getMessageItem()).ifPresent((itemList) -> {
            for (MessageItem item : itemList) {
                if (item == null) {
                    continue;
                }

                Optional.ofNullable(item.getMessageFileItems()).ifPresent((fileItems) -> {
                    if (isContainInvalidNameFiles(fileItems)) {
                        item.setMessageFileItems(fileItems);
                    }
                });
            }
        });

        // 如果是发送，则进行发送
        if (mIsSend) {
            Optional.ofNullable(mShareMessageHandler)
                    .ifPresent((shareHandler) -> shareHandler.handleShareMessage(context, activity));
        }

        di.dismiss();
        // Resets inherited state from the parent preview fragment after a confirmed share.
        mLastContentListMaxHeight = 0;
        mIsHasAddNote = true;
        // 分享完成后关闭分享中间页以及识别界面
        Optional<String> infoOptional = IntentHelper.getStringExtra(activity.getIntent(), "extra data");
        Optional<String> pickUrlOptional = IntentHelper.getStringExtra(activity.getIntent(), "pick_url");
        // The result is RESULT_CANCELED when phone binding has started, and RESULT_OK otherwise;
        // launches without either extra keep the host open.
        if (infoOptional.isPresent() || (pickUrlOptional.isPresent() && BROWSER_FRAGMENT.equals(pickUrlOptional.get()))) {
            activity.setResult(CaasUtil.isStartBindPhoneNumber(mContext) ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
            Optional.ofNullable(mShareMessageHandler).ifPresent((shareHandler) -> shareHandler.finish(activity, false));
        }
    }

    /**
     * Returns true if any name changed. For example, a name for which parseName returns a
     * different non-null string is replaced, while a null result or an identical name is skipped.
     */
    private boolean isContainInvalidNameFiles(List<MessageFileItem> messageFileItems) {
        boolean isContainInvalidNameFile = false;
        for (MessageFileItem messageFileItem : messageFileItems) {
            if (messageFileItem == null) {
                continue;
            }

            String originFileName = messageFileItem.getFileName();
            String validFileName = MessageFileHelper.parseName(originFileName);
            if (validFileName == null || validFileName.equals(originFileName)) {
                continue;
            }

            messageFileItem.setFileName(validFileName);
            isContainInvalidNameFile = true;
        }

        return isContainInvalidNameFile;
    }

    @Override
    public void setConfig(@NonNull ChatPickPreviewFragment.PreviewDialogConfig config) {
        super.setConfig(config);
        mConfig.setShowContentType(false);
        mConfig.setShowContentTitle(false);
        mConfig.setWrapContentHeightListView(true);
        mConfig.setShowNotesEditView(false);
    }

    @Override
    public void setContents(@NonNull RecyclerView contentsRecyclerView) {
        // 构造消息前将Adapter进行初始化
        Optional.ofNullable(getContext()).ifPresent((context) -> {
            MessageForwardPreviewAdapter adapter = new MessageForwardPreviewAdapter(context);
            adapter.setData(mForwardMessage);
            contentsRecyclerView.setAdapter(adapter);
        });

        Context context = getContext();
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return;
        }

        // 在adapter加载消息前构造目标预览消息
        MessageFileHelper.getInstance().createSharePreviewMessage(context, mForwardMessage);
        // previewOk sends only what the handler holds, so skipping this step (for example, with a
        // null context) leaves it without a message.
        mShareMessageHandler.setForwardMessage(mForwardMessage);
    }

    // 设置选人选群的信息
    public void setMemberAndGroupInfo(List<Member> mPickedContacts,
                                      List<SelectorGroup> pickedGroups) {
        // Forwards the picked contacts and groups to the handler, which uses them when sending.
        Optional.ofNullable(mShareMessageHandler)
            .ifPresent(shareMessageHandler -> shareMessageHandler.setMemberAndGroupInfo(mPickedContacts, pickedGroups));
    }

    public void showBigFileDialog(Activity activity, ShareInfo shareInfo, BigFileDialog.P2pListener listener) {
        Optional.ofNullable(mShareMessageHandler)
            .ifPresent(shareMessageHandler -> shareMessageHandler.showBigFileDialog(activity, shareInfo, listener));
    }

    public void handleP2pPositiveButton(Context context, Activity activity, List<Member> mPickedContacts,
                                        List<SelectorGroup> pickedGroups, ShareInfo shareInfo) {
        // The context argument is not passed on; only the activity, the picks and the share info
        // reach the handler.
        Optional.ofNullable(mShareMessageHandler).ifPresent(shareMessageHandler
            -> shareMessageHandler.handleP2pPositiveButton(activity, mPickedContacts, pickedGroups, shareInfo));
    }

    public void isSentToMultiple(boolean isSend) {
        // Forwards the flag to the handler only; mIsSend in this fragment is not changed.
        Optional.ofNullable(mShareMessageHandler).ifPresent(shareMessageHandler -> shareMessageHandler.isSentToMultiple(isSend));
    }

    public Optional<BigFileDialog> getBigFileDialog() {
        Optional.ofNullable(mShareMessageHandler).orElse(null);
        // Empty when the handler has no big-file dialog.
        return mShareMessageHandler == null ? Optional.empty() : Optional.ofNullable(mShareMessageHandler.getBigFileDialog());
    }

    public void finishAllDialog() {
        Optional.ofNullable(mShareMessageHandler).ifPresent(ShareMessageHandler::finishAllDialog);
    }
}
