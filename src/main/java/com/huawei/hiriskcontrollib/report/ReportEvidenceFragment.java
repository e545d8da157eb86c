/*
 * Builds the evidence step of a report flow: it takes the ReportEntry and extras from a hosting
 * ReportActivity, lets the user pick chat messages (chat reports only) and up to nine pictures,
 * type a description, then fills the entry and sends it. Two lists, mMediaList and
 * mSelectedMsgList, are the shared state. They survive recreation through the saved-instance
 * Bundle and feed the counters, the picture grid, the preview and the proof list. Results from the
 * picture picker and the message chooser come back through onActivityResult and are merged into
 * those lists. After sending on a worker thread, the flow moves to ReportFinishFragment without
 * waiting for the server's answer.
 */
package com.huawei.hiriskcontrollib.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ReportEntry;
import com.huawei.caas.messages.aidl.user.model.ReportFileContent;
import com.huawei.caas.messages.aidl.user.model.ReportGroupChatModel;
import com.huawei.caas.messages.aidl.user.model.ReportGroupInfoModel;
import com.huawei.caas.messages.aidl.user.model.ReportMsgItem;
import com.huawei.caas.messages.aidl.user.model.ReportStoryModel;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hiriskcontrollib.R;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.MediaSelector;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.preview.photo.entrance.PhotoDragPreview;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import huawei.android.widget.HwToolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

/**
 * ReportEvidenceFragment 展示证据界面
 */
public class ReportEvidenceFragment extends Fragment {
    private static final String TAG = ReportEvidenceFragment.class.getSimpleName();

    /**
     * Upper bound on pictures; executeSelectMedia passes the remainder to the picker, so with 4
     * already chosen the picker allows 5 more.
     */
    public static final int PICTURE_MAX_NUM = 9;
    /**
     * Bundle keys under which onSaveInstanceState writes the two selection lists and onCreateView
     * reads them back.
     */
    private static final String SAVE_STATE_PICTURES = "pictures";
    private static final String SAVE_STATE_MESSAGES = "messages";
    /**
     * Request codes that onActivityResult switches on; any other code, or any result other than
     * RESULT_OK, is ignored.
     */
    private static final int GET_CHAT_WORDS_REQUEST = 4000;
    private static final int GET_PICTURE_REQUEST = 400;
    // 原图删除返回
    private static final int REQUEST_CODE_LOCATE = 401;

    public static final int GRID_SPAN_COUNT = 3;

    private Activity mActivity;
    private View mRootView;
    private HwButton mPublishBtn;
    /**
     * Both come from the hosting ReportActivity in onCreateView and stay null under any other
     * host, in which case isChatReport() is false and report() returns at once.
     */
    private ReportEntry mReportEntry;
    private Bundle mReportExtra;

    private EditText mEditText;
    private View mChatEvidenceContainer;
    View mPictureEvidenceContainer;
    private View mInputContainer;
    private TextView mChatNumText;
    private TextView mPicNumText;
    private TextView mWordsNumText;
    ReportImageAdapter mPictureListAdapter;
    private RecyclerView mPictureListView;

    /**
     * Pictures chosen so far; handed to ReportImageAdapter in initGroupListView and followed by
     * notifyDataSetChanged after each addition.
     */
    private ArrayList<MediaEntity> mMediaList = new ArrayList<>();

