/*
 * Shows a list of comment items in a RecyclerView, filled by a CommentPresenter that calls back
 * through CommentMessageContract.refreshCommentData. That callback fills the adapter and, on a
 * worker thread, notifies two other views and marks the listed stories' comments as read. onCreate
 * checks permissions, restores any list saved as JSON, registers mHandler with
 * CaasKitMsgDispatcher and binds the presenter; onCreateView builds the toolbar and adapter;
 * onViewCreated asks for all comments or only unread ones unless data was restored. The handler's
 * story deletions, the contract callback and the toolbar's clear-all confirmation all push their
 * lists through updateCommentsData.
 */
package com.huawei.moments.story.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.story.model.StoryDeleteEntity;
import com.huawei.himsg.dialog.GeneralAlertDialogFragment;
import com.huawei.himsg.manager.StoryDbManager;
import com.huawei.himsg.model.story.CommentItem;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.R;
import com.huawei.moments.story.adapter.viewholder.CommentsMessageAdapter;
import com.huawei.moments.story.logic.CommentContract;
import com.huawei.moments.story.logic.CommentPresenter;
import com.huawei.moments.story.logic.CommentView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class CommentsMessageFragment extends Fragment implements CommentView {
    private static final String TAG = "CommentsMessageFragment";

    /**
     * A list of this size disables the delete menu item in updateCommentsData.
     */
    private static final int UN_DISPLAY_NUM = 0;

    /**
     * Bundle key for the adapter's list, serialized to JSON in onSaveInstanceState and parsed back
     * in onCreate.
     */
    private static final String COMMENT_DATA = "commentData";

    /**
     * Boolean intent extra read in onViewCreated: true selects all comments related to the user,
     * while false (also the default) selects unread ones.
     */
    private static final String ALL_COMMENTS = "all_comments";

    /**
     * Holds only a list restored from saved state; it seeds the adapter in onCreateView and stays
     * null on a fresh start.
     */
    private List<CommentItem> mCommentsData = null;

    private CommentsMessageAdapter mAdapter;

    private RecyclerView mRecyclerView;

    private HwProgressBar mProgressBar;

    private Context mContext;

    private MenuItem mMenuItem;

    private boolean mIsShowAllComments = false;

    /**
     * Set when onCreate restored a non-empty list: onCreateView then shows that list at once, and
     * onViewCreated makes no presenter request.
     */
    private boolean mIsFromInstance = false;

    private CommentPresenter presenter;

    /**
     * A concrete subclass lets Gson's TypeToken capture the generic List<CommentItem> type used
     * when parsing in onCreate.
     */
    public static class ListTypeToken extends TypeToken<List<CommentItem>> {
        private ListTypeToken() {
        }
    }

    /**
     * Runs on the main looper, so edits to the adapter's list happen on the UI thread; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            Object obj = message.obj;

            // 1010: a story was deleted
            if (message.what != 1010) {
                return;
            }

            if (!(obj instanceof StoryDeleteEntity) || mAdapter == null) {
                return;
            }
            // Items are removed in place from the adapter's own list, and that same list is passed
            // back to updateCommentsData. For example, if the deleted topic ID matches two of five
            // items, three remain and the adapter is notified.
            List<CommentItem> data = mAdapter.getCommentData();
            final String delId = ((StoryDeleteEntity) obj).getTopicId();
            LogUtils.info(TAG, "Need delete story ID is : " + delId);
            // Without an ID there is nothing to match, so the list is left as it is.
            if (TextUtils.isEmpty(delId)) {
                return;
            }
            data.removeIf(item -> delId.equals(item.getTopicId()));
            updateCommentsData(data);
        }
    };

    @NonNull
    @Override
    public CommentContract.View getContract() {
        // Returns a fresh contract object on every call; it has no fields of its own, so any
        // instance behaves the same.
        return new CommentMessageContract();
    }

    @SuppressWarnings("PMD.CommentRequired")
    public class CommentMessageContract implements CommentContract.View {
        private CommentMessageContract() {
        }

        @Override
        public void refreshCommentData(List<CommentItem> commentData) {
            // Callbacks that arrive while the fragment is not active are dropped before any view
            // is touched.
            if (!ActivityHelper.isFragmentActive(CommentsMessageFragment.this)) {
                return;
            }
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            updateCommentsData(commentData);

            // The two notifications go out even when commentData is null; only the read-marking
            // below needs a list.
            ThreadExecutor.getInstance().execute(() -> {
                // refresh the conversation list
                CaasKitMsgDispatcher.getInstance()
                    .notify("receiver_conversation_view", 1019, null);
                // refresh the story list
                CaasKitMsgDispatcher.getInstance()
                    .notify("receiver_discover_view", 1019, null);
                if (commentData == null) {
                    return;
                }

                // Collects the topic ID of each non-null item, so three comments on two stories
                // yield three IDs with one repeated. All IDs go to markCommentsAsRead in a single
                // call.
                List<String> storyIds = new ArrayList<>();
                for (CommentItem commentItem : commentData) {
                    if (commentItem != null) {
                        storyIds.add(commentItem.getTopicId());
                    }
                }
                StoryDbManager.getInstance().markCommentsAsRead(storyIds);
            });
        }
    }

    private void adjustPadAndFoldScreen() {
        RingUtil.adjustMargin(getActivity(), mRecyclerView);
    }

    /**
     * Called from onCreate, and again from onViewCreated when onCreate returned early on missing
     * permissions and left presenter null.
     */
    private void initPresenter() {
        presenter = new CommentPresenter();
        bindPresenter();
    }

    private void initToolBar(View view) {
        MeeTimeToolBar meeTimeToolBar = view.findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        toolbar.setOverflowIcon(mContext.getDrawable(R.drawable.ic_mt_comment_delete_rubbish));
        UiUtils.initActionBar(getResources().getString(R.string.mt_comments_message), toolbar, getActivity(), true);
        // Setup menu
        toolbar.inflateMenu(R.menu.mt_menu_comment_message_delete);
        mMenuItem = toolbar.getMenu().findItem(R.id.menu_delete);
        mMenuItem.setShowAsAction(android.view.MenuItem.SHOW_AS_ACTION_ALWAYS);
        mMenuItem.setOnMenuItemClickListener(item -> {
            // Four strings for the dialog: the first is left null, then come the clear-all message
            // and the OK and Cancel labels.
            String[] info = new String[4];
            info[0] = null;
            info[1] = mContext.getString(R.string.mt_clear_all_message);
            info[2] = mContext.getString(android.R.string.ok);
            info[3] = mContext.getString(android.R.string.cancel);

            GeneralAlertDialogFragment.Listener listener = new GeneralAlertDialogFragment.Listener() {
                @Override
                public void onCancel() {
                    LogUtils.info(TAG, "Messages delete cancel.");
                }

                @Override
                public void onConfirm() {
                    LogUtils.info(TAG, "Messages delete success.");
                    // Comment IDs are collected on the UI thread from the adapter's current list
                    // before work moves off it, so the delete covers exactly what was shown at
                    // confirmation.
                    if (mAdapter == null || mAdapter.getCommentData() == null) {
                        return;
                    }
                    List<String> commentIdList = new ArrayList<>();
                    for (CommentItem commentItem : mAdapter.getCommentData()) {
                        if (commentItem == null) {
                            continue;
                        }
                        commentIdList.add(commentItem.getCommentId());
                    }
                    // The database clear runs on a worker thread. The empty list is posted back to
                    // the UI thread only if the activity still exists and the fragment is still
                    // active.
                    ThreadExecutor.getInstance().execute(() -> {
                        StoryDbManager.getInstance().clearCommentById(commentIdList);
                        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
                            if (!ActivityHelper.isFragmentActive(CommentsMessageFragment.this)) {
                                return;
                            }
                            updateCommentsData(new ArrayList<>());
                        }));
                    });
                }
            };
            GeneralAlertDialogFragment.showDialogWithRedConfirmButton(info, getFragmentManager(), listener);
            // Returning false leaves the click unconsumed, so the framework may continue its
            // normal handling.
            return false;
        });
    }

    private void updateCommentsData(List<CommentItem> commentData) {
        // The adapter and list exist only after onCreateView sets them up with a context. Calls
        // made before then, after a context-less onCreateView, or with a null list do nothing.
        if (mAdapter == null || mRecyclerView == null || commentData == null) {
            return;
        }

        LogUtils.info(TAG, "Update notifications, size is :" + commentData.size());

        // An empty list disables the delete action, since there is nothing left to clear.
        if (commentData.size() == UN_DISPLAY_NUM && mMenuItem != null) {
            mMenuItem.setEnabled(false);
        }

        // The data is set and the list notified together on the UI thread, so a layout pass never
        // sees the new list before the notify.
        mAdapter.setCommentData(commentData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void bindPresenter() {
        presenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        presenter.unBindView();
    }

    /**
     * Returns the keys of the adapter's story thumbnail cache, or an empty list when no adapter
     * exists yet.
     */
    public List<String> getHasReadComments() {
        List<String> hasReadIds = new ArrayList<>();
        Optional.ofNullable(mAdapter).ifPresent(adapter -> hasReadIds.addAll(adapter.getStoryThumbCache().keySet()));
        return hasReadIds;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        PermissionManager manager = PermissionManager.getInstance(mContext);
        // Without the contacts permissions the user is sent to the main page. The method then
        // returns early, so no receiver is registered and no presenter is created here.
        if (!manager.checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS)) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainSpaceTab(mContext, true);
            return;
        }

        // A restored JSON list takes priority over a fresh query; a missing key or empty string
        // leaves mCommentsData null and the presenter path in use.
        if (savedInstanceState != null && !TextUtils.isEmpty(
                BundleHelper.getString(savedInstanceState, COMMENT_DATA, null))) {
            mCommentsData = JsonUtils.fromJson(savedInstanceState.getString(COMMENT_DATA), new ListTypeToken().getType());
            mIsFromInstance = true;
        }

        CaasKitMsgDispatcher.getInstance()
            .registerReceiver("receiver_comments_message_view", mHandler);
        initPresenter();
    }

    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_fragment_comments_message, container, false);

        // Without a context nothing else can be set up
        if (mContext == null) {
            return view;
        }
        initToolBar(view);

        mRecyclerView = view.findViewById(R.id.comment_message_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerFix(mContext));
        mAdapter = new CommentsMessageAdapter(mContext, mCommentsData);
        mRecyclerView.setAdapter(mAdapter);
        mProgressBar = view.findViewById(R.id.comment_progress_bar);
        // With restored data the spinner is hidden and the list is shown immediately, because
        // onViewCreated will not query the presenter.
        if (mIsFromInstance) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            updateCommentsData(mCommentsData);
        }
        adjustPadAndFoldScreen();
        return view;
    }

    @Override
    public void onViewCreated(@androidx.annotation.NonNull View view, @Nullable Bundle savedInstanceState) {
        // Restored data is already on screen, so no new query is made.
        if (mIsFromInstance) {
            return;
        }
        Activity activity = getActivity();
        if (ActivityHelper.isActivityActive(activity)) {
            Intent intent = activity.getIntent();
            mIsShowAllComments = IntentHelper.getBooleanExtra(intent, ALL_COMMENTS, false);
        }
        if (presenter == null) {
            initPresenter();
        }
        if (mIsShowAllComments) {
            // should show all comments about me
            presenter.getContract().getAllRelated2MeCommentData();
        } else {
            // should show unread comment notification message
            presenter.getContract().getUnreadCommentData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CaasKitMsgDispatcher.getInstance()
            .unregisterReceiver("receiver_comments_message_view");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the fragment resumes.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The adapter's current list is saved, not mCommentsData, so refreshes and deletions made
        // since creation survive recreation.
        outState.putString(COMMENT_DATA, JsonUtils.toJson(mAdapter.getCommentData()));
        super.onSaveInstanceState(outState);
    }
}
