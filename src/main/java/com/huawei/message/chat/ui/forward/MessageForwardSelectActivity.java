/*
 * Lets the user pick contacts or groups to forward messages to, then opens the forward preview
 * dialog. onCreate checks contact permissions, then loadFragment runs loadData before building the
 * select fragment. loadData fills mForwardMsgList from one of several intent sources. setConfig
 * and setupBundle then derive the pick limits and watch compatibility flags from that list.
 * preview wraps the picks and messages in a ForwardMessage for the MessageForwardPreviewFragment.
 * preview needs mPreviewDialog, which loadPickPreviewDialogFragment creates or restores.
 * onSaveInstanceState stores both fragments under the keys the load methods look up.
 */
package com.huawei.message.chat.ui.forward;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;
import com.huawei.caas.messages.aidl.im.model.NewPipelineMsgContent;
import com.huawei.himsg.R;
import com.huawei.himsg.jscard.CardMessageItem;
import com.huawei.himsg.jscard.JsMtoTeletextCardTemplateData;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.model.FileMediaKey;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.picker.ChatPickMainActivity;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFragment;
import com.huawei.message.chat.utils.MessageForwardUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 转发选择联系界面
 */
public class MessageForwardSelectActivity extends ChatPickMainActivity {
    public static final int X = 0;

    private static final String TAG = "MessageForwardSelectActivity";

    /**
     * Defaults to 0 and is overwritten from the forward_mode extra. It is passed on to the bundle
     * and to ForwardMessage.
     */
    private int mForwardMode = 0;

    /**
     * Starts empty and is replaced only by non-null lists, so it is never null. preview may swap
     * in the cleaned list, and setCardTitle rewrites element 0.
     */
    private List<MessageItem> mForwardMsgList = new ArrayList<>();

    private MessageForwardPreviewFragment mPreviewDialog;

    /**
     * Set only on the message-id path, and passed to the select fragment. Nothing in this class
     * resets it to false.
     */
    private boolean hasAtomicShare = false;

    private String mCardTitle;

    private boolean mIsFromSweepTask;

    private int mTaskId;

    /**
     * Stops at the first message with content type 41.
     */
    private void checkHasAtomicShare(List<MessageItem> msgList) {
        if (msgList == null) {
            return;
        }
        for (MessageItem messageItem : msgList) {
            if (messageItem.getContentType() == 41) {
                hasAtomicShare = true;
                return;
            }
        }
    }

    /**
     * Reads the H5 card task extras. Missing extras default to false, 0, or an empty title.
     */
    private void getH5TaskData(Intent intent) {
        mIsFromSendCard = IntentHelper.getBooleanExtra(intent, "isFromSendCard", false);
        mCardContactNumLimit = IntentHelper.getIntExtra(intent, "cardContactNumLimit", 0);
        mIsFromRequestCard = IntentHelper.getBooleanExtra(intent, "isFromRequestCard", false);
        mCardTitle = IntentHelper.getStringExtra(intent, "cardTitle").orElse("");
        mIsFromSweepTask = IntentHelper.getBooleanExtra(intent, "is_sweep_task", false);
        mTaskId = IntentHelper.getIntExtra(intent, "task_id", 0);
    }

    /**
     * Turns media keys into messages to forward. Null keys are skipped and the ids are
     * deduplicated, so keys pointing at messages 7, 7 and 9 query [7, 9]. A message with content
     * type 12 has its body parsed as a ForwardMessageInfo list and expanded. Any other message is
     * mined for its media. Both paths filter against the full key list. Returns an empty list for
     * empty input, or null when the query finds nothing.
     */
    private List<MessageItem> getMessageItemsByMediaKey(List<FileMediaKey> fileMediaKeys) {
        List<MessageItem> messageItems = new ArrayList<>();
        if (fileMediaKeys == null || fileMediaKeys.isEmpty()) {
            return messageItems;
        }
        List<Long> msgIds = new ArrayList<>();
        fileMediaKeys.stream().forEach(fileMediaKey -> {
            if (fileMediaKey != null) {
                msgIds.add(fileMediaKey.getMessageId());
            }
        });
        List<Long> msgIdList = msgIds.stream().distinct().collect(Collectors.toList());
        messageItems = MessageDbManager.getInstance().queryMessagesByMsgIdList(msgIdList).orElse(null);
        if (messageItems == null || messageItems.isEmpty()) {
            return messageItems;
        }
        List<MessageItem> forwardMsgList = new ArrayList<>();
        for (MessageItem item : messageItems) {
            if (item == null) {
                continue;
            }
            if (item.getContentType() == 12) {
                List<ForwardMessageInfo> forwardMessageInfoList =
                        JsonUtils.fromJson(item.getBody(), new ListForwardMsgInfoTypeToken().getType());
                MessageForwardUtils.queryMessagesFromForwardInfo(forwardMessageInfoList,
                        item.getId(), item.getType(), fileMediaKeys, false)
                        .ifPresent(forwardMsgList::addAll);
            } else {
                MessageForwardUtils.queryMessagesFromMultiMedia(item, fileMediaKeys, false)
                        .ifPresent(forwardMsgList::addAll);
            }
        }
        return forwardMsgList;
    }

