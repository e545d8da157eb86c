/*
 * Shows the preview dialog used when a QR code image is shared to picked chats, and sends it on
 * confirmation. If the forward message has no share info with a valid local file path, onCreate
 * turns off dialog display. previewOk fully replaces the parent's version: it does not rename
 * files or use the parent's share handler. Instead it may start number verification, sends the
 * file path straight to the picked users and groups, dismisses the dialog and finishes the host
 * activity.
 */
package com.huawei.message.chat.ui.share;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFragment;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.utils.CommonUtils;

import java.util.Optional;

public class ShareQrCodeToChatPreviewFragment extends ShareToChartPreviewFragment {
    private static final String TAG = "ShareQrCodeToChatPreviewFragment";

    public ShareQrCodeToChatPreviewFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked after super.onCreate, so a message set by the activity before show is already
        // present.
        if (mForwardMessage == null || mForwardMessage.getShareInfo() == null
            || !CommonUtils.isValidLocalPath(mForwardMessage.getShareInfo().getFilePath())) {
            LogUtils.info(TAG, "forward is null");
            // With showsDialog false, no dialog window is created for this fragment.
            setShowsDialog(false);
        }
    }

    @Override
    public void previewOk(@NonNull DialogInterface di) {
        // A null message, or any mode other than 2, ignores the tap and leaves the dialog open.
        if ((mForwardMessage == null) || (mForwardMessage.getForwardMode() != 2)) {
            return;
        }

        // 判断是否需要进行绑定手机号流程
        if (RegisterModeUtils.isNeedVerifyNumber(getActivity())) {
            // Returns before dismiss, so the dialog stays open behind the verification screen.
            LogUtils.info(TAG, "previewOk return for verify number");
            RegisterModeUtils.startNumberVerifyActivity(getActivity());
            return;
        }

        // A null share info skips sending, but the dialog is still dismissed and the activity
        // still finished.
        Optional.ofNullable(mForwardMessage.getShareInfo()).ifPresent((shareInfo) -> MessageFileHelper.getInstance()
            .shareToSendMessage(shareInfo.getFilePath(), mForwardMessage.getUserList(), mForwardMessage.getGroupList()));

        di.dismiss();

        // 二维码界面分享成功后关闭识别界面
        ActivityHelper.finishActivity(getActivity());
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
        // The preview message is built before the adapter receives the forward message, so the
        // adapter sees the built content.
        MessageForwardPreviewAdapter adapter = new MessageForwardPreviewAdapter(getContext());

        // 在adapter加载消息前构造目标预览消息
        MessageFileHelper.getInstance().createSharePreviewMessage(getContext(), mForwardMessage);

        adapter.setData(mForwardMessage);
        contentsRecyclerView.setAdapter(adapter);
    }
}
