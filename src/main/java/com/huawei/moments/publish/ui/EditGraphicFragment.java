/*
 * Lets the user reorder, preview, add and delete the media of a pending post, then hands the
 * result back to the host activity. The working PublishData (mData) and an untouched copy
 * (mOldData) come from the activity intent as JSON, or from saved instance state. Both adapters
 * render the same mData, so every change to its media list is followed by setData on both. A large
 * item list (mRecyclerView) and a thumbnail strip (mSelectRecyclerView) are kept in step:
 * user-driven scrolling of the large list selects and centres a thumbnail, and scrollToPosition
 * moves the large list. Picker and preview results edit mData in place, and backToActivity returns
 * mData or mOldData as the activity result.
 */
package com.huawei.moments.publish.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.Group;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.widget.GuideTipsPresenter;
import com.huawei.hiuikit.widget.GuideTipsPresenterKt;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.moments.R;
import com.huawei.moments.publish.adapter.EditGraphicAdapter;
import com.huawei.moments.publish.adapter.EditSelectGraphicAdapter;
import com.huawei.moments.publish.logic.PublishContract;
import com.huawei.moments.publish.logic.PublishPresenter;
import com.huawei.moments.publish.logic.PublishView;
import com.huawei.moments.publish.model.PublishData;
import com.huawei.moments.publish.utils.PublishEditImgTouchHelper;
import com.huawei.moments.story.utils.StoryCommonUtils;
import com.huawei.preview.photo.entrance.PhotoDeletePreview;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Optional;

/**
 * 发布的照片编辑，fragment界面。
 *
 */
public class EditGraphicFragment extends Fragment implements PublishView {
    /**
     * 发布成功
     */
    public static final int PUBLISH_SUCCESS = 1;

    /**
     * 未发布
     */
    public static final int NO_PUBLISH = 2;

    /**
     * 返回标识
     */
    public static final String RETURN_FLAG = "return_flag";

    /**
     * 数据
     */
    public static final String PUBLISH_DATA = "publish_data";

    /**
     * Log tag is the simple name of EditGraphicActivity, so this fragment logs under that
     * activity's name.
     */
    private static final String TAG = EditGraphicActivity.class.getSimpleName();

    /**
     * Used both as the divisor that halves a sum of positions and as a two-item offset in the
     * scroll and selection arithmetic.
     */
    private static final int MIDDLE_POSITION_NUM = 2;

    /**
     * One-item offset between large-list positions and thumbnail indexes: it is added when
     * scrolling the large list and subtracted when choosing a thumbnail.
     */
    private static final int POSITION_ADJUSTMENT_NUM = 1;

    /**
     * Bundle keys under which mData and mOldData are saved as JSON and read back in onCreate.
     */
    private static final String EDIT_DATA = "editData";

    private static final String EDIT_OLD_DATA = "editOldData";

    private RecyclerView mSelectRecyclerView;

    private RecyclerView mRecyclerView;

    private EditGraphicAdapter mAdapter;

    private EditSelectGraphicAdapter mSelectAdapter;

    /**
     * Working copy whose media list is edited in place by every add, delete and result handler.
     */
    private PublishData mData;

    /**
     * Parsed from the same JSON as mData but never edited here; backToActivity(false) returns it.
     */
    private PublishData mOldData;

    /**
     * Set by a finger down or move on the large list and cleared when its scroll goes idle. Only
     * while it is set do scroll callbacks change the thumbnail selection, so programmatic scrolls
     * leave the selection alone.
     */
    private boolean mIsContentTouchScrolling = false;

    private Context mContext;

    private PublishPresenter mPresenter;

    /**
     * Created only when the edit-picture tip should be shown; it stays null otherwise, and every
     * use is null-checked.
     */
    private GuideTipsPresenter mGuideTipsPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a saved string is absent or empty the field stays null, and initValues later fills
        // it from the intent.
        String editData = BundleHelper.getString(savedInstanceState, EDIT_DATA, null);
        if (!TextUtils.isEmpty(editData)) {
            mData = JsonUtils.fromJson(editData, PublishData.class);
        }