    /**
     * Runs only in send or request card flows. It writes mCardTitle into the first message's card
     * JSON and share title. The card data is either the body itself, or nested as body →
     * NewPipelineMsgContent text → CardMessageItem body. In the nested case each layer is
     * rewritten and serialized again from the inside out. Returns false when a layer fails to
     * parse, which makes preview abort. Otherwise, including non-card flows, it returns true. The
     * caller must make sure the list is not empty.
     */
    private boolean setCardTitle() {
        if (mIsFromSendCard || mIsFromRequestCard) {
            // A null first element is replaced by a new MessageItem. On success that item is
            // stored back at index 0.
            MessageItem item = mForwardMsgList.get(0) == null ? new MessageItem() : mForwardMsgList.get(0);
            JsMtoTeletextCardTemplateData jsMtoTeletextCardTemplateData =
                    JsonUtils.fromJson(item.getBody(), JsMtoTeletextCardTemplateData.class);
            if (jsMtoTeletextCardTemplateData == null) {
                LogUtils.error(TAG, "jsMtoTeletextCardTemplateData is null");
                return false;
            }
            JsMtoTeletextCardTemplateData.JsonContent teletextJsonContent =
                    jsMtoTeletextCardTemplateData.getContent();
            if (teletextJsonContent != null) {
                teletextJsonContent.setTitle(mCardTitle);
                jsMtoTeletextCardTemplateData.setContent(teletextJsonContent);
                item.setBody(JsonUtils.toJson(jsMtoTeletextCardTemplateData));
            } else {
                // Reached when the body parses as card data but has no content, so the nested
                // layout is tried instead.
                NewPipelineMsgContent newPipelineMsgContent =
                        JsonUtils.fromJson(item.getBody(),  NewPipelineMsgContent.class);
                if (newPipelineMsgContent == null) {
                    LogUtils.error(TAG, "newPipelineMsgContent is null");
                    return false;
                }
                CardMessageItem cardMessageItem =
                        JsonUtils.fromJson(newPipelineMsgContent.getTextContent(), CardMessageItem.class);
                if (cardMessageItem == null) {
                    LogUtils.error(TAG, "cardMessageItem is null");
                    return false;
                }
                jsMtoTeletextCardTemplateData =
                        JsonUtils.fromJson(cardMessageItem.getBody(), JsMtoTeletextCardTemplateData.class);
                if (jsMtoTeletextCardTemplateData == null) {
                    LogUtils.error(TAG, "jsMtoTeletextCardTemplateData is null");
                    return false;
                }
                teletextJsonContent = jsMtoTeletextCardTemplateData.getContent();
                if (teletextJsonContent == null) {
                    LogUtils.error(TAG, "teletextJsonContent is null");
                    return false;
                }
                teletextJsonContent.setTitle(mCardTitle);
                jsMtoTeletextCardTemplateData.setContent(teletextJsonContent);
                cardMessageItem.setBody(JsonUtils.toJson(jsMtoTeletextCardTemplateData));
                newPipelineMsgContent.setTextContent(JsonUtils.toJson(cardMessageItem));
                item.setBody(JsonUtils.toJson(newPipelineMsgContent));
            }
            item.setShareTitle(mCardTitle);
            mForwardMsgList.set(0, item);
        }
        return true;
    }

    /**
     * A null list is ignored, so the previous list is kept. This covers the null that
     * getMessageItemsByMediaKey can return.
     */
    private void setForwardMsgList(List<MessageItem> forwardMsgList) {
        if (forwardMsgList != null) {
            mForwardMsgList = forwardMsgList;
        }
    }

    @Override
    public Optional<ChatPickPreviewFragment> getPreviewDialog() {
        return Optional.of(mPreviewDialog);
    }

