/*
 * Shows the preview dialog that runs before picked messages are forwarded, and carries out the
 * send once the user confirms. It reads the shared mForwardMessage, which the host activity sets
 * before showing the dialog. setConfig builds the titles for the chosen forward mode, and
 * setContents fills the list through MessageForwardPreviewAdapter. getDialogContentView caps the
 * note length when a watch is among the recipients. previewOk drops revoked messages and sends,
 * then notifies H5 listeners for sweep tasks, finishes the host activity, posts ForwardFinishEvent
 * and reports analytics.
 */
package com.huawei.message.chat.ui.forward;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.official.AndroidJsListenerHelper;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageForwardPreviewAdapter;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFragment;
import com.huawei.message.chat.utils.MessageForwardUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * 转发预览
 */
public class MessageForwardPreviewFragment extends ChatPickPreviewFragment {
    private static final String TAG = "MessageForwardPreviewFragment";

    /**
     * Caps the notes field at 200 characters. setFilters replaces any filters already on the
     * delegate edit text. A missing view or delegate leaves the field unchanged.
     */
    private void setNotesTextMaxLength(View parentVew) {
        if (parentVew == null) {
            LogUtils.warn(TAG, "setNotesTextMaxLength, parentVewn is null.");
            return;
        }
        MeeTimeEmoticonsEditText notesEditText = parentVew.findViewById(R.id.im_chat_msg_notes);
        if (notesEditText == null || notesEditText.getDelegateEditText() == null) {
            return;
        }
        notesEditText.getDelegateEditText().setFilters(
            new InputFilter[]{new InputFilter.LengthFilter(200)});
    }

    @Override
    public View getDialogContentView() {
        View dialogContentView = super.getDialogContentView();
        // Only picked contacts are checked, not groups. The cap is applied once per watch
        // recipient, but each call sets the same single filter, so two watches give the same
        // result as one.
        if (mForwardMessage.getUserList() != null) {
            mForwardMessage.getUserList().stream()
                    .filter(Objects::nonNull)
                    .forEach(m -> {
                        if (m.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
                            setNotesTextMaxLength(dialogContentView);
                        }
                    });
        }
        return dialogContentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no messages to forward, the fragment stays alive but turns off its dialog window.
        if (mForwardMessage == null || mForwardMessage.getMessageItem() == null || mForwardMessage.getMessageItem().isEmpty()) {
            LogUtils.info(TAG, "forward is null");
            setShowsDialog(false);
        }
    }

    /**
     * Runs on confirm. A mode other than 0 or 1, or a null dialog, returns before anything is sent
     * and leaves the dialog open.
     */
    @Override
    public void previewOk(DialogInterface dialog) {
        // 0-逐条转发；1-合并转发
        if (mForwardMessage.getForwardMode() != 0
            && mForwardMessage.getForwardMode() != 1) {
            return;
        }

        if (dialog == null) {
            return;
        }
        // Cleans the list again at confirm time, since messages can be revoked while the preview
        // is open. If none remain, a reminder is shown and nothing is sent.
        List<MessageItem> cleanMsgList =
            MessageForwardUtils.getCleanMsgList(mForwardMessage.getMessageItem());
        if (CollectionHelper.isEmpty(cleanMsgList)) {
            UiUtils.remindRevokeDialog(getActivity(), getString(R.string.im_message_has_been_revoked));
            return;
        }
        // The list is replaced only when something was dropped. For example, 5 picked with 2
        // revoked sends 3, and the analytics count below also reports 3.
        if (cleanMsgList.size() < mForwardMessage.getMessageItem().size()) {
            mForwardMessage.setMessageItem(cleanMsgList);
        }

        // 用户填写的留言
        mForwardMessage.setLeaveMsg(getNotes());
        MessageForwardUtils.forwardMessage(mForwardMessage);
        if (mIsFromSweepTask) {
            if (mIsFromSendCard) {
                // For card sending, collects each picked contact's account id in list order for
                // the H5 side. A null user list means no notification is sent.
                List<String> accountIdList = new ArrayList<>();
                Collection<Member> userlist = mForwardMessage.getUserList();
                if (userlist != null) {
                    userlist.stream().forEach(m -> {
                        accountIdList.add(m.getAccountId());
                    });
                    AndroidJsListenerHelper.getInstance().notifyCardToH5(accountIdList);
                }
            } else {
                // Other sweep tasks report their task id with a true status.
                AndroidJsListenerHelper.getInstance().onTaskStatusChange(mTaskId, true);
            }
        }
        dialog.dismiss();
        // The result is RESULT_CANCELED when CaasUtil.isStartBindPhoneNumber holds, otherwise
        // RESULT_OK. The activity is then finished. When the fragment is detached this step is
        // skipped, but the event below is still posted.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.setResult(CaasUtil.isStartBindPhoneNumber(getContext()) ? Activity.RESULT_CANCELED : Activity.RESULT_OK);
            ActivityHelper.finishActivity(activity);
        });
        EventBus.getDefault().post(new ForwardFinishEvent());
        // The analytics payload keeps its key order, isLeave then num. num counts the messages
        // actually forwarded.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        if (mForwardMessage.getLeaveMsg().equals("")) {
            map.put("isLeave", "1");
        } else {
            map.put("isLeave", "0");
        }
        map.put("num", String.valueOf(mForwardMessage.getMessageItem().size()));

        // The guard at the top lets only modes 0 and 1 through, so the else branch means mode 1.
        if (mForwardMessage.getForwardMode() == 0) {
            HaHelper.onEvent("1178", map);
        } else {
            HaHelper.onEvent("1179", map);
        }
    }

    /**
     * Sets the single and multiple recipient titles and the mode label. An unknown mode keeps
     * whatever content type super set and logs it. The content title needs a context, so it is
     * skipped when the fragment is detached.
     */
    @Override
    public void setConfig(@NonNull PreviewDialogConfig config) {
        super.setConfig(config);
        mConfig.setSendSingleTitle(getString(R.string.im_chat_forward_preview_to_single_title));
        mConfig.setSendMoreTitle(getString(R.string.im_chat_forward_preview_to_more_title));
        if (mForwardMessage.getForwardMode() == 0) {
            mConfig.setContentType(getString(R.string.im_chat_forward_preview_mode_onebyone_1, ""));
        } else if (mForwardMessage.getForwardMode() == 1) {
            mConfig.setContentType(getString(R.string.im_chat_forward_preview_mode_combine_1, ""));
        } else {
            LogUtils.warn(TAG, "setConfig, unexpected forward mode: " + mForwardMessage.getForwardMode());
        }
        Optional.ofNullable(getContext()).ifPresent(context -> mConfig.setContentTitle(MessageForwardUtils.getForwardRecyclerViewTitle(context, mForwardMessage)));
    }

    /**
     * The adapter gets the whole ForwardMessage, with this fragment as its owner. Without a
     * context nothing is built. A null recycler view means the adapter is built but never
     * attached.
     */
    @Override
    public void setContents(RecyclerView recyclerView) {
        Optional.ofNullable(getContext()).ifPresent(context -> {
            MessageForwardPreviewAdapter previewAdapter = new MessageForwardPreviewAdapter(context, this);
            previewAdapter.setData(mForwardMessage);
            if (recyclerView != null) {
                recyclerView.setAdapter(previewAdapter);
            }
        });
    }
}