    /**
     * Messages chosen as chat evidence; a non-empty list is what enables the submit button for
     * chat reports.
     */
    private ArrayList<ReportMsgItem> mSelectedMsgList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstance) {
        mRootView = inflater.inflate(R.layout.rc_report_evidence_fragment, container, false);

        // The entry and extras must be read before initView, because isChatReport() decides which
        // sections are shown.
        if (mActivity instanceof ReportActivity) {
            mReportEntry = ((ReportActivity) mActivity).getReportEntry();
            mReportExtra = ((ReportActivity) mActivity).getReportExtra();
        }

        // Restoring before initView lets the counters and the grid start from the saved selections
        // rather than from empty lists.
        if (savedInstance != null) {
            // 恢复上一个实例保存的选择
            mSelectedMsgList = BundleHelper.getParcelableArrayList(savedInstance, SAVE_STATE_MESSAGES);
            mMediaList = BundleHelper.getParcelableArrayList(savedInstance, SAVE_STATE_PICTURES);
        }
        initToolbar();
        initView();
        return mRootView;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outSaveInstance) {
        outSaveInstance.putParcelableArrayList(SAVE_STATE_PICTURES, mMediaList);
        outSaveInstance.putParcelableArrayList(SAVE_STATE_MESSAGES, mSelectedMsgList);
        super.onSaveInstanceState(outSaveInstance);
    }

    private void initToolbar() {
        HwToolbar toolbar = mRootView.findViewById(R.id.msg_hwtoolbar);
        if (mActivity instanceof AppCompatActivity) {
            UiUtils.initActionBar(getString(R.string.rc_report_title), toolbar, mActivity, true);
        }
    }

    private void initView() {
        mRootView.findViewById(R.id.report_notice).setOnClickListener(view -> startNoticeFragment());
        mChatEvidenceContainer = mRootView.findViewById(R.id.evidence_item_chat);
        mPictureEvidenceContainer = mRootView.findViewById(R.id.evidence_item_picture);
        mInputContainer = mRootView.findViewById(R.id.evidence_item_words);

        // The chat section is wired only for chat reports, so mChatNumText stays null otherwise;
        // procChatWordsSelectResult can only be reached through this click listener, so it never
        // sees that null.
        if (isChatReport()) {
            mChatEvidenceContainer.setOnClickListener(view -> startChatFragment());
            mChatNumText = mRootView.findViewById(R.id.evidence_item_chat_num);
            mChatNumText.setText(mActivity.getResources().getQuantityString(R.plurals.rc_report_evidence_chat_num,
                mSelectedMsgList.size(), mSelectedMsgList.size()));
            mChatEvidenceContainer.setVisibility(View.VISIBLE);
        } else {
            mChatEvidenceContainer.setVisibility(View.GONE);
        }
        mPublishBtn = mRootView.findViewById(R.id.evidence_submit_btn);
        mPublishBtn.setOnClickListener(view -> report());

        mPicNumText = mRootView.findViewById(R.id.evidence_item_picture_num);
        mWordsNumText = mRootView.findViewById(R.id.evidence_item_words_num);

        // Order matters: the counters and refreshPublishBtn use views looked up just above, and
        // the grid adapter is built from the list restored in onCreateView.
        initEditText();
        updatePicNum(mMediaList.size());
        // Starts at zero; afterTextChanged updates it on each edit.
        updateWordsNum(0);
        initGroupListView();
        refreshPublishBtn();
        // The three evidence sections get the window's safe padding so their content stays clear
        // of screen cutouts and rounded corners.
        List<View> adjustList = new ArrayList<>();
        adjustList.add(mChatEvidenceContainer);
        adjustList.add(mPictureEvidenceContainer);
        adjustList.add(mInputContainer);
        adjustViewMargin(adjustList);
    }

    private void adjustViewMargin(@NonNull List<View> list) {
        for (View view : list) {
            BaseWindow.Companion.setWholeViewSafePadding(mActivity, view);
        }
    }

    private void initEditText() {
        mEditText = mRootView.findViewById(R.id.evidence_item_words_edit_text);
        mEditText.setHint(R.string.rc_report_evidence_words_notice2);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Skips the update once the fragment is detached and has no context.
                Optional.ofNullable(getContext()).ifPresent(context -> {
                    int len = 0;
                    // Empty or null text counts as length 0.
                    if (!TextUtils.isEmpty(editable)) {
                        len = editable.length();
                    }
                    updateWordsNum(len);
                });
            }
        });
    }

    private void updatePicNum(int curNum) {
        // The plural form is chosen by curNum, which is also the first format argument; the second
        // is the configured maximum, so 3 pictures yields the "3 of max" wording in the matching
        // plural form.
        mPicNumText.setText(getResources().getQuantityString(R.plurals.rc_report_evidence_pic_num, curNum, curNum,
            getResources().getInteger(R.integer.rc_report_evidence_pic_max_num)));
    }

    private void updateWordsNum(int len) {
        mWordsNumText.setText(getResources().getQuantityString(R.plurals.rc_report_evidence_words_num, len, len,
            getResources().getInteger(R.integer.rc_report_evidence_words_max_length)));
    }

    private void initGroupListView() {
        mPictureListView = mRootView.findViewById(R.id.evidence_item_picture_container);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, GRID_SPAN_COUNT);
        mPictureListView.setLayoutManager(gridLayoutManager);
        // The adapter exists only if a context is available here; procMediaSelectResult checks it
        // for null before notifying.
        Optional.ofNullable(getContext()).ifPresent(context -> {
            mPictureListAdapter = new ReportImageAdapter(context, mMediaList);
            mPictureListView.setAdapter(mPictureListAdapter);
            mPictureListAdapter.setOnItemClickListener(new SelectedItemClickListener());
            // Posted so the container has been laid out; reading getWidth() directly here would
            // return 0.
            mPictureEvidenceContainer.post(() -> mPictureListAdapter.setImageItemParentWidth(
                mPictureEvidenceContainer.getWidth()));
        });
        mPictureListView.setItemAnimator(new DefaultItemAnimator());
    }

    private boolean isChatReport() {
        // Report categories 1 and 4 are the chat variants; any other value, or a missing entry, is
        // not.
        return mReportEntry != null
            && (mReportEntry.getReportCategory() == 1 || mReportEntry.getReportCategory() == 4);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(TAG, "onActivityResult requestCode: " + requestCode + "resultCode: " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_PICTURE_REQUEST:
                    procMediaSelectResult(data);
                    break;
                case GET_CHAT_WORDS_REQUEST:
                    procChatWordsSelectResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void procChatWordsSelectResult(Intent data) {
        // A missing extra is replaced by an empty list so the size calls below and
        // refreshPublishBtn have a list to read.
        mSelectedMsgList = IntentHelper.getParcelableArrayListExtra(data, "for_chat_evidence_result");
        if (mSelectedMsgList == null) {
            mSelectedMsgList = new ArrayList<>();
        }
        mChatNumText.setText(mActivity.getResources().getQuantityString(R.plurals.rc_report_evidence_chat_num,
            mSelectedMsgList.size(), mSelectedMsgList.size()));
        refreshPublishBtn();
    }

    private void procMediaSelectResult(Intent data) {
        // The picker returns the new picks as a JSON string parsed with MediaTypeToken; they are
        // appended, so repeated picks add up, with the total held to PICTURE_MAX_NUM by the limit
        // passed in executeSelectMedia.
        IntentHelper.getStringExtra(data, "selected media").ifPresent(mediaStr -> {
            List<MediaEntity> mediaList = JsonUtils.fromJson(mediaStr, new MediaTypeToken().getType());
            if (mediaList != null) {
                mMediaList.addAll(mediaList);
            }
            if (mPictureListAdapter != null) {
                mPictureListAdapter.notifyDataSetChanged();
            }
        });
        MediaEntity mediaEntity;
        // The counter is refreshed even when the extra is absent and the list did not change.
        updatePicNum(mMediaList.size());
        for (int i = 0; i < mMediaList.size(); i++) {
            mediaEntity = mMediaList.get(i);
            if (mediaEntity != null) {
                LogUtils.i(TAG, "MediaSelectResult MimeType = " + mediaEntity.getMimeType()
                    + ",MediaType= " + mediaEntity.getMediaType() + ",count:" + mMediaList.size());
            }
        }
    }

    private void startFinishFragment() {
        // Navigation needs the ReportActivity host; under any other host the click does nothing.
        if (!(mActivity instanceof ReportActivity)) {
            return;
        }
        ReportFinishFragment fragment = new ReportFinishFragment();
        ((ReportActivity) mActivity).stepToOtherFragment(fragment);
    }

    private void startNoticeFragment() {
        if (!(mActivity instanceof ReportActivity)) {
            return;
        }
        ReportNoticeFragment fragment = new ReportNoticeFragment();
        ((ReportActivity) mActivity).stepToOtherFragment(fragment);
    }

    private void startChatFragment() {
        String[] msgIds = new String[mSelectedMsgList.size()];
        for (int i = 0; i < msgIds.length; i++) {
            int msgIdx = i;
            CollectionHelper.getValueFromList(mSelectedMsgList, i).ifPresent(msgItem -> {
                msgIds[msgIdx] = msgItem.getMsgId();
            });
        }

        // Defaults are 0 and an empty string when the extras lack these keys.
        long threadId = BundleHelper.getLong(mReportExtra, "thread_id", 0);
        String globalGroupId = BundleHelper.getString(mReportExtra, "global_group_id", "");

        // Carries the current selection into the chooser so it opens with those messages already
        // checked.
        MsgCheckResult checkResult = new MsgCheckResult();
        checkResult.setCheckedMsgs(mSelectedMsgList);
        // A non-empty global group id selects the group-id launch, which is given the activity;
        // otherwise the thread id is used and this fragment is passed.
        if (!TextUtils.isEmpty(globalGroupId)) {
            ReportHelper.startMessageChatActivityByGlobalGroupId(mActivity, globalGroupId, GET_CHAT_WORDS_REQUEST,
                checkResult);
        } else {
            ReportHelper.startMessageChatActivityByTreadId(this, threadId, GET_CHAT_WORDS_REQUEST, checkResult);
        }
    }

    /**
     * 用户上次选择结果，检查启用证据按钮
     */
    public void refreshPublishBtn() {
        // Non-chat reports can always be submitted; chat reports need at least one selected
        // message.
        if (!isChatReport()) {
            mPublishBtn.setEnabled(true);
            return;
        }
        if (mSelectedMsgList.size() > 0) {
            mPublishBtn.setEnabled(true);
        } else {
            mPublishBtn.setEnabled(false);
        }
    }

    private void executeSelectMedia(Fragment fragment, int currentSize) {
        LogUtils.i(TAG, "selectMedia :" + ", size: " + currentSize);

        // Opens the picker for images only, with capture allowed, a size limit of 100L and a count
        // limit of what remains under PICTURE_MAX_NUM; its result returns under
        // GET_PICTURE_REQUEST.
        MediaSelector.create(fragment)
            .setLimitNumber(PICTURE_MAX_NUM - currentSize)
            .setLimitType(SelectionConfig.LimitType.IMAGE_ONLY)
            .setSupportCapture(true)
            .setLimitSize(100L)
            .startForResult(GET_PICTURE_REQUEST);
    }

    private class SelectedItemClickListener implements ReportImageAdapter.OnItemClickListener {
        /**
         * Clicks closer than 1000 ms to the last accepted one are dropped.
         */
        private static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;
        private long lastClickTime;

        private SelectedItemClickListener() {
            lastClickTime = 0;
        }

        @Override
        public void onItemClick(View view, int position) {
            long clickTime = System.currentTimeMillis();
            // Example: last accepted click at 4400 ms and a new one at 5000 ms gives 600 < 1000,
            // so it returns without moving lastClickTime.
            if (clickTime - lastClickTime < MINIMUM_CLICK_TIME_INTERVAL) {
                return;
            }
            lastClickTime = clickTime;
            int len = mMediaList.size();
            // Guards against a stale position from the adapter before indexing the list.
            if (position < 0 || position >= len) {
                return;
            }
            int meidaType = mMediaList.get(position).getMediaType();
            LogUtils.i(TAG, "initSelectPicView mediaType:" + meidaType);
            // Only media of type 1 open the preview; other types are logged and ignored.
            if (meidaType == 1) {
                ReportEvidenceFragment.this.imagePreview(position, view);
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemRemove(View view, int position) {
            // Recounts after the adapter reports a removal.
            updatePicNum(mMediaList.size());
        }

        @Override
        public void onTakePhotoClick() {
            // Passes the current count so the picker limit is what is left under PICTURE_MAX_NUM.
            int size = mMediaList.size();
            executeSelectMedia(ReportEvidenceFragment.this, size);
        }
    }

    /**
     * 计算图片在画廊中的初始位置
     *
     * @param list 资源文件集合
     * @param view 资源文件画廊
     * @return Map 资源文件位置信息
     */
    public Map<String, Rect> getPath2InitialPos(List<MediaEntity> list, RecyclerView view) {
        // Pairs each list index with the screen rectangle of the grid child at that index, and
        // overwrites each entity's media id with that same index string so the preview can match
        // photos to rectangles. Null entries are skipped but keep their index, so a list of three
        // gives keys "0", "1" and "2" unless one is null.
        Map<String, Rect> result = new HashMap<>();
        if (list == null || view == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == null) {
                continue;
            }
            Rect rect = UiUtils.getLocation(view.getChildAt(i));
            list.get(i).setMediaId(String.valueOf(i));
            result.put(String.valueOf(i), rect);
        }
        return result;
    }

    /**
     * 图片预览
     *
     * @param position 点击图片位置
     * @param view     图片视图
     */
    private void imagePreview(int position, View view) {
        // Does nothing once the fragment has no activity.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            if (!CollectionHelper.getValueFromList(mMediaList, position).isPresent()) {
                return;
            }
            // The preview gets the whole list plus the start rectangles so it can animate from the
            // tapped thumbnail.
            PhotoDragPreview.create(activity).setPhotos(mMediaList)
                .setInitialRects(ReportEvidenceFragment.this.getPath2InitialPos(mMediaList, mPictureListView))
                .setInitialPosition(position)
                .setControlled(false)
                .startForResult(REQUEST_CODE_LOCATE);
            // Zero animations turn off the default activity transition so only the preview's own
            // drag animation is seen.
            activity.overridePendingTransition(0, 0);
        });
    }

    /**
     * The subclass keeps the generic List<MediaEntity> type at runtime so Gson can build the list
     * in procMediaSelectResult.
     */
    private static class MediaTypeToken extends TypeToken<List<MediaEntity>> {
    }

    /**
     * 举报
     */
    private void report() {
        if (mReportEntry == null) {
            return;
        }
        // 设置举报类型，会话或故事或群组等
        switch (mReportEntry.getReportCategory()) {
            // Categories 1, 2 and 3 attach their specific model to the entry; any other category
            // sends only the description and proofs.
            case 1: {
                reportGroupChat();
                break;
            }
            case 2: {
                reportCircleStory();
                break;
            }
            case 3: {
                reportGroup();
                break;
            }
            default:
                break;
        }

        // 设置举报描述内容
        mReportEntry.setReportContent(mEditText.getText() == null ? "" : mEditText.getText().toString());

        // 设置证据
        List<ReportFileContent> fileContents = getProofFileContents();
        mReportEntry.setProofList(fileContents);

        // The entry is already filled when the network check fails; the user stays on this screen
        // with a toast, and a retry fills it again.
        if (!checkNetworkStatus(mActivity)) {
            return;
        }
        // Sent on a worker thread; the callback only logs the status code, and the finish screen
        // is shown straight away whatever the outcome.
        ThreadExecutor.getInstance().execute(() -> HwUserManager.reportViolations(mReportEntry,
            new ReportRequestCallback()));
        startFinishFragment();
    }

    // 获取证据
    private List<ReportFileContent> getProofFileContents() {
        List<ReportFileContent> fileContents = new ArrayList<>();
        for (MediaEntity mediaEntity : mMediaList) {
            String filePath = mediaEntity.getPath();
            // An entry with an empty path or a name without a dot is skipped, and the scan goes on
            // with the later pictures.
            if (TextUtils.isEmpty(filePath)) {
                continue;
            }

            String fileName = FileUtils.getFileName(filePath);
            if (TextUtils.isEmpty(fileName) || !fileName.contains(".")) {
                continue;
            }

            ReportFileContent fileContent = new ReportFileContent();
            fileContent.setFileName(fileName);
            // The size is narrowed to int for the proof entry.
            fileContent.setFileLength((int) mediaEntity.getSize());
            fileContent.setFilePath(filePath);
            // The suffix runs from the last dot and keeps it, lower-cased with a fixed locale so
            // the result does not depend on the device's language, e.g. "IMG_01.JPG" gives ".jpg".
            fileContent.setFileSuffix(fileName.substring(fileName.lastIndexOf(".")).toLowerCase(Locale.ENGLISH));
            fileContent.setFileType(mediaEntity.getMimeType());
            fileContents.add(fileContent);
        }
        return fileContents;
    }

    /**
     * 群聊举报
     */
    private void reportGroupChat() {
        // The group id comes from the extras, defaulting to an empty string, and the selected
        // messages go in as the evidence list.
        ReportGroupChatModel reportGroupChat = new ReportGroupChatModel();
        reportGroupChat.setGroupId(BundleHelper.getString(mReportExtra, "global_group_id", ""));
        reportGroupChat.setMsgIdList(mSelectedMsgList);
        mReportEntry.setReportGroupChat(reportGroupChat);
    }

    /**
     * 群信息举报
     */
    private void reportGroup() {
        ReportGroupInfoModel reportGroupInfo = new ReportGroupInfoModel();
        reportGroupInfo.setGroupId(BundleHelper.getString(mReportExtra, "global_group_id", ""));
        mReportEntry.setReportGroupInfo(reportGroupInfo);
    }

    /**
     * 举报圈子动态
     */
    private void reportCircleStory() {
        // Each story field is read from the extras, with empty-string defaults for the string
        // fields.
        ReportStoryModel reportStory = new ReportStoryModel();
        reportStory.setGroupIdList(BundleHelper.getStringArrayList(mReportExtra,
            "circle_story_group_id_list"));
        reportStory.setReportedAccountId(BundleHelper.getString(mReportExtra,
            "circle_story_reported_account_id", ""));
        reportStory.setTopicCreateTime(BundleHelper.getString(mReportExtra,
            "circle_story_topic_create_time", ""));
        reportStory.setTopicId(BundleHelper.getString(mReportExtra, "circle_story_topic_id", ""));
        mReportEntry.setReportStory(reportStory);
    }

    private static boolean checkNetworkStatus(@NonNull Context context) {
        // Shows a short toast when offline so the user knows why nothing was sent.
        boolean connected = NetworkUtil.checkConnectivityStatus(context);
        if (!connected) {
            HiToast.makeText(context, context.getString(R.string.hi_network_disconnected), Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    /**
     * Both outcomes only log the status code; nothing is shown to the user.
     */
    private static class ReportRequestCallback implements IRequestCallback<String> {
        @Override
        public void onRequestSuccess(int code, String result) {
            LogUtils.i(TAG, "statusCode : " + code);
        }

        @Override
        public void onRequestFailure(int code, String errorInfo) {
            LogUtils.i(TAG, "statusCode : " + code);
        }
    }
}