    /**
     * Exactly one source is used, in this order: the message-id list, a single serialized message,
     * the media-key list, then the "extra data" media entities. Bundle extras come from
     * getIntent(). loadFragment passes getIntent() too, so the H5 data comes from the same intent.
     */
    @Override
    public void loadData(Intent intent) {
        Optional<Bundle> bundle = IntentHelper.getExtras(getIntent());
        if (!bundle.isPresent()) {
            LogUtils.info(TAG, "loadData, intent is null.");
            return;
        }
        Bundle content = bundle.get();
        mForwardMode = BundleHelper.getInt(content, "forward_mode", mForwardMode);
        String message = BundleHelper.getString(content, "forward_message_list", "");
        String messageIds = BundleHelper.getString(content, "forward_message_id_list", "");
        String fileMediaKeys = BundleHelper.getString(content, "forward_media_key_list", "");
        // 获取H5卡片任务携带信息
        getH5TaskData(intent);
        // An id list that parses to nothing ends loading with the list still empty. Only this path
        // checks for content type 41.
        if (!TextUtils.isEmpty(messageIds)) {
            List<Long> msgIdList =
                    JsonUtils.fromJson(messageIds, new TypeToken<List<Long>>() {}.getType());
            if (CollectionHelper.isEmpty(msgIdList)) {
                return;
            }
            List<MessageItem> msgList =
                    MessageDbManager.getInstance().queryMessagesByMsgIdList(msgIdList, true).orElse(null);
            checkHasAtomicShare(msgList);
            setForwardMsgList(msgList);
        } else if (!TextUtils.isEmpty(message)) {
            List<MessageItem> msgList =
                    new ArrayList<>(Collections.singletonList(JsonUtils.fromJson(message, new ListTypeToken().getType())));
            setForwardMsgList(msgList);
        } else if (!TextUtils.isEmpty(fileMediaKeys)) {
            List<FileMediaKey> mediaKeys = JsonUtils.fromJson(fileMediaKeys,
                            new ListFileMediaKeyTypeToken().getType());
            setForwardMsgList((getMessageItemsByMediaKey(mediaKeys)));
        } else {
            String jsonStr =
                    IntentHelper.getStringExtra(intent, "extra data").orElse("");
            List<MediaEntity> mediaItems =
                    JsonUtils.fromJson(jsonStr, new ListMediaEntityTypeToken().getType());
            if (mediaItems == null) {
                return;
            }
            // Each entity's media id holds a serialized FileMediaKey. Null entities and ids that
            // fail to parse are skipped.
            List<FileMediaKey> contacts = new ArrayList<>();
            for (MediaEntity mediaItem : mediaItems) {
                if (mediaItem == null) {
                    continue;
                }
                FileMediaKey mediaKey =
                        JsonUtils.fromJson(mediaItem.getMediaId(), new FileMediaKeyTypeToken().getType());
                if (mediaKey != null) {
                    contacts.add(mediaKey);
                }
            }
            List<MessageItem> results = getMessageItemsByMediaKey(contacts);
            setForwardMsgList(results);
        }
    }

