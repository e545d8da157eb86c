/*
 * Lets the user pick a single contact or group chat for a form and returns it to the caller as a
 * result intent. It also accepts multi-item shares, taking URIs from EXTRA_STREAM or a JSON list
 * of media entities. Those items go into mShareInfo, which a background task splits into
 * mBigShareInfo and mSmallShareInfo while a loading dialog is shown. The flags derived from
 * mBigShareInfo are copied into both the fragment arguments and the saved bundle. preview() ends
 * the flow: with nothing picked it sets a "no_set" result, otherwise it resolves the group id or
 * account id and finishes with the chat intent.
 */
package com.huawei.message.chat.ui.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.himsg.coordination.ShareInfo;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.message.chat.ui.faform.NotifyFa;
import com.huawei.message.chat.ui.picker.ChatPickMainFromFaActivity;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFromFaFragment;
import com.huawei.message.chat.utils.MessageFileHelper;
import com.huawei.message.chat.utils.P2pUtils;
import com.huawei.message.utils.ShareStatesUtils;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class ShareToChatFromFaActivity extends ChatPickMainFromFaActivity {
    private static final String TAG = "ShareToChatFromFaActivity";


    private static final int IMAGE_MAX_NUM = 9;

    private static final int CHAT_MAX_NUM = 9;

    private static final int MAX_INPUT_LENGTH = 5574;

    /**
     * Minimum time in milliseconds before the loading dialog is dismissed, measured in
     * hideWaitDialog against mStartLoadTime.
     */
    private static final int DISMISS_DELAYED = 500;

    /**
     * Subclass that captures the generic List<MediaEntity> type so Gson can deserialize the "extra
     * data" JSON in handleMediaEntities. Its private constructor is still reachable from the
     * enclosing activity.
     */
    public static class ListMediasEntityTypeToken
            extends TypeToken<List<MediaEntity>> {
        private ListMediasEntityTypeToken() {
        }
    }

    /**
     * Created once in the constructor and reused for the activity's lifetime; onNewIntent removes
     * and dismisses it before reloading data.
     */
    private ShareToChartPreviewFromFaFragment mPreviewDialog;

    /**
     * Stays null until retrieveMultiMedia creates a fresh instance, so the media handlers must
     * only run after that method.
     */
    private ShareInfo mShareInfo;

    private ProgressDialog mLoadingDialog;

    private ThreadItem mThreadItem;

    private String mGroupId;

    /**
     * Receives the converted items on the worker thread; its URI and path lists drive the "is p2p
     * file selected" and "is p2p gif selected" flags.
     */
    private ShareInfo mBigShareInfo;

    private ShareInfo mSmallShareInfo;

    private String mAccountId;

    private Handler mHandler;

    /**
     * Uptime in milliseconds taken when the wait dialog was last shown, so hideWaitDialog can tell
     * how long it has been visible.
     */
    private long mStartLoadTime;

    private MessageFileHelper mMessageFileHelper;

    /**
     * new Handler() binds to the looper of the constructing thread, so work posted from the
     * background task in getBigAndSmallShareInfo runs on that thread.
     */
    public ShareToChatFromFaActivity() {
        mBigShareInfo = new ShareInfo();
        mSmallShareInfo = new ShareInfo();
        mHandler = new Handler();
        mPreviewDialog = new ShareToChartPreviewFromFaFragment();
    }

    /**
     * Returns null for a null context, an empty id, or when either the group row or its thread is
     * missing. Otherwise it refreshes the thread with the group's data through
     * ActivityStartUtils.updateThreadItem. The group and thread are queried again after the
     * presence check, so each lookup runs twice.
     */
    public static ThreadItem getGroupThreadItem(Context context, String groupId) {
        if (context == null || TextUtils.isEmpty(groupId)) {
            LogUtils.info(TAG, "Illegal input parameters!");
            return null;
        }
        ThreadItem threadItem = null;
        Optional<ThreadItem> threadItemOpt = MessageDbManager.getInstance().queryThreadByRecipient(groupId);
        if (GroupDbManager.getInstance().queryGroupById(groupId).isPresent() && threadItemOpt.isPresent()) {
            Group group = GroupDbManager.getInstance().queryGroupById(groupId).orElse(new Group());
            threadItem = MessageDbManager.getInstance().queryThreadByRecipient(groupId)
                    .orElse(new ThreadItem());
            ActivityStartUtils.updateThreadItem(context, threadItem, group);
        }
        return threadItem;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The analytics event and the file helper are set up before super.onCreate, so both exist
        // before any base-class setup runs.
        HaHelper.onEvent("1382");
        mMessageFileHelper = MessageFileHelper.getInstance();
        super.onCreate(bundle);
        // Each default (false, -1) marks the extra as absent; the result builders only echo the
        // form id and click index back when they differ from -1.
        mIsFromFa = IntentHelper.getBooleanExtra(getIntent(),
                "fa_form_pick_hi_message_chat", false);
        mFromFaFormId = IntentHelper.getLongExtra(getIntent(),
                "message_form_id", -1L);
        mFromFaClickIndex = IntentHelper.getIntExtra(getIntent(),
                "message_current_click_index", -1);
        LogUtils.info(TAG, "handleShareData::mFromFaFormId");
        LogUtils.info(TAG, "handleShareData::mFromFaClickIndex : " + mFromFaClickIndex);
    }

    @Override
    public void onPause() {
        dismissDialog();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            LogUtils.info(TAG, "onDestroy mLoadingDialog not null");
            mLoadingDialog.cancel();
        }
        // mSendStates is set in the base class. A success is reported once and the flag is reset;
        // any other exit, including a destroy without sending, is reported as a cancel.
        if (mSendStates) {
            mSendStates = false;
            ShareStatesUtils.getInstance().setStates(ShareStatesUtils.SendResultEnum.SEND_SUCCESS);
        } else {
            ShareStatesUtils.getInstance().setStates(ShareStatesUtils.SendResultEnum.SEND_CANCEL);
        }
        mLoadingDialog = null;
    }

    @Override
    public void setConfig(@NonNull SelectConfig selectConfig) {
        // Single-select is why the name, id and avatar lookups only ever read element 0 of the
        // picked lists.
        selectConfig.setMultiSelect(false);
        selectConfig.setSupportSearch(true);
    }

    @Override
    public void setupBundle(Bundle bundle) {
        super.setupBundle(bundle);
        if (bundle == null) {
            LogUtils.error(TAG, "setupBundle, bundle is null");
            return;
        }
        // The flags are recomputed from mBigShareInfo at save time, so they reflect whatever the
        // last conversion produced.
        boolean isP2pFileSelected = !CollectionHelper.isEmpty(mBigShareInfo.getUriList());
        bundle.putBoolean("is p2p file selected", isP2pFileSelected);
        bundle.putBoolean("is p2p gif selected", hasBigGif());
    }

    /**
     * Returns the name only when exactly one contact is picked; zero, several or a null entry all
     * yield "".
     */
    private String getContactsNickNameValue() {
        String nickName = "";
        if (mPickedContacts == null || mPickedContacts.size() != 1) {
            return nickName;
        }
        String selectedContact = Optional.ofNullable(mPickedContacts.get(0))
                .map(Member::getName).orElse("");
        return selectedContact;
    }

    /**
     * Prefers the group's name and falls back to its local name; with no single group, or both
     * names empty, it returns "".
     */
    private String getGroupNameValue() {
        String nickName = "";
        if (mPickedGroups == null || mPickedGroups.size() != 1) {
            return nickName;
        }
        if (mPickedGroups.get(0) != null && !TextUtils.isEmpty(mPickedGroups.get(0).getName())) {
            return mPickedGroups.get(0).getName();
        }
        if (mPickedGroups.get(0) != null && !TextUtils.isEmpty(mPickedGroups.get(0).getLocalName())) {
            return mPickedGroups.get(0).getLocalName();
        }
        return nickName;
    }

    /**
     * Only ACTION_SEND_MULTIPLE leads to any loading; an absent, empty or different action ends
     * with nothing retrieved.
     */
    @Override
    public void loadData(Intent intent) {
        if (intent == null) {
            LogUtils.info(TAG, "loadData, intent is null.");
            return;
        }
        Optional<String> optionalAction = IntentHelper.getAction(intent);
        optionalAction.ifPresent(action -> {
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                retrieveMultiMedia(intent);
                return;
            }
            if (!Intent.ACTION_SEND.equals(action) && "com.huawei.share.CaasShareService".equals(action)) {
                return;
            }
        });
    }

    /**
     * With nothing picked, a "no_set" result is recorded but the activity is not finished here.
     */
    @Override
    public void preview() {
        if ((mPickedContacts == null || mPickedContacts.isEmpty())
                && (mPickedGroups == null || mPickedGroups.isEmpty())) {
            withoutSetFromFaFillData();
            return;
        }
        Context context = this.getBaseContext();
        // A missing base context or resources aborts by finishing without setting a result.
        if (context == null || context.getResources() == null) {
            ActivityHelper.finishActivity(this);
            return;
        }
        if (mIsGroupChat) {
            Optional<String> selectedGroupId = CollectionHelper.getValueFromList(mPickedGroups,
                    0).map(SelectorGroup::getGlobalGroupId);
            // If the picked group has no global id, the method returns without a result and
            // without finishing, leaving the picker open.
            if (selectedGroupId != null && selectedGroupId.isPresent()) {
                mGroupId = selectedGroupId.orElse("");
            } else {
                LogUtils.info(TAG, "selectedGroupId error info");
                return;
            }
        } else {
            Optional<Member> selectedMember = CollectionHelper.getValueFromList(mPickedContacts,
                    0);
            if (selectedMember != null && selectedMember.isPresent()) {
                Member member = selectedMember.orElseGet(() -> {
                    return new Member(true, "");
                });
                // A null or empty account id is stored as "", which is then passed to
                // NotifyFa.obtainLocalContactPath.
                mAccountId = TextUtils.isEmpty(member.getAccountId())
                        ? "" : member.getAccountId();
            } else {
                LogUtils.info(TAG, "member error info");
                return;
            }
        }
        setResultForForm();
    }

    /**
     * Sets the result before finishing, so the caller receives the chat intent built from mGroupId
     * or mAccountId as preview() resolved them.
     */
    private void setResultForForm() {
        setResult(RESULT_OK, getMessageChatIntentToFa());
        HelpUtils.finishActivitySafely(this);
    }

    @Override
    public Optional<ChatPickPreviewFromFaFragment> getPreviewDialog() {
        return Optional.of(mPreviewDialog);
    }

    /**
     * The new intent replaces the old one and the preview fragment is removed, so the next preview
     * starts from the reloaded share data.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.info(TAG, "setIntent");
        if (mPreviewDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mPreviewDialog)
                    .commit();
            mPreviewDialog.dismiss();
        }
        mPreviewDialog.finishAllDialog();
        loadData(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(configuration);
    }

    /**
     * Sends back chat id -1 with "no_set" true, which tells the form that no chat was chosen. The
     * form id and click index are included only if they were received.
     */
    private void withoutSetFromFaFillData() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (mFromFaFormId != -1L) {
            intent.putExtra("message_form_id", mFromFaFormId);
        }
        if (mFromFaClickIndex != -1) {
            intent.putExtra("message_current_click_index", mFromFaClickIndex);
        }
        intent.putExtra("no_set", true);
        intent.putExtra("message_chat_id", -1L);
        setResult(RESULT_OK, intent);
        LogUtils.info(TAG, "preview. no picked contacts and groups.");
    }

    /**
     * Thread type 50 is used for smart TV and WeldeFen devices and 0 for all others. Returns null
     * when no thread matches. A found thread has its contact fields overwritten with the member's
     * values, with nulls replaced by "".
     */
    private ThreadItem getSendThreadItem(Member member) {
        // Smart TV and WeldeFen devices keep their messages in a separate thread type
        int smartTvThreadType =
                member.getDeviceType() == DeviceTypeEnum.SMART_TV.value()
                        || member.getDeviceType() == DeviceTypeEnum.DEVICE_FROM_WELDEFEN.value()
                        ? 50 : 0;
        // Looks the thread up by normalized number, account id and com id within the chosen thread
        // type, so the same member can map to different threads on different device types.
        Optional<ThreadItem> threadItemOpt = MessageDbManager.getInstance().queryThreadByComIdThreadType(
                member.getNormNumber(), member.getAccountId(), member.getComId(), smartTvThreadType);
        if (threadItemOpt != null && threadItemOpt.isPresent()) {
            LogUtils.info(TAG, "member thread is present:");
            ThreadItem threadItem = threadItemOpt.orElse(new ThreadItem());
            threadItem.setContactName(TextUtils.isEmpty(member.getName())
                    ? "" : member.getName());
            threadItem.setAccountId(
                    TextUtils.isEmpty(member.getAccountId())
                            ? "" : member.getAccountId());
            threadItem.setPhoneNumber(TextUtils.isEmpty(member.getNormNumber())
                    ? "" : member.getNormNumber());
            threadItem.setContactId(member.getContactId());
            threadItem.setDeviceType(member.getDeviceType());
            return threadItem;
        }
        return null;
    }

    /**
     * For a group, the chat id comes from NotifyFa.selectedIdToLong(mGroupId) and the text id is
     * mGroupId. For a contact, the chat id is the contact id and the text id is the com id, both
     * taken from the one picked entry. With no single picked contact, they stay at -1 and "".
     */
    private Intent getMessageChatIntentToFa() {
        Intent messageChatIntent = new Intent();
        messageChatIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String name = mIsGroupChat ? getGroupNameValue() : getContactsNickNameValue();
        String rcsGroupId = "";
        String avatarPath = mIsGroupChat
                ? NotifyFa.obtainLocalGroupPath(mGroupId)
                : NotifyFa.obtainLocalContactPath(mAccountId);
        long contactId = mIsGroupChat ? NotifyFa.selectedIdToLong(mGroupId) : -1L;
        if (!mIsGroupChat && mPickedContacts != null && mPickedContacts.size() == 1
                && mPickedContacts.get(0) != null) {
            contactId = mPickedContacts.get(0).getContactId();
            rcsGroupId = mPickedContacts.get(0).getComId();
        }
        // Group chats override the text id with mGroupId, or "" when it is empty; contact chats
        // keep the com id set above.
        rcsGroupId = mIsGroupChat
                ? !TextUtils.isEmpty(mGroupId)
                ? mGroupId : "" : rcsGroupId;

        messageChatIntent.putExtra("message_chat_id_text", rcsGroupId);
        messageChatIntent.putExtra("is_group_chat", mIsGroupChat);
        messageChatIntent.putExtra("display_name", name);
        messageChatIntent.putExtra("message_chat_id", contactId);
        NotifyFa.putAvatarDataToIntent(messageChatIntent, avatarPath, mIsGroupChat);

        messageChatIntent.putExtra("to_fa_is_group_chat_key", mIsGroupChat);
        LogUtils.info(TAG, "getMessageChatIntentToFa mIsGroupChat : " + mIsGroupChat);

        if (mFromFaFormId != -1L) {
            messageChatIntent.putExtra("message_form_id", mFromFaFormId);
        }
        if (mFromFaClickIndex != -1) {
            messageChatIntent.putExtra(
                    "message_current_click_index", mFromFaClickIndex);
        }
        return messageChatIntent;
    }

    /**
     * Returns true as soon as any big-share path is a GIF according to CommonUtils.isGifFile; an
     * empty or missing list yields false.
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

    /**
     * Runs on the worker thread after the conversion and writes the same two flags as setupBundle
     * into the existing fragment arguments. Nothing is written when there is no fragment or no
     * arguments bundle.
     */
    private void setFragmentArguments() {
        boolean isP2pFileSelected = !CollectionHelper.isEmpty(mBigShareInfo.getUriList());
        if (mFragment != null) {
            Bundle bundle = mFragment.getArguments();
            if (bundle != null) {
                bundle.putBoolean("is p2p file selected", isP2pFileSelected);
                bundle.putBoolean("is p2p gif selected", hasBigGif());
            }
        }
    }

    /**
     * The start time is recorded first and any earlier dialog is dropped, so repeated calls never
     * stack two loading dialogs.
     */
    private void showWaitDialog() {
        LogUtils.info(TAG, "showWaitDialog.");
        mStartLoadTime = SystemClock.uptimeMillis();
        dismissWaitDialog();
        mLoadingDialog = P2pUtils.initLoadingDialog(this).orElse(null);
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    /**
     * The dialog is only cancelled while the activity is still active, but the reference is
     * cleared in every case so no stale dialog is reused.
     */
    private void dismissWaitDialog() {
        LogUtils.info(TAG, "dismissWaitDialog.");
        if (ActivityHelper.isContextActive(this)) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.cancel();
            }
        }
        mLoadingDialog = null;
    }

    private void hideWaitDialog() {
        LogUtils.info(TAG, "hideWaitDialog.");
        long currentTime = SystemClock.uptimeMillis();
        // The delay counts from this call, not from when the dialog appeared. Shown at 1000 ms and
        // hidden at 1200 ms gives 200 < 500, so it is dismissed at 1700 ms; a hide at 1600 ms
        // dismisses at once.
        if (currentTime - mStartLoadTime < DISMISS_DELAYED) {
            mHandler.postDelayed(() -> dismissWaitDialog(), DISMISS_DELAYED);
        } else {
            dismissWaitDialog();
        }
    }

    /**
     * Fallback used when the EXTRA_STREAM URIs are rejected. A missing or empty JSON list finishes
     * the activity. Null entries, empty paths and files inside the app's own data directory are
     * skipped, and each remaining path becomes a file URI with its MIME type.
     */
    private void handleMediaEntities(Intent intent) {
        Optional<String> stringOpt = IntentHelper.getStringExtra(intent, "extra data");
        if (!stringOpt.isPresent()) {
            ActivityHelper.finishActivity(this);
            return;
        }
        List<MediaEntity> listEntity = JsonUtils.fromJson(stringOpt.orElse(""),
                new ListMediasEntityTypeToken().getType());
        if (CollectionHelper.isEmpty(listEntity)) {
            ActivityHelper.finishActivity(this);
            return;
        }
        for (MediaEntity entity : listEntity) {
            if (entity == null) {
                continue;
            }

            String filePath = entity.getPath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }
            if (isInAppDataDir(filePath)) {
                LogUtils.info(TAG, "handleMediaEntities, skip app data file.");
                continue;
            }

            Uri dataUri = Uri.fromFile(new File(filePath));
            mShareInfo.getUriList().add(dataUri);
            mShareInfo.getMimeTypeList().add(entity.getMimeType());
            // The conversion is started even when every entry was skipped, in which case it runs
            // on empty lists.
            mShareInfo.setImageOrVideo(true);
        }
        getBigAndSmallShareInfo();
    }

    /**
     * Compares canonical paths so that ".." segments and symlinks cannot hide a file inside the
     * data directory. Appending the separator keeps a sibling such as "/d/appx" from matching
     * "/d/app". A path that cannot be resolved counts as inside, so its file is skipped.
     */
    private boolean isInAppDataDir(String filePath) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonicalPath = new File(filePath).getCanonicalPath();
            return canonicalPath.equals(dataDir) || canonicalPath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            LogUtils.error(TAG, "isInAppDataDir, resolve path failed.");
            return true;
        }
    }

    private boolean handleImageUris(Intent intent) {
        ArrayList<Uri> uriList = IntentHelper.getParcelableArrayListExtra(
                intent, Intent.EXTRA_STREAM, Uri.class);
        ArrayList<String> mimeTypeList = new ArrayList<>();
        // isValidInput fills mimeTypeList as it checks the URIs; only when the whole input passes
        // are both lists appended and the conversion started.
        if (mMessageFileHelper.isValidInput(this, uriList, mimeTypeList, false)) {
            mShareInfo.getUriList().addAll(uriList);
            mShareInfo.getMimeTypeList().addAll(mimeTypeList);
            mShareInfo.setImageOrVideo(true);
            getBigAndSmallShareInfo();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each call starts a new ShareInfo of info type 3, so items from an earlier intent are not
     * carried over. The stream URIs are tried first, and the JSON entities only when those are
     * rejected.
     */
    private void retrieveMultiMedia(Intent intent) {
        Context context = this.getBaseContext();
        if (context == null || context.getContentResolver() == null || context.getResources() == null) {
            ActivityHelper.finishActivity(this);
            return;
        }
        mShareInfo = new ShareInfo();
        mShareInfo.setInfoType(3);
        if (!handleImageUris(intent)) {
            handleMediaEntities(intent);
        }
    }

    /**
     * The dialog is shown on the calling thread and the conversion runs on the executor. The
     * dismissal is posted back through mHandler because dialogs must be touched from the thread
     * that created them.
     */
    private void getBigAndSmallShareInfo() {
        showWaitDialog();
        ThreadExecutor.getInstance().execute(() -> {
            MessageFileHelper.getInstance().convertShareInfoToBigAndSmallShareInfo(
                    mShareInfo, mBigShareInfo, mSmallShareInfo, this);
            setFragmentArguments();
            mHandler.post(this::hideWaitDialog);
        });
    }

    /**
     * dismissAllowingStateLoss avoids an IllegalStateException if this runs after the instance
     * state has been saved.
     */
    private void dismissDialog() {
        if (mPreviewDialog != null && mPreviewDialog.isAdded()) {
            mPreviewDialog.dismissAllowingStateLoss();
        }
    }
}