        String editOldData = BundleHelper.getString(savedInstanceState, EDIT_OLD_DATA, null);
        if (!TextUtils.isEmpty(editOldData)) {
            mOldData = JsonUtils.fromJson(editOldData, PublishData.class);
        }
        mContext = getContext();
        if (mContext != null && GuideTipsPresenterKt.isShowEditPictureTips(mContext)) {
            mGuideTipsPresenter = new GuideTipsPresenter(getContext());
        }
        // The presenter is built with mContext, so this call must come after mContext is assigned
        // above.
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mt_edit_graphic_fragment, container, false);
        // init reads the data before the lists are built, because the adapters receive mData when
        // they are created.
        init(view);
        RingUtil.adjustMargin(getActivity(), view);
        return view;
    }

    @Override
    public void onDestroy() {
        this.unbindPresenter();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The tip is stopped while the fragment is hidden and started again in onResume.
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGuideTipsPresenter != null) {
            mGuideTipsPresenter.start();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Both copies are saved as JSON so that edits survive recreation.
        outState.putString(EDIT_DATA, JsonUtils.toJson(mData));
        outState.putString(EDIT_OLD_DATA, JsonUtils.toJson(mOldData));
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult requestCode: " + requestCode + "resultCode: " + resultCode);
        // 返回结果不是成功时，不处理
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // 处理onActivityResult中不同的返回码
        switch (requestCode) {
            case 300:
                procCaptureResult(data);
                break;
            case 400:
                procMediaSelectResult(data);
                break;
            case 500:
                procMediaDeleteResult(data);
                break;
            case 800:
                procGallery3DMediaSelectResult(data);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the delete-capable preview on the current media list at the tapped index. The kept
     * list comes back under code 500 and replaces mData's list. The item view is only
     * null-checked.
     */
    public void imagePreview(int position, View item) {
        if (item == null) {
            LogUtils.error(TAG, "imagePreview: invalid input.");
            return;
        }
        PhotoDeletePreview.create(this).setPhotos(mData.getMediaList()).setInitialPosition(position).
                startForResult(500);
    }

    /**
     * Logs an analytics event, then asks the presenter's contract to open the media selector with
     * the current item count. Additions return through onActivityResult. Nothing happens when the
     * presenter, data or list is missing.
     */
    public void imageAdd() {
        HaHelper.onEvent("1241");
        if (mPresenter != null && mData != null) {
            if (mPresenter.getContract() != null && mData.getMediaList() != null) {
                mPresenter.getContract().selectMedia(this, true, mData.getMediaList().size());
            }
        }
    }

    /**
     * Removes the item in place and moves the selection back one, so deleting index 3 selects 2.
     * Deleting index 0 keeps the selection at 0, which now holds the former second item. position
     * must lie within the list, or List.remove throws.
     */
    public void imageDelete(int position) {
        HaHelper.onEvent("1240");
        mData.getMediaList().remove(position);
        if (position != 0) {
            mSelectAdapter.setSelectedPosition(position - 1);
        }
        mAdapter.setData(mData);
        mSelectAdapter.setData(mData);
    }

    public void scrollToPosition(int position) {
        if (mRecyclerView != null) {
            if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                // Maps a thumbnail index to a large-list position aligned to the top. Index 0
                // stays 0, index 27 becomes 29, and any other index adds one (5 becomes 6).
                if (position == 0) {
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                    return;
                }
                else if (position == 27) {
                    linearLayoutManager.scrollToPositionWithOffset(position + MIDDLE_POSITION_NUM, 0);
                    return;
                }
                linearLayoutManager.scrollToPositionWithOffset(position + POSITION_ADJUSTMENT_NUM, 0);
            }
        }
    }

    /**
     * 初始化数据、工具栏和列表
     *
     * @param view view
     */
    private void init(View view) {
        // Order matters: initValues fills mData before initRecycleView hands it to the adapters.
        initValues();
        initToolBar(view);
        initRecycleView(view);
    }

    private void initRecycleView(View view) {
        // graphic item
        mRecyclerView = (RecyclerView) view.findViewById(R.id.edit_graphic_recycler_view);
        LinearLayoutManagerFix layoutManager = new LinearLayoutManagerFix(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new EditGraphicAdapter(mContext, this);
        mAdapter.setData(mData);
        mRecyclerView.setAdapter(mAdapter);
        // Keeps up to 27 off-screen item views cached instead of rebinding them.
        mRecyclerView.setItemViewCacheSize(27);
        // thumbnail item
        mSelectRecyclerView = (RecyclerView) view.findViewById(R.id.edit_select_graphic_recycler_view);
        LinearLayoutManagerFix layoutManagerFix = new LinearLayoutManagerFix(mContext);
        mSelectRecyclerView.setLayoutManager(layoutManagerFix);
        mSelectAdapter = new EditSelectGraphicAdapter(mContext, this);
        mSelectAdapter.setData(mData);
        // The thumbnail strip starts with the first item selected.
        mSelectAdapter.setSelectedPosition(0);
        mSelectRecyclerView.setAdapter(mSelectAdapter);
        mSelectRecyclerView.setItemViewCacheSize(27);

        if (mGuideTipsPresenter != null) {
            // Anchors the tip to thumbnail images and starts it right away.
            mGuideTipsPresenter.setEditPictureView(mSelectRecyclerView, R.id.edit_select_graphic_item_image);
            mGuideTipsPresenter.start();
        }

        // The touch helper gets the live media list and both adapters, so the other handlers see
        // any changes it makes. Without data it is not attached.
        if (mData != null) {
            PublishEditImgTouchHelper.EditTouchHelperCallback callback =
                    new PublishEditImgTouchHelper.EditTouchHelperCallback(
                            mData.getMediaList(), mSelectAdapter, mAdapter, mContext, this);
            PublishEditImgTouchHelper helper = new PublishEditImgTouchHelper(callback);
            helper.attachToRecyclerView(mSelectRecyclerView);
        } else {
            LogUtils.error(TAG, "mDate is null.");
        }
        // Only the large list drives selection: the touch listener marks user scrolling and the
        // scroll listener acts on it.
        setRecyclerViewOnScrollListener(mRecyclerView);
        setRecyclerViewOnTouchListener(mRecyclerView);
    }

    private void setRecyclerViewOnTouchListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            LogUtils.error(TAG, "recyclerView onTouchListener: invalid input.");
            return;
        }
        recyclerView.setOnTouchListener((view, event) -> {
            if (event == null) {
                return false;
            }
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                mIsContentTouchScrolling = true;
            }
            // Returning false lets the RecyclerView handle the event as usual; this listener only
            // records that the user is touching.
            return false;
        });
    }

    private void setRecyclerViewOnScrollListener(RecyclerView recyclerView) {
        if (recyclerView == null) {
            LogUtils.error(TAG, "recyclerView OnScrollListener: invalid input.");
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Going idle ends a user scroll, so later programmatic scrolls do not change the
                // selection.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsContentTouchScrolling = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView,
                                   int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView.getLayoutManager() == null) {
                    return;
                }
                // Scrolls not begun by touch are ignored here.
                if (!mIsContentTouchScrolling) {
                    return;
                }
                trySelectRecyclerViewPosition(EditGraphicFragment.this, recyclerView);
            }
        });
    }

    /**
     * Picks the thumbnail that matches the large list's visible range. It first centres the strip,
     * then applies special cases in order. Large-list positions sit one ahead of thumbnail
     * indexes, which is why the positions are reduced.
     */
    private void selectRecyclerViewPosition(RecyclerView recyclerView) {
        if (recyclerView == null || mData == null || CollectionHelper.isEmpty(mData.getMediaList())) {
            LogUtils.error(TAG, "recyclerView select position: invalid input.");
            return;
        }

        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // With more than two items, the strip centres on the thumbnail one before the first
        // visible position. When that position is 0 the argument is -1, which moveToMiddle
        // ignores.
        if (mData.getMediaList().size() > 2) {
            moveToMiddle(mSelectRecyclerView, firstVisibleItemPosition - 1);
        }

        int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // With exactly 27 items, if position 27 is visible last and is either fully shown or the
        // only visible item, thumbnail 26 is selected.
        if (mData.getMediaList().size() == 27 && lastVisibleItemPosition == 27
                && (lastCompletelyVisibleItemPosition == lastVisibleItemPosition
                || firstVisibleItemPosition == lastVisibleItemPosition)) {
            mSelectAdapter.setSelectedPositionWithNotify(lastVisibleItemPosition - 1);
            return;
        }

        // At the top of the list, thumbnail 0 is selected.
        if (firstVisibleItemPosition == 0) {
            mSelectAdapter.setSelectedPositionWithNotify(firstVisibleItemPosition);
            return;
        }
        // When the last visible position is one past the list size and fully shown, the selection
        // is that position minus two. With 10 items and last visible 11, thumbnail 9 is selected.
        if (lastVisibleItemPosition - 1 == mData.getMediaList().size()) {
            if (lastCompletelyVisibleItemPosition == lastVisibleItemPosition) {
                mSelectAdapter.setSelectedPositionWithNotify(lastVisibleItemPosition - MIDDLE_POSITION_NUM);
                return;
            }
        }
        int visible = lastVisibleItemPosition - firstVisibleItemPosition;
        // When one or two positions are visible, the thumbnail before the first one is selected:
        // first 5 and last 6 select 4.
        if (visible <= POSITION_ADJUSTMENT_NUM) {
            mSelectAdapter.setSelectedPositionWithNotify(firstVisibleItemPosition - POSITION_ADJUSTMENT_NUM);
            return;
        }
        // Otherwise the middle of the visible range is chosen. First 3 and last 7 give 5, which
        // selects thumbnail 4.
        int recyclerViewMiddlePosition = (firstVisibleItemPosition + lastVisibleItemPosition) / MIDDLE_POSITION_NUM;
        if (visible < MIDDLE_POSITION_NUM) {
            int addNumber = (firstVisibleItemPosition + lastVisibleItemPosition) % MIDDLE_POSITION_NUM;
            if (addNumber == 0) {
                mSelectAdapter.setSelectedPositionWithNotify(recyclerViewMiddlePosition - POSITION_ADJUSTMENT_NUM);
                return;
            }
            return;
        }
        mSelectAdapter.setSelectedPositionWithNotify(recyclerViewMiddlePosition - POSITION_ADJUSTMENT_NUM);
    }

    /**
     * Scrolls the strip so the thumbnail at middle nears the centre of the visible range. When the
     * distance is at least the attached child count, it jumps with scrollToPosition. Otherwise it
     * scrolls vertically by the top of child index move, negated when the target is above the
     * centre. Example: visible 4..10 gives centre 7; middle 9 gives move 2.
     */
    private void moveToMiddle(RecyclerView recyclerView, int middle) {
        if (recyclerView == null || middle == -1) {
            LogUtils.error(TAG, "recyclerView move to middle: invalid input.");
            return;
        }
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            LogUtils.error(TAG, "recyclerView move to middle: invalid input.");
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int n = (firstVisibleItemPosition + lastVisibleItemPosition) / MIDDLE_POSITION_NUM;
        int move = (middle - n);


        if (move < 0) {
            move = -move;
        }

        if (move >= recyclerView.getChildCount()) {
            recyclerView.scrollToPosition(middle);
        } else if (middle < n) {

            recyclerView.scrollBy(0, -recyclerView.getChildAt(move).getTop());
        } else {
            recyclerView.scrollBy(0, recyclerView.getChildAt(move).getTop());
        }
    }

    private void procGallery3DMediaSelectResult(Intent data) {
        if (data == null) {
            return;
        }
        List<MediaEntity> selectData = StoryCommonUtils.getGalleryDataSelection(mContext, data);
        if (selectData == null) {
            return;
        }
        // Appends the gallery selection. When the selection lies inside the grown list, it moves
        // to the last item: 3 items plus 2 new selects index 4.
        mData.getMediaList().addAll(selectData);
        int size = mData.getMediaList().size();
        if (mSelectAdapter.getSelectedPosition() < size) {
            if (size > 0) {
                mSelectAdapter.setSelectedPosition(size - 1);
            }
        }
        mAdapter.setData(mData);
        mSelectAdapter.setData(mData);
    }

    private void procMediaSelectResult(Intent data) {
        if (data == null) {
            return;
        }
        IntentHelper.getStringExtra(data, "selected media").ifPresent(selectedMedia -> {
            // The type token supplies the generic list type that Gson needs to parse the JSON
            // array.
            Type type = new MediaTypeToken().getType();
            List<MediaEntity> selectMediaList = JsonUtils.fromJson(selectedMedia, type);
            // Appends the returned items without changing the selection.
            mData.getMediaList().addAll(selectMediaList);
            mAdapter.setData(mData);
            mSelectAdapter.setData(mData);
        });
    }

    private void procMediaDeleteResult(Intent data) {
        if (data == null) {
            return;
        }
        IntentHelper.getStringExtra(data, "photos").ifPresent(resultPhotos -> {
            Type beanType = new MediaTypeToken().getType();
            List<MediaEntity> deleteList = JsonUtils.fromJson(resultPhotos, beanType);
            if (deleteList == null) {
                return;
            }

            // The list is cleared and refilled in place, so the touch helper callback keeps
            // working on the same list object.
            mData.getMediaList().clear();
            mData.getMediaList().addAll(deleteList);
            int size = deleteList.size();
            // A selection past the new end moves to the last item: selected 5 with 3 left becomes
            // 2. When nothing is left, the selection is unchanged.
            if (mSelectAdapter.getSelectedPosition() >= size) {
                if (size > 0) {
                    mSelectAdapter.setSelectedPosition(size - 1);
                }
            }
            mAdapter.setData(mData);
            mSelectAdapter.setData(mData);
        });
    }

    private void procCaptureResult(Intent data) {
        if (data == null) {
            return;
        }
        IntentHelper.getStringExtra(data, "selected media").ifPresent(selectedMedia -> {
            Type type = new MediaTypeToken().getType();
            List<MediaEntity> selectMediaList = JsonUtils.fromJson(selectedMedia, type);
            // Handled like a media selection: the returned items are appended and the selection
            // stays as it is.
            mData.getMediaList().addAll(selectMediaList);
            mAdapter.setData(mData);
            mSelectAdapter.setData(mData);
        });
    }

    /**
     * 设置返回结果并关闭当前页面
     *
     * @param status 是否保存不保存
     */
    public void backToActivity(boolean status) {
        Activity activity = this.getActivity();
        // When the activity is gone or finishing, nothing is returned.
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        Intent intentBack = new Intent();
        // true returns the edited data and false the untouched copy. Either way the result is
        // RESULT_OK with RETURN_FLAG set to NO_PUBLISH, and the activity finishes without
        // animation.
        if (status) {
            intentBack.putExtra(PUBLISH_DATA, JsonUtils.toJson(mData));
        } else {
            intentBack.putExtra(PUBLISH_DATA, JsonUtils.toJson(mOldData));
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RETURN_FLAG, NO_PUBLISH);
        intentBack.putExtras(bundle);
        activity.setResult(Activity.RESULT_OK, intentBack);
        ActivityHelper.finishActivityNotAnimate(activity);
    }

    /**
     * 工具栏初始化
     *
     * @param view view
     */
    private void initToolBar(View view) {
        ImageView backImg = (ImageView) view.findViewById(R.id.back_img);
        backImg.setImageResource(R.drawable.ic_public_back);
        backImg.setOnClickListener(v -> {
            Activity activityOptional = getActivity();
            // Back goes through the activity's own back handling, if the activity is still
            // attached.
            Optional.ofNullable(activityOptional).ifPresent(Activity::onBackPressed); // 对返回进行处理
        });
        ImageView publishBtn = (ImageView) view.findViewById(R.id.publish);
        // The publish button is hidden; the select button confirms and returns the edited data.
        publishBtn.setVisibility(View.GONE);
        View selectBtn = view.findViewById(R.id.publish_edit_top_header_select);
        selectBtn.setVisibility(View.VISIBLE);
        selectBtn.setOnClickListener(v -> {
            backToActivity(true);
        });
    }

    /**
     * 拿到从发布页面传递过来的数据
     */
    private void initValues() {
        // Skipped when both copies were restored from saved state.
        if (mData != null && mOldData != null) {
            return;
        }
        Activity activityOptional = getActivity();
        if (activityOptional != null) {
            Optional.ofNullable(activityOptional.getIntent())
                    .flatMap(intent -> IntentHelper.getStringExtra(intent, PUBLISH_DATA))
                    .ifPresent(jsonStr -> {
                        // Each copy is parsed separately from the same JSON, so edits to mData
                        // never reach mOldData.
                        mData = JsonUtils.fromJson(jsonStr, PublishData.class);
                        mOldData = JsonUtils.fromJson(jsonStr, PublishData.class);
                    });
        }
    }

    @Override
    public void bindPresenter() {
        this.mPresenter = new PublishPresenter(this.mContext);
        this.mPresenter.bindView(this);
    }

    @Override
    public void unbindPresenter() {
        if (this.mPresenter != null) {
            this.mPresenter.unBindView();
        }
    }

    @NonNull
    @Override
    public PublishContract.View getContract() {
        // Returns a new view on every call, and its display, failure and progress callbacks do
        // nothing on this screen.
        return new PublishContract.View() {
            @Override
            public void displayStory(Group attachedHiChatGroup, int storyId) {
            }

            @Override
            public void publishFailNotify(int errCode) {
            }

            @Override
            public void showProgressBar(boolean show) {
            }
        };
    }

    /**
     * Static accessors act on the given instance's scroll flag and selection logic; the instance
     * must not be null.
     */
    public static boolean isContentTouchScrolling(EditGraphicFragment instance){
        return instance.mIsContentTouchScrolling;
    }

    public static void trySelectRecyclerViewPosition(EditGraphicFragment instance, RecyclerView recyclerView){
        instance.selectRecyclerViewPosition(recyclerView);
    }
    public static void setContentTouchScrolling(EditGraphicFragment instance, boolean state){
        instance.mIsContentTouchScrolling = state;
    }
    /**
     * Gson token for List<MediaEntity>. The private constructor limits creation to this class.
     */
    public static class MediaTypeToken extends TypeToken<List<MediaEntity>> {
        private MediaTypeToken() {
        }
    }
}