    /**
     * loadData must run first so setConfig and setupBundle see the card flags and the loaded
     * messages. A restored select fragment is reused without rebuilding its bundle. The card
     * flags, listener and atomic share flag are applied again to every instance, new or restored.
     */
    @Override
    public void loadFragment(Bundle savedInstanceState) {
        loadData(getIntent());
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(
                savedInstanceState, MessageForwardSelectFragment.class.getSimpleName());
            if (fragment instanceof MessageForwardSelectFragment) {
                mFragment = (MessageForwardSelectFragment) fragment;
            }
        }
        if (mFragment == null) {
            setConfig(mSelectConfig);
            Bundle bundle = new Bundle();
            setupBundle(bundle);
            mFragment = MessageForwardSelectFragment.newInstance(bundle);
        }
        mFragment.setmIsFromSendCard(mIsFromSendCard);
        mFragment.setmIsFromRequestCard(mIsFromRequestCard);
        mFragment.setmCardContactNumLimit(mCardContactNumLimit);
        mFragment.setOnPickFinishedListener((contacts, groups, keys) -> onPickFinished(contacts, groups, keys));
        mFragment.setAtomicShare(hasAtomicShare);
        getSupportFragmentManager().beginTransaction().replace(R.id.moments_edit, mFragment).commit();
    }

    /**
     * A dialog is restored only if one was saved, which onSaveInstanceState does only while it is
     * shown. Otherwise a fresh instance is created.
     */
    @Override
    public void loadPickPreviewDialogFragment(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Fragment fragment = getSupportFragmentManager().getFragment(savedInstanceState, TAG);
            if (fragment instanceof MessageForwardPreviewFragment) {
                mPreviewDialog = (MessageForwardPreviewFragment) fragment;
            }
        }
        if (mPreviewDialog == null) {
            mPreviewDialog = new MessageForwardPreviewFragment();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes the language resources before super handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        // Without contact permissions the user is sent to the main chat tab and the activity
        // finishes. In that case no data or fragment is loaded.
        if (!PermissionManager.getInstance(this)
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(this, true);
            finish();
        } else {
            loadFragment(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "enter onDestroy");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the lookups in loadFragment and loadPickPreviewDialogFragment.
        getSupportFragmentManager().putFragment(
            outState, MessageForwardSelectFragment.class.getSimpleName(), mFragment);
        if (mPreviewDialog != null && mPreviewDialog.isShown()) {
            getSupportFragmentManager().putFragment(outState, TAG, mPreviewDialog);
        }
    }

    @Override
    public void preview() {
        // At least one picked contact or group is required.
        if ((mPickedContacts == null || mPickedContacts.isEmpty())
            && (mPickedGroups == null || mPickedGroups.isEmpty())) {
            LogUtils.warn(TAG, "preview. no picked contacts and groups.");
            return;
        }
        ForwardMessage forward = new ForwardMessage();
        // 转发模式 0-逐条转发；1-合并转发
        forward.setForwardMode(mForwardMode);
        // 转发对象
        forward.setUserList(mPickedContacts);
        // 转发对象为群
        forward.setGroupList(mPickedGroups);
        forward.setSelectOrderKeys(mSelectOrderKeys);
        // Cleaning happens before setCardTitle, so the title is written into the first message
        // that survives. If every message was revoked, a reminder is shown and no preview opens.
        List<MessageItem> cleanMsgList = MessageForwardUtils.getCleanMsgList(mForwardMsgList);
        if (CollectionHelper.isEmpty(cleanMsgList)) {
            UiUtils.remindRevokeDialog(this, getString(com.huawei.message.R.string.im_message_has_been_revoked));
            return;
        }
        if (cleanMsgList.size() < mForwardMsgList.size()) {
            mForwardMsgList = cleanMsgList;
        }
        if (!setCardTitle()) {
            LogUtils.error(TAG, "set card title error");
            return;
        }
        // The flags are copied onto the dialog before every show, because previewOk reads them
        // there.
        mPreviewDialog.setmIsFromSendCard(mIsFromSendCard);
        mPreviewDialog.setmIsFromSweepTask(mIsFromSweepTask);
        mPreviewDialog.setmTaskId(mTaskId);
        // 转发消息内容
        forward.setMessageItem(mForwardMsgList);
        mPreviewDialog.setForwardMessage(forward);
        FragmentManager fragment = getSupportFragmentManager();
        mPreviewDialog.show(fragment, TAG);
    }

    /**
     * Card flows limit picks to mCardContactNumLimit, which is 0 when the extra is missing. Other
     * flows allow 9. Multi-select and search are on, and the finish item is hidden.
     */
    @Override
    public void setConfig(SelectConfig config) {
        if (config == null) {
            return;
        }
        config.setMultiSelect(true);
        config.setShowFinishItem(false);
        config.setLimitNumber(9);
        if (mIsFromSendCard || mIsFromRequestCard) {
            config.setLimitNumber(mCardContactNumLimit);
        } else {
            config.setLimitNumber(9);
        }
        config.setSupportSearch(true);
    }

    /**
     * The watch compatibility flags go into both the bundle and mSelectConfig. They are computed
     * from mForwardMsgList, so loadData must have run first.
     */
    @Override
    public void setupBundle(Bundle bundle) {
        bundle.putInt("forward_mode", mForwardMode);
        bundle.putBoolean("has_unsupport_watch_message", !MessageForwardUtils.isAllSupportWatchMessage(mForwardMsgList));
        bundle.putBoolean("is_forwatd_text_length_legal", MessageForwardUtils.isTextLengthMatchWatch(mForwardMsgList));
        mSelectConfig.setHasUnsupportWatchMessage(!MessageForwardUtils.isAllSupportWatchMessage(mForwardMsgList));
        mSelectConfig.setMatchKidwatchLength(MessageForwardUtils.isTextLengthMatchWatch(mForwardMsgList));
        super.setupBundle(bundle);
    }

    /**
     * Subclasses give Gson the full generic type at runtime. This one describes a single
     * MessageItem, used for the forward_message_list extra.
     */
    private static class ListTypeToken extends TypeToken<MessageItem> {
    }

    private static class FileMediaKeyTypeToken extends TypeToken<FileMediaKey> {
    }

    private static class ListMediaEntityTypeToken extends TypeToken<List<MediaEntity>> {
    }

    private static class ListForwardMsgInfoTypeToken extends TypeToken<List<ForwardMessageInfo>> {
    }

    private static class ListFileMediaKeyTypeToken extends TypeToken<List<FileMediaKey>> {
    }
}
